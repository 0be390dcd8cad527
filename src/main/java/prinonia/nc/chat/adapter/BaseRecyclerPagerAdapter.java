/*
 * Pager adapter over an array that reuses page views. destroyItem pushes each removed view into
 * recycleBin, and instantiateItem takes one back out for createPage, which subclasses override to
 * build or refill a page.
 */
package prinonia.nc.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class BaseRecyclerPagerAdapter<T> extends PagerAdapter {
    protected T[] items;
    /**
     * The 3 is only an initial capacity; the deque grows as more pages are detached.
     */
    private Deque<View> recycleBin = new ArrayDeque<>(3);
    protected OnItemSelectListener listener;


    public BaseRecyclerPagerAdapter(T[] items) {
        this.items = items;
    }

    public void setItems(T[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so setItems
        // also refreshes pages that are already on screen.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        recycleBin.add((View) object);
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // pollFirst gives null when the bin is empty, so createPage has to create a new view in
        // that case.
        View view = createPage(container, recycleBin.pollFirst(), position);
        container.addView(view);
        return view;
    }

    public View createPage(ViewGroup container, View view, int position) {
        return null;
    }

    public T getItem(int position) {
        // A null or empty array, or a position at or past the end, yields null instead of an
        // exception.
        if (items == null || items.length == 0 || items.length <= position) {
            return null;
        }
        return items[position];
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }


    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelected(ViewPager pager, View view, int position);
    }
}
