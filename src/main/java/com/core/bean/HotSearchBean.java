/*
 * Holds a response whose data list reuses ServiceListBean.DataBean entries.
 */
package com.core.bean;

import java.util.List;

public class HotSearchBean extends BaseBean {
    public List<ServiceListBean.DataBean> data;

    public HotSearchBean() {
    }
}
