/*
 * Declares no fields, so it carries only what BaseBean holds.
 */
package com.core.bean;

public class QTMasterPriceBean extends BaseBean {
    public QTMasterPriceBean() {
    }
}
