/*
 * Shows the user's followed masters in a refreshable list. Refresh and retry both fetch the whole
 * follow list with the stored token, drop null entries off the main thread, and hand the result to
 * the base list. Tapping a row opens that master's details. The chat button opens a private chat
 * between the current user and that master.
 */
package com.nc.homesecondary.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.view.View;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.MasterListBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.ConcernedAdapter;

import app.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

/**
 * The base class supplies recyclerView, setData, showLoadError and finishLoading, which this class
 * drives from its request callbacks.
 */
public class ConcernedFragment extends BaseRefreshListFragment<MasterListBean.DataBean> implements ConcernedAdapter.OnChatClickListener {

	UserInfo userInfo;
	private Disposable disposable;

	@Override
	protected Class<? extends BasePageAdapter<MasterListBean.DataBean, ?>> getAdapterClass() {
		return ConcernedAdapter.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_my_concered;
	}

	@Override
	public void onRefresh(MyRefreshLayout refreshLayout) {
		// Every refresh loads page 0.
		loadConcernedList(0);
	}

	@Override
	public void onRetry(MyRefreshLayout refreshLayout) {
		onRefresh(refreshLayout);
	}

	@Override
	public void onLoadMore(MyRefreshLayout refreshLayout) {

	}

	@Override
	public void initView(View view, @Nullable Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		// Adds a vertical divider between the rows of the list.
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 10));
	}

	@Override
	protected void onAdapterCreated(BasePageAdapter<MasterListBean.DataBean, ?> adapter) {
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, BaseRecyclerAdapter adapter, int position) {
				MasterListBean.DataBean masterDetail = (MasterListBean.DataBean)adapter.getItem(position);
				String userId = masterDetail.masterId;
				// Rows without a master id do not open a details screen.
				if(!TextUtils.isEmpty(userId)){
					AppRouter.openFortunetellerDetails(getContext(),userId);
				}
			}
		});
		((ConcernedAdapter)adapter).setOnChatClickListener(this);
	}

	void loadConcernedList(int pageNumber){
		ApiClient.getApiService().getFollowList(userInfo.getToken())
				.map(new Function<MasterListBean, MasterListBean>() {
					@Override
					public MasterListBean apply(MasterListBean inputBean) throws Exception {
						Iterator<MasterListBean.DataBean> iterator = inputBean.data.iterator();
						while (iterator.hasNext()){
							MasterListBean.DataBean next = iterator.next();
							if(next==null){
								iterator.remove();
							}
						}
						return inputBean;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseBeanObserver<MasterListBean>() {
					@Override
					public void handleError( Exception e) {
						super.handleError(e);
						ConcernedFragment.this.showLoadError(null);
					}

					@Override
					public void onSubscribe(Disposable d) {
						// A new refresh cancels any request still in flight, so only the latest
						// result reaches setData.
						if (disposable != null && !disposable.isDisposed()) {
							disposable.dispose();
						}
						disposable = d;
					}

					@Override
					public void onFinish() {
						// Ends the loading state after each request finishes.
						finishLoading();
					}

					@Override
					public void onSuccess(MasterListBean masterListBean) {
						super.onSuccess(masterListBean);
						setData(masterListBean.data);
					}
				});
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The user info is created when the fragment attaches, before any refresh can read the
		// token.
		userInfo = new UserInfoRegister(context.getApplicationContext());
	}

	@Override
	public void onDestroy() {
		if(disposable!=null&&!disposable.isDisposed()){
			disposable.dispose();
			disposable = null;
		}
		super.onDestroy();
	}

	@Override
	public void onChatClick( View view, ConcernedAdapter adapter,  int position) {
		MasterListBean.DataBean masterDetail = adapter.getItem(position);
		// The chat is between the current user's id and the tapped master's id.
		AppRouter.openPrivateChat(getActivity(),new UserInfoRegister(getActivity()).getUserId(),masterDetail.masterId);
	}
}
