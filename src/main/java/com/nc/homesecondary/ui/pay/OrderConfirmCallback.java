package com.nc.homesecondary.ui.pay;

import com.core.bean.ConfirmPayBean;
import com.core.bean.PayBean;

/**
 * Implemented by the host of OrderConfirmFragment and OrderPayFragment (OrderActivity): the
 * confirmed order goes on to the pay step.
 */
public interface OrderConfirmCallback {
    void onOrderConfirmed(ConfirmPayBean.DataBean orderInfo);

    void onPayFinished(PayBean.DataBean payInfo);
}
