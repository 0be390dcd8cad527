/*
 * Holds a response whose payload is one string, kept in data.
 */
package com.core.bean;

public class CaptchaResultBean extends BaseBean {
    public String data;

    public CaptchaResultBean() {
    }
}
