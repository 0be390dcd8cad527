/*
 * Shows one quick-test question as a paged list of feedback items, with the question detail and
 * hot questions passed to the adapter as extras around that list. A refresh or retry zips three
 * API calls (detail, hot questions, feedback page 1) and publishes all results at once, while
 * load-more fetches only the next feedback page. The question id, type id and title start from the
 * fragment arguments. A loaded detail or a tapped hot question replaces them, so later requests
 * and callbacks use the new values. The host activity receives commit and feedback taps through
 * QuickTestResultListener.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;

import app.api.ApiClient;

import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.core.bean.QTHotQuestionListBean;
import com.core.bean.QTQuestionDetailBean;
import com.core.bean.QTQuestionFeedbackListBean;
import com.core.bean.TestBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.QuestionSingleDetailAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class QuestionSingleDetailFragment
		extends BaseRefreshListFragment<QTQuestionFeedbackListBean.DataBean.ListBean>
		implements QuestionSingleDetailAdapter.OnItemActionListener {
	private static final String CLASS_NAME = QuestionSingleDetailFragment.class.getName();

	/**
	 * Keys are prefixed with the class name so they can't clash with other entries in the same
	 * bundle.
	 */
	private static final String ARG_TYPE_ID = CLASS_NAME + ".type_id";
	private static final String ARG_QUESTION_ID = CLASS_NAME + ".question_id";
	private static final String ARG_TITLE = CLASS_NAME + ".title";

	/**
	 * Seeded from the arguments in onCreate and overwritten by applyHotQuestion and
	 * applyQuestionDetail; each load reads questionId at call time.
	 */
	private String typeId;
	private String questionId;
	private String title;

	/**
	 * Subscriptions of the in-flight combined load and page load. Each is cleared in its own
	 * onFinish and disposed in onDestroy, so no result reaches a destroyed fragment.
	 */
	private Disposable zipDisposable;
	private Disposable listDisposable;

	/**
	 * Set in onAttach and cleared in onDetach; the feedback click checks it for null before use.
	 */
	QuickTestResultListener callback;
	ActionBar actionBar;

	@Override
	protected Class<? extends BasePageAdapter<QTQuestionFeedbackListBean.DataBean.ListBean, ?>> createAdapterClass() {
		return QuestionSingleDetailAdapter.class;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_question_detail;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both casts throw ClassCastException unless the host is an AppCompatActivity that
		// implements QuickTestResultListener.
		callback = (QuickTestResultListener) context;
		actionBar = ((AppCompatActivity) context).getSupportActionBar();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the bundle built by createArguments; without arguments getArguments() is null
		// and these calls throw.
		questionId = getArguments().getString(ARG_QUESTION_ID);
		typeId = getArguments().getString(ARG_TYPE_ID);
		title = getArguments().getString(ARG_TITLE);
	}

	@Override
	public void onDestroy() {
		// A stream that already finished has nulled its field, so only a running request is
		// disposed here.
		if (zipDisposable != null && !zipDisposable.isDisposed()) {
			zipDisposable.dispose();
			zipDisposable = null;
		}

		if (listDisposable != null && !listDisposable.isDisposed()) {
			listDisposable.dispose();
			listDisposable = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}

	@Override
	public void onLoadMore(MyRefreshLayout refreshlayout) {
		// Load-more fetches only the next feedback page; detail and hot questions stay as the last
		// refresh left them.
		loadFeedbackList(getAdapter().getNextPage());
	}

	@Override
	public void onRetry(MyRefreshLayout refreshlayout) {
		// A retry repeats the full refresh from page 1 rather than re-requesting the failed page.
		onRefresh(refreshlayout);
	}

	public static Bundle createArguments(String typeId, String questionId, String title) {
		Bundle args = new Bundle(3);
		args.putString(ARG_TYPE_ID, typeId);
		args.putString(ARG_QUESTION_ID, questionId);
		args.putString(ARG_TITLE, title);
		return args;
	}

	private View commitButton;

	@Override
	public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
		setActionBarTitle(title);
		// commitButton must be assigned before any load runs, because loadDetailAndFeedback
		// disables it unconditionally; that is why this comes before super.onViewReady.
		commitButton = view.findViewById(R.id.commit_question);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Commits with the current ids and title, which may differ from the arguments
				// after a detail load or a hot-question tap; the third and fifth values are passed
				// as empty strings.
				callback.onOrderSaved(typeId, questionId, "", title, "");
			}
		});
		super.onViewReady(view, savedInstanceState);
	}

	@Override
	protected void onAdapterCreated(BasePageAdapter<QTQuestionFeedbackListBean.DataBean.ListBean, ?> adapter) {
		super.onAdapterCreated(adapter);
		((QuestionSingleDetailAdapter) adapter).setOnItemActionListener(this);
	}

	private int getPageSize() {
		return getAdapter().getPageSize();
	}

	private void setActionBarTitle(String title) {
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void onRefresh(MyRefreshLayout refreshlayout) {
		// Every refresh restarts at page 1 and reloads detail, hot questions and the first
		// feedback page together.
		loadDetailAndFeedback(1);
	}

	@Override
	public void onHotQuestionClick(int index, QuestionSingleDetailAdapter adapter, int position) {
		// The item at position holds the whole hot-question list, and index selects one entry from
		// its data.
		QTHotQuestionListBean.DataBean bean = ((QTHotQuestionListBean) adapter.getItemData(position)).data.get(index);
		// The fields must change before refresh() so that the reload queries the tapped question
		// rather than the previous one.
		applyHotQuestion(bean);
		refresh();
	}

	private void applyHotQuestion(QTHotQuestionListBean.DataBean dataBean) {
		typeId = dataBean.typeid;
		questionId = dataBean.id;
		title = dataBean.title;
		setActionBarTitle(title);
	}

	/**
	 * A loaded detail can carry ids that differ from the ones requested; they replace the current
	 * ones.
	 */
	private void applyQuestionDetail(QTQuestionDetailBean.DataBean dataBean) {
		typeId = dataBean.typeid;
		questionId = dataBean.id;
		title = dataBean.title;
		setActionBarTitle(title);
	}

	@Override
	public void onFeedbackClick(View view, QuestionSingleDetailAdapter adapter, int position) {
		QTQuestionFeedbackListBean.DataBean.ListBean bean = (QTQuestionFeedbackListBean.DataBean.ListBean) adapter.getItemData(position);
		if (callback != null) {
			callback.onOrderFailed(bean.TYPEID, bean.ID, bean.MASTERORDERID, bean.MASTERID, title);
		}
	}

	private void loadDetailAndFeedback(int pageIndex) {
		// Disabled while the zip runs, so commit can't fire with ids that applyQuestionDetail is
		// about to replace. onFinish enables it again whatever the outcome.
		commitButton.setEnabled(false);
		// zip emits once, after all three responses have arrived; a failure in any one call fails
		// the whole load and goes to handleError.
		Observable.zip(
				ApiClient.getInstance().getQuestionDetail(questionId),
				ApiClient.getInstance().getHotQuestionList(2),
				ApiClient.getInstance().getQuestionFeedbackList(questionId, pageIndex, getPageSize()), new Function3<QTQuestionDetailBean, QTHotQuestionListBean, QTQuestionFeedbackListBean, Object[]>() {
					@Override
					public Object[] apply(QTQuestionDetailBean o, QTHotQuestionListBean o2, QTQuestionFeedbackListBean o3) throws Exception {
						return new Object[]{o, o2, o3};
					}
				}
		).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ToastErrorObserver<Object[]>() {
					@Override
					public void onNext(Object[] values) {
						QTQuestionDetailBean questionDetailBean = (QTQuestionDetailBean) values[0];
						QTHotQuestionListBean hotQuestionListBean = (QTHotQuestionListBean) values[1];
						QTQuestionFeedbackListBean feedbackListBean = (QTQuestionFeedbackListBean) values[2];

						SparseArray<Object> extras = new SparseArray<Object>();
						extras.put(0, questionDetailBean);
						// Key 1 is left out when there are no hot questions, so a null list and an
						// empty list look the same to the adapter.
						boolean emptyHotQuestions = hotQuestionListBean.data == null || hotQuestionListBean.data.size() == 0;
						if (!emptyHotQuestions) {
							extras.put(1, hotQuestionListBean);
						}

						// Key 2 always receives a DataBean; when the response has none, a new
						// DataBean("0") takes its place.
						extras.put(2, feedbackListBean.data != null
								? feedbackListBean.data
								: new QTQuestionFeedbackListBean.DataBean("0"));
						// Example: a loaded detail, 2 hot questions and feedback data whose list
						// is null. emptyFeedbackQuestions is then true, so key 4 gets a TestBean
						// and an empty list is published.
						boolean emptyFeedbackQuestions = feedbackListBean.data == null || feedbackListBean.data.list == null || feedbackListBean.data.list.size() == 0;
						if ((questionDetailBean != null || !emptyHotQuestions || feedbackListBean.data != null) && emptyFeedbackQuestions) {
							extras.put(4, new TestBean(""));
						}

						if (questionDetailBean != null && questionDetailBean.data != null) {
							applyQuestionDetail(questionDetailBean.data);
						}
						// The list and extras go to the adapter in one call, so the sections and
						// the feedback page are shown together.
						setPagedDataWithExtras(emptyFeedbackQuestions ? new ArrayList<QTQuestionFeedbackListBean.DataBean.ListBean>() : feedbackListBean.data.list, extras, false);
					}

					@Override
					public void handleError(Exception e) {
						super.handleError(e);
						// The title is cleared when the load fails.
						setActionBarTitle(null);
					}

					@Override
					public void onSubscribe(Disposable d) {
						zipDisposable = d;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after success and after failure, following the base class's finish
						// handling.
						dispatchLazyLoad();
						zipDisposable = null;
						commitButton.setEnabled(true);
					}
				});
	}

	private void loadFeedbackList(int pageIndex) {
		ApiClient.getInstance().getQuestionFeedbackList(questionId, pageIndex, getPageSize())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseBeanObserver<QTQuestionFeedbackListBean>() {
					@Override
					public void onSuccess(QTQuestionFeedbackListBean bean) {
						super.onSuccess(bean);
						// Missing data or a missing list becomes an empty page instead of null.
						setData(bean.data != null && bean.data.list != null
								? bean.data.list
								: new ArrayList<QTQuestionFeedbackListBean.DataBean.ListBean>());
					}

					@Override
					public void handleError(Exception e) {
						super.handleError(e);
						setActionBarTitle(null);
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
}
