/*
 * Holds a response that adds nothing to the common success, code and message fields.
 */
package com.core.bean;

public class AccountBuyBean extends BaseBean {
    public AccountBuyBean() {
    }
}
