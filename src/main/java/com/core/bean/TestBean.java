/*
 * Plain holder for a single public name, set through the second constructor.
 */
package com.core.bean;

public class TestBean {
    public String name;

    public TestBean() {
    }

    public TestBean(String name) {
        this.name = name;
    }
}
