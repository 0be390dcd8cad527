/*
 * Holds a response whose payload is a single string in data.
 */
package com.core.bean;

public class MasterAnswerBean extends BaseBean {
    public String data;

    public MasterAnswerBean() {
    }
}
