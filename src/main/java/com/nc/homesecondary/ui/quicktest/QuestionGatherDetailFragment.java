/*
 * Shows a detail screen for one question type: a header built from three parallel requests,
 * followed by a paged feedback list. The first page and every refresh go through loadDetailPage.
 * It zips the type detail, the hot questions and the first feedback page, then hands them to the
 * adapter as extras keyed by slot. Later pages go through loadFeedbackList and carry only feedback
 * rows. Each request keeps its Disposable so onDestroy can cancel it. The host is the
 * QuickTestResultListener, and clicks on the commit button, a hot question or a feedback row are
 * passed to it to switch screens.
 */
package com.nc.homesecondary.ui.quicktest;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.core.bean.QTGatherFeedbackListBean;
import com.core.bean.QTHotQuestionListBean;
import com.core.bean.QTQuestionFeedbackListBean;
import com.core.bean.QTTypeDetailBean;
import com.core.bean.TestBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.adapter.QuestionGatherDetailAdapter;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class QuestionGatherDetailFragment extends BaseRefreshListFragment<QTGatherFeedbackListBean.DataBean.ListBean> implements QuestionGatherDetailAdapter.OnQuestionGatherItemClickListener {
    /**
     * Argument keys carry QuestionSingleDetailFragment's class name as a prefix. createArguments
     * and onViewReady use the same constants, so writer and reader match.
     */
    private static final String SINGLE_DETAIL_CLASS_NAME = QuestionSingleDetailFragment.class.getName();

    private static final String ARG_TYPE_ID = SINGLE_DETAIL_CLASS_NAME + ".type_id";
    private static final String ARG_TITLE = SINGLE_DETAIL_CLASS_NAME + ".title";

    /**
     * typeId comes from the arguments. scope is set in loadDetailPage's onNext, and the commit
     * button ignores clicks while either one is empty.
     */
    String typeId;
    String scope;
    private View commitButton;
    /**
     * Taken from the host in onAttach.
     */
    QuickTestResultListener callback;
    ActionBar actionBar;

    private int getPageSize() {
        return getAdapter().getPageSize();
    }

    /**
     * Use this to build the fragment's arguments: onViewReady reads both keys and needs
     * getArguments() to be non-null.
     */
    public static Bundle createArguments(String typeId, String title) {
        Bundle arguments = new Bundle(2);
        arguments.putString(ARG_TYPE_ID, typeId);
        arguments.putString(ARG_TITLE, title);
        return arguments;
    }

    /**
     * actionBar is null when the host has no support action bar, and titles are then skipped.
     */
    private void setActionBarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Live handle of the load-more request; cleared in onFinish.
     */
    private Disposable listDisposable;

    /**
     * Fetches one further feedback page for typeId with the adapter's page size. It carries rows
     * only, with no extras.
     */
    private void loadFeedbackList(int page) {
        ApiClient.getInstance()
                .getQuestionFeedbackByType(typeId, page, getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTGatherFeedbackListBean>() {
                    @Override
                    public void onSuccess(QTGatherFeedbackListBean result) {
                        super.onSuccess(result);
                        // A missing data object or list becomes an empty list, so setData never
                        // receives null.
                        setData((result.data == null || result.data.list == null)
                                ? new ArrayList<QTGatherFeedbackListBean.DataBean.ListBean>()
                                : result.data.list
                        );
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        // On failure the action bar title is cleared.
                        setActionBarTitle(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finishLoading();
                        listDisposable = null;
                    }
                });
    }

    /**
     * Live handle of the zipped first-page request; cleared in onFinish.
     */
    private Disposable combinedDisposable;

    private void loadDetailPage(int page) {
        // The commit button stays disabled until onFinish, so it can't fire while scope is being
        // reloaded.
        commitButton.setEnabled(false);
        // zip emits once, after all three requests have answered, and fails if any one of them
        // fails. The hot-question request is made with 2 as given.
        Observable.zip(ApiClient.getInstance().getQuicklyTypeInfo(typeId),
                ApiClient.getInstance().getHotQuestionList(2),
                ApiClient.getInstance().getQuestionFeedbackByType(typeId, page, getPageSize()), new Function3<QTTypeDetailBean,
                        QTHotQuestionListBean,
                        QTGatherFeedbackListBean,
                        Object[]>() {
                    @Override
                    public Object[] apply(QTTypeDetailBean qtTypeDetailBean,
                                          QTHotQuestionListBean objects,
                                          QTGatherFeedbackListBean objects2) throws Exception {

                        // Packs the three results in request order; onNext reads them back at
                        // indices 0, 1 and 2.
                        return new Object[]{qtTypeDetailBean, objects, objects2};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] objects) {
                        QTTypeDetailBean detailBean = (QTTypeDetailBean) objects[0];
                        // This scope is what the commit button later sends. It becomes null when
                        // the detail has no data.
                        scope = detailBean.data == null ? null : detailBean.data.scope;

                        QTHotQuestionListBean hot = (QTHotQuestionListBean) objects[1];
                        boolean noHot = hot.data == null || hot.data.size() == 0;

                        QTGatherFeedbackListBean feedbacks = (QTGatherFeedbackListBean) objects[2];
                        boolean emptyFeedbacks = feedbacks.data == null
                                || feedbacks.data.list == null || feedbacks.data.list.size() == 0;

                        // Extras are keyed by slot: 0 holds the detail, 1 the hot list, 2 the
                        // feedback data, and 4 a marker for an empty feedback list.
                        SparseArray<Object> specialItemMap = new SparseArray<>();

                        // detail
                        specialItemMap.put(0, detailBean);
                        // hot questions
                        if (!noHot) {
                            // Slot 1 is left out when there are no hot questions.
                            specialItemMap.put(1, hot);
                        }
                        // Slot 2 is always filled. With no feedback data, it holds a new
                        // QTQuestionFeedbackListBean.DataBean built from "0".
                        specialItemMap.put(2, feedbacks.data == null
                                ? new QTQuestionFeedbackListBean.DataBean("0")
                                : feedbacks.data);
                        // The slot-4 marker is added only when the feedback list is empty and at
                        // least one source returned something. For example, detail data, no hot
                        // questions and an empty list give slots 0, 2 and 4. If all three data
                        // fields are null, the result is slots 0 and 2 with no marker.
                        if (detailBean.data != null || !noHot || feedbacks.data != null) {
                            if (emptyFeedbacks) {
                                specialItemMap.put(4, new TestBean(""));
                            }
                        }

                        // The rows, either the feedback list or an empty list, are handed over
                        // together with the extras as one page.
                        setPagedDataWithExtras(emptyFeedbacks ? new ArrayList<QTGatherFeedbackListBean.DataBean.ListBean>() : feedbacks.data.list, specialItemMap, false);
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        setActionBarTitle(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        combinedDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finishLoading();
                        combinedDisposable = null;
                        // Re-enables commit once the request has ended.
                        commitButton.setEnabled(true);
                    }
                });
    }

    @Override
    protected Class<? extends BasePageAdapter<QTGatherFeedbackListBean.DataBean.ListBean, ?>> createAdapterClass() {
        return QuestionGatherDetailAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_question_detail;
    }

    @Override
    public void loadFirstPage(MyRefreshLayout refreshLayout) {
        // The first page always reloads all three sources, not only the feedback.
        loadDetailPage(1);
    }

    @Override
    public void onLoadMore(MyRefreshLayout refreshlayout) {
        // Later pages use only the feedback request.
        loadFeedbackList(getAdapter().getNextPage());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement QuickTestResultListener and be an AppCompatActivity; otherwise
        // these casts throw ClassCastException.
        callback = (QuickTestResultListener) context;
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    @Override
    public void onDestroy() {
        // Cancelling both requests keeps their callbacks away from the views and commitButton
        // after destruction.
        if (combinedDisposable != null && !combinedDisposable.isDisposed()) {
            combinedDisposable.dispose();
            combinedDisposable = null;
        }

        if (listDisposable != null && !listDisposable.isDisposed()) {
            listDisposable.dispose();
            listDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRefresh(MyRefreshLayout refreshlayout) {
        // A pull-to-refresh rebuilds the whole page, header extras included.
        loadFirstPage(refreshlayout);
    }

    @Override
    public void onViewReady(View v, @Nullable Bundle savedInstanceState) {
        // typeId and the title are read before super.onViewReady, so typeId is already set if the
        // base class starts loading from there.
        typeId = getArguments().getString(ARG_TYPE_ID);
        setActionBarTitle(getArguments().getString(ARG_TITLE));

        commitButton = v.findViewById(R.id.commit_question);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both typeId and scope must be non-empty, or the click is ignored. onPraised
                // leads the host to the ask-question screen.
                if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(scope)) {
                    callback.onPraised(typeId, scope);
                }
            }
        });

        super.onViewReady(v, savedInstanceState);
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QTGatherFeedbackListBean.DataBean.ListBean, ?> adapter) {
        // The base setup runs first; this fragment then receives the hot-question and row clicks.
        super.onAdapterCreated(adapter);
        ((QuestionGatherDetailAdapter) adapter).setOnItemClickListener(this);
    }

    @Override
    public void onHotQuestionClick(int position, QuestionGatherDetailAdapter adapterParam, int groupIndex) {
        // groupIndex points at the slot-1 extra, and position indexes into its hot list. The
        // chosen question opens in the single-question screen through onAnswerSaved.
        QTHotQuestionListBean hot = (QTHotQuestionListBean) adapterParam.getItemData(groupIndex);
        QTHotQuestionListBean.DataBean dataBean = hot.data.get(position);
        callback.onAnswerSaved(dataBean.typeid, dataBean.id, dataBean.title);
    }

    @Override
    public void onItemClick(View v, QuestionGatherDetailAdapter adapterParam, int position) {
        QTGatherFeedbackListBean.DataBean.ListBean listBean = (QTGatherFeedbackListBean.DataBean.ListBean) adapterParam.getItemData(position);
        if (callback != null) {
            // Row fields fill onOrderFailed's parameters (typeId, id, scope, masterId, orderId) as
            // TYPEID, ID, MASTERORDERID, MASTERID and QUESTION. The host then opens
            // FeedbackDetailFragment with them.
            callback.onOrderFailed(listBean.TYPEID, listBean.ID, listBean.MASTERORDERID, listBean.MASTERID, listBean.QUESTION);
        }
    }
}
