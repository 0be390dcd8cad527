package com.core.bean;

public class QTFeedbackDetailBean extends BaseBean {
    public QTFeedbackDetailBean() {
    }
}
