/*
 * Lists the locally stored browse history as masters, loaded through a RecentBrowseUseCase
 * obtained in onAttach. A refresh or retry loads the whole history at once, converts each
 * RecentBrowse with toDataBean and hands the list to setData; load-more is disabled, and
 * pull-to-refresh is turned off after each load. The menu action clears the history and then
 * refreshes. A row click opens the master's details, and the row button opens a private chat.
 */
package com.nc.homesecondary.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.common.db.UseCaseProvider;
import com.common.db.entity.RecentBrowse;
import com.common.db.usecase.RecentBrowseUseCase;
import com.common.db.usecase.UseCaseCallbacks;
import com.common.utils.ToastUtils;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.MasterListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.ConcernedAdapter;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

public class RecentBrowseFragment extends BaseRefreshListFragment<MasterListBean.DataBean> implements ConcernedAdapter.OnConcernClickListener {

    /**
     * Obtained in onAttach, before any load or clear can use it.
     */
    private RecentBrowseUseCase browseHistory;

    @Override
    protected Class<? extends BasePageAdapter<MasterListBean.DataBean, ?>> createAdapterClass() {
        return ConcernedAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_recent_browse;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        super.onViewReady(view, savedInstanceState);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 10));
        // Load-more is off because the whole history arrives in one load; onLoadMore is empty for
        // the same reason.
        refreshLayout.setLoadEnabled(false);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyText("当前暂无浏览记录");
    }

    @Override
    public void onRetry(MyRefreshLayout refreshLayout) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        // loadHistory does not use its page argument; 0 is passed only to fill it.
        loadHistory(0);
    }

    void loadHistory(int page) {
        browseHistory.load(new UseCaseCallbacks.LoadCallback() {
            @Override
            public void onLoaded(List<RecentBrowse> browses) {
                List<MasterListBean.DataBean> dataBeans = new ArrayList<>();
                for (int i = 0; i < browses.size(); i++) {
                    RecentBrowse browse = browses.get(i);
                    MasterListBean.DataBean dataBean = browse.toDataBean();
                    dataBeans.add(dataBean);
                }
                // Converted in stored order, one bean per browse record.
                setData(dataBeans);
                dispatchLazyLoad();
                // Pull-to-refresh is switched off after each load; it is disabled on the empty
                // path too.
                refreshLayout.setRefreshEnabled(false);
            }

            @Override
            public void onEmpty() {
                // An empty list is set rather than nothing, so rows from an earlier load do not
                // stay after the history is emptied.
                setData(new ArrayList<MasterListBean.DataBean>());
                dispatchLazyLoad();
                refreshLayout.setRefreshEnabled(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        browseHistory = UseCaseProvider.provideRecentBrowseUseCase(context.getApplicationContext());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the clear action never shows.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_recent_browse, menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_recent_browse) {
            browseHistory.clear(new UseCaseCallbacks.ClearCallback() {
                @Override
                public void onCleared(int affectedRows) {
                    // After a clear, the list is reloaded; affectedRows is not read, so zero rows
                    // cleared reloads as well.
                    refresh();
                }

                @Override
                public void onError() {
                    ToastUtils.show("出了点问题，请稍后再试！");
                }
            });
            // Returning true consumes the clear action so it is not passed further.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<MasterListBean.DataBean, ?> adapter) {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                MasterListBean.DataBean item = (MasterListBean.DataBean) adapter.getItem(position);
                // Rows with an empty or null masterId do nothing when clicked.
                if (!TextUtils.isEmpty(item.masterId)) {
                    AppRouter.openFortunetellerDetails(getContext(), item.masterId);
                }
            }
        });
        ((ConcernedAdapter) adapter).setOnConcernClickListener(this);
    }

    @Override
    public void onConcernClick(View view, ConcernedAdapter adapter, int position) {
        MasterListBean.DataBean dataBean = adapter.getItem(position);
        // The item's button opens a private chat with that master as the current user, by the id
        // the follows list passes too.
        AppRouter.openPrivateChat(getActivity(), new UserInfoRegister(getActivity()).getUserId(), dataBean.masterId);
    }
}
