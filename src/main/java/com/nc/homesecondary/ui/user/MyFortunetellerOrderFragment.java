/*
 * Lists a master's orders of one status page by page and opens the chat with the order's user from
 * the row button. onAdapterCreated sets the button by status. Refresh and load-more both call
 * loadOrders. The result goes to setData and a failure to showFailure, while onFinish calls
 * finishLoading. A single Disposable field keeps only the latest request alive, and onDestroy
 * disposes it.
 */
package com.nc.homesecondary.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.FortunetellerOrderListBean;
import com.core.bean.OrderList;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.MyOrderAdapter;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

/**
 * A master's page of the order pager (MyOrderParentFragment.fortuneStatusCodes): the master's
 * orders of the page's status. Orders being served or served open their chat with the user;
 * accepting a new order is the order square's.
 */
public class MyFortunetellerOrderFragment extends BaseDelayViewFragment<OrderList.DataBean> implements MyOrderAdapter.OnOrderClickListener {
    UserInfoRegister userInfo;

    private Disposable disposable;

    @Override
    protected Class<? extends BasePageAdapter<OrderList.DataBean, ?>> createAdapterClass() {
        return MyOrderAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_my_order;
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<OrderList.DataBean, ?> adapter) {
        // The page's type argument is the status and is compared with fortuneStatusCodes.
        String status = getArgumentType();
        MyOrderAdapter orderAdapter = (MyOrderAdapter) adapter;
        // Index 0 gets an "在线咨询" button and index 1 gets none. Any other status gets "查看咨询". Both
        // buttons lead to onFirstButtonClick.
        if (status.equals(MyOrderParentFragment.fortuneStatusCodes[0])) {
            orderAdapter.setButtons("在线咨询", null, this, status);
        } else if (!status.equals(MyOrderParentFragment.fortuneStatusCodes[1])) {
            orderAdapter.setButtons("查看咨询", null, this, status);
        }
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // Set before super.onViewReady, so loadOrders and the button click can read the user's id
        // and account.
        userInfo = new UserInfoRegister(getActivity().getApplicationContext());
        super.onViewReady(view, savedInstanceState);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(R.drawable.empty_order);
        statusView.setEmptyText("当前暂无订单");
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        // Refresh always starts again from page 1.
        loadOrders(1);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // The next page comes from the adapter, while loadOrders sends the literal page size 10.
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
        // Sends the user id, the status and the page. The request runs on the io scheduler, and
        // results come back on the main thread.
        ApiClient.getService().getFortunetellerOrderList(userInfo.getUserId(), getArgumentType(), page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<FortunetellerOrderListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // A newer request disposes the older one, so a stale page cannot reach
                        // setData after a refresh.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(FortunetellerOrderListBean bean) {
                        setData(bean.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        // The error's message is not shown; showFailure gets no text.
                        showFailure(null);
                    }

                    @Override
                    public void onFinish() {
                        finishLoading();
                    }
                });
    }

    @Override
    public void onFirstButtonClick(View v, MyOrderAdapter adapter, int position) {
        OrderList.DataBean order = adapter.getItem(position);
        // The chat is opened with the master's own account, the order's user id and the order id.
        AppRouter.openChat(getActivity(), userInfo.getAccount(), order.userid, order.orderid);
    }

    @Override
    public void onSecondButtonClick(View v, MyOrderAdapter adapter, int position) {
    }
}
