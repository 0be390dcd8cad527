/*
 * Holds a response whose single data object reuses ServiceListBean.DataBean.
 */
package com.core.bean;

public class MasterDetailsBean extends BaseBean {
    public ServiceListBean.DataBean data;

    public MasterDetailsBean() {
    }
}
