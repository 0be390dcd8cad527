/*
 * Carries a list whose entries each hold only an order id string.
 */
package com.core.bean;

import java.util.List;

public class ChatListBean extends BaseBean {
    public List<DataBean> data;

    public ChatListBean() {
    }

    public static class DataBean {
        public String orderId;

        public DataBean() {
        }
    }
}
