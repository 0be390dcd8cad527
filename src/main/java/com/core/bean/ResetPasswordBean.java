/*
 * Adds no fields, so it carries only BaseBean's own state.
 */
package com.core.bean;

public class ResetPasswordBean extends BaseBean {
    public ResetPasswordBean() {
    }
}
