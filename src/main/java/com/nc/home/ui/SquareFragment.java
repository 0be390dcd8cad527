/*
 * Home tab listing orders loaded by FortunetellerHomePresenter, split into first and second lists
 * shown by SquareAdapter. It implements AssignedOrderListener and registers with the presenter in
 * onCreate, so showOrders, onRefresh, grab, assignment and cancel callbacks reach it through that
 * interface. Scramble taps open a confirmation dialog, while accept taps transfer at once; both
 * show a shared non-cancelable progress dialog that clearOrders, onCancelled and the destroy hooks
 * dismiss. After a grab or an assignment both order lists are cleared, the list auto-refreshes and
 * the quick-test page opens.
 */
package com.nc.home.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.common.AppRouter;
import com.core.bean.MasterAssignedOrderBean;
import com.core.bean.MasterOrderListBean;
import com.nc.home.R;
import com.nc.home.adapter.SquareAdapter;

import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;

public class SquareFragment extends BaseHomeChildFragment implements AssignedOrderListener {

    /**
     * Thirty seconds in milliseconds, passed to presenter.loadOrders on every refresh and retry.
     */
    private static final long REFRESH_INTERVAL = 30 * 1000l;

    Toolbar toolbar;

    MyRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    /**
     * Confirmation dialog for grabbing an order; showScrambleDialog opens at most one at a time.
     */
    private Dialog scrambleDialog;

    private ProgressDialog progressDialog;

    private void updateEmptyState() {
        // Switches the refresh layout between its empty and content states from the adapter's item
        // count.
        if (((SquareAdapter) recyclerView.getAdapter()).getItemCount() == 0) {
            refreshLayout.showEmpty();
        } else {
            refreshLayout.showContent();
        }
    }

