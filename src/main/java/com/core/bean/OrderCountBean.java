/*
 * Adds a single int data value to BaseBean; it is 0 unless assigned.
 */
package com.core.bean;

public class OrderCountBean extends BaseBean {
    public int data;

    public OrderCountBean() {
    }
}
