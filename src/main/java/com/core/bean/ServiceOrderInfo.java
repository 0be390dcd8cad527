/*
 * Wraps a DataBean with content and masterReply strings and an int evaluation that is 0 by
 * default.
 */
package com.core.bean;

public class ServiceOrderInfo extends BaseBean {
    public DataBean data;

    public ServiceOrderInfo() {
    }

    public static class DataBean {
        public String content;
        public String masterReply;
        public int evaluation;

        public DataBean() {
        }
    }
}
