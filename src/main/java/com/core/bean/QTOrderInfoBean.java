/*
 * Carries one DataBean of six strings describing an order, with paymoney held as text rather than
 * a number.
 */
package com.core.bean;

public class QTOrderInfoBean extends BaseBean {
    public DataBean data;

    public QTOrderInfoBean() {
    }

    public static class DataBean {
        public String orderid;
        public String typeid;
        public String questionsysid;
        public String scope;
        public String content;
        public String paymoney;

        public DataBean() {
        }
    }
}
