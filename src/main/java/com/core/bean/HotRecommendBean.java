/*
 * Holds a response that adds nothing to the inherited result fields.
 */
package com.core.bean;

public class HotRecommendBean extends BaseBean {
    public HotRecommendBean() {
    }
}
