/*
 * Shows a single-page list of quick-calculation items from the API, sorted before display, with
 * load-more turned off. Pull-to-refresh and retry both run the same request; a result goes to
 * setData, an error to showFailure, and the observer's finish hook calls dispatchLazyLoad. Tapping
 * an item asks the parent TestFragment's presenter for user info, and only inside that callback
 * records the click and opens the item's URL with the session's user key. The request's Disposable
 * is kept so onDestroy can dispose it.
 */
package com.nc.home.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.api.ApiClient;
import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.core.bean.CheckUserInfo;
import com.core.bean.QuickCalculateBean;
import com.nc.home.R;
import com.nc.home.adapter.QuickTestItemAdapter;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;

public class QuickTestChildFragment extends BaseDelayViewFragment<QuickCalculateBean.DataBean> {
    /**
     * Set in onSubscribe; each new request replaces the stored subscription, and onDestroy
     * disposes whichever one is held.
     */
    private Disposable loadDisposable;


    @Override
    protected Class<? extends BasePageAdapter<QuickCalculateBean.DataBean, ?>> createAdapterClass() {
        return QuickTestItemAdapter.class;
    }

    @Override
    public void onLoadMore(MyRefreshLayout myRefreshLayout) {}

    @Override
    public void onPullRefresh(MyRefreshLayout myRefreshLayout) {
        loadQuickTests();
    }

    @Override
    public void onRetry(MyRefreshLayout myRefreshLayout) {
        // Retry is the same request as a pull refresh.
        onPullRefresh(myRefreshLayout);
    }

    private void loadQuickTests() {
        ApiClient.getInstance()
                .getQuickCalculateList()
                .map(new Function<QuickCalculateBean, QuickCalculateBean>() {
                    @Override
                    public QuickCalculateBean apply(QuickCalculateBean quickCalculateBean) throws Exception {
                        // Runs on the io scheduler, because observeOn comes later in the chain, so
                        // sorting stays off the main thread; the order is the DataBean's own
                        // compareTo, and a null response or null list passes through unsorted.
                        if (quickCalculateBean != null && quickCalculateBean.data != null) {
                            // 将快速测算的数据进行排序
                            Collections.sort(quickCalculateBean.data);
                        }
                        return quickCalculateBean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QuickCalculateBean>() {

                    @Override
                    public void onSuccess(QuickCalculateBean data) {
                        super.onSuccess(data);
                        // data.data goes to setData exactly as received, so a null list is passed
                        // on as null.
                        setData(data.data);
                    }

                    @Override
                    public void handleError(Exception ex) {
                        super.handleError(ex);
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        // Hands control back to the base fragment's lazy-load dispatch when the
                        // request finishes; unlike onSuccess and handleError, this override does
                        // not call super.
                        dispatchLazyLoad();
                    }
                });
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {

        // The divider_quick_test drawable replaces DividerItemDecoration's default line; the cast
        // below holds because decoration was built as a DividerItemDecoration.
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.divider_quick_test);
        ((DividerItemDecoration)decoration).setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);

        // Decoration and load settings are applied before super.onViewReady runs.
        refreshLayout.setLoadEnabled(false);
        super.onViewReady(view, savedInstanceState);
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QuickCalculateBean.DataBean, ?> adapter) {
        // The adapter's base setup runs first, then the item click listener is attached.
        super.onAdapterCreated(adapter);
        ((QuickTestItemAdapter)adapter)
                .setOnItemClickListener(new QuickTestItemAdapter.OnItemClickListener() {

                    // getParentFragment must be a TestFragment, or each cast in this callback
                    // throws.
                    @Override
                    public void onItemClick(final QuickCalculateBean.DataBean dataBean) {
                        ((TestFragment) getParentFragment())
                                .getPresenter()
                                .handleUserInfo(new BaseHomePresenter.UserInfoCallback() {
                                    // Recording the click and opening the page both wait on
                                    // handleUserInfo, so neither happens unless the presenter
                                    // calls back with user info.
                                    @Override
                                    public void onUserInfo(CheckUserInfo.Data.UserInfo userInfo) {
                                        ((TestFragment) getParentFragment())
                                                .getPresenter()
                                                .addQuickTestClick(dataBean.id);

                                        // Opens the item's url with the current session's user key
                                        // and the item's typeid; the third argument is passed as
                                        // null.
                                        AppRouter.openH5TypeTag5(
                                                getContext(),
                                                dataBean.url,
                                                null,
                                                ((TestFragment) getParentFragment())
                                                        .getPresenter()
                                                        .getUserSession()
                                                        .getUserKey(), dataBean.typeid);
                                    }
                                });
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing stops a request still in flight from calling setData or showFailure after the
        // fragment is destroyed.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroy();
    }
}
