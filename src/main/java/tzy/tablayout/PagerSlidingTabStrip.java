/*
 * Draws a row of equal-width text tabs for a ViewPager inside a horizontal scroller. setViewPager
 * registers one page listener and builds the tabs from the adapter titles. The listener stores the
 * scroll position and offset that dispatchDraw reads to slide the indicator, and on selection it
 * restyles the tabs and scrolls the chosen one to the centre. Unread dots are kept by position,
 * apart from the tabs, so rebuilding the tabs keeps them.
 */
package tzy.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text tabs for a ViewPager, with an indicator line that follows the page scroll and a red dot
 * on tabs marked unread. The indicator and the selected tab's text share the selected colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Only positions marked true are stored; get() returns false for any other, including
     * positions past the last tab.
     */
    private final SparseBooleanArray unread = new SparseBooleanArray();
    private ViewPager pager;
    /**
     * Set by onPageScrolled and read by dispatchDraw: the page at the left edge, and how far the
     * next page has moved in, from 0 up to but not including 1.
     */
    private int currentPosition;
    private float currentOffset;
    private boolean indicatorFollowsText;
    private boolean msgToastPager;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF333333;
    private int tabBackground;
    private final int indicatorHeight;
    private final int dotRadius;
    private final int tabPadding;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Clearing before restyling means the dot is gone on the redraw that updateTabStyles
            // requests.
            if (msgToastPager) {
                unread.delete(position);
            }
            updateTabStyles();
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab: with a 400px strip and a tab at left 500 and width 100, it
                // scrolls to 500 - 150 = 350; HorizontalScrollView clamps targets that are out of
                // range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        indicatorHeight = (int) (2 * density);
        dotRadius = (int) (3 * density);
        tabPadding = (int) (12 * density);
    }

    public void setViewPager(ViewPager pager) {
        // Detach from the previous pager so only one pager moves the indicator.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Start from the pager's current page with no offset, so the indicator is drawn under it
        // before any scroll event.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        // Each call replaces every tab; with no pager or no adapter the strip ends up empty and
        // dispatchDraw draws nothing.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        for (int i = 0, count = adapter == null ? 0 : adapter.getCount(); i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
    }

    /**
     * true: the indicator is as wide as the tab's text; false: as wide as the tab.
     */
    public void setIndicatorinFollowerTv(boolean followsText) {
        indicatorFollowsText = followsText;
        invalidate();
    }

    /**
     * true: showing a page clears its unread dot; false: the dot stays until
     * setUnreadIndicator(position, false).
     */
    public void setMsgToastPager(boolean clearOnSelect) {
        msgToastPager = clearOnSelect;
    }

    /**
     * @param textSizePx text size in pixels
     */
    public void setTextSize(int textSizePx) {
        textSize = textSizePx;
        updateTabStyles();
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyles();
    }

    /**
     * A drawable resource for every tab; 0 for none.
     */
    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabStyles();
    }

    public void setUnreadIndicator(int position, boolean isUnread) {
        if (isUnread) {
            unread.put(position, true);
        } else {
            unread.delete(position);
        }
        invalidate();
    }

    private void updateTabStyles() {
        // -1 matches no index, so without a pager no tab gets the selected colour.
        int selected = pager == null ? -1 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selected ? selectedTextColor : textColor);
            tab.setBackgroundResource(tabBackground);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the indicator and dots sit on top of the tabs.
        super.dispatchDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        // The indicator slides from the current tab towards the next one as the page scrolls.
        float[] bounds = indicatorBounds((TextView) tabsContainer.getChildAt(Math.min(currentPosition, count - 1)));
        if (currentOffset > 0 && currentPosition + 1 < count) {
            float[] next = indicatorBounds((TextView) tabsContainer.getChildAt(currentPosition + 1));
            // Linear blend: current 0 to 100, next 100 to 220 and offset 0.25 give 25 to 130.
            bounds[0] += (next[0] - bounds[0]) * currentOffset;
            bounds[1] += (next[1] - bounds[1]) * currentOffset;
        }
        paint.setColor(selectedTextColor);
        // A band indicatorHeight pixels tall along the bottom edge of the strip.
        canvas.drawRect(bounds[0], getHeight() - indicatorHeight, bounds[1], getHeight(), paint);

        paint.setColor(0xFFFF3B30);
        for (int i = 0; i < count; i++) {
            if (unread.get(i)) {
                TextView tab = (TextView) tabsContainer.getChildAt(i);
                float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
                // Just past the right end of the centred text: tab left 200, width 100, text 60
                // and radius 6 give 200 + 80 + 6 = 286, plus the container's left.
                float cx = tabsContainer.getLeft() + tab.getLeft() + (tab.getWidth() + textWidth) / 2 + dotRadius;
                float cy = tab.getHeight() / 2f - tab.getTextSize() / 2;
                canvas.drawCircle(cx, cy, dotRadius, paint);
            }
        }
    }

    private float[] indicatorBounds(TextView tab) {
        float left = tabsContainer.getLeft() + tab.getLeft();
        float right = left + tab.getWidth();
        // Shrinks to the centred text: a 100px tab with 60px of text gives 20 to 80 relative to
        // the tab's left.
        if (indicatorFollowsText) {
            float textWidth = tab.getPaint().measureText(String.valueOf(tab.getText()));
            left += (tab.getWidth() - textWidth) / 2;
            right = left + textWidth;
        }
        return new float[]{left, right};
    }
}
