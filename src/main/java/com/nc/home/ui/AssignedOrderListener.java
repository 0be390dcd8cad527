/*
 * Callbacks the fortuneteller home presenter invokes with order results: the two loaded order
 * lists, refresh and cancel signals, and the results of assign or grab requests.
 */
package com.nc.home.ui;

import com.core.bean.MasterAssignedOrderBean;
import com.core.bean.MasterOrderListBean;

import java.util.List;

public interface AssignedOrderListener {
    void showOrders(List<MasterOrderListBean.DataBean> firstOrders, List<MasterOrderListBean.DataBean> secondOrders);
    void onRefresh();
    void onCancelled();

    void clearOrders();

    void onAssigned(MasterAssignedOrderBean data, String orderId, Object extra);

    void onGrabbed(MasterAssignedOrderBean data, String orderId, Object extra);
}