    /**
     * The dialog is created once and reused; its message only changes while it is hidden, so a
     * call during a running operation keeps the first text. Callers must call show() themselves.
     */
    private ProgressDialog showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
        return progressDialog;
    }

    @Override
    public void clearOrders() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onGrabbed(MasterAssignedOrderBean assignedOrderBean, String type, Object tag) {
        // tag must be an Integer, because the unboxing cast throws otherwise.
        resetOrders(type, (int)tag);
        refreshLayout.autoRefresh(true);
        AppRouter.openMyQuickTest(getContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        ((FortunetellerHomePresenter)getPresenter()).setAssignedListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 更新状态栏背景色
        if (!isHidden()) {
            statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
        return inflater.inflate(R.layout.frag_home_square, container, false);
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (scrambleDialog != null) {
            scrambleDialog.dismiss();
            scrambleDialog = null;
        }
        ((FortunetellerHomePresenter)getPresenter()).clearAll();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The progress dialog is dismissed with the view and recreated lazily by showProgress; the
        // scramble dialog is kept until onDestroy.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        // 更新状态栏背景色
        if (!hidden) {
            statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar(view);
        refreshLayout = (MyRefreshLayout)view.findViewById(R.id.refresh_layout);
        refreshLayout.setLoadEnabled(false);

        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerview);

        RecyclerView.ItemDecoration decoration = new SquareAdapter.SquareDivider(getContext(),
                ContextCompat.getColor(getContext(), R.color.activity_background), 1);
        recyclerView.addItemDecoration(decoration);

        final FortunetellerHomePresenter presenter = (FortunetellerHomePresenter)getPresenter();
        SquareAdapter adapter = new SquareAdapter(new SquareAdapter.OnOrderActionListener() {
            @Override
            public void onScrambleClick(MasterOrderListBean.DataBean dataBean, int position) {
                showScrambleDialog(dataBean, position);
            }

            @Override
            public void onAcceptClick(MasterOrderListBean.DataBean dataBean, int position) {
                // Progress is shown before transferOrder starts; the listener callbacks dismiss it
                // later.
                showProgress("正在接单，请稍后...").show();
                ((FortunetellerHomePresenter)getPresenter()).transferOrder(dataBean.orderId, position);
            }
        });
        // The adapter starts from the presenter's current first and second order
        // lists, before any refresh.
        adapter.setOrders(presenter.getFirstOrders(), presenter.getSecondOrders());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
            @Override
            public void onLoadMore(MyRefreshLayout myRefreshLayout) {}

            @Override
            public void onPullRefresh(MyRefreshLayout myRefreshLayout) {
                // Refresh and retry make the same call with the same interval.
                presenter.loadOrders(REFRESH_INTERVAL);
            }

            @Override
            public void onRetry(MyRefreshLayout myRefreshLayout) {
                presenter.loadOrders(REFRESH_INTERVAL);
            }
        });

        // Skips the automatic refresh when the presenter already reports an order-list request, so
        // re-creating the view does not start another one.
        if (!presenter.hasOrderListRequest()) {
            refreshLayout.autoRefresh(true);
        }
    }

    private boolean showScrambleDialog(MasterOrderListBean.DataBean orderBean, final int position) {
        // Returns false while a confirmation is already on screen, and true once a new one is
        // shown.
        if (scrambleDialog != null && scrambleDialog.isShowing()) {
            return false;
        }
        scrambleDialog = new AppCompatDialog(getContext());
        Dialog dialog = scrambleDialog;

        // finalDialog and dialog1 are the same dialog, given separate final names for the two
        // click handlers.
        final Dialog finalDialog = dialog;
        final Dialog dialog1 = dialog;
        final MasterOrderListBean.DataBean book = orderBean;
        View view = getLayoutInflater().inflate(R.layout.dlg_home_square_scramble_order, null);
        dialog.setContentView(view);
        view.findViewById(R.id.cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalDialog.dismiss();
                    }
                });
        view.findViewById(R.id.submit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation closes before progress appears and grabOrder runs for
                        // this order and position.
                        dialog1.dismiss();
                        showProgress("正在抢单，请稍后...").show();
                        ((FortunetellerHomePresenter)getPresenter()).grabOrder(book.orderId, position);
                    }
                });
        // Width is set to MATCH_PARENT (-1) after show(), so the attributes apply to the window
        // that is now displayed.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = -1;
        window.setAttributes(params);
        return true;
    }

    @Override
    public void onAssigned(MasterAssignedOrderBean bean, String type, Object tag) {
        // Same steps as onGrabbed: clear the orders, refresh, then open the quick-test page.
        resetOrders(type, (int)tag);
        refreshLayout.autoRefresh(true);
        AppRouter.openMyQuickTest(getContext());
    }

    void resetOrders(String type, int position) {
        FortunetellerHomePresenter presenter = (FortunetellerHomePresenter) getPresenter();
        // Each list is checked for null and cleared in place, so the presenter and adapter keep
        // sharing the same list objects.
        if (presenter.getSecondOrders() != null) {
            presenter.getSecondOrders().clear();
        }
        if (presenter.getFirstOrders() != null) {
            presenter.getFirstOrders().clear();
        }

        SquareAdapter adapter = (SquareAdapter) recyclerView.getAdapter();
        // The adapter gets the now-empty lists, and the auto-refresh that follows refills them.
        adapter.setOrders(presenter.getFirstOrders(), presenter.getSecondOrders());
    }

    void initToolbar(View view) {
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
    }

    @Override
    public void showOrders(List<MasterOrderListBean.DataBean> cachedData, List<MasterOrderListBean.DataBean> freshData) {
        SquareAdapter adapter = (SquareAdapter) recyclerView.getAdapter();
        // The empty state is updated after the new lists are set, so it reflects the new count.
        adapter.setOrders(cachedData, freshData);
        updateEmptyState();
    }

    @Override
    public void onRefresh() {
        // Ends the refresh indicator that pull refresh or autoRefresh started.
        refreshLayout.finishRefresh();
    }
}
