/*
 * Holds a response carrying only the common result fields.
 */
package com.core.bean;

public class ChangeReceiveOrderStatusBean extends BaseBean {
    public ChangeReceiveOrderStatusBean() {
    }
}
