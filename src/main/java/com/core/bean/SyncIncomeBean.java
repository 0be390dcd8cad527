/*
 * Declares no fields and relies entirely on BaseBean's state.
 */
package com.core.bean;

public class SyncIncomeBean extends BaseBean {
    public SyncIncomeBean() {
    }
}
