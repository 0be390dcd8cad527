/*
 * Holds a server response whose payload is a single string in data.
 */
package com.core.bean;

public class AccountBalanceBean extends BaseBean {
    public String data;

    public AccountBalanceBean() {
    }
}
