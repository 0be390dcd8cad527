/*
 * Lets the user pay a confirmed order. It shows the order's name and amount, fetches the payment
 * ways, and lists those that pass isPayWayAvailable in a PayTypeAdapter; the pay button then
 * requests a payment for the selected way. requestPayment calls the endpoint chosen by the way's
 * payway and wap fields, and launchPayment opens the matching payment screen with a request code.
 * onActivityResult reads that code to either open the pay-result screen or finish the activity
 * with the result. orderId is shared by launchPayment, onActivityResult and the saved state, and
 * each network call keeps its Disposable in a field that blocks a second start and is disposed in
 * onDestroy.
 */
package com.nc.homesecondary.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.ToastErrorObserver;
import com.common.app.AppConfig;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.ToastUtils;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.ConfirmPayBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.PayTypeAdapter;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrderPayFragment extends BaseFragment {
    /**
     * Bundle key under which createArguments stores the order and onCreate reads it back.
     */
    static final String ARGUMENTS_ORDER_DATA = "arguments_order_data";
    static final String SAVED_ORDER_ID = "saved_current_created_order_id";
    UserInfo userInfoProvider;
    ConfirmPayBean.DataBean orderData;
    View payButton;
    RecyclerView recyclerView;
    private PayTypeAdapter payTypeAdapter;

    /**
     * Host activity, cast in onAttach and cleared in onDetach; the host must implement
     * OrderConfirmCallback.
     */
    OrderConfirmCallback payHost;
    /**
     * Set in launchPayment just before a payment screen opens, so onActivityResult can pass it to
     * the pay-result screen; it survives recreation through SAVED_ORDER_ID.
     */
    public String orderId;

    /**
     * Last filtered list, kept so that a retained instance can refill the new adapter when its
     * view is rebuilt.
     */
    List<PayWayListBean.DataBean> payWays;

    /**
     * Set on subscribe and cleared only in onDestroy, so the way list is fetched at most once per
     * fragment instance.
     */
    private Disposable payWayDisposable;
    /**
     * Set on subscribe and reset in onFinish, so only one payment request runs at a time.
     */
    private Disposable payDisposable;

    /**
     * The fragment must be created with these arguments, because onCreate calls getArguments()
     * without a null check.
     */
    public static Bundle createArguments(ConfirmPayBean.DataBean confirmPayBean) {
        Bundle args = new Bundle();
        args.putParcelable(ARGUMENTS_ORDER_DATA, confirmPayBean);
        return args;
    }

    /**
     * Disables the pay button while loading and re-enables it when the observer finishes. Because
     * observeOn comes before map, the mapping, sorting and filtering all run on the main thread.
     */
    private void loadPayWays() {
        if (this.payWayDisposable == null) {
            payButton.setEnabled(false);
            ApiClient.getInstance()
                    .getPayWayList(AppConfig.getDeviceId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<PayWayListBean, List<PayWayListBean.DataBean>>() {
                        @Override
                        public List<PayWayListBean.DataBean> apply(PayWayListBean payWayListBeen) throws Exception {
                            // Only a response code of 200 passes the list on.
                            return payWayListBeen.code == 200 ? payWayListBeen.data : null;
                        }
                    })
                    .flatMap(new Function<List<PayWayListBean.DataBean>, ObservableSource<PayWayListBean.DataBean>>() {
                        @Override
                        public ObservableSource<PayWayListBean.DataBean> apply(List<PayWayListBean.DataBean> dataBeens) throws Exception {
                            // Splits the list into single ways so they can be sorted by the beans'
                            // natural order and filtered one by one; toList then gathers the
                            // survivors into one list, emitted once.
                            return Observable.fromIterable(dataBeens);
                        }
                    })
                    .sorted()
                    .filter(new Predicate<PayWayListBean.DataBean>() {
                        @Override
                        public boolean test(PayWayListBean.DataBean dataBean) throws Exception {
                            return isPayWayAvailable(dataBean.version, dataBean.checkshow);
                        }
                    })
                    .toList()
                    .toObservable()
                    .subscribe(new ToastErrorObserver<List<PayWayListBean.DataBean>>() {
                        @Override
                        public void onNext(List<PayWayListBean.DataBean> dataBeens) {
                            setPayWays(dataBeens);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Storing the disposable here both guards loadPayWays against a second
                            // fetch and lets onDestroy cancel it.
                            OrderPayFragment.this.payWayDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The button stays disabled from the start of loadPayWays until this
                            // point.
                            payButton.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * If order is null, both views keep their layout text; the amount is shown with a yuan sign in
     * front of it.
     */
    private void bindOrderInfo(View view, ConfirmPayBean.DataBean order) {
        TextView orderTitle = view.findViewById(R.id.name);
        TextView actualMoney = view.findViewById(R.id.actual_money);

        if (order != null) {
            orderTitle.setText(order.orderName);
            actualMoney.setText("¥" + order.actualMoney);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_order_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // orderData comes from onCreate, which runs before the view is created.
        bindOrderInfo(view, orderData);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 1));
        // Nested scrolling is turned off so the list scrolls together with its scrolling parent
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);

        payTypeAdapter = new PayTypeAdapter();

        payButton = view.findViewById(R.id.pay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative selected position means nothing is chosen, for example while the way
                // list is still empty.
                if (payTypeAdapter.getSelectedPosition() >= 0) {
                    PayWayListBean.DataBean payWay = payTypeAdapter.getItem(payTypeAdapter.getSelectedPosition());
                    requestPayment(orderData, payWay);
                } else {
                    ToastUtils.showToast("暂无充值方式，请稍后再试！");
                }
            }
        });
        // payWays is null on first creation; after a view rebuild it holds the cached list, and
        // loadPayWays returns early because payWayDisposable is already set.
        recyclerView.setAdapter(payTypeAdapter);

        updateAdapter(payWays);
        // Must come after payButton is looked up, since loadPayWays disables it.
        loadPayWays();
    }

    private void updateAdapter(List<PayWayListBean.DataBean> data) {
        this.payTypeAdapter.setData(data);
    }

    void setPayWays(List<PayWayListBean.DataBean> payWays) {
        this.payWays = payWays;
        updateAdapter(this.payWays);
    }

    /**
     * Codes 32, 33 and 34 come from launchPayment and 48 from the pay-result screen. A successful
     * payment screen leads on to the result screen, while any other outcome, or the result
     * screen's own outcome, is handed to the caller and the activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 33:
                // 微信h5
                if (resultCode == Activity.RESULT_OK) {
                    AppRouter.openPayResult(getActivity(), orderId, 48);
                }
                else {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
                break;
            case 34:
            case 32:
                // 支付宝，微信
                if (resultCode == Activity.RESULT_OK) {
                    AppRouter.openPayResult(getActivity(), orderId, 48);
                }
                else {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
                break;
            case 48:
                if (resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                else {
                    getActivity().setResult(resultCode, data);
                }
                getActivity().finish();
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement OrderConfirmCallback.
        payHost = (OrderConfirmCallback) context;
        userInfoProvider = new UserInfoRegister(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps payWays and both disposables across configuration changes.
        setRetainInstance(true);

        orderData = getArguments().getParcelable(ARGUMENTS_ORDER_DATA);

        if (savedInstanceState != null) {
            // Restores the order id set by launchPayment, so a payment result that arrives after
            // recreation can still name the order.
            orderId = savedInstanceState.getString(SAVED_ORDER_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the host is an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setTitle("支付订单");
    }

    /**
     * version holds the lowest app version code the way works with, as a decimal string that is
     * truncated, e.g. "12.9" becomes 12, while empty means 0. A way is shown only when checkshow
     * is "0" and the app's version code is at least that.
     */
    private boolean isPayWayAvailable(String version, String checkshow) {
        int balance = 0;

        try {
            // Example: version "3", checkshow "0" and an app version code of 5 gives balance 3,
            // and 5 >= 3 returns true; the same inputs with checkshow "1" return false.
            balance = TextUtils.isEmpty(version) ? 0 : Double.valueOf(version).intValue();

            if ("0".equals(checkshow) && AppConfig.getVersionCode(getActivity().getApplicationContext()) >= balance) {
                return true;
            } else {
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // If version cannot be parsed, balance is still 0, so the same test is applied against
            // a minimum of 0.
            if (!"0".equals(checkshow) || AppConfig.getVersionCode(getActivity().getApplicationContext()) < balance) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void requestPayment(final ConfirmPayBean.DataBean order, final PayWayListBean.DataBean payWay) {
        // A request already in flight makes further taps do nothing until onFinish clears
        // payDisposable.
        if (payDisposable == null) {

            Observable<PayBean> payFlowable = null;
            switch (payWay.payway) {
                case "alipay":
                    // An alipay way is requested only when wap is "1"; otherwise payFlowable stays
                    // null and nothing is sent.
                    payFlowable = "1".equals(payWay.wap) ?
                            ApiClient.getInstance().payOrder(userInfoProvider.getToken(),
                                    order.orderId, payWay.id, payWay.payway,
                                    order.actualMoney, AppConfig.getDeviceId(), AppConfig.getClientIp()) : null;
                    break;
                case "wxpay":
                    // For wxpay, wap "0" uses payWechat, which also sends the client IP; any other
                    // value uses payOrderByWxApp, which does not.
                    payFlowable = "0".equals(payWay.wap) ? ApiClient.getInstance().payWechat(userInfoProvider.getToken(),
                            order.orderId, payWay.id, payWay.payway, order.actualMoney,
                            AppConfig.getDeviceId(), AppConfig.getClientIp()) :
                            ApiClient.getInstance().payOrderByWxApp(userInfoProvider.getToken(),
                                    order.orderId, payWay.id, payWay.payway, order.actualMoney,
                                    AppConfig.getDeviceId());
                    break;
            }

            if (payFlowable != null) {
                payFlowable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseBeanObserver<PayBean>() {
                            @Override
                            public void onNext(PayBean t) {
                                // A response code of 1008 cancels and closes the activity, and the
                                // bean is still passed on to the base observer.
                                if (t.code == 1008) {
                                    getActivity().setResult(Activity.RESULT_CANCELED);
                                    getActivity().finish();
                                }

                                super.onNext(t);
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                                OrderPayFragment.this.payDisposable = d;
                            }

                            @Override
                            public void onSuccess(PayBean payBean) {
                                PayBean.DataBean payInfo = payBean.data;
                                // A response without data shows a failure toast and opens no
                                // payment screen.
                                if (payInfo == null) {
                                    ToastUtils.showToast("支付失败");
                                    return;
                                }

                                launchPayment(order, payWay, payInfo);
                            }

                            @Override
                            public void onFinish() {
                                // Clearing the field here allows the user to try paying again.
                                OrderPayFragment.this.payDisposable = null;
                            }
                        });
            }
        }
    }

    private void launchPayment(ConfirmPayBean.DataBean order, PayWayListBean.DataBean payWay, PayBean.DataBean payInfo) {
        // Stored before launching so that onActivityResult and onSaveInstanceState have the id.
        orderId = order.orderId;

        switch (payWay.payway) {
            case "alipay":
                if ("1".equals(payWay.wap)) {
                    // Alipay opens through openWxPay with request code 34. Wxpay with wap "0"
                    // opens the H5 screen with code 33, and with wap "1" opens openWxPay with code
                    // 32; any other wap value opens nothing.
                    AppRouter.openWxPay(getActivity(), payInfo, payWay, 34);
                }
                break;
            case "wxpay":
                if ("0".equals(payWay.wap)) {
                    AppRouter.openWxPayH5(getActivity(), payInfo, 33);
                } else if ("1".equals(payWay.wap)) {
                    AppRouter.openWxPay(getActivity(), payInfo, payWay, 32);
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVED_ORDER_ID, orderId);
    }

    @Override
    public void onDetach() {
        payHost = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Cancels any fetch or payment that is still running, so no callback touches the activity
        // after destruction.
        if (payWayDisposable != null && !payWayDisposable.isDisposed()) {
            payWayDisposable.dispose();
            payWayDisposable = null;
        }

        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
            payDisposable = null;
        }
        super.onDestroy();
    }
}
