/*
 * Holds a response with only the inherited success, code and message fields.
 */
package com.core.bean;

public class AddQuickTestClickBean extends BaseBean {
    public AddQuickTestClickBean() {
    }
}
