/*
 * Shows one paged list of the current user's quick-test orders and opens a follow-up screen when
 * an order is tapped. Refresh and first load request page 1, and load-more requests the adapter's
 * next page. Both go through loadOrders, which fetches on an IO thread and hands the result to
 * setData on the main thread. The fragment keeps one Disposable for its newest request and cancels
 * it in onDestroy. userInfo is created in onViewReady, and loadOrders reads the user id from it.
 */
package com.nc.homesecondary.ui.quicktest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.common.BaseBeanObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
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

public class MyQuickTestFragment extends BaseDelayViewFragment<QTOrderListBean.DataBean> {

    /**
     * Assigned in onViewReady; loadOrders dereferences it, so no load may start before that
     * assignment.
     */
    UserInfo userInfo;
    /**
     * Handle of the newest list request: replaced in onSubscribe and disposed in onDestroy.
     */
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
    public void onRefresh(MyRefreshLayout refreshlayout) {
        loadFirstPage(refreshlayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshlayout) {
        // getArgumentType() comes from the base class and is sent as the masterType filter, the
        // same value the first page uses.
        loadOrders(getArgumentType(), getAdapter().getNextPage());
    }

    @Override
    public void onDestroy() {
        // Disposing keeps a pending response from reaching setData or finishLoading on a fragment
        // that is being destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    private void loadOrders(String masterType, int page) {
        // The adapter owns the page size, and the request sends it along with the page number.
        final int pageSize = getAdapter().getPageSize();
        // The request runs on an IO thread and its callbacks on the main thread, so setData,
        // showFailure and finishLoading run on the UI thread.
        ApiClient.getInstance()
                .getUserQuicklyOrderList(userInfo.getUserId(), masterType, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTOrderListBean>() {
                    @Override
                    public void onSuccess(QTOrderListBean result) {
                        super.onSuccess(result);
                        setData(result.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // Once the base observer has handled the error, the list switches to its
                        // failure state.
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the latest request is kept; a new request cancels the previous one,
                        // so onDestroy only needs to cancel the latest.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Ends the refresh or load-more state once the request has finished.
                        finishLoading();
                    }
                });
    }

    @Override
    public void onViewReady(View v, @Nullable Bundle savedInstanceState) {
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(getContext(), 5);
        recyclerView.addItemDecoration(decoration);

        // Built from the application context so the activity is not held. It is set before
        // super.onViewReady, so it already exists if that call starts the first load.
        userInfo = new UserInfoRegister(getActivity().getApplicationContext());

        super.onViewReady(v, savedInstanceState);
        // refreshLayout is read only after super.onViewReady. The cast needs the layout's status
        // view to be a SimpleStatusView, or it throws ClassCastException.
        SimpleStatusView statusView = (SimpleStatusView) this.refreshLayout.getStatusView();
        statusView.setEmptyImageResource(R.drawable.empty_order);
        statusView.setEmptyText("当前暂无订单");
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QTOrderListBean.DataBean, ?> adapter) {
        ((MyQuickTestAdapter) adapter).setOnItemClickListener(new MyQuickTestAdapter.OnQuickTestItemClickListener() {
            @Override
            public void onItemClick(View v, MyQuickTestAdapter adapter, int position) {
                QTOrderListBean.DataBean item = adapter.getItem(position);
                // Status "0" reopens the order screen with (0, 32). Any other status reopens it
                // with (1, 33) while the item's user info is incomplete, and otherwise shows the
                // answers.
                switch (item.status) {
                    case "0":
                        QuickTestOrderActivity.startWithOrderId(getActivity(), item.orderid, 0, 32);
                        break;

                    default:
                        if (!item.isUserInfoCompleted()) {
                            QuickTestOrderActivity.startWithOrderId(getActivity(), item.orderid, 1, 33);
                        } else {
                            QuickAnswerActivity.start(MyQuickTestFragment.this, item.orderid);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void loadFirstPage(MyRefreshLayout refreshlayout) {
        // Always requests page 1 with the same type filter that load-more uses; onRefresh also
        // comes through here.
        loadOrders(getArgumentType(), 1);
    }
}
