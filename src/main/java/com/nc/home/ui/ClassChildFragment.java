/*
 * Paged list of classroom types loaded from ApiClient.getClassroomTypes. A refresh loads page 1
 * and load-more asks the page adapter for the next page number. Results go to setData and failures
 * to showFailure. Tapping a row opens that type through AppRouter. The latest request's handle is
 * disposed in onDestroy.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;

import app.api.ApiClient;

import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.core.bean.ClassroomTypeBean;
import com.nc.home.R;
import com.nc.home.adapter.ClassroomItemAdapter;

import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.refreshlayout.MyRefreshLayout;

public class ClassChildFragment extends BaseDelayViewFragment<ClassroomTypeBean.DataBean.RecordBean> {


	/**
	 * Handle of the most recent page request; onSubscribe replaces it and onDestroy disposes it.
	 */
	private io.reactivex.disposables.Disposable disposable;

	@Override
	public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_quick_test));
		recyclerView.addItemDecoration(dividerItemDecoration);
		// The divider is added before the base class's own view setup runs.
		super.onViewReady(view, savedInstanceState);
	}

	@Override
	public void onRefresh(MyRefreshLayout rf) {//刷新
		loadPage(1);
	}

	@Override
	public void onAutoRefresh(MyRefreshLayout rf) {
		// An automatic refresh does the same as a pull and reloads page 1.
		onRefresh(rf);
	}

	@Override
	public void onLoadMore(MyRefreshLayout rf) {
		// The adapter supplies both the next page number and, in loadPage, the page size.
		loadPage(getPageAdapter().getNextPage());
	}

	@Override
	protected void onAdapterCreated(BasePageAdapter<ClassroomTypeBean.DataBean.RecordBean, ?> adapter) {
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, BaseRecyclerAdapter ad, int position) {
				ClassroomTypeBean.DataBean.RecordBean recordBean = (ClassroomTypeBean.DataBean.RecordBean) ad.getItem(position);
				AppRouter.openClassItem(getContext(), recordBean);
			}
		});
	}

	@Override
	protected Class<? extends BasePageAdapter<ClassroomTypeBean.DataBean.RecordBean, ?>> createAdapterClass() {
		return ClassroomItemAdapter.class;
	}

	private void loadPage(final int page) {
		ApiClient.getInstance()
				.getClassroomTypes(page, getPageAdapter().getPageSize())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new BaseBeanObserver<ClassroomTypeBean>() {
					@Override
					public void onSuccess(ClassroomTypeBean classroomTypeBean) {
						super.onSuccess(classroomTypeBean);
						// When the response has no data, setData receives null instead of a list.
						setData(classroomTypeBean.data == null ? null : classroomTypeBean.data.records);
					}

					@Override
					public void handleError(Exception e) {
						super.handleError(e);
						// Any request error puts the list into its failure state.
						showFailure(null);
					}

					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable d) {
						// Only the latest request's handle is kept; an earlier one still running
						// is disposed here, and onDestroy disposes the latest one.
						if (disposable != null && !disposable.isDisposed()) {
							disposable.dispose();
						}
						disposable = d;
					}

					@Override
					public void onFinish() {
						// dispatchLazyLoad is called from onFinish.
						dispatchLazyLoad();
					}
				});
	}

	@Override
	public void onDestroy() {
		// Disposing stops a pending response from reaching the destroyed fragment.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
			disposable = null;
		}
		super.onDestroy();
	}
}
