/*
 * Declares nothing beyond a no-argument constructor over BaseBean.
 */
package com.core.bean;

public class SendSmsBean extends BaseBean {
    public SendSmsBean() {
    }
}
