/*
 * Callbacks a host implements for the quick-test order steps; the fragment above calls only
 * onUserInfoSubmitted, passing the order id.
 */
package com.nc.homesecondary.ui.quicktest;

import com.core.bean.QTCreateOrderResultBean;

public interface QuickTestOrderUserInfoListener {

    void onOrderCreated(QTCreateOrderResultBean.DataBean entity);

    void onPaid(String orderId);

    void onBack();

    void onUserInfoSubmitted(String orderId);

}
