/*
 * Carries a single boolean data flag on top of BaseBean's fields.
 */
package com.core.bean;

public class MasterIsFollowBean extends BaseBean {
    public boolean data;

    public MasterIsFollowBean() {
    }

    public MasterIsFollowBean(boolean data) {
        this.data = data;
    }
}
