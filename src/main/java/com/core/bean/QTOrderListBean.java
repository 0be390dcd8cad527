/*
 * Holds a list of DataBean entries with string order fields and a boolean userInfoCompleted flag
 * that is exposed through a getter.
 */
package com.core.bean;

import java.util.List;

public class QTOrderListBean extends BaseBean {
    public List<DataBean> data;

    public QTOrderListBean() {
    }

    public static class DataBean {
        public String orderid;
        public String status;
        public String content;
        public String paymoney;
        public String createtime;
        public boolean userInfoCompleted;

        public DataBean() {
        }

        /**
         * Returns the field as it stands; it is false unless set.
         */
        public boolean isUserInfoCompleted() {
            return userInfoCompleted;
        }
    }
}
