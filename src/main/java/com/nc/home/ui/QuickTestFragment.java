/*
 * Paged list of quick-test questions laid out in a grid whose span count and span sizes come from
 * QuickTestAdapter, under a toolbar with an up arrow. A pull refresh or retry fetches page 1 of
 * questions together with the type list through Observable.zip, and passes the types and a
 * TestBean as header entries keyed 1 and 2; load-more fetches only the next page of questions. The
 * Disposable of each request kind is stored separately and disposed in onDestroy. Clicks on single
 * questions, gathered types and the ask button are logged through Analytics and routed through
 * AppRouter.
 */
package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;

import app.analytics.event.Analytics;
import app.api.ApiClient;
import com.common.AppRouter;
import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.common.widget.SimpleDividerItemDecoration;
import com.core.bean.QTQuestionListBean;
import com.core.bean.QTTypeListBean;
import com.core.bean.TestBean;
import com.nc.home.R;
import com.nc.home.adapter.QuickTestAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import tzy.base.BasePageAdapter;
import tzy.base.BaseRefreshListFragment;
import tzy.refreshlayout.MyRefreshLayout;

public class QuickTestFragment extends BaseRefreshListFragment<QTQuestionListBean.DataBean> {
    /**
     * Subscription of the combined refresh request (questions plus types).
     */
    private Disposable zipDisposable;
    /**
     * Subscription of a load-more page request; onFinish sets it back to null.
     */
    private Disposable listDisposable;

    @Override
    protected Class<? extends BasePageAdapter<QTQuestionListBean.DataBean, ?>> createAdapterClass() {
        return QuickTestAdapter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_quick_test;
    }

