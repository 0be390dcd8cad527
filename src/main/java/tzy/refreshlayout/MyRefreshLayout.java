package tzy.refreshlayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh and load-more container with a status page.
 * <p>
 * The children given in XML (the list) are moved into an inner FrameLayout, which also holds the
 * SimpleStatusView (empty / error) and a load-more footer, so SwipeRefreshLayout sees that frame
 * as its one target. Load-more starts when a RecyclerView child is scrolled to its end.
 */
public class MyRefreshLayout extends SwipeRefreshLayout {
    private FrameLayout container;
    private SimpleStatusView statusView;
    private TextView loadMoreView;
    private View content;
    private OnRefreshLoadListener listener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private OnRequestDisallowInterceptTouchEventListener disallowListener;
    private boolean loadEnabled = true;
    private boolean noMoreData;
    private boolean loading;

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        // With nested scrolling on, SwipeRefreshLayout honours a child's
        // requestDisallowInterceptTouchEvent, as it does for a plain list target.
        ViewCompat.setNestedScrollingEnabled(container, true);
        super.addView(container, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        statusView = new SimpleStatusView(context);
        statusView.setOnRetryListener(new SimpleStatusView.OnRetryListener() {
            @Override
            public void onRetry(SimpleStatusView view) {
                retry();
            }
        });
        container.addView(statusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        loadMoreView = new TextView(context);
        loadMoreView.setText("正在加载…");
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setPadding(padding, padding, padding, padding);
        loadMoreView.setTextColor(0xFF999999);
        loadMoreView.setBackgroundColor(0xF0FFFFFF);
        loadMoreView.setVisibility(GONE);
        container.addView(loadMoreView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPulled();
            }
        });
    }

    /**
     * The super constructor adds the spinner before container exists; it stays a direct child. Every
     * later child goes into the container, below the status view. The first child is the content:
     * its first RecyclerView (itself or inside it) drives load-more and the pull check.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (container == null || child == container) {
            super.addView(child, index, params);
            return;
        }
        container.addView(child, container.indexOfChild(statusView), params);
        if (content == null) {
            RecyclerView list = findRecyclerView(child);
            content = list != null ? list : child;
            if (list != null) {
                list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            startLoadMoreIfAllowed();
                        }
                    }
                });
            }
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecyclerView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canChildScrollUp() {
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canChildScrollUp(this, content);
        }
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A listener returning false refuses the request, so this layout keeps intercepting drags.
        if (disallowListener == null || disallowListener.requestDisallowInterceptTouchEvent(disallowIntercept)) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    public void setOnRequestDisallowInterceptTouchEventListener(OnRequestDisallowInterceptTouchEventListener listener) {
        disallowListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Turns load-more by scrolling on or off. startLoadMore still works while it is off.
     */
    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
    }

    /**
     * Set when the last page came back short, so scrolling to the end asks for no more.
     */
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Shows the spinner; with notify the listener's onAutoRefresh runs.
     */
    public void autoRefresh(boolean notify) {
        setRefreshing(true);
        if (notify && listener != null) {
            listener.onAutoRefresh(this);
        }
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * Shows the spinner; with notify the listener's onRefresh runs, as after a pull.
     */
    public void refresh(boolean notify) {
        setRefreshing(true);
        if (notify && listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startRefresh(boolean notify) {
        refresh(notify);
    }

    public void startRefreshing(boolean notify) {
        refresh(notify);
    }

    /**
     * Shows the load-more footer; with notify the listener's onLoadMore runs.
     */
    public void startLoadMore(boolean notify) {
        loading = true;
        loadMoreView.setVisibility(VISIBLE);
        if (notify && listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void startLoading(boolean notify) {
        startLoadMore(notify);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadMore() {
        loading = false;
        loadMoreView.setVisibility(GONE);
    }

    public void finishRefreshAndLoad() {
        finishRefresh();
        finishLoadMore();
    }

    public void finishRefreshLoad() {
        finishRefreshAndLoad();
    }

    public SimpleStatusView getStatusView() {
        return statusView;
    }

    public void showEmpty() {
        statusView.showEmpty();
    }

    public void showContent() {
        statusView.showContent();
    }

    public void showError() {
        statusView.showError();
    }

    private void startLoadMoreIfAllowed() {
        if (loadEnabled && !noMoreData && !loading && !isRefreshing() && listener != null) {
            startLoadMore(true);
        }
    }

    /**
     * The user pulled far enough. A running load-more is dropped first.
     */
    private void onPulled() {
        if (listener == null) {
            setRefreshing(false);
            return;
        }
        if (loading) {
            finishLoadMore();
            listener.onCancel(this);
        }
        listener.onRefresh(this);
    }

    /**
     * The error page was tapped.
     */
    private void retry() {
        if (listener != null) {
            showContent();
            setRefreshing(true);
            listener.onRetry(this);
        }
    }

    /**
     * Callers name the hooks differently, so each has a default that hands on to the next:
     * onRetry → onAutoRefresh → onRefresh → onPullRefresh. Override the one you use; onLoadMore
     * is always needed.
     */
    public abstract static class OnRefreshLoadListener {
        /**
         * The user pulled down, or refresh(true) was called.
         */
        public void onRefresh(MyRefreshLayout refreshLayout) {
            onPullRefresh(refreshLayout);
        }

        public void onPullRefresh(MyRefreshLayout refreshLayout) {
        }

        /**
         * autoRefresh(true) was called.
         */
        public void onAutoRefresh(MyRefreshLayout refreshLayout) {
            onRefresh(refreshLayout);
        }

        /**
         * The error page was tapped.
         */
        public void onRetry(MyRefreshLayout refreshLayout) {
            onAutoRefresh(refreshLayout);
        }

        public abstract void onLoadMore(MyRefreshLayout refreshLayout);

        /**
         * A running load-more was dropped because the user pulled to refresh.
         */
        public void onCancel(MyRefreshLayout refreshLayout) {
        }
    }

    public interface OnChildScrollUpCallback {
        /**
         * @return true while the content can still scroll up, which blocks the pull
         */
        boolean canChildScrollUp(MyRefreshLayout parent, @Nullable View child);
    }

    public interface OnRequestDisallowInterceptTouchEventListener {
        /**
         * @return true to let a child's request through, false to keep intercepting
         */
        boolean requestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
