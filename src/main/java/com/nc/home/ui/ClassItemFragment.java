/*
 * Paged list of classes within one classroom type, whose id arrives in the arguments built by
 * newArguments. A refresh loads page 1 and load-more asks the page adapter for the next page. Each
 * page comes from ApiClient.getClassroomList with that id and goes to setData, while errors go to
 * showFailure. Tapping a class opens it through AppRouter. The latest request's handle is disposed
 * in onDestroy.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import app.api.ApiClient;

import com.common.AppRouter;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.ClassInfoBean;
import com.core.bean.ClassroomBean;
import com.nc.home.R;
import com.nc.home.adapter.ClassItemAdapter;

import java.util.ArrayList;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRecyclerAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class ClassItemFragment extends BaseRefreshListFragment<ClassInfoBean.DataBean> {

	private io.reactivex.disposables.Disposable disposable;

	private static final String KEY_CLASS_TYPE_ID = "class_type_id";

	private String classTypeId;

	/**
	 * Builds the Bundle that onCreate reads the class type id from; ClassItemActivity passes the
	 * record's id here.
	 */
	static Bundle newArguments(String id) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CLASS_TYPE_ID, id);
		return bundle;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_class_item;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// Arguments must have been set with newArguments, otherwise getArguments returns null and
		// this line throws.
		classTypeId = arguments.getString(KEY_CLASS_TYPE_ID);
	}

	@Override
	public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
		// Adds a divider from SimpleDividerItemDecoration, with 10 as its argument, before the
		// base view setup.
		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 10));
		super.onViewReady(view, savedInstanceState);
	}

	@Override
	public void onRefresh(MyRefreshLayout rf) {//刷新
		loadPage(1);
	}

	@Override
	public void onAutoRefresh(MyRefreshLayout rf) {
		// An automatic refresh reloads page 1, the same as a pull.
		onRefresh(rf);
	}

	@Override
	public void onLoadMore(MyRefreshLayout rf) {
		// The next page number comes from the adapter, which also supplies the page size in
		// loadPage.
		loadPage(getPageAdapter().getNextPage());
	}

	@Override
	protected void onAdapterCreated(BasePageAdapter<ClassInfoBean.DataBean, ?> adapter) {
		// Runs the base adapter setup before installing the click handler that opens the tapped
		// class.
		super.onAdapterCreated(adapter);
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, BaseRecyclerAdapter ad, int position) {
				ClassInfoBean.DataBean dataBean = (ClassInfoBean.DataBean) ad.getItem(position);
				AppRouter.openClassroom(getContext(), dataBean);
			}
		});
	}

	@Override
	protected Class<? extends BasePageAdapter<ClassInfoBean.DataBean, ?>> createAdapterClass() {
		return ClassItemAdapter.class;
	}

	private void loadPage(final int page) {
		ApiClient.getInstance()
				.getClassroomList(classTypeId, page, getPageAdapter().getPageSize())
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new com.common.BaseBeanObserver<ClassroomBean>() {
					@Override
					public void onSuccess(ClassroomBean classroomBean) {
						// A response without data becomes an empty list, so setData is not passed
						// null for that case.
						setData(classroomBean.data == null ? new ArrayList<ClassInfoBean.DataBean>(0) : classroomBean.data.records);
					}

					@Override
					public void handleError(Exception e) {
						super.handleError(e);
						// Any request error puts the list into its failure state.
						showFailure(null);
					}

					@Override
					public void onSubscribe(io.reactivex.disposables.Disposable d) {
						// Only the most recent request's handle is kept for onDestroy to dispose; an
						// earlier one still running is disposed here.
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
