/*
 * Holds a response whose single string payload sits in data.
 */
package com.core.bean;

public class CreateOrderBean extends BaseBean {
    public String data;

    public CreateOrderBean() {
    }
}
