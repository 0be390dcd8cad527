/*
 * Holds a list of DataBean entries, each an id, typeid and title string.
 */
package com.core.bean;

import java.util.List;

public class QTQuestionListBean extends BaseBean {
    public List<DataBean> data;

    public QTQuestionListBean() {
    }

    public static class DataBean {
        public String id;
        public String typeid;
        public String title;

        public DataBean() {
        }
    }
}
