/*
 * Wraps a DataBean whose single field is a scope string.
 */
package com.core.bean;

public class QTTypeDetailBean extends BaseBean {
    public DataBean data;

    public QTTypeDetailBean() {
    }

    public static class DataBean {
        public String scope;

        public DataBean() {
        }
    }
}
