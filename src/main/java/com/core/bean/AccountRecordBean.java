/*
 * Holds a response with no payload beyond the common success, code and message.
 */
package com.core.bean;

public class AccountRecordBean extends BaseBean {
    public AccountRecordBean() {
    }
}
