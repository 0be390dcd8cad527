/*
 * Holds a response that declares no fields of its own.
 */
package com.core.bean;

public class FortuneBean extends BaseBean {
    public FortuneBean() {
    }
}
