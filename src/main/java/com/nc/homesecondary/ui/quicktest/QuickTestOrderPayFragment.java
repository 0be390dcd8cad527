/*
 * Cashier screen for an order created on the confirm screen. The order data comes from the
 * arguments, its actual amount is shown, and the available payment ways are loaded into a
 * PayTypeAdapter. Tapping pay sends a payment request for the selected way, and on success
 * launchPayment opens a payment screen with request code 32, 33 or 34. onActivityResult then
 * reports the stored orderId to the host's listener or ends the activity. orderId survives
 * recreation through the saved state.
 */
package com.nc.homesecondary.ui.quicktest;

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
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.core.bean.QTCreateOrderResultBean;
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

/**
 * Action: 支付
 */
public class QuickTestOrderPayFragment extends BaseFragment {

    /**
     * Bundle key under which orderId is saved and restored across recreation.
     */
    static final String STATE_ORDER_ID = "saved_current_created_order_id";
    private static final String ARG_ORDER_DATA = "arguments_qt_order_data";
    /**
     * Set by launchPayment and read when a payment screen returns.
     */
    public String orderId;

    View payButton;
    RecyclerView recyclerView;

    QTCreateOrderResultBean.DataBean orderData;
    private PayTypeAdapter payTypeAdapter;
    /**
     * Not cleared when the request ends, so loadPayWays runs once per fragment instance. A
     * recreated view gets the cached payWays instead.
     */
    private Disposable payWayDisposable;
    /**
     * Non-null while a payment request is running; startPayment refuses to start another while it
     * is set.
     */
    private Disposable payDisposable;

    QuickTestOrderUserInfoListener callback;
    /**
     * Last filtered list, kept on the fragment so a recreated view can refill the adapter without
     * a new request.
     */
    List<PayWayListBean.DataBean> payWays;

    UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_test_order_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // orderData is read from the arguments in onCreate, which runs before this method.
        bindOrderAmount(view, orderData);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);

        payButton = view.findViewById(R.id.pay);
        payTypeAdapter = new PayTypeAdapter();
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position is treated as no selection, and no payment is started.
                if (payTypeAdapter.getSelectedPosition() < 0) {
                    ToastUtils.show("暂无充值方式，请稍后再试！");
                    return;
                }

                PayWayListBean.DataBean payWay = (PayWayListBean.DataBean) payTypeAdapter.getItem(payTypeAdapter.getSelectedPosition());
                startPayment(orderData, payWay);
            }
        });
        recyclerView.setAdapter(payTypeAdapter);
        // Refills the adapter from the cached list before loadPayWays, which skips its request
        // when one has already run.
        setPayWays(payWays);
        loadPayWays();
    }

    /**
     * 创建fragment参数
     */
    public static Bundle newInstance(QTCreateOrderResultBean.DataBean data) {
        Bundle args = new Bundle(1);
        args.putParcelable(ARG_ORDER_DATA, data);
        return args;
    }

    private void loadPayWays() {
        if (null != payWayDisposable) return;
        // The pay button stays disabled until the request finishes.
        payButton.setEnabled(false);
        ApiClient.getService().getPayWayList(AppConfig.getChannel())
                .subscribeOn
                        (Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<PayWayListBean, List<PayWayListBean.DataBean>>() {
                    @Override
                    public List<PayWayListBean.DataBean> apply
                            (PayWayListBean payWayListBean) throws
                            Exception {
                        // A non-200 code makes map return null. RxJava 2 turns that into an error
                        // sent to the observer, so no list is delivered.
                        if (payWayListBean.code == 200) {
                            return payWayListBean.data;
                        } else {
                            return null;
                        }
                    }
                })
                .flatMap(new Function<List<PayWayListBean.DataBean>, ObservableSource<PayWayListBean.DataBean>>() {
                    @Override
                    public ObservableSource<PayWayListBean.DataBean> apply
                            (List<PayWayListBean.DataBean> list) throws
                            Exception {
                        return Observable.fromIterable(list);
                    }
                })
                .sorted()
                .filter(new Predicate<PayWayListBean.DataBean>() {
                    @Override
                    public boolean test(PayWayListBean.DataBean dataBean) throws Exception {
                        // Each way is kept or dropped by its version and checkshow fields. The
                        // ways that pass, in the order sorted() gave them by the items' natural
                        // ordering, are collected into one list.
                        return isPayWayAvailable(dataBean.version, dataBean.checkshow);
                    }
                })
                .toList()
                .toObservable()
                .subscribe(new ToastErrorObserver<List<PayWayListBean.DataBean>>() {
                    @Override
                    public void onNext(List<PayWayListBean.DataBean> dataBeen) {
                        onPayWaysLoaded(dataBeen);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        payWayDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Re-enables pay after the request ends; the click handler itself checks
                        // that a way is selected.
                        payButton.setEnabled(true);
                    }
                });
    }

    /**
     * Version "3.0" becomes 3, so a version code of 5 shows the way and 2 hides it. A version of
     * "2.9" truncates to 2. An empty or unparseable version stays 0, which any version code of 0
     * or more passes.
     */
    private boolean isPayWayAvailable(String versionStr, String checkShowStr) {//false表示不可用
        int version = 0;

        // 仅当checkshow为"0"且当前版本不低于所需版本时可用
        try {
            if (!TextUtils.isEmpty(versionStr)) {
                Double versionInDouble = Double.valueOf(versionStr);
                version = versionInDouble.intValue();
            }

            if ("0".equals(checkShowStr)) {
                int appversion = AppConfig.getVersionCode(getActivity().getApplicationContext());
                if (appversion < version) {
                    return false;
                } else {//当前版本显示
                    return true;
                }
            } else {
                return false;
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            if ("0".equals(checkShowStr)) {
                int appversion = AppConfig.getVersionCode(getActivity().getApplicationContext());
                if (appversion < version) {
                    return false;
                } else {//当前版本显示
                    return true;
                }
            } else {
                return false;
            }
        }

    }

    private void setPayWays(List<PayWayListBean.DataBean> payWays) {
        payTypeAdapter.setData(payWays);
    }

    /**
     * Caches the loaded list so it outlives the view, then shows it.
     */
    void onPayWaysLoaded(List<PayWayListBean.DataBean> payWays) {
        this.payWays = payWays;
        setPayWays(this.payWays);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuickTestOrderUserInfoListener, otherwise this cast
        // throws ClassCastException.
        callback = (QuickTestOrderUserInfoListener) context;
        userInfo = new UserInfoRegister(context.getApplicationContext());
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // orderData is read here, before onViewCreated uses it. orderId is restored only from
        // saved state, because launchPayment is what sets it.
        orderData = getArguments().getParcelable(ARG_ORDER_DATA);
        if (null != savedInstanceState) {
            orderId = savedInstanceState.getString(STATE_ORDER_ID);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 32, 33 and 34 are the ones launchPayment passes. RESULT_OK goes to
        // callback.onPaid with the stored order id. Any other result is handed to the host
        // activity, which then finishes.
        switch (requestCode) {
            // 支付页面返回
            case 32:
            case 33:
            case 34:
                if (Activity.RESULT_OK == resultCode) {
                    if (null != callback) {
                        callback.onPaid(orderId);
                    }
                } else {
                    getActivity().setResult(resultCode, data);
                    getActivity().finish();
                }
                break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("收银台");
        }
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests stops their callbacks from touching the view or the activity
        // after the fragment is gone.
        if (null != payWayDisposable && !payWayDisposable.isDisposed()) {
            payWayDisposable.dispose();
            payWayDisposable = null;
        }

        if (null != payDisposable && !payDisposable.isDisposed()) {
            payDisposable.dispose();
            payDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id of the order whose payment screen was opened, so a result delivered after
        // recreation can still report it.
        outState.putString(STATE_ORDER_ID, orderId);
    }

    private void bindOrderAmount(View view, QTCreateOrderResultBean.DataBean dataBean) {
        TextView createTime = (TextView) view.findViewById(R.id.payMoney);
        // Shows the post-coupon amount from the created order; orderData must be non-null here.
        createTime.setText("¥" + dataBean.actualMoney);
    }

    private void startPayment(final QTCreateOrderResultBean.DataBean orderData, final PayWayListBean.DataBean payWay) {
        // Ignores taps while a payment request is running.
        if (null != payDisposable) {
            return;
        }
        Observable<PayBean> payObserable = null;
        // Only "wxpay" builds a request. A wap of "0" uses the H5 endpoint, which also takes the
        // client IP, and any other wap uses the app endpoint. For any other payway the observable
        // stays null and nothing happens.
        switch (payWay.payway) {
            case "wxpay":
                // 微信
                if ("0".equals(payWay.wap)) {
                    payObserable = ApiClient.getService().payQuicklyOrderH5(userInfo.getToken(),
                            orderData.orderId,
                            orderData.actualMoney,
                            AppConfig.getChannel(),
                            AppConfig.getClientIp());
                } else {
                    payObserable = ApiClient.getService().payQuicklyOrder(userInfo.getToken(),
                            orderData.orderId,
                            orderData.actualMoney,
                            AppConfig.getChannel());
                }
                break;
        }
        if (null != payObserable) {
            payObserable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseBeanObserver<PayBean>() {

                        @Override
                        public void onFailure(PayBean payBean) {
                            // Code 1008 ends the flow: the activity finishes with RESULT_CANCELED,
                            // and the base failure handling still runs afterwards.
                            if (payBean.code == 1008) {
                                getActivity().setResult(Activity.RESULT_CANCELED);
                                getActivity().finish();
                            }
                            super.onFailure(payBean);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            payDisposable = d;
                        }

                        @Override
                        public void onSuccess(PayBean o) {
                            PayBean.DataBean data = o.data;
                            // A response without payment data is reported as a failed payment, and
                            // no payment screen is opened.
                            if (data == null) {
                                ToastUtils.show("支付失败");
                                return;
                            }
                            launchPayment(orderData, payWay, data);
                        }

                        @Override
                        public void onFinish() {
                            payDisposable = null;
                        }
                    });
        }
    }

    /**
     * Stores the order id first, so onActivityResult and the saved state hold it when the payment
     * screen returns. The request code tells which screen was opened: 33 for "wxpay" with wap "0",
     * 32 for "wxpay" with wap "1", and 34 for "alipay" with wap "1". Any other combination opens
     * nothing.
     */
    private void launchPayment(QTCreateOrderResultBean.DataBean orderData, PayWayListBean.DataBean
            payWay, PayBean.DataBean data) {
        orderId = orderData.orderId;
        switch (payWay.payway) {
            case "wxpay":
                if ("0".equals(payWay.wap)) {
                    AppRouter.openWxPayH5(getActivity(), data, 33);
                } else if ("1".equals(payWay.wap)) {
                    AppRouter.openWxPay(getActivity(), data, payWay, 32);
                }
                break;
            case "alipay":
                // 支付宝
                if ("1".equals(payWay.wap)) {
                    AppRouter.openWxPay(getActivity(), data, payWay, 34);
                }
                break;
        }
    }

}
