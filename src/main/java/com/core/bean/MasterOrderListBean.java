/*
 * Wraps a list of DataBean entries that each carry only an order id.
 */
package com.core.bean;

import java.util.List;

public class MasterOrderListBean extends BaseBean {
    public List<DataBean> data;

    public MasterOrderListBean() {
    }

    public static class DataBean {
        public String orderId;

        public DataBean() {
        }
    }
}
