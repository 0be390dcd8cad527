/*
 * Carries one DataBean of five strings: question, content, master name, master avatar and a reply
 * time.
 */
package com.core.bean;

public class QTFeedbackDetailBean extends BaseBean {
    public DataBean data;

    public QTFeedbackDetailBean() {
    }

    public static class DataBean {
        public String question;
        public String content;
        public String mastername;
        public String masteravatar;
        public String replaytime;

        public DataBean() {
        }
    }
}
