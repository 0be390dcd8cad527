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
import com.core.bean.SystemMessageListBean;
import com.core.bean.SystemNoticeListBean;
import com.core.bean.SystemNoticeParamBean;
import com.core.bean.UpdateNoticeReadStatusResultBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.SystemMessageAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

public class SystemMessageFragment extends BaseDelayViewFragment<SystemMessageListBean.DataBean.SystemMessageBean>
        implements  SystemMessageAdapter.OnMessageCheckListener {

    private static final String STATUS_READ = "1";
    private Disposable listDisposable;
    private Disposable readDisposable;
    private Disposable unreadCountDisposable;
    UserInfoRegister userInfoRegister;
    NoticeCountListener listener;

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        SimpleDividerItemDecoration decoration = new SimpleDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(decoration);
        userInfoRegister = new UserInfoRegister(getActivity().getApplicationContext());

        super.onViewReady(view, savedInstanceState);
        SimpleStatusView statusView = (SimpleStatusView) refreshLayout.getStatusView();
        statusView.setEmptyImageResource(com.common.R.drawable.empty_order);
        statusView.setEmptyText("当前暂无系统消息");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (NoticeCountListener) context;
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<SystemMessageListBean.DataBean.SystemMessageBean, ?> adapter) {
        super.onAdapterCreated(adapter);
        SystemMessageAdapter listAdapter = (SystemMessageAdapter) adapter;
        listAdapter.setListener(this);
    }



    @Override
    public void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    // Refreshes the unread state of the official notice tab
    private void loadUnreadCount() {
        if (unreadCountDisposable != null) {
            return;
        }

        ApiClient.getInstance().getSystemNoticeList(userInfoRegister.getUserToken(),1,10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<SystemNoticeListBean>(){
                    @Override
                    public void onSuccess(SystemNoticeListBean bean) {
                        super.onSuccess(bean);
                        listener.setTabUnread(NoticeActivity.TAB_OFFICIAL, bean.data.unread);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        unreadCountDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        unreadCountDisposable = null;
                    }
                });
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshLayout) {
        loadMessages(1);
    }

    @Override
    public void onReload(MyRefreshLayout refreshLayout) {
        onRefresh(refreshLayout);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshLayout) {
        loadMessages(getAdapter().getNextPage());
    }

    private void loadMessages(int offset) {
        if (listDisposable != null) {
            return;
        }
        ApiClient.getInstance().getSystemMessageList(userInfoRegister.getUserToken(), offset, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<SystemMessageListBean>(){

                    @Override
                    public void onSuccess(SystemMessageListBean bean) {
                        super.onSuccess(bean);
                        setData(bean.data.sysMsgList);
                        if(listener != null){
                            listener.setTabUnread(getFragmentKey(),bean.data.unread);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dispatchLazyLoad();
                        listDisposable = null;
                    }
                });
    }

    @Override
    public void onCheckClick(View view, SystemMessageAdapter adapter, int position) {
        SystemMessageListBean.DataBean.SystemMessageBean item = adapter.getItem(position);
        if(item.unread()){
            markAsRead(item.id, position);
        }

        String href = item.content.target;
        if(TextUtils.isEmpty(href))
            return;
        AppRouter.dispatchSystemNotice(getContext(), href, (SystemNoticeParamBean) null);
    }

    private void markAsRead(String messageId, final int position) {
        if (readDisposable != null) {
            return;
        }
        ApiClient.getInstance().markSystemMessageRead(userInfoRegister.getUserToken(), messageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<UpdateNoticeReadStatusResultBean>(){
                    @Override
                    public void onSuccess(UpdateNoticeReadStatusResultBean data) {
                        super.onSuccess(data);
                        SystemMessageListBean.DataBean.SystemMessageBean message = getAdapter().getItem(position);
                        message.setReadStatus(STATUS_READ);
                        getAdapter().updateItem(message, position);
                        loadMessages(getAdapter().getCurrentPage());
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
    protected Class<? extends BasePageAdapter<SystemMessageListBean.DataBean.SystemMessageBean, ?>> createAdapterClass() {
        return SystemMessageAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_system_message;
    }

    @Override
    public void onDestroy() {
        if(listDisposable != null && !listDisposable.isDisposed()){
            listDisposable.dispose();
            listDisposable = null;
        }
        if(unreadCountDisposable != null && !unreadCountDisposable.isDisposed()){
            unreadCountDisposable.dispose();
            unreadCountDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

}
