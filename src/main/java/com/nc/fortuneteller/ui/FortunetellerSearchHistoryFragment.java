/*
 * Shows the user's saved search history and a list of hot searches from the server as two tag flow
 * layouts, and turns a tap on any tag into a keyword search on the hosting search activity. Once
 * the view exists, history is read through the search-history use case and hot terms come from the
 * API on an IO thread, with results delivered on the main thread. Both callbacks refill the lists
 * the tag adapters were built over and then notify them. The delete button wipes stored history
 * and hides the history block. The hot-search subscription is kept so onDestroy can dispose it.
 */
package com.nc.fortuneteller.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseFragment;
import com.common.db.UseCaseProvider;
import com.common.db.entity.SearchHistory;
import com.common.db.usecase.BaseUseCase;
import com.common.db.usecase.SearchHistoryUseCase;
import com.common.utils.ListUtils;
import com.common.utils.ToastUtils;
import com.common.widget.flowlayout.BaseTagAdapter;
import com.common.widget.flowlayout.FlowLayout;
import com.common.widget.flowlayout.TagFlowLayout;
import com.core.bean.HotSearchBean;
import com.core.bean.ServiceListBean;
import com.nc.fortuneteller.R;

import app.api.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史、热门搜索的界面
 */
public class FortunetellerSearchHistoryFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Host context cast to SearchListener, valid only between onAttach and onDetach.
     */
    SearchListener listener;

    ImageView clearButton;
    TagFlowLayout historyFlowLayout;
    View historyLayout;
    View hotSearchTitle;
    TagFlowLayout hotFlowLayout;

    /**
     * 搜索记录的数据库操作
     */
    private SearchHistoryUseCase historyDao;

    /**
     * 搜索历史的数据集合
     */
    private List<SearchHistory> historyList;
    /**
     * Built over historyList; the callbacks change that list in place and then call
     * notifyDataChanged.
     */
    BaseTagAdapter<SearchHistory> historyAdapter;

    /**
     * 热门搜索数据集合
     */
    private List<ServiceListBean.DataBean> hotList;
    BaseTagAdapter<ServiceListBean.DataBean> hotAdapter;

    /**
     * Subscription of the hot-search request, stored in onSubscribe and disposed in onDestroy so a
     * late response is not delivered to destroyed views.
     */
    private Disposable disposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_search_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // historyDao must be set before initHistoryView, because that method ends by calling
        // loadHistory, which queries it.
        historyDao = UseCaseProvider.provideSearchHistoryUseCase(getActivity().getApplicationContext());

        initHistoryView(view, inflater);

        initHotView(view, inflater);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement SearchListener, otherwise this cast throws
        // ClassCastException and attaching fails.
        listener = ((SearchListener) context);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * 加载历史搜索记录
     */
    private void loadHistory() {
        historyDao.queryAll(new BaseUseCase.LoadCallback() {
            @Override
            public void onLoaded(List<SearchHistory> histories) {
                // initHistoryView creates the list before it calls loadHistory, so this branch
                // only matters if the callback arrives without it.
                if (historyList == null) {
                    historyList = new ArrayList<>();
                }
                historyList.clear();
                // The history block is made visible only when rows exist; an empty result leaves
                // the list empty and the visibility as it was.
                if (!histories.isEmpty()) {
                    historyList.addAll(histories);
                    historyLayout.setVisibility(View.VISIBLE);
                }
                historyAdapter.notifyDataChanged();
            }

            @Override
            public void onLoadFailed() {
                if (historyList != null) {
                    historyList.clear();
                }
                historyAdapter.notifyDataChanged();
            }
        });
    }

    /**
     * 清空搜索记录
     */
    private void clearHistory() {
        // On success the in-memory list is emptied to match the database and the whole history
        // block is hidden; on failure the list is kept and only a toast is shown.
        historyDao.deleteAll(new BaseUseCase.DeleteCallback() {

            @Override
            public void onDeleted(int value) {
                if (historyList != null) {
                    historyList.clear();
                }
                historyAdapter.notifyDataChanged();
                historyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDeleteFailed() {
                ToastUtils.show("出了点问题，稍后再试!");
            }
        });
    }

    private void initHistoryView(View view, final LayoutInflater inflater) {
        clearButton = view.findViewById(R.id.delete);
        clearButton.setOnClickListener(this);

        historyFlowLayout = view.findViewById(R.id.flow_layout);
        historyLayout = view.findViewById(R.id.layout_search_history);
        historyList = new ArrayList<>();
        historyAdapter = new BaseTagAdapter<SearchHistory>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory item) {
                // Each tag is a new TextView inflated without attaching to the parent, so the
                // adapter can return it; it shows the stored search name.
                TextView textView = (TextView) inflater.inflate(R.layout.item_search_history, historyFlowLayout, false);
                textView.setText(item.searchName);
                return textView;
            }
        };
        historyFlowLayout.setAdapter(historyAdapter);

        historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The keyword is read back from the view with id search_history, so the item
                // layout must keep that id; empty text is dropped by performSearch.
                TextView textView = view.findViewById(R.id.search_history);
                String key = textView.getText().toString();
                performSearch(key);
                return true;
            }
        });
        loadHistory();
    }

    private void performSearch(String key) {
        // Null or empty keys are ignored. The activity must be a FortunetellerSearchActivity, or
        // the cast below throws ClassCastException.
        if (!TextUtils.isEmpty(key)) {
            ((FortunetellerSearchActivity) getActivity()).setKeyword(key);
        }
    }

    private void initHotView(View view, final LayoutInflater inflater) {
        hotSearchTitle = view.findViewById(R.id.hot_search_title);
        hotFlowLayout = view.findViewById(R.id.hot_flow_layout);
        hotList = new ArrayList<>();
        hotAdapter = new BaseTagAdapter<ServiceListBean.DataBean>(hotList) {

            @Override
            public View getView(FlowLayout parent, int position, ServiceListBean.DataBean item) {
                // Hot tags use the same item layout but show the master name, and a tap searches
                // by that name just as a history tag does.
                TextView textView = (TextView) inflater.inflate(R.layout.item_search_history, hotFlowLayout, false);
                textView.setText(item.masterName);
                return textView;
            }
        };
        hotFlowLayout.setAdapter(hotAdapter);
        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                TextView textView = view.findViewById(R.id.search_history);
                String key = textView.getText().toString();
                performSearch(key);
                return true;
            }
        });
        loadHotSearch();
    }

    void loadHotSearch() {
        ApiClient.getService().getHotSearch()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<HotSearchBean>() {
                    @Override
                    public void onSuccess(HotSearchBean searchBean) {
                        // ListUtils.size covers a null data list; a missing or empty list leaves
                        // the previous entries and visibility untouched. Example: a response with
                        // 3 entries replaces the list, redraws 3 tags and reveals the title and
                        // layout.
                        if (ListUtils.size(searchBean.data) > 0) {
                            hotList.clear();
                            hotList.addAll(searchBean.data);
                            hotAdapter.notifyDataChanged();
                            hotSearchTitle.setVisibility(View.VISIBLE);
                            hotFlowLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the delete button registers this listener, in initHistoryView.
        if (id == R.id.delete) {
            clearHistory();
        }
    }
}
