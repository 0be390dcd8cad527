/*
 * Wraps a DataBean that declares no fields, so data holds nothing.
 */
package com.core.bean;

public class NewOrderBean extends BaseBean {
    public DataBean data;

    public NewOrderBean() {
    }

    public static class DataBean {
        public DataBean() {
        }
    }
}
