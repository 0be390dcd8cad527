/*
 * Adds no fields of its own to BaseBean.
 */
package com.core.bean;

public class QTOrderMasterListBean extends BaseBean {
    public QTOrderMasterListBean() {
    }
}
