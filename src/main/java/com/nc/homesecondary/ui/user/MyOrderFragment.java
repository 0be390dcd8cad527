/*
 * Shows the current user's orders for one status, which comes from getArgumentType(), in a paged
 * list. Refresh, retry and an OK result from a launched screen load page 1, and load-more loads
 * the adapter's next page; each request asks ApiClient for 10 orders of that user and status,
 * passes the list to setData, shows the failure state on error and calls dispatchLazyLoad from
 * onFinish. Only the latest request's Disposable is kept: a new subscription disposes the previous
 * one, and onDestroy disposes it. The row buttons get their labels and actions from the status's
 * index in MyOrderParentFragment.statusCodes.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import app.api.ApiClient;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.OrderList;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.MyOrderAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

public class MyOrderFragment extends BaseDelayViewFragment<OrderList.DataBean> implements MyOrderAdapter.OnOrderClickListener {
    /**
     * Created in onViewReady and read on every request for the user id, and for the chat account
     * when a button opens a chat.
     */
    UserInfoRegister userInfo;

    /**
     * Disposable of the most recent order request, replaced in onSubscribe and disposed in
     * onDestroy.
     */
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
        // The status is matched by index against MyOrderParentFragment.statusCodes, in the same order as
        // onFirstButtonClick. A status that matches none of the four leaves the buttons unset.
        final String status =  getArgumentType();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                // Item clicks do nothing; the order buttons handle the actions.
            }
        });

        // The cast holds because createAdapterClass returns MyOrderAdapter.class.
        MyOrderAdapter orderAdapter = (MyOrderAdapter) adapter;
        if (status.equals(MyOrderParentFragment.statusCodes[0])) {
            orderAdapter.setButtons("在线咨询", null, this, status);
        } else if (status.equals(MyOrderParentFragment.statusCodes[1])) {
            orderAdapter.setButtons("支付", null, this, status);
        } else if (status.equals(MyOrderParentFragment.statusCodes[2])) {
            orderAdapter.setButtons("评价", "查看咨询", this, status);
        } else if (status.equals(MyOrderParentFragment.statusCodes[3])) {
            orderAdapter.setButtons("查看咨询", "", this, status);
        }
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        // Assigned before super.onViewReady, so userInfo is set by the time any base-class code
        // run there can start a load.
        userInfo = new UserInfoRegister(getActivity().getApplicationContext());
        super.onViewReady(view, savedInstanceState);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(R.drawable.empty_order);
        statusView.setEmptyText("当前暂无订单");
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 for this fragment's own status.
        loadOrders(getArgumentType(), 1);
    }

    @Override
    public void onRetry(MyRefreshLayout refreshLayout) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // The page number comes from the adapter, so it follows the pages already shown.
        loadOrders(getArgumentType(),getAdapter().getNextPage());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the one openOrder is started with, and 1 is the one CommentActivity is
        // started with, in onFirstButtonClick; on RESULT_OK from either, the list reloads from
        // page 1.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            loadOrders(getArgumentType(), 1);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing the pending request keeps its response from reaching a destroyed fragment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    private void loadOrders(String status, int page) {
        // Page size is fixed at 10 orders per request.
        ApiClient.getService().getOrderList(userInfo.getUserId(), status, page, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<OrderList>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposing the earlier request means only the newest response is applied;
                        // for example, if a refresh starts while a load-more is pending, the
                        // load-more result is dropped instead of overwriting page 1.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        dispatchLazyLoad();
                    }

                    @Override
                    public void onNext(OrderList bean) {
                        super.onNext(bean);
                    }

                    @Override
                    public void onSuccess(OrderList bean) {
                        super.onSuccess(bean);
                        // The order list in bean.data goes to the base class's setData.
                        setData(bean.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // On any error handled here the base failure state is shown, which onRetry
                        // answers by reloading page 1.
                        showFailure(null);
                    }
                });
    }

    @Override
    public void onFirstButtonClick(View v, MyOrderAdapter adapter, int position) {
        String status =  getArgumentType();
        OrderList.DataBean order = adapter.getItem(position);
        // The branches follow the same index order as onAdapterCreated: indexes 0 and 3 open the
        // chat with the order's master, 1 opens the order with request code 2 and 2 opens the
        // comment screen with request code 1.
        if (status.equals(MyOrderParentFragment.statusCodes[0])) {
            AppRouter.openChat(getActivity(), userInfo.getAccount(),
                    order.masterid, order.orderid);
        } else if (status.equals(MyOrderParentFragment.statusCodes[1])) {
            AppRouter.openOrder(getActivity(), order.orderid, 2);
        } else if (status.equals(MyOrderParentFragment.statusCodes[2])) {
            CommentActivity.start(getActivity(), order, 1);
        } else if (status.equals(MyOrderParentFragment.statusCodes[3])) {
            AppRouter.openChat(getActivity(), userInfo.getAccount(),
                    order.masterid, order.orderid);
        }
    }

    @Override
    public void onSecondButtonClick(View v, MyOrderAdapter adapter, int position) {
        final String status =  getArgumentType();
        OrderList.DataBean order = adapter.getItem(position);
        // Only status index 2 has a second-button action, opening the chat; other statuses ignore
        // this click.
        if (status.equals(MyOrderParentFragment.statusCodes[2])) {
            AppRouter.openChat(getActivity(), userInfo.getAccount(),
                    order.masterid, order.orderid);
        }
    }
}
