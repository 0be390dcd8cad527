package com.nc.home;

/**
 * A marker row with a name. QuickTestFragment puts one under header key 2 to show the ask row of
 * QuickTestAdapter; an empty name keeps the row's default label.
 */
public class TestBean {
    public String name;

    public TestBean(String name) {
        this.name = name;
    }
}
