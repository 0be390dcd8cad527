/*
 * Wraps a list of DataBean entries whose class declares no fields.
 */
package com.core.bean;

import java.util.List;

public class PrivateChatListBean extends BaseBean {
    public List<DataBean> data;

    public PrivateChatListBean() {
    }

    public static class DataBean {
        public DataBean() {
        }
    }
}
