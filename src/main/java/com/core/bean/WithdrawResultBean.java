/*
 * Response bean that declares nothing beyond what BaseBean provides.
 */
package com.core.bean;

public class WithdrawResultBean extends BaseBean {
    public WithdrawResultBean() {
    }
}
