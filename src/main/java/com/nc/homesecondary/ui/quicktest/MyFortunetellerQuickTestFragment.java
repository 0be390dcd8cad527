/*
 * Lists a master's quick-test orders page by page and sends a tap to the reply screen or to the
 * answered thread, depending on the page's type argument. BaseDelayViewFragment calls onRefresh
 * and onLoadMore, and both call loadOrders with a page number. A result goes to setData, a failure
 * to showFailure, and onFinish calls finishLoading. One Disposable field holds the running
 * request: each new subscription disposes the previous one, and onDestroy disposes whatever is
 * still running. userInfo is set in onViewReady before the base setup runs, because every request
 * reads the user id from it.
 */
package com.nc.homesecondary.ui.quicktest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.common.BaseBeanObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.QTMasterOrderListBean;
import com.core.bean.QTOrderListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.MyQuickTestAdapter;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

/**
 * A master's page of the quick-test pager (MyQuickTestParentFragment.PAID_STATUS_CODES): the
 * questions the master has to answer ("0") or has answered ("1"). An open one goes to the reply
 * screen, an answered one to its thread.
 */
public class MyFortunetellerQuickTestFragment extends BaseDelayViewFragment<QTOrderListBean.DataBean> {
    UserInfo userInfo;
    private Disposable disposable;

    @Override
    protected Class<? extends BasePageAdapter<QTOrderListBean.DataBean, ?>> createAdapterClass() {
        return MyQuickTestAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_qtests;
    }

    @Override
    public void onViewReady(View v, @Nullable Bundle savedInstanceState) {
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 5));
        // Created before super.onViewReady, so the user id is ready for any load the base class
        // starts from there.
        userInfo = new UserInfoRegister(getActivity().getApplicationContext());
        super.onViewReady(v, savedInstanceState);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(R.drawable.empty_order);
        statusView.setEmptyText("当前暂无订单");
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QTOrderListBean.DataBean, ?> adapter) {
        ((MyQuickTestAdapter) adapter).setOnItemClickListener(new MyQuickTestAdapter.OnQuickTestItemClickListener() {
            @Override
            public void onItemClick(View v, MyQuickTestAdapter adapter, int position) {
                QTOrderListBean.DataBean item = adapter.getItem(position);
                // The page's type argument picks the target. On "0" the reply screen is started
                // from the activity. Any other type opens the thread, started from this fragment
                // itself.
                if ("0".equals(getArgumentType())) {
                    // 48: the pager reloads when the reply is sent
                    QuickFortunetellerReplyActivity.start(getActivity(), item.orderid, 48);
                } else {
                    QuickAnswerActivity.start(MyFortunetellerQuickTestFragment.this, item.orderid);
                }
            }
        });
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        // Paging starts at 1, so a refresh always asks for the first page again.
        loadOrders(1);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // The adapter gives the next page from the rows it already holds. loadOrders sends the
        // same adapter's page size, so page number and size agree.
        loadOrders(getAdapter().getNextPage());
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    private void loadOrders(int page) {
        // Sends the user id, the type argument as the status, the page and the page size. The
        // request runs on the io scheduler and delivers on the main thread, where the adapter and
        // views are touched.
        ApiClient.getInstance().getMasterQuicklyOrderList(userInfo.getUserId(), getArgumentType(), page, getAdapter().getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTMasterOrderListBean>() {
                    @Override
                    public void onSuccess(QTMasterOrderListBean result) {
                        setData(result.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        // The exception's message is not shown; showFailure gets no text.
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // A newer request replaces one still in flight. Disposing the old one
                        // keeps a stale page from reaching setData after a refresh has started.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        finishLoading();
                    }
                });
    }
}
