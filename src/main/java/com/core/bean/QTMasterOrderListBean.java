package com.core.bean;

public class QTMasterOrderListBean extends BaseBean {
    public QTMasterOrderListBean() {
    }
}
