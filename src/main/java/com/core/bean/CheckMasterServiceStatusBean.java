/*
 * Holds a response whose payload is a single boolean in data.
 */
package com.core.bean;

public class CheckMasterServiceStatusBean extends BaseBean {
    public boolean data;

    public CheckMasterServiceStatusBean() {
    }
}
