package tzy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;

/**
 * A RecyclerView inside a MyRefreshLayout, filled page by page through a BasePageAdapter created
 * from getAdapterClass(). The first page loads as soon as the view is set up
 * (BaseDelayViewFragment waits until the page is shown).
 * <p>
 * Subclasses come from several versions of this class and use different names for the same
 * hook; each hook's default hands on to the next one, so a subclass overrides whichever name it
 * knows:
 * <ul>
 * <li>view: onViewReady → initView → onInitView (sets the list up)</li>
 * <li>adapter: getAdapterClass → createAdapterClass; setupAdapter → initAdapter →
 * onAdapterCreated</li>
 * <li>layout manager: initRecyclerView → setupLayoutManager</li>
 * <li>first page: onRetry → onReload → onLoadRetry → onAutoRefresh → onFirstLoad →
 * onStartRefresh → onRefresh → onPullRefresh → loadFirstPage → reloadFirstPage →
 * refreshData</li>
 * </ul>
 * A load ends with one of the data calls (setData and its synonyms), one of the failure calls
 * (showFailure and its synonyms) and/or one of the finish calls (finishLoading and its synonyms).
 */
public abstract class BaseRefreshListFragment<T> extends BaseDelayFragment2 {
    protected MyRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    private BasePageAdapter<T, ?> listAdapter;
    /**
     * The running load asks for the next page, so its data is appended.
     */
    private boolean loadingMore;
    /**
     * The running load has already handed over its data, so a later failure call only finishes.
     */
    private boolean dataDelivered;
    private boolean loaded;

    /**
     * A layout holding a MyRefreshLayout with a RecyclerView inside (found by type, ids are free).
     * 0 builds that pair in code.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        if (getLayoutId() != 0) {
            view = inflater.inflate(getLayoutId(), container, false);
        } else {
            MyRefreshLayout layout = new MyRefreshLayout(inflater.getContext());
            layout.addView(new RecyclerView(inflater.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view = layout;
        }
        // Found here, so subclasses can use both before calling super.onViewReady.
        refreshLayout = findView(view, MyRefreshLayout.class);
        recyclerView = findView(refreshLayout != null ? refreshLayout : view, RecyclerView.class);
        return view;
    }

    @Override
    public void onViewReady(View view, @Nullable Bundle savedInstanceState) {
        initView(view, savedInstanceState);
    }

    public void initView(View view, @Nullable Bundle savedInstanceState) {
        onInitView(view, savedInstanceState);
    }

    /**
     * Creates the adapter, sets the list up and starts the first load.
     */
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        listAdapter = createAdapter();
        setupAdapter(listAdapter);
        initRecyclerView();
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
            @Override
            public void onRefresh(MyRefreshLayout layout) {
                startLoad(false);
                BaseRefreshListFragment.this.onRefresh(layout);
            }

            @Override
            public void onAutoRefresh(MyRefreshLayout layout) {
                startLoad(false);
                BaseRefreshListFragment.this.onAutoRefresh(layout);
            }

            @Override
            public void onRetry(MyRefreshLayout layout) {
                startLoad(false);
                BaseRefreshListFragment.this.onRetry(layout);
            }

