/*
 * Shows a paged, pull-to-refresh list of notices fetched through ApiClient, and reports the
 * server's unread flag to the host activity's tab for this fragment's key. Refresh, reload and
 * load-more all go through loadNotices, and each response replaces the data through setData. A tap
 * on an unread notice calls markAsRead, which updates the item locally once the server confirms
 * and then re-fetches the current page. Two Disposable fields act as in-flight guards, allowing
 * one list request and one read request at a time; they are cleared in onFinish and disposed in
 * onDestroy. The host must implement NoticeCountListener.
 */
package com.nc.homesecondary.ui.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import app.api.ApiClient;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.SystemNoticeListBean;
import com.core.bean.UpdateNoticeReadStatusResultBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.SystemNoticeAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

public class OfficialNoticeFragment extends BaseRefreshListFragment<SystemNoticeListBean.DataBean.SystemNoticeBean>
        implements SystemNoticeAdapter.OnNoticeCheckListener {


    /**
     * Read-status value written into a notice once markNoticeRead succeeds.
     */
    private static final String STATUS_READ = "1";
    /**
     * Non-null while a list request is running; loadNotices returns early instead of queueing.
     */
    private Disposable listDisposable;
    /**
     * Non-null while a mark-read request is running; further markAsRead calls are dropped until it
     * finishes.
     */
    private Disposable readDisposable;
    UserInfoRegister userInfoRegister;
    NoticeCountListener listener;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {

        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        // Needed before any load, since every request sends this register's user token.
        userInfoRegister = new UserInfoRegister(getActivity().getApplicationContext());

        super.onViewReady(view, savedInstanceState);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(com.common.R.drawable.empty_order);
        statusView.setEmptyText("当前暂无官方公告");
    }

    private void loadNotices(int offset) {

        // A refresh that arrives while a load-more is pending is ignored rather than cancelling
        // it.
        if (listDisposable != null) {
            return;
        }
        // The offset argument is a page number, not an item offset: refresh passes 1 and load-more
        // passes getNextPage(), with a page size of 10.
        ApiClient.getInstance().getSystemNoticeList(userInfoRegister.getUserToken(), offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<SystemNoticeListBean>(){

                    @Override
                    public void onSuccess(SystemNoticeListBean bean) {
                        super.onSuccess(bean);
                        setData(bean.data.userSysNoticeList);
                        if(listener != null){
                            listener.setTabUnread(getFragmentKey(),bean.data.unread);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // Passes null to showFailure after the base observer's own error handling.
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the handle without calling super, so that it serves as the
                        // in-flight guard.
                        listDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and failure, so the guard is always
                        // cleared and dispatchLazyLoad always runs.
                        dispatchLazyLoad();
                        listDisposable = null;
                    }
                });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement
        // NoticeCountListener.
        listener = (NoticeCountListener) context;
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<SystemNoticeListBean.DataBean.SystemNoticeBean, ?> adapter) {
        super.onAdapterCreated(adapter);
        SystemNoticeAdapter listAdapter = (SystemNoticeAdapter) adapter;
        listAdapter.setListener(this);
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
                SystemNoticeListBean.DataBean.SystemNoticeBean notice = (SystemNoticeListBean.DataBean.SystemNoticeBean) adapter.getItem(position);
                // A row tap acts only on display-only notices that are still unread; other notices
                // are handled through onCheckClick.
                if(!notice.isDisplayOnly()){

                    return;
                }
                if(!notice.unread()){
                    return;
                }
                markAsRead(notice.id, position);
            }
        });
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        // A refresh always restarts from page 1.
        loadNotices(1);
    }

    @Override
    public void onReload(MyRefreshLayout refreshLayout) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        loadNotices(getAdapter().getNextPage());
    }

    @Override
    public void onCheckClick(View view, SystemNoticeAdapter adapter, int position) {
        SystemNoticeListBean.DataBean.SystemNoticeBean item = adapter.getItem(position);
        // The mark-read request is asynchronous and does not block navigation below; it is dropped
        // if another mark-read is still pending.
        if(item.unread()){
            markAsRead(item.id, position);
        }
        // "0" opens the notice's url, "1" opens its target
        switch (item.flag) {
            // Any flag other than "1" or "0" does nothing after the optional mark-read.
            case "1":
                if(TextUtils.isEmpty(item.target)){
                	return;
                }
            	AppRouter.dispatchSystemNotice(getContext(), item.target, item.param);
            	break;
            case "0":
                if(TextUtils.isEmpty(item.url)){
                	return;
                }
                AppRouter.openH5Type7(getContext(), item.url, null, userInfoRegister.getUserToken());
        }
    }

    private void markAsRead(String noticeId, final int position) {

        // A second unread notice tapped during a pending request is left unread on the server.
        if (readDisposable != null) {
            return;
        }

        ApiClient.getInstance().markNoticeRead(userInfoRegister.getUserToken(), noticeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<UpdateNoticeReadStatusResultBean>(){
                    @Override
                    public void onSuccess(UpdateNoticeReadStatusResultBean data) {
                        super.onSuccess(data);
                        // The item is looked up by the position captured at tap time, so it
                        // assumes the list has not been replaced in between.
                        SystemNoticeListBean.DataBean.SystemNoticeBean notice =  getAdapter().getItem(position);
                        notice.setReadStatus(STATUS_READ);
                        getAdapter().updateItem(notice, position);
                        // Re-fetches the current page so the tab's unread flag is refreshed; this
                        // is skipped if a list load is already running.
                        loadNotices(getAdapter().getCurrentPage());
                    }


                    @Override
                    public void onSubscribe(Disposable d) {
                        readDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        readDisposable = null;
                    }
                });
    }

    @Override
    protected Class<? extends BasePageAdapter<SystemNoticeListBean.DataBean.SystemNoticeBean, ?>> createAdapterClass() {
        return SystemNoticeAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_system_message;
    }

    @Override
    public void onDestroy() {
        // Cancels outstanding requests so that their callbacks do not touch the adapter after the
        // fragment is destroyed.
        if(listDisposable != null && !listDisposable.isDisposed()){
            listDisposable.dispose();
            listDisposable = null;
        }
        if(readDisposable != null && !readDisposable.isDisposed()){
            readDisposable.dispose();
            readDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared so that a late list response finds listener null and skips reporting to the
        // detached activity.
        listener = null;
        super.onDetach();
    }


}
