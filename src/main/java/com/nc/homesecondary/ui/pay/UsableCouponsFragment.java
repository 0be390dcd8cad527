/*
 * Shows the coupons that can be used for an amount, and reports the user's choice through the
 * activity result. On refresh, loadCoupons fetches the coupon list, keeps the entries whose
 * available check passes for conditionMoney, sorts them and shows them. It then preselects the
 * coupon whose id was passed in. Selecting or deselecting a coupon sets RESULT_OK with that coupon
 * or null, but leaves the activity open.
 */
package com.nc.homesecondary.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.CouponListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.UsableCouponsAdapter;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class UsableCouponsFragment extends BaseRefreshListFragment {
    private static final String ARG_MONEY = "args_money";
    private static final String ARG_SELECTED_ID = "args_selected_id";
    UserInfoRegister userInfo;
    String conditionMoney;
    String selectedId;
    private Disposable requestDisposable;

    /**
     * minSuitMoney becomes conditionMoney for the availability filter, and selectedId is the
     * coupon to mark after loading; both may be null.
     */
    static Bundle createArguments(String minSuitMoney, String selectedId) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_MONEY, minSuitMoney);
        bundle.putString(ARG_SELECTED_ID, selectedId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_coupon;
    }

    @Override
    protected Class<? extends BasePageAdapter> getAdapterClass() {
        // onAdapterCreated and onNext cast the adapter to UsableCouponsAdapter, which relies on
        // this class.
        return UsableCouponsAdapter.class;
    }

    @Override
    public void onStartRefresh(MyRefreshLayout refreshlayout) {
        // The first refresh takes the same path as a pull to refresh.
        onRefresh(refreshlayout);
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshlayout) {
        loadCoupons();
    }

    /**
     * Left empty because initView turns loading more off; the list arrives in one request.
     */
    @Override
    public void onLoadMore(MyRefreshLayout refreshlayout) {

    }

    /**
     * Here subscribeOn comes after toList, so the fetch, filtering and sorting all run on the io
     * scheduler, and only the observer callbacks move to the main thread.
     */
    void loadCoupons() {
        ApiClient.getInstance().getMyCouponList(userInfo.getToken(), "0")
                .map(new Function<CouponListBean, List<CouponListBean.DataBean>>() {
                    @Override
                    public List<CouponListBean.DataBean> apply(CouponListBean couponListBean) throws Exception {
                        return couponListBean.data;
                    }
                })
                .flatMap(new Function<List<CouponListBean.DataBean>, ObservableSource<CouponListBean.DataBean>>() {
                    @Override
                    public ObservableSource<CouponListBean.DataBean> apply(List<CouponListBean.DataBean> dataBeens) throws Exception {
                        return Observable.fromIterable(dataBeens);
                    }
                })
                .filter(new Predicate<CouponListBean.DataBean>() {
                    @Override
                    public boolean test(CouponListBean.DataBean dataBean) throws Exception {
                        // Each coupon decides for itself, through available, whether it applies to
                        // conditionMoney.
                        return dataBean.available(conditionMoney);
                    }
                })
                .sorted()
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<List<CouponListBean.DataBean>>() {

                    @Override
                    public void onNext(List<CouponListBean.DataBean> dataBeens) {
                        UsableCouponsFragment.this.showData(dataBeens);
                        // The preselection runs after showData, so the adapter already holds the
                        // new list when selectById searches it.
                        if (!TextUtils.isEmpty(selectedId)) {
                            UsableCouponsAdapter adapter = (UsableCouponsAdapter) recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.selectById(selectedId);
                            }
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // Lets the base list fragment show its load-error state after the base
                        // observer has handled the error.
                        UsableCouponsFragment.this.onLoadError(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that onDestroy can cancel a load that is still running.
                        requestDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        // Ends the refresh indicator.
                        UsableCouponsFragment.this.finishLoading();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new UserInfoRegister(getContext());
        // getArguments() must be non-null here, so the fragment has to be built with
        // createArguments.
        conditionMoney = getArguments().getString(ARG_MONEY);
        selectedId = getArguments().getString(ARG_SELECTED_ID);
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // The list is separated with SimpleDividerItemDecoration, given a value of 10.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 10));
        refreshLayout.setLoadEnabled(false);
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter adapter) {
        UsableCouponsAdapter usableCouponsAdapter = (UsableCouponsAdapter) adapter;
        // Each call replaces the pending result, so the last selection or deselection before
        // leaving is what the caller receives.
        usableCouponsAdapter.setListener(new UsableCouponsAdapter.OnCouponSelectListener() {
            @Override
            public void onSelected(int position, CouponListBean.DataBean dataBean) {
                Intent intent = new Intent();
                intent.putExtra("key_result_coupon", dataBean);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onDeselected(int position, CouponListBean.DataBean dataBean) {
                Intent intent = new Intent();
                // Deselecting still reports RESULT_OK, with a null coupon extra; the cast picks
                // the Parcelable overload of putExtra.
                intent.putExtra("key_result_coupon", (Parcelable) null);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
        super.onDestroy();
    }
}
