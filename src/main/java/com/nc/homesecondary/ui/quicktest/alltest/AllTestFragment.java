/*
 * Shows a three-column grid of items fetched as the ad list for position "4" of the current app
 * id, sorted by the items' own ordering before display. A refresh or reload starts loadTestList,
 * whose observer feeds the base list fragment through onDataLoaded, onLoadFailed and
 * onLoadFinished. Load-more does nothing, so the list is a single page. Tapping an item records an
 * analytics event and then opens either a web page or a question detail screen, depending on its
 * flag. The load subscription is kept so onDestroy can dispose it, and the user info created in
 * onAttach supplies the user id for web pages.
 */
package com.nc.homesecondary.ui.quicktest.alltest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiClient;
import app.share.ShareEvents;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.adapter.CommonFortuneTestAdapter;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.app.AppConfig;
import com.common.notify.ResultNotifier;
import com.core.bean.BannerBean;
import com.nc.homesecondary.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class AllTestFragment extends BaseRefreshListFragment<BannerBean.DataBean> {

    /**
     * Handle of the current list request: it is set in onSubscribe and disposed in onDestroy so a
     * late response does not reach a destroyed fragment.
     */
    private Disposable loadDisposable;

    /**
     * Created in onAttach; item clicks read it for the current user id.
     */
    UserInfo userInfoProvider;

    @Override
    protected void initRecyclerView() {
        // Three equal columns, scrolling vertically and not reversed.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
    }

    private void loadTestList() {
        // The request and the sort run on the io scheduler and results arrive on the main thread;
        // a null bean or null data list passes through the map unchanged.
        ApiClient.getInstance().getAdListByPosition(AppConfig.getAppId(), "4")
                .map(new Function<BannerBean, BannerBean>() {
                    @Override
                    public BannerBean apply(BannerBean bean) throws Exception {
                        if (bean != null) {
                            List<BannerBean.DataBean> data = bean.data;
                            if (data != null) {
                                // Sorts in place by the natural ordering of DataBean, which
                                // therefore has to be Comparable, and this work stays off the main
                                // thread.
                                Collections.sort(data);
                            }
                        }
                        return bean;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<BannerBean>() {
                    @Override
                    public void onSuccess(BannerBean bean) {
                        super.onSuccess(bean);
                        AllTestFragment.this.onDataLoaded(bean.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // A failure reaches the base class with a null argument after the
                        // observer's own error handling.
                        AllTestFragment.this.onLoadFailed(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle only, so onDestroy can cancel a request that is still
                        // running.
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        AllTestFragment.this.onLoadFinished();
                    }
                });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built from the application context rather than from the attaching activity.
        userInfoProvider = new UserInfoRegister(context.getApplicationContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_all_test;
    }

    @Override
    protected Class<? extends BasePageAdapter<BannerBean.DataBean, ?>> getAdapterClass() {
        return CommonFortuneTestAdapter.class;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so a cancelled REQUEST_CODE result is dropped;
        // other request codes fall through the switch with no effect.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case AllTestActivity.REQUEST_CODE:
                // The returned intent is passed unchanged to ResultNotifier.
                ResultNotifier.notifyResult(getContext(), data);
                break;
        }
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<BannerBean.DataBean, ?> adapter) {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            // "0" opens the item's url, "1" opens its target
            private void dispatchByFlag(BannerBean.DataBean dataBean) {
                // Flags other than "0" and "1" leave the tap with no action beyond the recorded
                // event.
                switch (dataBean.flag) {
                    case "0":
                        openUrl(dataBean);
                        break;
                    case "1":
                        openTarget(dataBean);
                        break;
                }
            }

            private void openUrl(BannerBean.DataBean dataBean) {
                String url = dataBean.url;
                // Passes the item url, null, the current user id and the item id.
                AppRouter.openH5TypeTag1(getContext(),
                        url,
                        null,
                        userInfoProvider.getUserId(), dataBean.id);
            }

            private void openTarget(BannerBean.DataBean dataBean) {
                // An item with an empty target does nothing.
                if (TextUtils.isEmpty(dataBean.target)) return;
                AppRouter.openQuestionDetailScope(getContext(), dataBean.target, dataBean.param);
            }

            @Override
            public void onItemClick(View v, BaseRecyclerAdapter adapter, int position) {
                BannerBean.DataBean item = (BannerBean.DataBean) adapter.getItem(position);
                // The "calculation_all" event, labelled with the item id, is logged before
                // dispatch, so it is recorded even when the flag leads to no action.
                ShareEvents.recordEventWithLabel(getContext(), "calculation_all", "id: " + item.id);
                dispatchByFlag(item);

            }
        });
    }

    @Override
    public void onReload(MyRefreshLayout refreshLayout) {
        // A reload is the same as a full refresh.
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        loadTestList();
    }

    @Override
    public void onDestroy() {
        // Disposes the request before the base teardown; setting the field to null makes a later
        // check skip it.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroy();
    }
}
