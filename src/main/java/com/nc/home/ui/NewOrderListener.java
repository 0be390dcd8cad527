/*
 * Receives a new order from loadNewOrder when its data is non-null.
 */
package com.nc.home.ui;

import com.core.bean.NewOrderBean;

public interface NewOrderListener {
    void onNewOrder(NewOrderBean newOrderBean);
}
