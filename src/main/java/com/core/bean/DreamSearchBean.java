package com.core.bean;

public class DreamSearchBean extends BaseBean {
    public DreamSearchBean() {
    }
}
