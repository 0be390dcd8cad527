/*
 * Reuses QTOrderListBean.DataBean for its list rather than declaring its own entry type.
 */
package com.core.bean;

import java.util.List;

public class QTMasterOrderListBean extends BaseBean {
    public List<QTOrderListBean.DataBean> data;

    public QTMasterOrderListBean() {
    }
}
