package com.nc.homesecondary.ui.user;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * 全部订单 (AppRouter.openAllOrders): the same order tabs, opened on the first tab.
 */
@Route(path = "/secondary/aty/MyAllOrder")
public class MyAllOrderActivity extends MyOrderActivity {
}
