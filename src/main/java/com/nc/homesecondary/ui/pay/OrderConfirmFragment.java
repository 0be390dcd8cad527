/*
 * Shows one order, lets the user pick a coupon, and confirms payment with the discounted amount.
 * When the view is first created, loadOrderInfo fetches the order, then the user's coupons that
 * pass available for its amount, sorted, and preselects the first one. The coupon field opens a
 * picker whose result comes back through the host activity into onActivityResult and replaces
 * selectedCoupon. The pay button sends confirmPay and hands the returned data to the host through
 * OrderConfirmCallback. Because the instance is retained, the order, coupon and disposables
 * survive view recreation and each new view is rebound from them.
 */
package com.nc.homesecondary.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.ToastErrorObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.ImageLoader;
import com.core.bean.ConfirmPayBean;
import com.core.bean.CouponListBean;
import com.core.bean.OrderInfoBean;
import com.nc.homesecondary.R;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirmFragment extends BaseFragment {
    static final String ARG_ORDER_ID = "arguments_order_id";
    /**
     * Shown in each text field while no order is loaded.
     */
    private static final String EMPTY_PLACEHOLDER = "—";

    private ImageView avatarView;
    private TextView nameView;
    private TextView detailsView;
    private TextView orderIdView;
    private TextView timeView;
    private TextView priceView;
    private TextView couponView;
    private TextView totalView;
    private Button chatButton;

    /**
     * Set in onSubscribe; onFinish does not clear it, so once a load has started onViewCreated
     * does not start another.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * Non-null while a confirmPay request runs; requestPayment returns early while it is set.
     */
    private io.reactivex.disposables.Disposable payDisposable;

    /**
     * The host activity; set in onAttach and cleared in onDetach, so results that arrive while
     * detached are not delivered.
     */
    OrderConfirmCallback listener;
    UserInfo userInfo;
    String orderId;

    /**
     * Both survive view recreation through setRetainInstance and are the source each new view is
     * bound from.
     */
    OrderInfoBean.DataBean orderInfo;
    CouponListBean.DataBean selectedCoupon;

    public static Bundle newArguments(String orderId) {
        Bundle args = new Bundle();
        args.putString(ARG_ORDER_ID, orderId);
        return args;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OrderConfirmCallback or this cast throws ClassCastException.
        listener = (OrderConfirmCallback) context;
        userInfo = new UserInfoRegister(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained fragment is not destroyed on configuration change, so onCreate and onDestroy
        // run once and requests keep running while the activity is recreated.
        setRetainInstance(true);
        orderId = getArguments().getString(ARG_ORDER_ID);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the host is an AppCompatActivity with a support action bar; without one this
        // throws.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.getSupportActionBar().setTitle("订单确认");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_order_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        chatButton = view.findViewById(R.id.chat);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPayment();
            }
        });
        // Before any load this fills placeholders; on a recreated view it shows the order and
        // coupon kept from before.
        bindOrderInfo(orderInfo, selectedCoupon);
        if (loadDisposable == null) {
            loadOrderInfo();
        }

        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderInfo != null) {
                    String selected = null;
                    if (selectedCoupon != null) {
                        selected = selectedCoupon.id;
                    }
                    // Request code 1 equals REQUEST_CONFIRM, so the host activity forwards the
                    // picker's result back here. The order amount and the current coupon id, or
                    // null, go to the picker.
                    AppRouter.openUsableCoupons(getActivity(), 1,
                            orderInfo.paymoney, selected);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK changes the selection; a result without the coupon extra sets
        // selectedCoupon to null, which shows no discount and the full price.
        if (resultCode == Activity.RESULT_OK) {
            selectedCoupon = data.getParcelableExtra("key_result_coupon");
            bindCouponInfo(orderInfo, selectedCoupon);
        }
    }

    @Override
    public void onDestroy() {
        // Requests are cancelled here rather than when the view goes, because the retained
        // fragment outlives its views.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (payDisposable != null && !payDisposable.isDisposed()) {
            payDisposable.dispose();
            payDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    private void bindViews(View contentView) {
        avatarView = contentView.findViewById(R.id.head_portrait);
        nameView = contentView.findViewById(R.id.name);
        detailsView = contentView.findViewById(R.id.details);
        orderIdView = contentView.findViewById(R.id.order_id_info);
        timeView = contentView.findViewById(R.id.order_time_info);
        priceView = contentView.findViewById(R.id.order_price_info);
        couponView = contentView.findViewById(R.id.order_coupon_info);
        totalView = contentView.findViewById(R.id.order_total_info);
    }

    private void requestPayment() {
        if (payDisposable != null) {
            // payment request is in progress
            return;
        }

        if (orderInfo != null) {
            // The button and coupon field stay disabled until onFinish, so the coupon cannot
            // change mid-request.
            setButtonsLocked(true);
            String price = calculateDiscountedPrice(orderInfo, selectedCoupon);
            String couponId;
            // A null price means no coupon applies: the request carries an empty coupon id and the
            // full amount. With paymoney 100 and a coupon whose iminus is 20 it carries that
            // coupon's id and 80.
            if (price == null) {
                couponId = "";
                price = orderInfo.paymoney;
            } else {
                couponId = selectedCoupon.id;
            }
            // Both the original amount and the amount to charge are sent.
            ApiClient.getService().confirmPay(userInfo.getUserId(), orderInfo.orderid,
                    orderInfo.paymoney, orderInfo.typename, couponId, price)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BaseBeanObserver<ConfirmPayBean>() {
                        @Override
                        public void onSuccess(ConfirmPayBean bean) {
                            super.onSuccess(bean);
                            if (listener != null) {
                                listener.onOrderConfirmed(bean.data);
                            }
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Storing the disposable here arms the early return in requestPayment.
                            payDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the field lets the next tap start a new request.
                            payDisposable = null;
                            setButtonsLocked(false);
                        }
                    });
        }
    }

    private void loadOrderInfo() {
        // Kept locked until the load finishes, so payment and coupon picking wait for orderInfo.
        setButtonsLocked(true);
        ApiClient.getService().getOrderInfo(orderId)
                .flatMap(new Function<OrderInfoBean, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(final OrderInfoBean orderInfoBean) throws Exception {
                        // The coupon query needs the order's paymoney, so it runs inside flatMap
                        // after the order arrives; zip pairs the order with the finished coupon
                        // list.
                        return Observable
                                .zip(Observable.just(orderInfoBean), loadAvailableCoupons(orderInfoBean.data.paymoney),
                                        new BiFunction<OrderInfoBean, List<CouponListBean.DataBean>, Object[]>() {
                                            @Override
                                            public Object[] apply(OrderInfoBean orderInfoBean, List<CouponListBean.DataBean> dataBeans) throws Exception {
                                                // Slot 0 holds the order, slot 1 the first coupon of
                                                // the sorted list, or null when none qualifies;
                                                // onNext casts them back in this order.
                                                Object[] result = new Object[2];
                                                result[0] = orderInfoBean;
                                                if (dataBeans != null && dataBeans.size() != 0) {
                                                    result[1] = dataBeans.get(0);
                                                } else {
                                                    result[1] = null;
                                                }
                                                return result;
                                            }
                                        });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] objects) {
                        OrderInfoBean orderInfo = (OrderInfoBean) objects[0];
                        CouponListBean.DataBean coupon = (CouponListBean.DataBean) objects[1];
                        updateOrder(orderInfo.data, coupon);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        setButtonsLocked(false);
                    }
                });
    }

    /**
     * Emits one list: the coupons from getMyCouponList are flattened to single items, kept only
     * when available(money) is true, sorted by DataBean's natural order and collected again. No
     * matching coupon yields an empty list rather than an error. sorted() needs DataBean to be
     * Comparable, or it fails with a ClassCastException.
     */
    private Observable<List<CouponListBean.DataBean>> loadAvailableCoupons(final String money) {
        return ApiClient.getService().getMyCouponList(userInfo.getUserId(), "0")
                .map(new Function<CouponListBean, List<CouponListBean.DataBean>>() {
                    @Override
                    public List<CouponListBean.DataBean> apply(CouponListBean couponListBean) throws Exception {
                        return couponListBean.data;
                    }
                })
                .flatMap(new Function<List<CouponListBean.DataBean>, ObservableSource<CouponListBean.DataBean>>() {
                    @Override
                    public ObservableSource<CouponListBean.DataBean> apply(List<CouponListBean.DataBean> dataBeans) throws Exception {
                        return Observable.fromIterable(dataBeans);
                    }
                })
                .filter(new Predicate<CouponListBean.DataBean>() {
                    @Override
                    public boolean test(CouponListBean.DataBean dataBean) throws Exception {
                        return dataBean.available(money);
                    }
                })
                .sorted()
                .toList()
                .toObservable();
    }

    /**
     * Replaces both cached fields together so the bound views and the state used by requestPayment
     * agree.
     */
    void updateOrder(OrderInfoBean.DataBean order, CouponListBean.DataBean initialCoupon) {
        orderInfo = order;
        selectedCoupon = initialCoupon;
        bindOrderInfo(order, initialCoupon);
    }

    private void bindOrderInfo(OrderInfoBean.DataBean order, CouponListBean.DataBean initialCoupon) {
        // Without an order every text field shows the placeholder and the avatar is left as it is.
        if (order == null) {
            nameView.setText(EMPTY_PLACEHOLDER);
            detailsView.setText(EMPTY_PLACEHOLDER);
            orderIdView.setText(EMPTY_PLACEHOLDER);
            timeView.setText(EMPTY_PLACEHOLDER);
            priceView.setText(EMPTY_PLACEHOLDER);
        } else {
            nameView.setText(order.mastername);
            detailsView.setText(order.typename);
            orderIdView.setText(order.orderno);
            timeView.setText(order.createtime);
            priceView.setText("¥" + order.paymoney);

            ImageLoader.loadAvatar(getContext(), avatarView, order.masteravatar);
        }
        bindCouponInfo(order, initialCoupon);
    }

    private void bindCouponInfo(OrderInfoBean.DataBean order, CouponListBean.DataBean initialCoupon) {
        if (order == null) {
            couponView.setText("暂无优惠");
            totalView.setText(EMPTY_PLACEHOLDER);
        } else {
            String price = calculateDiscountedPrice(order, initialCoupon);
            // isEmpty also covers the null returned when there is no order or no coupon.
            if (TextUtils.isEmpty(price)) {
                couponView.setText("暂无优惠");
                totalView.setText("¥" + order.paymoney);
            } else {
                // The coupon's iminus value is shown as the discount, followed by the yuan
                // character.
                couponView.setText(initialCoupon.iminus + "元");
                totalView.setText("¥" + price);
            }
        }
    }

    // true while a request is running: the pay button and the coupon field are disabled
    private void setButtonsLocked(boolean locked) {
        chatButton.setEnabled(!locked);
        couponView.setEnabled(!locked);
    }

    /**
     * Works on BigDecimal so decimal strings subtract without floating-point error, and floors the
     * result at 0.01 so a coupon larger than the price never yields zero or less. Examples: 100.00
     * minus 20 gives 80.00; 5 minus 10 gives -5, raised to 0.01. A paymoney or iminus that is not
     * a number throws NumberFormatException. Returns null if the order or the coupon is null.
     */
    private String calculateDiscountedPrice(OrderInfoBean.DataBean order,
                                            CouponListBean.DataBean coupon) {
        if (order != null && coupon != null) {
            BigDecimal price = new BigDecimal(order.paymoney);
            BigDecimal minu = new BigDecimal(coupon.iminus);
            BigDecimal min = new BigDecimal("0.01");
            return price.subtract(minu).max(min).toString();
        } else {
            return null;
        }
    }
}
