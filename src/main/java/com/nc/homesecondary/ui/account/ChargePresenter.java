/*
 * Supplies the data a recharge screen needs: the account balance, a fixed list of top-up amounts,
 * and the payment methods the server offers, filtered to those this install may show.
 * loadChargeData zips the three sources into one Object[] and delivers it on the Android main
 * thread. payOrder and fetchBalanceAsync each send a single request on the io scheduler and
 * deliver the result on the main thread. The amount list is built once in a static block and
 * shared by every presenter.
 */
package com.nc.homesecondary.ui.account;

import android.text.TextUtils;

import com.common.CommonApplication;
import com.core.bean.AccountBalanceBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.nc.homesecondary.adapter.ChargeMoneyOptionAdapter;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ChargePresenter {
  static final int TYPE_ZERO = 0;
  static final int TYPE_ONE = 1;
  static final int TYPE_TWO = 2;

  /**
   * Display labels paired by index with VALUES, so both arrays must keep the same length and
   * order, because the static block reads VALUES[i] for each LABELS index.
   */
  private static final String[] LABELS = {
      "50元", "80元", "100元",
      "300元", "500元", "1000元"
  };
  private static final String[] VALUES = {
      "50", "80", "100",
      "300", "500", "1000"
  };

  /**
   * Built once at class load as six options with ids 0 to 5; for example id 2 carries label "100元"
   * and value "100". Every call to loadChargeOptions emits this same list instance, so a caller
   * that changes it changes it for all callers.
   */
  private static final List<ChargeMoneyOptionAdapter.ChargeOption> CHARGE_OPTIONS = new ArrayList<>();

  static {
    for (int i = 0; i < LABELS.length; i++) {
      ChargeMoneyOptionAdapter.ChargeOption option = new ChargeMoneyOptionAdapter.ChargeOption(i, LABELS[i], VALUES[i]);
      CHARGE_OPTIONS.add(option);
    }
  }

  /**
   * Has no schedulers of its own; loadChargeData applies them once, after zipping.
   */
  private Observable<AccountBalanceBean> fetchBalance(String accessToken) {
    return app.api.ApiClient.getInstance().getBalance(accessToken);
  }

  protected Observable<AccountBalanceBean> fetchBalanceAsync(String accessToken) {
    return fetchBalance(accessToken)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private Observable<List<ChargeMoneyOptionAdapter.ChargeOption>> loadChargeOptions() {
    return Observable.just(CHARGE_OPTIONS);
  }

  /**
   * zip waits for one item from each source and combines them. Each source here emits once, so the
   * result is a single array in the order balance, options, payWays, which callers must cast back
   * by position. An error from any source, such as a failed balance request, ends the whole stream
   * with that error.
   */
  public Observable<Object[]> loadChargeData(final String accessToken) {
    return Observable.zip(fetchBalance(accessToken), loadChargeOptions(), loadPayWays(),
        new Function3<AccountBalanceBean, List<ChargeMoneyOptionAdapter.ChargeOption>, List<PayWayListBean.DataBean>, Object[]>() {
          @Override
          public Object[] apply(AccountBalanceBean balanceBean, List<ChargeMoneyOptionAdapter.ChargeOption> chargeOptions, List<PayWayListBean.DataBean> payWays) throws Exception {
            return new Object[]{balanceBean, chargeOptions, payWays};
          }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  /**
   * The device id is added to the request; type, extras and orderNum are passed through unchanged.
   */
  protected Observable<PayBean> payOrder(String type, String extras, String orderNum) {

    return app.api.ApiClient.getInstance()
        .recharge(type, extras, orderNum, com.common.app.AppConfig.getDeviceId())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
  }

  private Observable<List<PayWayListBean.DataBean>> loadPayWays() {
    return app.api.ApiClient.getInstance()
        .getPayWayList(com.common.app.AppConfig.getDeviceId())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .map(new Function<PayWayListBean, List<PayWayListBean.DataBean>>() {
          @Override
          public List<PayWayListBean.DataBean> apply(PayWayListBean payWayListBean) throws Exception {
            // Any code other than 200 becomes an empty list rather than an error, so the zip in
            // loadChargeData still gets a value and the screen can show the balance and amounts
            // with no payment methods.
            if (payWayListBean.code == 200)
              return payWayListBean.data;
            else return new ArrayList<PayWayListBean.DataBean>();
          }
        })
        .flatMap(new Function<List<PayWayListBean.DataBean>, ObservableSource<PayWayListBean.DataBean>>() {
          @Override
          public ObservableSource<PayWayListBean.DataBean> apply(List<PayWayListBean.DataBean> dataBeans) throws Exception {
            // Items are emitted one at a time so sorted() can order them by their natural
            // ordering; sorted() needs DataBean to be Comparable and fails the stream otherwise.
            return Observable.fromIterable(dataBeans);
          }
        })
        .sorted()
        .filter(new Predicate<PayWayListBean.DataBean>() {
          @Override
          public boolean test(PayWayListBean.DataBean dataBean) throws Exception {
            // Keeps a method only when isPayWayAvailable allows it; toList then gathers the kept
            // items again, giving an empty list when none pass.
            return isPayWayAvailable(dataBean.version, dataBean.checkshow);
          }
        })
        .toList()
        .toObservable();
  }

  /**
   * version is parsed as a number and truncated, so "12.9" requires version code 12, and an empty
   * or null version requires 0. checkshow must equal "0" exactly; null or any other value hides
   * the method.
   */
  private boolean isPayWayAvailable(String version, String checkshow) {
    int v = 0;
    try {
      v = TextUtils.isEmpty(version) ? 0 : Double.valueOf(version).intValue();
      // shown when checkshow is "0" and the installed version code is at least the required one
      return "0".equals(checkshow) && com.common.app.AppConfig.getVersionCode(CommonApplication.getContext()) >= v;
    } catch (NumberFormatException e) {
      // When version is not numeric, v is still 0, so the method shows whenever checkshow is "0",
      // whatever the installed version.
      e.printStackTrace();
      return "0".equals(checkshow) && com.common.app.AppConfig.getVersionCode(CommonApplication.getContext()) >= v;
    }

  }

}
