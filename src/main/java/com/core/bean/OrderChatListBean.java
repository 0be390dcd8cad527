/*
 * Holds a list of DataBean entries that link an order, a master and a user, each with an int
 * unread count.
 */
package com.core.bean;

import java.util.List;

public class OrderChatListBean extends BaseBean {
    public List<DataBean> data;

    public OrderChatListBean() {
    }

    public static class DataBean {
        public String orderId;
        public String masterId;
        public String userId;
        public int unreadNum;

        public DataBean() {
        }
    }
}
