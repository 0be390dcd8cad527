/*
 * Holds a response whose payload is a single int in data.
 */
package com.core.bean;

public class FollowCountBean extends BaseBean {
    public int data;

    public FollowCountBean() {
    }
}
