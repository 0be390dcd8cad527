/*
 * Turns an indicator ViewPager into a carousel that pages forward by itself every two seconds.
 * setAdapter wraps the caller's adapter in LoopPagerAdapter. Once there are two or more real
 * items, the wrapper reports Integer.MAX_VALUE pages and maps each virtual position onto a real
 * one by modulo, so paging forward does not reach an end. ScrollTask posts itself on this view,
 * advances the current item by one on each run and reposts. Attaching, setting an adapter, lifting
 * a finger and any data change reschedule it; detaching and touching down cancel it.
 * getAdapterCount and getAdapterCurrentItem report real counts and positions, so the inherited
 * indicator draws one mark per real item.
 */
package tzy.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 支持轮播的ViewPager,数据长度小于等于1时无法自动滚动
 */
public class AutoScrollViewPager extends IndicateViewPager {

    /**
     * A single runnable instance, so removeCallbacks in stopScroll clears every pending post of it
     * before a new one is queued.
     */
    final private ScrollTask scrollTask = new ScrollTask();
    /**
     * Used both as the wait before the first advance after scheduling and as the gap between later
     * advances.
     */
    private static final long SCROLL_INTERVAL_MS = 2000;            // 自动滚动间隔
    /**
     * Null until a non-null adapter is set, and again after setAdapter(null).
     */
    private LoopPagerAdapter loopAdapter;
    /**
     * One observer shared by every wrapper this pager creates; it always acts on whatever
     * loopAdapter currently holds.
     */
    private DataSetChangeObserver dataSetObserver = new DataSetChangeObserver();

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getAdapterCount() {
        // Reports the real item count, not the virtual Integer.MAX_VALUE, so the indicator draws
        // one mark per real page; 0 without an adapter.
        return loopAdapter == null ? 0 : loopAdapter.getRealCount();
    }

    @Override
    public int getAdapterCurrentItem() {
        // Maps the virtual current item back to a real index, e.g. item 7 with 3 real pages gives
        // 1; -1 without an adapter, which matches no indicator index, so every mark draws
        // unselected.
        return loopAdapter == null ? -1 : loopAdapter.toRealPosition(getCurrentItem());
    }

    /**
     * 返回被包装的原始adapter
     */
    public PagerAdapter getSelfAdapter() {
        return loopAdapter == null ? null : loopAdapter.wrapped;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer when the view comes on screen; scheduleNext does nothing unless a
        // looping adapter with pages is set.
        scrollTask.scheduleNext(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending advance before detaching, so the runnable does not keep paging a
        // view that has left the window.
        scrollTask.stopScroll();
        super.onDetachedFromWindow();
    }

    // 点击时停止滚动，抬起时恢复
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_MASK drops the pointer-index bits so multi-touch codes compare against the plain
        // actions. The same cases are handled in onTouchEvent, so the timer pauses and resumes
        // whichever of the two paths the gesture takes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scrollTask.stopScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cancel is treated like up, so an interrupted gesture still resumes scrolling.
                scrollTask.scheduleNext(false);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                scrollTask.stopScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                scrollTask.scheduleNext(false);
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // Detaches from the previous wrapped adapter first so its later changes stop notifying
        // this pager, and drops any advance timed for the old pages.
        if (loopAdapter != null) {
            loopAdapter.unregisterObserver();
            scrollTask.stopScroll();
        }

        if (adapter != null) {
            // A fresh wrapper per call. Its observer goes on the wrapped adapter before the pager
            // sees it, then the timer starts on the new pages.
            loopAdapter = new LoopPagerAdapter(adapter);
            loopAdapter.registerObserver();
            super.setAdapter(loopAdapter);
            scrollTask.scheduleNext(false);
        } else {
            loopAdapter = null;
            // Passing null also clears the indicator drawables through IndicateViewPager's
            // adapter-change listener; no scroll is scheduled.
            super.setAdapter(loopAdapter);
        }
    }

    /**
     * Being an IndicatePagerAdapter makes IndicateViewPager's adapter-change listener ask it for
     * indicator drawables, which it takes from the wrapped adapter. Page calls go to the wrapped
     * adapter with positions reduced by toRealPosition.
     */
    private class LoopPagerAdapter extends IndicatePagerAdapter<Object> {

        final PagerAdapter wrapped;

        public LoopPagerAdapter(PagerAdapter wrapped) {
            // The base items list stays null; getCount is overridden to read the wrapped adapter
            // instead.
            super(null);
            this.wrapped = wrapped;
        }

        // 使用item大于1个且AutoScrollViewPager.getCount到MAX_VALUE，实现轮播的假象
        @Override
        public int getCount() {
            // Example: with 3 real items the pager sees Integer.MAX_VALUE pages, while with 0 or 1
            // it sees the real count, so a single page neither loops nor auto-scrolls.
            int realCount = getRealCount();
            if (realCount > 1) {
                return Integer.MAX_VALUE;
            }

            return realCount;
        }

        public final int getRealCount() {
            return wrapped.getCount();
        }

