/*
 * Response bean adding no fields or behaviour to BaseBean.
 */
package com.core.bean;

public class UpdatePasswordBean extends BaseBean {
    public UpdatePasswordBean() {
    }
}
