/*
 * Adds no fields or methods, so it carries only BaseBean's state.
 */
package com.core.bean;

public class PraiseBean extends BaseBean {
    public PraiseBean() {
    }
}
