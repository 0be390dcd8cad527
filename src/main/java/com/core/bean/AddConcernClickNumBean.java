/*
 * Holds a response that adds no fields to the common success, code and message.
 */
package com.core.bean;

public class AddConcernClickNumBean extends BaseBean {
    public AddConcernClickNumBean() {
    }
}