        void registerObserver() {
            wrapped.registerDataSetObserver(dataSetObserver);
        }

        void unregisterObserver() {
            wrapped.unregisterDataSetObserver(dataSetObserver);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            wrapped.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            wrapped.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // Passed through unchanged, so the wrapped adapter decides whether pages are kept or
            // rebuilt after a change; an IndicatePagerAdapter always rebuilds them.
            return wrapped.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return wrapped.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return wrapped.getPageWidth(toRealPosition(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return wrapped.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return wrapped.isViewFromObject(view, o);
        }

        /**
         * The pager's own observer goes on this wrapper, while the shared observer goes on the
         * wrapped adapter so that adapter's changes reach the pager through onChanged.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            wrapped.registerDataSetObserver(dataSetObserver);
        }

        @Override
        public void restoreState(Parcelable bundle, ClassLoader classLoader) {
            wrapped.restoreState(bundle, classLoader);
        }

        @Override
        public Parcelable saveState() {
            return wrapped.saveState();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            wrapped.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            wrapped.startUpdate(container);
        }

        /**
         * Mirror of registerDataSetObserver: takes the shared observer off the wrapped adapter and
         * the pager's observer off this wrapper.
         */
        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            wrapped.unregisterDataSetObserver(dataSetObserver);
            super.unregisterDataSetObserver(observer);
        }

        /**
         * Reduces a virtual position modulo the real count, e.g. position 7 with 3 real items
         * gives 1. Returns -1 for a negative position or when there are no real items, which also
         * keeps the modulo from dividing by zero.
         */
        public final int toRealPosition(int position) {
            int realCount = getRealCount();
            if (realCount == 0 || position < 0) {
                return -1;
            }
            return position % realCount;
        }

        /**
         * instantiateItem is overridden to delegate to the wrapped adapter, so the base class's
         * path to createView is not taken here.
         */
        @Override
        public View createView(ViewGroup container, View recycledView, int position) {
            return null;
        }

        /**
         * Returns null unless the wrapped adapter is an IndicatePagerAdapter; with a null drawable
         * IndicateViewPager draws no indicator.
         */
        @Override
        public Drawable createUnselectedDrawable(Context context) {
            if (wrapped instanceof IndicatePagerAdapter) {
                return ((IndicatePagerAdapter) wrapped).createUnselectedDrawable(context);
            }
            return null;
        }

        @Override
        public Drawable createSelectedDrawable(Context context) {
            if (wrapped instanceof IndicatePagerAdapter) {
                return ((IndicatePagerAdapter) wrapped).createSelectedDrawable(context);
            }
            return null;
        }

        /**
         * Forwarded only when the wrapped adapter can take items; its notifyDataSetChanged then
         * reaches the shared observer. For other adapters the call has no effect.
         */
        @Override
        public void setItems(List<Object> items) {
            if (wrapped instanceof IndicatePagerAdapter) {
                ((IndicatePagerAdapter) wrapped).setItems(items);
            }
        }
    }

    /**
     * 自动滚动task
     */
    final class ScrollTask implements Runnable {
        /**
         * Cancels any pending run first, so repeated calls leave at most one post queued.
         * Schedules only for a LoopPagerAdapter with at least one page, and with exactly one page
         * run stops itself. isNow posts for the next animation frame instead of waiting the
         * interval.
         */
        void scheduleNext(boolean isNow) {
            stopScroll();
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter instanceof LoopPagerAdapter &&
                    adapter.getCount() > 0) {
                if (isNow) {
                    ViewCompat.postOnAnimation(AutoScrollViewPager.this, this);
                } else {
                    ViewCompat.postOnAnimationDelayed(AutoScrollViewPager.this, this, SCROLL_INTERVAL_MS);
                }
            }
        }

        @Override
        public void run() {
            // This is the virtual count, Integer.MAX_VALUE with two or more real items, so the
            // reset to 0 below is reached only at the end of the virtual range.
            int count = (getAdapter() == null) ? 0 : getAdapter().getCount();
            if (count > 1) {
                int nextItem = 1 + getCurrentItem();
                if (nextItem >= count) {
                    nextItem = 0;
                }
                // setCurrentItem animates once the pager has been laid out. The next run is queued
                // with postDelayed rather than the animation-frame post used in scheduleNext.
                setCurrentItem(nextItem);
                postDelayed(this, SCROLL_INTERVAL_MS);
            } else {
                stopScroll();
            }
        }

        void stopScroll() {
            AutoScrollViewPager.this.removeCallbacks(this);
        }
    }

    /**
     * On any change of the wrapped adapter, the wrapper notifies the pager. The pager re-reads the
     * count, which may switch between the real count and Integer.MAX_VALUE, and the timer then
     * restarts with a full interval.
     */
    private class DataSetChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            loopAdapter.notifyDataSetChanged();
            scrollTask.scheduleNext(false);
        }

        @Override
        public void onInvalidated() {
            loopAdapter.notifyDataSetChanged();
            scrollTask.scheduleNext(false);
        }
    }
}
