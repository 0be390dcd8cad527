package com.core.bean;

public class FortunetellerOrderListBean extends BaseBean {
    public FortunetellerOrderListBean() {
    }
}
