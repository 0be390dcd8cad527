/*
 * Shows a master's evaluations as a paged, refreshable list. Refresh and load-more both ask the
 * presenter for a page of ten, and the presenter answers through the EvaluationListener callbacks,
 * which pass results or failures to the base list fragment. The presenter must be set before any
 * load is triggered, and its callback is cleared when the fragment is destroyed.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.MasterEvaluationListBean;
import com.nc.fortuneteller.R;
import com.nc.fortuneteller.adapter.EvaluationAdapter;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

/**
 * 类 && 接口描述
 *  精彩评论碎片
 * @see {EvaluationActivity}
 * @see {EvaluationAdapter}
 * @see {MasterDetailPresenter}
 */
public class EvaluationFragment extends BaseRefreshListFragment<MasterEvaluationListBean.DataBean> implements EvaluationListener {

    /**
     * Supplied by the hosting activity through setPresenter; every load and onDestroy dereference
     * it.
     */
    MasterDetailPresenter mPresenter;

    private void loadPage(int page) {
        mPresenter.loadEvaluations(page, 10);
    }

    @Override
    protected Class<? extends BasePageAdapter<MasterEvaluationListBean.DataBean, ?>> getAdapterClass() {
        return EvaluationAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_evaluation;
    }

    /**
     * want to stop scrolling immediately
     */
    public void stopScrolling(){
        if (recyclerView != null){
            recyclerView.stopScroll();
        }
    }

    public void setPresenter(MasterDetailPresenter presenter) {
        this.mPresenter = presenter;
        this.mPresenter.setEvaluationListener(this);
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        refreshData(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // The page adapter tracks which page follows those already shown, so load-more continues
        // from there.
        loadPage(getPageAdapter().getNextPage());
    }

    @Override
    public void onEvaluationsFinished() {
        onLoadFinished();
    }

    @Override
    public void onEvaluationsFailed() {
        onLoadFailed(null);
    }

    /**
     * @param velocityY fling y velocity
     */
    public void flingTo(int velocityY){
        if (recyclerView != null){
            recyclerView.fling(0, velocityY);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching the listener first stops the presenter from calling into this fragment once it
        // is destroyed.
        mPresenter.clearEvaluationCallback();
        super.onDestroy();
    }

    @Override
    public void initView(View view, @Nullable Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Separates the rows of the vertical list with the divider_service drawable.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), RecyclerView.VERTICAL,
                ContextCompat.getDrawable(getContext(), R.drawable.divider_service)));
    }

    @Override
    public void refreshData(MyRefreshLayout refreshLayout) {
        // A refresh always restarts from page 1.
        loadPage(1);
    }

    @Override
    public void onEvaluationsLoaded(MasterEvaluationListBean listBean) {
        // Only the data list of the response is passed on to the base fragment.
        onDataLoaded(listBean.data);
    }
}
