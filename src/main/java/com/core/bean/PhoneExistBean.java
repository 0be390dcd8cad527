/*
 * Declares no fields of its own, adding nothing beyond what BaseBean holds.
 */
package com.core.bean;

public class PhoneExistBean extends BaseBean {
    public PhoneExistBean() {
    }
}
