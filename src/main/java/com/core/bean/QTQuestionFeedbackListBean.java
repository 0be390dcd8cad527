/*
 * Wraps a DataBean holding a total, kept as a string, and a list of ListBean rows with upper-case
 * string fields.
 */
package com.core.bean;

import java.util.List;

public class QTQuestionFeedbackListBean extends BaseBean {
    public DataBean data;

    public QTQuestionFeedbackListBean() {
    }

    public static class DataBean {
        public String total;
        public List<ListBean> list;

        public DataBean() {
        }

        /**
         * Sets only total; list stays null until assigned, so callers must check it before
         * iterating.
         */
        public DataBean(String total) {
            this.total = total;
        }

        public static class ListBean {
            public String ID;
            public String TYPEID;
            public String MASTERORDERID;
            public String MASTERID;
            public String MASTERNAME;
            public String HEADIMAGE;
            public String CONTENT;

            public ListBean() {
            }
        }
    }
}
