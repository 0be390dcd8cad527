/*
 * Wraps one DataBean holding id, typeid and title strings.
 */
package com.core.bean;

public class QTQuestionDetailBean extends BaseBean {
    public DataBean data;

    public QTQuestionDetailBean() {
    }

    public static class DataBean {
        public String id;
        public String typeid;
        public String title;

        public DataBean() {
        }
    }
}
