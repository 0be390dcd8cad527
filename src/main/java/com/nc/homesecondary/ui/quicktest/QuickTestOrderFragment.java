/*
 * Shows a quick-test order for confirmation, applies a coupon and submits the order. The order
 * fields arrive either as a serialized map in the arguments or, when only an order id is given,
 * from getQuicklyOrderInfo, whose result applyOrderInfo merges into orderParams before coupons are
 * requested. The first usable coupon from the server and any coupon the user picks both pass
 * through applyCoupon, which sets selectedCoupon and actualMoney. createOrder then sends
 * orderParams with those values and hands the created order to the host's listener.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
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
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.TextHighlighter;
import com.core.bean.CouponListBean;
import com.core.bean.QTCreateOrderResultBean;
import com.core.bean.QTOrderInfoBean;
import com.nc.homesecondary.R;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class QuickTestOrderFragment extends BaseFragment {
    /**
     * Shown in the content, amount and actual-amount views when there are no order fields to
     * display.
     */
    private static final String PLACEHOLDER = "—";

    UserInfo userInfo;
    QuickTestOrderUserInfoListener callback;

    /**
     * Request body for createQuicklyOrder. It comes from the arguments or is built by
     * applyOrderInfo, and createOrder adds actualMoney and couponId to it. Whenever it is non-null
     * it must hold payMoney, because onViewCreated and showOrderInfo call toString on that entry.
     */
    HashMap<String, Object> orderParams;
    String orderId;
    /**
     * Order amount before any coupon, as a decimal string. applyCoupon subtracts from it, and it
     * is the amount sent when coupons are listed.
     */
    String payMoney;
    /**
     * Amount after the coupon. Only applyCoupon writes it, and createOrder copies it into
     * orderParams.
     */
    String actualMoney;

    /**
     * Held on the fragment rather than the view, so a recreated view shows the same coupon again
     * through showOrderInfo.
     */
    CouponListBean.DataBean selectedCoupon;
    /**
     * Set once the user returns a coupon from the coupon screen. From then on, new views do not
     * request coupons, so the server's first coupon cannot replace the user's choice.
     */
    private boolean couponChosenByUser;

    /**
     * Each is set in onSubscribe and cleared when its request ends or in onDestroy, so a non-null
     * value means that request is still running.
     */
    private Disposable couponDisposable, createOrderDisposable, orderInfoDisposable;

    TextView questionContent;
    TextView createTime;
    TextView orderMoney;
    TextView couponMoney;
    TextView actualMoneyView;
    View nextButton;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.frag_secondary_quick_test_order_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Arguments come from newInstance. A non-null map takes precedence, and the order id is
        // used only when the map is absent.
        orderParams = (HashMap<String, Object>) (getArguments().getSerializable(QuickTestOrderActivity
                .PARAMS_MAP_KEY));
        orderId = getArguments().getString(QuickTestOrderActivity.EXTRA_ORDER_ID_KEY);
        if (null != orderParams) {
            payMoney = orderParams.get("payMoney").toString();
            // Fills the views at once from the map, before any coupon request returns.
            showOrderInfo(orderParams, selectedCoupon);

            // couponDisposable is cleared when the coupon request ends, so only a view recreated
            // while it runs, or after the user chose a coupon, does not request coupons again.
            if (null == couponDisposable && !couponChosenByUser) {
                loadCoupons(payMoney);
            }

        } else if (!TextUtils.isEmpty(orderId)) {
            // Nothing is shown from a map yet. The order info response fills the views and then
            // starts the coupon request.
            loadOrderInfo(orderId);
        }

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });

        couponMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until orderParams has entries, for example while the order info is still
                // loading, there is no amount to look coupons up against, so the click does
                // nothing.
                if (null == orderParams || orderParams.size() <= 0) return;
                final CouponListBean.DataBean selectedCoupon = QuickTestOrderFragment.this.selectedCoupon;
                final String couponId = selectedCoupon == null ? null : selectedCoupon.id;
                // Request code 1 is the one onActivityResult checks. The current coupon id, or
                // null when none is selected, is passed along with the amount.
                AppRouter.openUsableCoupons(getActivity(), 1, payMoney, couponId);
            }
        });
    }

    /**
     * Disables the next button and the actual-amount view together while a request runs, so the
     * order cannot be submitted while the coupon and amount may still change.
     */
    private void setButtonsLocked(boolean locked) {
        nextButton.setEnabled(!locked);
        actualMoneyView.setEnabled(!locked);
    }

    /**
     * 创建fragment参数
     */
    public static Bundle newInstance(HashMap<String, Object> orderParams, String orderId) {
        // Both entries are always written and either may be null; onViewCreated decides which one
        // to use.
        Bundle args = new Bundle(2);
        args.putSerializable(QuickTestOrderActivity.PARAMS_MAP_KEY, orderParams);
        args.putString(QuickTestOrderActivity.EXTRA_ORDER_ID_KEY, orderId);
        return args;
    }

    private void bindViews(View view) {
        questionContent = (TextView) view.findViewById(R.id.question_content);
        createTime = (TextView) view.findViewById(R.id.create_time);
        orderMoney = (TextView) view.findViewById(R.id.order_money);
        couponMoney = (TextView) view.findViewById(R.id.coupon_money);
        actualMoneyView = (TextView) view.findViewById(R.id.actual_money);

        nextButton = view.findViewById(R.id.next);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement QuickTestOrderUserInfoListener, otherwise this cast
        // throws ClassCastException on attach.
        callback = (QuickTestOrderUserInfoListener) context;
        // Supplies the token sent with the coupon and create-order requests.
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
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("确认订单");
        }
    }

    @Override
    public void onDestroy() {
        // Disposing pending requests stops their callbacks from reaching the views and the
        // listener after the fragment is gone.
        if (null != couponDisposable && !couponDisposable.isDisposed()) {
            couponDisposable.dispose();
            couponDisposable = null;
        }

        if (null != createOrderDisposable && !createOrderDisposable.isDisposed()) {
            createOrderDisposable.dispose();
            createOrderDisposable = null;
        }

        if (null != orderInfoDisposable && !orderInfoDisposable.isDisposed()) {
            orderInfoDisposable.dispose();
            orderInfoDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon screen opened with request code 1 is handled. With RESULT_OK the intent
        // must be non-null, and a missing coupon extra gives null, which applyCoupon shows as no
        // coupon.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            CouponListBean.DataBean dataBean = data.getParcelableExtra("key_result_coupon");
            selectedCoupon = dataBean;
            couponChosenByUser = true;
            applyCoupon(payMoney, dataBean);
        }
    }

    /**
     * Merges a server order into orderParams, creating the map if needed. orderId and payMoney are
     * always overwritten. typeId, questionSysId, scope and content are copied only when non-empty,
     * so an empty server value keeps any entry already in the map. The view is then redrawn with
     * the current coupon.
     */
    private void applyOrderInfo(QTOrderInfoBean.DataBean dataBean) {
        if (null == orderParams) {
            orderParams = new HashMap<>();
        }
        orderParams.put("orderId", dataBean.orderid);
        if (!TextUtils.isEmpty(dataBean.typeid)) {
            orderParams.put("typeId", dataBean.typeid);
        }
        if (!TextUtils.isEmpty(dataBean.questionsysid)) {
            orderParams.put("questionSysId", dataBean.questionsysid);
        }
        if (!TextUtils.isEmpty(dataBean.scope)) {
            orderParams.put("scope", dataBean.scope);
        }
        if (!TextUtils.isEmpty(dataBean.content)) {
            orderParams.put("content", dataBean.content);
        }
        orderParams.put("payMoney", dataBean.paymoney);
        payMoney = dataBean.paymoney;

        showOrderInfo(orderParams, selectedCoupon);
    }

    /**
     * 显示订单
     */
    private void showOrderInfo(HashMap<String, Object> params, CouponListBean.DataBean initSelectedCoupon) {
        // The creation time shown is the device clock at the moment of display, not a value taken
        // from the order.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        createTime.setText(simpleDateFormat.format(new Date()));

        // With no order fields the screen shows placeholders and the no-coupon label instead of
        // amounts.
        if (null == params || params.size() == 0) {
            questionContent.setText(PLACEHOLDER);
            orderMoney.setText(PLACEHOLDER);
            couponMoney.setText("暂无可用优惠券>");
            actualMoneyView.setText(PLACEHOLDER);
            return;
        }

        String questionContentTemp = (String) params.get("content");
        questionContent.setText(questionContentTemp);

        String payMoneyTemp = params.get("payMoney").toString();
        orderMoney.setText("¥" + payMoneyTemp);

        // Recomputes the actual amount for the given coupon, which also writes actualMoney and
        // selectedCoupon.
        applyCoupon(payMoneyTemp, initSelectedCoupon);
    }

    /**
     * Stores the coupon and derives actualMoney from the amount. A null coupon, or one with an
     * empty iminus, leaves the amount unchanged and shows the no-coupon label.
     */
    private void applyCoupon(String payMoneyTemp, CouponListBean.DataBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;

        if (selectedCoupon == null) {
            couponMoney.setText("暂无可用优惠券>");
            String actualMoneyTemp = payMoneyTemp;
            actualMoneyView.setText("¥" + actualMoneyTemp);
            actualMoney = actualMoneyTemp;
            return;
        }

        String iminus = selectedCoupon.iminus;
        if (TextUtils.isEmpty(iminus)) {
            couponMoney.setText("暂无可用优惠券>");
            String actualMoneyTemp = payMoneyTemp;
            actualMoneyView.setText("¥" + actualMoneyTemp);
            actualMoney = actualMoneyTemp;
        } else {
            // The coupon value is shown with a grey " >" suffix appended.
            TextHighlighter.setTextWithColoredSuffix(couponMoney, "¥" + iminus, " >", 0xff999999);
            // The result is payMoney minus the coupon value, never below 0.01. For example, 19.90
            // minus 5 gives 14.90, while 9.90 minus 10 gives -0.10, so max returns 0.01. Both
            // strings must parse as BigDecimal, or this throws NumberFormatException.
            String actualMoneyTemp = new BigDecimal(payMoneyTemp).subtract(new BigDecimal(iminus)).max(new
                    BigDecimal("0.01")).toString();
            actualMoney = actualMoneyTemp;
            actualMoneyView.setText("¥" + actualMoneyTemp);
        }
    }

    private void createOrder() {
        if (null == orderParams) return;
        // The buttons stay locked until the request finishes, so repeated taps do not send the
        // order twice.
        setButtonsLocked(true);
        orderParams.put("actualMoney", actualMoney);
        final CouponListBean.DataBean selectedCoupon = this.selectedCoupon;
        // couponId is removed when no coupon id applies, so an id left from an earlier attempt is
        // not sent with a retried order.
        if (null != selectedCoupon && !TextUtils.isEmpty(selectedCoupon.id))
            orderParams.put("couponId", selectedCoupon.id);
        else
            orderParams.remove("couponId");
        ApiClient.getService().createQuicklyOrder
                (userInfo.getToken(), orderParams).subscribeOn
                (Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTCreateOrderResultBean>() {
                               @Override
                               public void onSuccess(QTCreateOrderResultBean o) {
                                   super.onSuccess(o);
                                   // The listener is null after onDetach, and a response without
                                   // data is not forwarded.
                                   if (null != callback && o.data != null) {
                                       callback.onOrderCreated(o.data);
                                   }
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   createOrderDisposable = d;
                               }

                               @Override
                               public void onFinish() {
                                   super.onFinish();
                                   setButtonsLocked(false);
                                   createOrderDisposable = null;
                               }
                           }
                );
    }

    /**
     * Requests the coupons usable for the given amount and applies only the first one the server
     * lists. For coupons A, B and C, take(1) passes A to applyCoupon and ends the stream. An empty
     * list emits nothing, so the no-coupon state set by showOrderInfo stays.
     */
    private void loadCoupons(final String payMoney) {
        setButtonsLocked(true);
        ApiClient.getService().getQuicklyCouponList(userInfo.getToken(), payMoney).map(new Function<CouponListBean, List<CouponListBean.DataBean>>() {
            @Override
            public List<CouponListBean.DataBean> apply(CouponListBean couponListBean) throws Exception {
                return couponListBean.data;
            }
        }).flatMap(new Function<List<CouponListBean.DataBean>, ObservableSource<CouponListBean.DataBean>>() {
            @Override
            public ObservableSource<CouponListBean.DataBean> apply(List<CouponListBean.DataBean> list) throws Exception {
                return Observable.fromIterable(list);
            }
        }).take(1).subscribeOn(Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(new ToastErrorObserver<CouponListBean
                .DataBean>() {
            @Override
            public void onNext(CouponListBean.DataBean o) {
                applyCoupon(payMoney, o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                couponDisposable = d;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the field when the request ends lets a recreated view request coupons
                // again; the buttons come back on however it ended.
                couponDisposable = null;
                setButtonsLocked(false);
            }
        });
    }

    private void loadOrderInfo(String orderId) {
        // A request already in flight is not started again.
        if (null != orderInfoDisposable) return;
        setButtonsLocked(true);
        ApiClient.getService().getQuicklyOrderInfo(orderId).subscribeOn
                (Schedulers.io()).observeOn
                (AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTOrderInfoBean>() {
                               @Override
                               public void onSuccess(QTOrderInfoBean o) {
                                   super.onSuccess(o);
                                   applyOrderInfo(o.data);
                                   // Coupons are requested only after the order info arrives,
                                   // because applyOrderInfo is what sets payMoney.
                                   if (null == couponDisposable) {
                                       loadCoupons(payMoney);
                                   }
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   orderInfoDisposable = d;
                               }

                               @Override
                               public void onFinish() {
                                   super.onFinish();
                                   orderInfoDisposable = null;
                                   // loadCoupons, started from onSuccess, has already locked the
                                   // buttons and set couponDisposable, and it unlocks them in its
                                   // own onFinish. Unlocking here would let the order be sent
                                   // before the coupon is applied.
                                   if (null == couponDisposable) {
                                       setButtonsLocked(false);
                                   }
                               }
                           }
                );

    }

}
