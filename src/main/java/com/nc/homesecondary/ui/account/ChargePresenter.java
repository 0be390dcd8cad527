package com.nc.homesecondary.ui.account;

import android.text.TextUtils;

import com.common.CommonApplication;
import com.core.bean.AccountBalanceBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.nc.homesecondary.adapter.ChargeMoneyOptionAdapter;

import e.a.b0;
import e.a.r0.h_2;
import e.a.r0.o;
import e.a.r0.r;
import e.a.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the top-up screen. It builds the fixed amount options and loads the balance and
 * the payment methods.
 */
public class ChargePresenter {
  static final int TYPE_ZERO = 0;
  static final int TYPE_ONE = 1;
  static final int TYPE_TWO = 2;

  /**
   * LABELS and VALUES are parallel arrays. Entry i of each forms one option, so both must keep the
   * same length and order.
   */
  private static final String[] LABELS = {
      "50元", "80元", "100元",
      "300元", "500元", "1000元"
  };
  private static final String[] VALUES = {
      "50", "80", "100",
      "300", "500", "1000"
  };

  private static final List<ChargeMoneyOptionAdapter.ChargeOption> CHARGE_OPTIONS = new ArrayList<>();

  static {
    // Each option id is its array index, so the six options have ids 0 to 5.
    for (int i = 0; i < LABELS.length; i++) {
      ChargeMoneyOptionAdapter.ChargeOption option = new ChargeMoneyOptionAdapter.ChargeOption(i, LABELS[i], VALUES[i]);
      CHARGE_OPTIONS.add(option);
    }
  }

  private x<AccountBalanceBean> fetchBalance(String accessToken) {
    return app.api.ApiClient.getInstance().getBalance(accessToken);
  }

  /**
   * Makes the same request as fetchBalance, with the same scheduling as the other calls that leave
   * this class.
   */
  protected x<AccountBalanceBean> fetchBalanceAsync(String accessToken) {
    return fetchBalance(accessToken)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private x<List<ChargeMoneyOptionAdapter.ChargeOption>> loadChargeOptions() {
    return x.just(CHARGE_OPTIONS);
  }

  /**
   * The result array is always [balance, options, payWays] in that order, and callers cast by
   * index. It emits only after all three sources have emitted.
   */
  public x<Object[]> loadChargeData(final String accessToken) {
    return x.zip(fetchBalance(accessToken), loadChargeOptions(), loadPayWays(),
        new h_2<AccountBalanceBean, List<ChargeMoneyOptionAdapter.ChargeOption>, List<PayWayListBean.DataBean>, Object[]>() {
          @Override
          public Object[] a(AccountBalanceBean balanceBean, List<ChargeMoneyOptionAdapter.ChargeOption> chargeOptions, List<PayWayListBean.DataBean> payWays) throws Exception {
            return new Object[]{balanceBean, chargeOptions, payWays};
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  protected x<PayBean> payOrder(String type, String extras, String orderNum) {

    return app.api.ApiClient.getInstance()
        .recharge(type, extras, orderNum, com.common.app.AppInfo.getPayKey())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private x<List<PayWayListBean.DataBean>> loadPayWays() {
    return app.api.ApiClient.getInstance()
        .getPayWayList(com.common.app.AppInfo.getPayWayKey())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .map(new o<PayWayListBean, List<PayWayListBean.DataBean>>() {
          @Override
          public List<PayWayListBean.DataBean> a(PayWayListBean payWayListBean) throws Exception {
            // Only response code 200 yields the list.
            if (payWayListBean.code == 200)
              return payWayListBean.data;
            else return null;
          }
        })
        .flatMap(new o<List<PayWayListBean.DataBean>, b0<PayWayListBean.DataBean>>() {
          @Override
          public b0<PayWayListBean.DataBean> a(List<PayWayListBean.DataBean> dataBeans) throws Exception {
            return x.fromIterable(dataBeans);
          }
        })
        .sorted()
        .filter(new r<PayWayListBean.DataBean>() {
          @Override
          public boolean b(PayWayListBean.DataBean dataBean) throws Exception {
            return isPayWayAvailable(dataBean.version, dataBean.checkshow);
          }
        })
        .toList()
        .p();
  }

  /**
   * A pay way is shown only when checkshow is exactly "0" and the installed version code is at
   * least the required one. The required version is parsed as a double and then truncated, so
   * "12.7" requires 12. An empty or null version requires 0.
   */
  private boolean isPayWayAvailable(String version, String checkshow) {
    int v = 0;
    try {
      v = TextUtils.isEmpty(version) ? 0 : Double.valueOf(version).intValue();
      // shown when checkshow is "0" and the installed version code is at least the required one
      return "0".equals(checkshow) && com.common.app.AppInfo.getVersionCode(CommonApplication.getContext()) >= v;
    } catch (NumberFormatException e) {
      // If version cannot be parsed, v stays 0, so the version check passes and only checkshow
      // decides.
      e.printStackTrace();
      return "0".equals(checkshow) && com.common.app.AppInfo.getVersionCode(CommonApplication.getContext()) >= v;
    }

  }

}
