/*
 * Callbacks a recharge screen implements to show loading, the balance, the combined recharge data,
 * and a payment result together with the payment method that was chosen.
 */
package com.nc.homesecondary.ui.account;

import com.core.bean.AccountBalanceBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.nc.homesecondary.adapter.ChargeMoneyOptionAdapter;

import java.util.List;

public interface ChargeView {

  void showLoading();

  void showBalance(AccountBalanceBean data);

  void showChargeData(AccountBalanceBean balance, List<ChargeMoneyOptionAdapter.ChargeOption> options, List<PayWayListBean.DataBean> payWays);

  void showPayResult(PayBean.DataBean dataBean, PayWayListBean.DataBean currentPayway);
}
