package tzy.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small copy of the design TabLayout: a row of tabs (text or custom views) that share the width
 * and scroll when they do not fit, an optional indicator drawable under the selected tab, and
 * setupWithViewPager. Unlike the design one, a listener may veto a selection before it happens
 * (OnTabSelectedListener.interceptTabSelect), whether it comes from a tap or from Tab.select().
 */
public class TabLayout extends HorizontalScrollView {
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private Drawable indicator;

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnTabSelectedListener pagerTabListener;
    private final DataSetObserver pagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab, int position, boolean setSelected) {
        if (tab.parent != this) {
            throw new IllegalArgumentException("Tab belongs to a different TabLayout.");
        }
        tabs.add(position, tab);
        // Width 0 with weight 1: equal widths while the tabs fit, their own widths once they scroll.
        strip.addView(tab.view, position, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        updatePositions();
        if (setSelected) {
            tab.select();
        }
    }

    /**
     * Removing the selected tab selects the one before it.
     */
    public void removeTabAt(int position) {
        Tab removed = tabs.remove(position);
        strip.removeView(removed.view);
        removed.position = -1;
        updatePositions();
        if (removed == selectedTab) {
            selectTab(tabs.isEmpty() ? null : tabs.get(Math.max(0, position - 1)));
            if (selectedTab == removed) {
                selectTab(null);
            }
        }
    }

    public void removeAllTabs() {
        for (Tab tab : tabs) {
            tab.position = -1;
        }
        tabs.clear();
        strip.removeAllViews();
        selectedTab = null;
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    /**
     * Drawn at the bottom of the selected tab, centred when the drawable has an intrinsic width
     * smaller than the tab. Null draws none.
     */
    public void setSelectedIndicatorDrawable(@Nullable Drawable drawable) {
        indicator = drawable;
        invalidate();
    }

    /**
     * One tab per page, titled by the adapter's getPageTitle; the tabs and the pager follow each
     * other. A later call replaces the earlier pager.
     */
    public void setupWithViewPager(@Nullable ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
            removeOnTabSelectedListener(pagerTabListener);
            if (pagerAdapter != null) {
                pagerAdapter.unregisterDataSetObserver(pagerObserver);
            }
        }
        viewPager = pager;
        pagerAdapter = null;
        if (pager == null) {
            return;
        }
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                if (tab != null && tab != selectedTab) {
                    tab.select();
                }
            }
        };
        pager.addOnPageChangeListener(pageChangeListener);
        pagerTabListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        addOnTabSelectedListener(pagerTabListener);
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(pagerObserver);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), i, false);
        }
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            current.select();
        }
    }

    /**
     * Reselecting the selected tab only reports onTabReselected. Otherwise every listener may
     * veto the change before it is made.
     */
    void selectTab(@Nullable Tab tab) {
        ArrayList<OnTabSelectedListener> copy = new ArrayList<>(listeners);
        if (tab == selectedTab) {
            if (tab != null) {
                for (OnTabSelectedListener listener : copy) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        if (tab != null) {
            for (OnTabSelectedListener listener : copy) {
                if (listener.interceptTabSelect(tab)) {
                    return;
                }
            }
        }
        Tab old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (OnTabSelectedListener listener : copy) {
                listener.onTabUnselected(old);
            }
        }
        if (tab != null) {
            tab.view.setSelected(true);
            smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
            for (OnTabSelectedListener listener : copy) {
                listener.onTabSelected(tab);
            }
        }
        invalidate();
    }

    private void updatePositions() {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).position = i;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator == null || selectedTab == null) {
            return;
        }
        View view = selectedTab.view;
        int left = strip.getLeft() + view.getLeft();
        int right = left + view.getWidth();
        int width = indicator.getIntrinsicWidth();
        if (width > 0 && width < view.getWidth()) {
            left += (view.getWidth() - width) / 2;
            right = left + width;
        }
        int height = indicator.getIntrinsicHeight() > 0 ? indicator.getIntrinsicHeight()
                : (int) (2 * getResources().getDisplayMetrics().density);
        indicator.setBounds(left, getHeight() - height, right, getHeight());
        indicator.draw(canvas);
    }

    /**
     * The listener methods of the design TabLayout plus a veto asked before a tab is selected. The
     * veto has two names (interceptTabSelect, and the older onTabPreSelect), so both are default
     * methods: override either one.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);

        /**
         * @return true to keep the tab from being selected
         */
        default boolean interceptTabSelect(Tab tab) {
            return onTabPreSelect(tab);
        }

        /**
         * @return true to keep the tab from being selected
         */
        default boolean onTabPreSelect(Tab tab) {
            return false;
        }
    }

    /**
     * A tab: a default text view, or a custom view. A tap on it selects it.
     */
    public static class Tab {
        final TabLayout parent;
        final FrameLayout view;
        private final TextView textView;
        private View customView;
        private CharSequence text;
        int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            Context context = parent.getContext();
            view = new FrameLayout(context);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{0xFF333333, 0xFF999999}));
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, 0, padding, 0);
            setCustomView((View) null);
        }

        /**
         * Null goes back to the default text view. The text set on the tab is shown by a TextView
         * with the id android.R.id.text1 inside the custom view, if there is one.
         */
        public Tab setCustomView(@Nullable View customView) {
            this.customView = customView;
            view.removeAllViews();
            view.addView(customView != null ? customView : textView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return setText(text);
        }

        public Tab setCustomView(int layoutResId) {
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        @Nullable
        public View getCustomView() {
            return customView;
        }

        public Tab setText(@Nullable CharSequence text) {
            this.text = text;
            View target = customView == null ? textView : customView.findViewById(android.R.id.text1);
            if (target instanceof TextView && (customView == null || text != null)) {
                ((TextView) target).setText(text);
            }
            return this;
        }

        @Nullable
        public CharSequence getText() {
            return text;
        }

        public void select() {
            parent.selectTab(this);
        }

        public boolean isSelected() {
            return parent.selectedTab == this;
        }

        /**
         * -1 once removed.
         */
        public int getPosition() {
            return position;
        }
    }
}
