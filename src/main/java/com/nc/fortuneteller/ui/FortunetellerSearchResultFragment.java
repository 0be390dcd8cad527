/*
 * Lists the masters that match a search keyword in a refreshable list, with a divider and its own
 * empty state. The keyword travels in the fragment arguments. search() replaces the arguments and
 * refreshes when the fragment is visible. onRefresh reads the key, disposes any running request
 * and asks the API for results. Success, error and completion are reported to the base list
 * fragment. Tapping a row opens that master's detail screen by user id.
 */
package com.nc.fortuneteller.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.R;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.SearchResultBean;
import com.nc.fortuneteller.adapter.FortunetellerSearchResultListAdapter;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

/**
 * 根据key搜索用户
 */
public class FortunetellerSearchResultFragment extends BaseRefreshListFragment<SearchResultBean.DataBean> {
    private static final String TAG = FortunetellerSearchResultFragment.class.getName();
    private Disposable disposable;

    /**
     * The key is prefixed with the class name so it does not clash with other keys in the same
     * bundle.
     */
    private static final String ARG_SEARCH_KEY = TAG + ".search_key";

    static Bundle newArguments(String searchKey) {
        Bundle args = new Bundle(1);
        args.putString(ARG_SEARCH_KEY, searchKey);
        return args;
    }

    private static String getSearchKey(Bundle args) {
        // Returns null when no arguments are set, which onRefresh treats like an empty key.
        return args == null ? null : args.getString(ARG_SEARCH_KEY);
    }

    @Override
    protected Class<? extends BasePageAdapter<SearchResultBean.DataBean, ?>> getAdapterClass() {
        return FortunetellerSearchResultListAdapter.class;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 0xFFC2ADA0, 1));
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(R.drawable.empty_search_result);
        statusView.setEmptyText("暂无搜索");
        statusView.setEmptyTextColor(0xFFB1B1B1);
    }

    @Override
    public void onReload(MyRefreshLayout myRefreshLayout) {
        onRefresh(myRefreshLayout);
    }

    /**
     * Load more does nothing; searchMaster takes only the key, so the page value passed to
     * loadSearchResult is not sent.
     */
    @Override
    public void onLoadMore(MyRefreshLayout myRefreshLayout) {

    }

    @Override
    public void onRefresh(MyRefreshLayout myRefreshLayout) {
        String key = getSearchKey(getArguments());
        // Returns before any request when there is no key, for example before search() has first
        // set the arguments.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Drops the previous request first, so results for an older keyword cannot arrive after a
        // newer search.
        disposeRequest();
        loadSearchResult(1, key);
    }

    void loadSearchResult(int page, String key) {
        ApiClient.getService()
                .searchMaster(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<SearchResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Also disposes any subscription still held, so at most one search stays
                        // live and disposeRequest always targets the newest.
                        if (disposable != null && !disposable.isDisposed()) {
                            disposable.dispose();
                        }
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(SearchResultBean searchResultBean) {
                        onDataLoaded(searchResultBean.data);
                    }

                    @Override
                    public void onFailure(SearchResultBean searchResultBean) {
                        super.onFailure(searchResultBean);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // Errors go through the base handler and then mark the list load as failed
                        // with a null message.
                        onLoadFailed(null);
                    }

                    @Override
                    public void onFinish() {
                        onLoadComplete();
                    }


                });
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<SearchResultBean.DataBean, ?> adapter) {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, BaseRecyclerAdapter adapter, int position) {
                // The cast relies on the adapter holding SearchResultBean.DataBean items, which
                // getAdapterClass sets.
                SearchResultBean.DataBean dataBean = (SearchResultBean.DataBean) adapter.getItem(position);
                AppRouter.openFortunetellerDetails(getContext(), dataBean.userId);
            }
        });
    }

    void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void search(String key) {
        Bundle args = newArguments(key);
        setArguments(args);

        // When the fragment is hidden, only the arguments change; the new key is used on the next
        // refresh.
        if (isVisible()) {
            autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        disposeRequest();
        super.onDestroy();
    }
}
