/*
 * Holds a response with nothing beyond the inherited result fields.
 */
package com.core.bean;

public class CommonCommitDataResultBean extends BaseBean {
    public CommonCommitDataResultBean() {
    }
}
