/*
 * Pays to unlock a trait for the page. It records a "traits_unlock_pay" event, fetches the app's
 * pay ways, takes the first "wxpay" one, creates the order with payTarot, and opens the WeChat pay
 * screen with request code 2. An OK from that screen opens the pay-result screen with code 34 and,
 * by falling through, reloads the unlock URL with id=tarotId, plus authToken on the page's own
 * host. tarotId, tarotMoney and unlockUrl are kept in fields and in instance state because they
 * are read when those results come back. The request runs on the IO scheduler, delivers on the
 * main thread, shows the fragment's dialog, and keeps its Disposable for onDestroy.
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
import app.share.ShareEvents;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

public class TraitPayBridge extends BaseBridge {
    private static final String TAROT_ID_KEY = "tarot_id";
    private static final String TAROT_MONEY_KEY = "tarot_money";
    private static final String TAROT_UNLOCK_URL_KEY = "tarot_unlock_url";

    /**
     * Set in onSubscribe, cleared in onFinish and disposed in onDestroy.
     */
    Disposable disposable;

    private PayWayListBean.DataBean selectedPayWay = null;

    String tarotId;
    String tarotMoney;
    /**
     * Set straight from the page call, while tarotId and tarotMoney are set only when startPayment
     * runs on the UI thread.
     */
    private String unlockUrl;

    public TraitPayBridge(BaseWebViewFragment baseWebViewFragment) {
        super(baseWebViewFragment);
    }

    @JavascriptInterface
    public void actionCreateOrderTrait(String unlockUrl, final String tarotId, final String tarotMoney) {
        ShareEvents.recordEvent(getFragment().getContext(), "traits_unlock_pay");

        this.unlockUrl = unlockUrl;

        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPayment(tarotId, tarotMoney);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved even when null. ShareBridge uses the same "tarot_id" and "tarot_unlock_url" keys.
        outState.putString(TAROT_ID_KEY, tarotId);
        outState.putString(TAROT_MONEY_KEY, tarotMoney);
        outState.putString(TAROT_UNLOCK_URL_KEY, unlockUrl);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            tarotId = savedInstanceState.getString(TAROT_ID_KEY);
            tarotMoney = savedInstanceState.getString(TAROT_MONEY_KEY);
            unlockUrl = savedInstanceState.getString(TAROT_UNLOCK_URL_KEY);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Trace: code 2 with RESULT_OK opens the result screen and then runs case 34 at once,
        // reloading the unlock page. Code 2 with any other result stops at the break. A later 34
        // with OK reloads again.
        switch (requestCode) {
            // 2 matches the code passed to openWxPay in startPayment, and 34 the one passed to
            // openLotsPayResult.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    AppRouter.openLotsPayResult(getFragment().getActivity(), tarotMoney,
                            34);
                } else {
                    break;
                }
                // falls through: a successful payment also reloads the unlock page
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    WebView webView = getFragment() == null ? null : getFragment().getWebView();
                    // With no unlock URL the page is left as it is.
                    if (webView != null && unlockUrl != null && !unlockUrl.isEmpty()) {
                        Uri unlockUri = Uri.parse(unlockUrl);
                        Uri.Builder builder = unlockUri.buildUpon();
                        // authToken goes only to an unlock URL on the current page's host; id is
                        // appended in either case.
                        if (isPageHost(unlockUri)) {
                            builder.appendQueryParameter("authToken", getFragment().getAuthToken());
                        }
                        builder.appendQueryParameter("id", tarotId);

                        String url = builder.build().toString();
                        getFragment().setUrl(url);
                        webView.loadUrl(url);
                    }
                }
                break;
        }
    }

    /**
     * Same rule as in ShareBridge: true only for an http or https URI whose host matches the
     * page's host, ignoring case. An empty page URL or a URI without a host gives false.
     */
    private boolean isPageHost(Uri uri) {
        String pageUrl = getFragment().getUrl();
        String host = uri.getHost();
        if (pageUrl == null || pageUrl.isEmpty() || host == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Stores the id and amount first so onActivityResult and any saved state have them while the
     * payment screens are open.
     */
    private void startPayment(final String tarotId, final String tarotMoney) {
        this.tarotId = tarotId;
        this.tarotMoney = tarotMoney;

        // Read on the main thread and captured for the request on the IO thread.
        final String authToken = getFragment().getAuthToken();

        getFragment().getDialog().show();

        ApiClient.getInstance().getPayWayList(AppConfig.getAppId())
                .flatMap(new Function<PayWayListBean, ObservableSource<PayWayListBean.DataBean>>() {
                    @Override
                    public ObservableSource<PayWayListBean.DataBean> apply(PayWayListBean payWayListBean)
                            throws Exception {
                        // Emits each pay way so it can be filtered; a null list makes the chain
                        // fail.
                        return Observable.fromIterable(payWayListBean.data);
                    }
                })
                .filter(new Predicate<PayWayListBean.DataBean>() {
                    @Override
                    public boolean test(PayWayListBean.DataBean dataBean) throws Exception {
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
                        // When no WeChat pay way is left, the chain becomes an error and no order
                        // is created.
                        if (ListUtils.size(dataBeans) <= 0) {
                            throw new IllegalStateException("获取微信支付方式失败");
                        }

                        PayWayListBean.DataBean firstOne = dataBeans.get(0);
                        // Written on a background thread and read in onNext on the main thread,
                        // after observeOn.
                        selectedPayWay = firstOne;

                        // Unlike payLot, this call takes the pay way name but not its id, and no
                        // channel.
                        return ApiClient.getInstance().payTarot(authToken,
                                tarotId,
                                firstOne.payway,
                                tarotMoney,
                                AppConfig.getAppId());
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

                        // A missing body or data shows a failure toast instead of the pay screen.
                        if (payBean != null && payBean.data != null) {
                            AppRouter.openWxPay(getFragment().getActivity(), payBean.data, selectedPayWay,
                                    2);
                        } else {
                            ToastUtils.show("支付失败:val ept");
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                        // Clearing it leaves onDestroy nothing to dispose once the request has
                        // ended.
                        disposable = null;

                        getFragment().getDialog().dismiss();
                    }
                });
    }
}
