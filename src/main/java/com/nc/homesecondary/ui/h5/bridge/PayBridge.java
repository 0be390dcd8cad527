/*
 * Buys a lot for the page. It fetches the app's pay ways, takes the first with payway "wxpay",
 * creates the order with payLot, and opens the WeChat pay screen with request code 1. An OK from
 * that screen opens the pay-result screen with code 33, and an OK from that reloads the page with
 * lotid set to the order id. orderId and orderMoney are held in fields and in instance state
 * because they are read only when those results come back. The request runs on the IO scheduler,
 * delivers on the main thread, shows the fragment's dialog meanwhile, and keeps its Disposable so
 * onDestroy can cancel it.
 */
package com.nc.homesecondary.ui.h5.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.BaseBridge;
import com.common.BaseWebViewFragment;
import com.common.app.AppConfig;
import com.common.utils.ListUtils;
import com.common.utils.ToastUtils;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class PayBridge extends BaseBridge {
    private static final String ORDER_ID_KEY = "order_id";
    private static final String ORDER_MONEY_KEY = "order_money";

    /**
     * Set in onSubscribe, cleared in onFinish and disposed in onDestroy.
     */
    Disposable disposable;

    /**
     * Stays null until the chain finds a WeChat pay way.
     */
    private PayWayListBean.DataBean selectedPayWay = null;

    public PayBridge(BaseWebViewFragment baseWebViewFragment) {
        super(baseWebViewFragment);
    }

    String orderId;
    String orderMoney;

    /**
     * The page's first argument is the lot id; it is kept as orderId and used later as the lotid
     * query value.
     */
    @JavascriptInterface
    public void actionCreateOrder(String orderId, String goodsId, String orderMoney) {
        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayment(orderId, goodsId, orderMoney);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved even when null; a restore then gives null back.
        outState.putString(ORDER_ID_KEY, orderId);
        outState.putString(ORDER_MONEY_KEY, orderMoney);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(ORDER_ID_KEY);
            orderMoney = savedInstanceState.getString(ORDER_MONEY_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a request still in flight so its observer does not act on a destroyed fragment;
        // null means nothing is pending.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 1 matches the code passed to openWxPay in startPayment, and 33 the one passed to
            // openLotsPayResult.
            case 1:
                // A non-OK result from the pay screen ends the flow with no reload.
                if (resultCode == Activity.RESULT_OK) {
                    AppRouter.openLotsPayResult(getFragment().getActivity(), orderMoney,
                            33);
                }
                // the page is reloaded once the result screen returns with 33
                break;
            case 33:
                if (resultCode == Activity.RESULT_OK) {
                    WebView webView = getFragment() == null ? null : getFragment().getWebView();
                    if (webView != null) {
                        // For orderId "7" the rebuilt URL carries lotid=7. The URL is stored on
                        // the fragment before loading so its saved URL matches the page.
                        Uri.Builder builder = buildUrlWithout("lotid");
                        builder.appendQueryParameter("lotid", orderId);
                        String url = builder.build().toString();
                        getFragment().setUrl(url);
                        webView.loadUrl(url);
                    }
                }
                break;
        }
    }

    /**
     * Stores the order fields before the request so the results handled in onActivityResult can
     * use them.
     */
    private void startPayment(final String lotId, final String productId, final String money) {
        orderId = lotId;
        orderMoney = money;

        // Read here on the main thread and captured for the request that runs on the IO thread.
        final String authToken = getFragment().getAuthToken();


        // onFinish below dismisses it.
        getFragment().getDialog().show();

        ApiClient.getInstance().getPayWayList(AppConfig.getAppId())
                .flatMap(new Function<PayWayListBean, ObservableSource<PayWayListBean.DataBean>>() {
                    @Override
                    public ObservableSource<PayWayListBean.DataBean> apply(PayWayListBean payWayListBean)
                            throws Exception {
                        // Emits each pay way separately so they can be filtered; a null data list
                        // makes the chain fail.
                        return Observable.fromIterable(payWayListBean.data);
                    }
                })
                .filter(new Predicate<PayWayListBean.DataBean>() {
                    @Override
                    public boolean test(PayWayListBean.DataBean dataBean) throws Exception {
                        // Comparing from the constant keeps a null payway from throwing.
                        return "wxpay".equals(dataBean.payway);
                    }
                })
                .toList()
                .toObservable()
                .flatMap(new Function<List<PayWayListBean.DataBean>,
                        ObservableSource<PayBean>>() {
                    @Override
                    public ObservableSource<PayBean> apply(
                            List<PayWayListBean.DataBean> dataBeans)
                            throws Exception {
                        // When no WeChat pay way is left, the chain becomes an error with this
                        // message and no order is created.
                        if (ListUtils.size(dataBeans) <= 0) {
                            throw new IllegalStateException("获取微信支付方式失败");
                        }

                        // When several pay ways match, the first in list order wins.
                        PayWayListBean.DataBean firstOne = dataBeans.get(0);
                        // Kept for openWxPay in onNext. It is written before observeOn and read on
                        // the main thread.
                        selectedPayWay = firstOne;

                        // The amount is passed on unchanged as the page's string, together with
                        // the app id and channel.
                        return ApiClient.getInstance().payLot(authToken, lotId, productId,
                                firstOne.id, firstOne.payway,
                                money,
                                AppConfig.getAppId(),
                                AppConfig.getChannel());
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<PayBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(PayBean payBean) {
                        super.onNext(payBean);

                        // A missing body or data shows a failure toast instead of opening the pay
                        // screen.
                        if (payBean != null && payBean.data != null) {
                            AppRouter.openWxPay(getFragment().getActivity(), payBean.data, selectedPayWay,
                                    1);
                        } else {
                            ToastUtils.show("支付失败:val ept");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Clearing it here leaves onDestroy nothing to dispose once the request
                        // has ended.
                        disposable = null;

                        getFragment().getDialog().dismiss();
                    }
                });
    }
}