    @Override
    protected void setupLayoutManager() {
        // Both the column count and each position's span come from the adapter, so the adapter
        // decides how many columns every row occupies.
        GridLayoutManager manager = new GridLayoutManager(getContext(), ((QuickTestAdapter)getAdapter()).getSpanCount());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((QuickTestAdapter)getAdapter()).getSpanSize(position);
            }
        });
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void onLoadMore(MyRefreshLayout myRefreshLayout) {
        // Only questions are fetched; the page number is taken from the adapter's own paging state
        // and the type headers stay as they are.
        loadQuestions(getAdapter().getNextPage());
    }

    @Override
    public void onPullRefresh(MyRefreshLayout myRefreshLayout) {
        // Refresh always restarts at page 1 and reloads the type list along with it.
        loadQuestionsWithTypes(1);
    }

    @Override
    public void onRetry(MyRefreshLayout myRefreshLayout) {
        onPullRefresh(myRefreshLayout);
    }

    private void loadQuestionsWithTypes(int pageNum) {
        final int pageSize = getAdapter().getPageSize();
        // zip emits only after both requests have emitted, pairing their first items; an error
        // from either one reaches handleError instead of onNext.
        Observable.zip(ApiClient.getInstance().getQuestionList(pageNum, pageSize),
                ApiClient.getInstance().getQuicklyTypeList(),
                new BiFunction<QTQuestionListBean, QTTypeListBean, Object[]>() {
                    @Override
                    public Object[] apply(QTQuestionListBean qtTypeListBean, QTTypeListBean qtTypeListBeanSingle) throws Exception {
                        // Index 0 holds the question list and index 1 the type list, even though
                        // the parameter names suggest otherwise; onNext casts them back in that
                        // order.
                        return new Object[]{qtTypeListBean, qtTypeListBeanSingle};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] o) {
                        // questionData is passed on as received, null included; unlike
                        // loadQuestions, no empty list replaces it here.
                        List<QTQuestionListBean.DataBean> questionData = ((QTQuestionListBean)o[0]).data;
                        QTTypeListBean qtTypeListButton = (QTTypeListBean) o[1];
                        // Header entries keyed 1 and 2: the type list, then a TestBean;
                        // setDataWithHeaders gets both together with the questions.
                        SparseArray array = new SparseArray<>();
                        array.put(1, qtTypeListButton);
                        array.put(2, new TestBean(""));

                        setDataWithHeaders(questionData, array);
                    }

                    @Override
                    public void handleError(Exception ex) {
                        super.handleError(ex);
                        showFailure(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        zipDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // dispatchLazyLoad runs after the base observer's own finish handling.
                        dispatchLazyLoad();
                    }
                });
    }



    private void loadQuestions(final int pageNum) {

        // Uses the same adapter page size as refresh, so consecutive pages line up.
        final int pageSize = getAdapter().getPageSize();
        ApiClient.getInstance()
                .getQuestionList(pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<QTQuestionListBean>() {

                    @Override
                    public void onSuccess(QTQuestionListBean data) {
                        super.onSuccess(data);

                        List<QTQuestionListBean.DataBean> mData = data.data;
                        // A null page becomes an empty list, so setData never receives null from
                        // this path.
                        if (mData == null) {
                            mData = new ArrayList<>();
                        }
                        setData(mData);
                    }

                    @Override
                    public void handleError(Exception ex) {
                        super.handleError(ex);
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
                        // Cleared once finished, so onDestroy does not try to dispose a request
                        // that has already completed.
                        listDisposable = null;
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables this fragment's options-menu callbacks, which the toolbar's up button relies on.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext(), 5));
        // The toolbar is installed before super.onViewReady runs.
        initToolbar(view);
        super.onViewReady(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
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

    private void initToolbar(View view) {
        // The host activity must be an AppCompatActivity, or the casts below throw; the layout's
        // toolbar becomes the activity's action bar.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow and its light back icon are only
        // set when an action bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.title_back_light);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected void onAdapterCreated(BasePageAdapter<QTQuestionListBean.DataBean, ?> adapter) {
        super.onAdapterCreated(adapter);

        ((QuickTestAdapter)getAdapter())
                .setOnQuestionClickListener(new QuickTestAdapter.OnQuestionClickListener() {

                    @Override
                    public void onSingleQuestionClick(View itemView, QuickTestAdapter adapter, int start, int end) {
                        // Reported position is 1-based: when start >= end it is offset by the
                        // free-question count, e.g. start 7, end 3, free 4 gives 4; otherwise
                        // start 2 gives 3.
                        int freeQuestionCount = adapter.getFreeQuestionCount();
                        int position;
                        if (start > end - 1) {
                            position = start - freeQuestionCount + 1;
                        } else {
                            position = start + 1;
                        }
                        Analytics.onEvent(getContext(), "quick_test_single_question", "position: " + position);

                        // start indexes the adapter's items directly, and the item there is cast
                        // to a question DataBean.
                        QTQuestionListBean.DataBean dataBean = (QTQuestionListBean.DataBean) adapter.getItem(start);
                        Analytics.onEvent(getContext(), "quick_test_single_question_id", "single_question_id: " + dataBean.id);
                        AppRouter.openQuestionDetailById(getActivity(), dataBean.typeid, dataBean.id, dataBean.title);
                    }

                    @Override
                    public void onGatherQuestionClick(View itemView, QuickTestAdapter adapter, int start, int end) {
                        int position;
                        // When start >= end the position is measured from end, e.g. start 5, end 3
                        // gives 3; otherwise start 0 gives 1.
                        if (start > end - 1) {
                            position = start - end + 1;
                        } else {
                            position = start + 1;
                        }
                        Analytics.onEvent(getContext(), "quick_test_gather_question", "position: " + position);

                        //即测里面合集类型的id
                        QTTypeListBean.DataBean dataBean = adapter.getGatherItem(start);
                        Analytics.onEvent(getContext(), "quick_test_gather_question_id", "gather_question_id: " + dataBean.id);
                        AppRouter.openQuestionDetailType2(getActivity(), dataBean.id, dataBean.title);
                    }

                    @Override
                    public void onAskQuestionClick(String typeName, String tag) {
                        Analytics.onEvent(getContext(), "quick_test_ask_question");
                        // Passes the type name and tag from the adapter straight to the scoped
                        // question-detail screen.
                        AppRouter.openQuestionDetailScope(getActivity(), typeName, tag);
                    }
                });
    }
}
