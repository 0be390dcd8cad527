/*
 * Response bean with no fields of its own beyond those of BaseBean.
 */
package com.core.bean;

public class UpdateChatReadStatusBean extends BaseBean {
    public UpdateChatReadStatusBean() {
    }
}
