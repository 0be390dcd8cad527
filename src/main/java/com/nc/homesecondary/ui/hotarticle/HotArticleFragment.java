/*
 * Shows a paged list of hot articles on top of BaseRefreshListFragment. A refresh loads page 1,
 * load-more requests the pager's current page, and each call asks for ten items. Results go to
 * handleData, errors go to handleLoadError, and finishLoading runs at the end. A tap opens the
 * detail screen through AppRouter with the item's id.
 */
package com.nc.homesecondary.ui.hotarticle;

import android.view.View;

import com.common.BaseBeanObserver;
import com.common.AppRouter;
import com.common.adapter.CommonHotArticleAdapter;
import com.core.bean.HotArticleBean;

import app.api.ApiClient;

import com.nc.homesecondary.R;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class HotArticleFragment extends BaseRefreshListFragment<HotArticleBean.DataBean> {
    private Disposable disposable;

    /**
     * Page size is fixed at 10 per request.
     */
    private void loadPage(int requestPage) {
        ApiClient.getInstance().getHotArticleList(requestPage, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<HotArticleBean>() {
                    @Override
                    public void onSuccess(HotArticleBean bean) {
                        super.onSuccess(bean);
                        // Hands the page's item list to the base class, which fills the adapter.
                        HotArticleFragment.this.handleData(bean.data);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // Passes null rather than the exception, so the base class gets no error
                        // detail.
                        HotArticleFragment.this.handleLoadError(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only the latest request is kept; an earlier one still running is
                        // disposed here, and onDestroy cancels the latest.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        HotArticleFragment.this.finishLoading();
                    }
                });
    }

    @Override
    protected Class<? extends BasePageAdapter<HotArticleBean.DataBean, ?>> getAdapterClass() {
        return CommonHotArticleAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_hot_article;
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        loadFirstPage(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        // Requests whatever page number the pager reports as current.
        loadPage(getPager().getCurrentPage());
    }

    @Override
    public void onDestroy() {
        // Cancels the latest request so that its callbacks don't reach the list after destroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initAdapter(BasePageAdapter<HotArticleBean.DataBean, ?> adapter) {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                // The listener receives a raw adapter, so the item has to be cast back to the bean
                // type.
                HotArticleBean.DataBean dataBean = (HotArticleBean.DataBean) adapter.getItem(position);
                AppRouter.openHotArticleDetail(getContext(), dataBean.id);
            }
        });
    }

    @Override
    public void loadFirstPage(MyRefreshLayout refreshLayout) {
        // Always restarts from page 1; the refresh layout argument is not used here.
        loadPage(1);
    }
}
