/*
 * Holds a response with only the common success, code and message.
 */
package com.core.bean;

public class FollowResultBean extends BaseBean {
    public FollowResultBean() {
    }
}
