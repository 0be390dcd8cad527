/*
 * Nests the payload one level deeper than most beans here: data is a DataBean whose list field
 * holds ListBean rows with upper-case string fields. ListBean has the same fields as the rows in
 * QTQuestionFeedbackListBean, plus a QUESTION field.
 */
package com.core.bean;

import java.util.List;

public class QTGatherFeedbackListBean extends BaseBean {
    public DataBean data;

    public QTGatherFeedbackListBean() {
    }

    public static class DataBean {
        public List<ListBean> list;

        public DataBean() {
        }

        public static class ListBean {
            public String ID;
            public String TYPEID;
            public String MASTERORDERID;
            public String MASTERID;
            public String MASTERNAME;
            public String HEADIMAGE;
            public String CONTENT;
            public String QUESTION;

            public ListBean() {
            }
        }
    }
}