            @Override
            public void onLoadMore(MyRefreshLayout layout) {
                startLoad(true);
                BaseRefreshListFragment.this.onLoadMore(layout);
            }
        });
        onListReady();
    }

    /**
     * Called once the list is set up; BaseDelayViewFragment waits for onLazyLoad instead.
     */
    void onListReady() {
        autoRefresh();
    }

    protected Class<? extends BasePageAdapter<T, ?>> getAdapterClass() {
        return createAdapterClass();
    }

    protected Class<? extends BasePageAdapter<T, ?>> createAdapterClass() {
        return null;
    }

    protected void setupAdapter(BasePageAdapter<T, ?> adapter) {
        initAdapter(adapter);
    }

    protected void initAdapter(BasePageAdapter<T, ?> adapter) {
        onAdapterCreated(adapter);
    }

    /**
     * The adapter exists but is not yet attached to the list.
     */
    protected void onAdapterCreated(BasePageAdapter<T, ?> adapter) {
    }

    protected void initRecyclerView() {
        setupLayoutManager();
    }

    protected void setupLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public BasePageAdapter<T, ?> getAdapter() {
        return listAdapter;
    }

    public BasePageAdapter<T, ?> getPageAdapter() {
        return listAdapter;
    }

    public Pager getPager() {
        return new Pager();
    }

    /**
     * True once any data has arrived, until resetAndLoad.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the spinner and reloads through onAutoRefresh.
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh(true);
        }
    }

    /**
     * Shows the spinner and reloads through onRefresh, as after a pull.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.refresh(true);
        }
    }

    /**
     * Marks the list as not loaded, so a lazy page reloads when it is next shown; with loadNow
     * it reloads at once.
     */
    public void resetAndLoad(boolean loadNow) {
        loaded = false;
        resetLazyLoad();
        if (loadNow) {
            autoRefresh();
        }
    }

    public void onRetry(MyRefreshLayout refreshLayout) {
        onReload(refreshLayout);
    }

    public void onReload(MyRefreshLayout refreshLayout) {
        onLoadRetry(refreshLayout);
    }

    public void onLoadRetry(MyRefreshLayout refreshLayout) {
        onAutoRefresh(refreshLayout);
    }

    public void onAutoRefresh(MyRefreshLayout refreshLayout) {
        onFirstLoad(refreshLayout);
    }

    public void onFirstLoad(MyRefreshLayout refreshLayout) {
        onStartRefresh(refreshLayout);
    }

    public void onStartRefresh(MyRefreshLayout refreshLayout) {
        onRefresh(refreshLayout);
    }

    public void onRefresh(MyRefreshLayout refreshLayout) {
        onPullRefresh(refreshLayout);
    }

    public void onPullRefresh(MyRefreshLayout refreshLayout) {
        loadFirstPage(refreshLayout);
    }

    public void loadFirstPage(MyRefreshLayout refreshLayout) {
        reloadFirstPage(refreshLayout);
    }

    public void reloadFirstPage(MyRefreshLayout refreshLayout) {
        refreshData(refreshLayout);
    }

    public void refreshData(MyRefreshLayout refreshLayout) {
    }

    /**
     * Load getAdapter().getNextPage() here.
     */
    public abstract void onLoadMore(MyRefreshLayout refreshLayout);

    /**
     * A page arrived: it replaces the list after a refresh and is appended after a load-more.
     */
    protected void setData(List<T> data) {
        setPagedDataWithExtras(data, null, loadingMore);
    }

    protected void handleData(List<T> data) {
        setData(data);
    }

    protected void showData(List<T> data) {
        setData(data);
    }

    protected void onDataLoaded(List<T> data) {
        setData(data);
    }

    protected void onLoadSuccess(List<T> data) {
        setData(data);
    }

    protected void onDataLoaded(List<T> data, SparseArray<?> headers) {
        setDataWithHeaders(data, headers);
    }

    /**
     * Like setData, also replacing the adapter's headers (see BasePageAdapter.getHeader).
     */
    protected void setDataWithHeaders(List<T> data, SparseArray<?> headers) {
        setPagedDataWithExtras(data, headers, loadingMore);
    }

    /**
     * @param extras the adapter's new headers, or null to keep them
     * @param append true to append the page, false to replace the list
     */
    protected void setPagedDataWithExtras(List<T> data, SparseArray<?> extras, boolean append) {
        if (listAdapter == null) {
            return;
        }
        if (extras != null) {
            listAdapter.setHeaders(extras);
        }
        listAdapter.updateItems(data, append);
        loaded = dataDelivered = true;
        refreshLayout.setNoMoreData(data == null || data.size() < listAdapter.getPageSize());
        if (listAdapter.getItemCount() == 0) {
            refreshLayout.showEmpty();
        } else {
            refreshLayout.showContent();
        }
        finishLoading();
    }

    /**
     * The load failed: an empty list shows the error page (a tap retries), with message as its
     * text when not null. After this load's data has arrived it only finishes.
     */
    protected void showFailure(Object message) {
        finishLoading();
        if (listAdapter == null || dataDelivered || listAdapter.getItemCount() > 0) {
            return;
        }
        if (message != null) {
            refreshLayout.getStatusView().setErrorText(message.toString());
        }
        refreshLayout.showError();
    }

    protected void showDefaultFailure() {
        showFailure(null);
    }

    protected void showLoadError(Object message) {
        showFailure(message);
    }

    protected void handleLoadError(Object message) {
        showFailure(message);
    }

    protected void onLoadError(Object message) {
        showFailure(message);
    }

    protected void onLoadFailed(Object message) {
        showFailure(message);
    }

    /**
     * Stops the spinner and the load-more footer.
     */
    protected void finishLoading() {
        loadingMore = false;
        if (refreshLayout != null) {
            refreshLayout.finishRefreshAndLoad();
        }
    }

    protected void dispatchLazyLoad() {
        finishLoading();
    }

    protected void onLoadFinished() {
        finishLoading();
    }

    protected void onLoadComplete() {
        finishLoading();
    }

    private void startLoad(boolean more) {
        loadingMore = more;
        dataDelivered = false;
    }

    private BasePageAdapter<T, ?> createAdapter() {
        Class<? extends BasePageAdapter<T, ?>> adapterClass = getAdapterClass();
        if (adapterClass == null) {
            throw new IllegalStateException(getClass().getName() + " names no adapter class");
        }
        try {
            Constructor<? extends BasePageAdapter<T, ?>> constructor = adapterClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + adapterClass.getName(), e);
        }
    }

    static <V extends View> V findView(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Paging of the running load.
     */
    public class Pager {
        /**
         * The page the running load asks for: the next page during a load-more, otherwise 1.
         */
        public int getCurrentPage() {
            return loadingMore ? listAdapter.getNextPage() : 1;
        }
    }
}
