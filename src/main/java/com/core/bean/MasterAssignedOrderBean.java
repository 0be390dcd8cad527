/*
 * Holds a response carrying only the common result fields.
 */
package com.core.bean;

public class MasterAssignedOrderBean extends BaseBean {
    public MasterAssignedOrderBean() {
    }
}
