/*
 * Holds a single int data value, which stays 0 unless assigned.
 */
package com.core.bean;

public class PrivateChatCountsBean extends BaseBean {
    public int data;

    public PrivateChatCountsBean() {
    }
}
