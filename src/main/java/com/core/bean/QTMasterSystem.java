/*
 * Wraps a DataBean whose only field is a price string.
 */
package com.core.bean;

public class QTMasterSystem extends BaseBean {
    public DataBean data;

    public QTMasterSystem() {
    }

    public static class DataBean {
        public String price;

        public DataBean() {
        }
    }
}
