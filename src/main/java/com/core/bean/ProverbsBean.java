/*
 * Holds a list of DataBean entries; DataBean itself declares no fields.
 */
package com.core.bean;

import java.util.List;

public class ProverbsBean extends BaseBean {
    public List<DataBean> data;

    public ProverbsBean() {
    }

    public static class DataBean {
        public DataBean() {
        }
    }
}
