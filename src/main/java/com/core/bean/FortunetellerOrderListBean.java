/*
 * Holds a response whose data list reuses OrderList.DataBean entries.
 */
package com.core.bean;

import java.util.List;

public class FortunetellerOrderListBean extends BaseBean {
    public List<OrderList.DataBean> data;

    public FortunetellerOrderListBean() {
    }
}
