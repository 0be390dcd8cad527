/*
 * Holds a response carrying only success, code and message.
 */
package com.core.bean;

public class CommentResultBean extends BaseBean {
    public CommentResultBean() {
    }
}
