/*
 * Extends ViewPager to paint a row of page indicators over the bottom of its pages. An
 * adapter-change listener registered in the constructor asks each new IndicatePagerAdapter for a
 * selected and an unselected drawable. draw places one mark per page from getAdapterCount and
 * highlights the one at getAdapterCurrentItem. The row's position comes from the gravity, padding,
 * spacing and bottom offset set here. Both lookups are public and overridable, so a subclass can
 * report other counts and positions to the indicator. IndicatePagerAdapter is a list-backed
 * adapter whose pages are views and which reuses destroyed views. SimpleIndicatePagerAdapter adds
 * two same-sized bars of different colours.
 */
package tzy.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

/**
 * 带下标的Viewpager，下标目前只支持样式相同
 */
public class IndicateViewPager extends ViewPager {

    /**
     * Defaults in dp, converted to pixels once in the constructor.
     */
    private static final int DEFAULT_BOTTOM_OFFSET_DP = 13;
    private static final int DEFAULT_SPACING_DP = 10;


    final Paint paint = new Paint();
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;
    /**
     * Copies of each drawable's bounds from the moment the adapter was set; draw moves them with
     * offsetTo, which keeps their size.
     */
    private Rect unselectedBounds;
    private Rect selectedBounds;
    private int gravity = Gravity.CENTER_HORIZONTAL;
    private int horizontalPadding = 0;
    private int spacing;    // space between each drawable
    private int bottomOffset;   // offset of baseline

    public IndicateViewPager(Context context) {
        this(context, null);
    }

    public IndicateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // Example: at density 2 the spacing is 20 px and the bottom offset 26 px; the int cast
        // drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (DEFAULT_SPACING_DP * density);
        bottomOffset = (int) (DEFAULT_BOTTOM_OFFSET_DP * density);

        // Because the drawables are picked in a listener rather than in an override of setAdapter,
        // subclasses that call super.setAdapter also refresh them. A null or
        // non-IndicatePagerAdapter adapter clears them.
        addOnAdapterChangeListener(new OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                if (newAdapter instanceof IndicatePagerAdapter) {
                    IndicatePagerAdapter adapter = (IndicatePagerAdapter) newAdapter;
                    selectedDrawable = adapter.createSelectedDrawable(getContext());
                    unselectedDrawable = adapter.createUnselectedDrawable(getContext());
                    if (selectedDrawable != null) {
                        selectedBounds = new Rect(selectedDrawable.getBounds());
                    }
                    if (unselectedDrawable != null) {
                        unselectedBounds = new Rect(unselectedDrawable.getBounds());
                    }
                } else {
                    selectedDrawable = unselectedDrawable = null;
                }
            }
        });
    }

    /**
     * Both values are raw pixels, unlike the dp defaults, and the bottom offset comes first.
     */
    public void setSpacingAndBottomOffset(int bottomOffset, int spacing) {
        this.bottomOffset = bottomOffset;
        this.spacing = spacing;
        invalidate();
    }

    public void setGravity(int gravity) {
        // Also resets the horizontal padding to 0.
        setGravityAndPadding(gravity, 0);
    }

    public void setGravityAndPadding(int gravity, int horizontalPadding) {
        this.gravity = gravity;
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Runs after super.draw so the marks sit above the pages.
        super.draw(canvas);

        PagerAdapter adapter = getAdapter();

        if (selectedDrawable != null && unselectedDrawable != null && adapter != null) {
            // Read through overridable methods, so a subclass that shows virtual pages can supply
            // real counts and positions here.
            int currentItem = getAdapterCurrentItem();
            int pageCount = getAdapterCount();

            // An empty adapter or a single page draws no indicator.
            if (pageCount > 1) {
                // 计算总宽度
                int allWidth = selectedDrawable.getBounds().width() +
                        (pageCount - 1) * unselectedDrawable.getBounds().width();

                // 计算总空隙
                int allSpacing = spacing * (pageCount - 1);

                // 计算绘制区域
                int startX, endX;
                int gravity;
                // getAbsoluteGravity turns START and END into LEFT and RIGHT for the layout
                // direction; before API 17 the direction is taken as left-to-right. The mask keeps
                // only the horizontal part.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    gravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
                } else {
                    gravity = Gravity.getAbsoluteGravity(this.gravity, 0) & Gravity.HORIZONTAL_GRAVITY_MASK;
                }
                // Example, right: width 720, padding 20, three 24 px marks and 20 px spacing give
                // startX = 720 - 20 - 72 - 40 = 588. Any other horizontal gravity leaves startX
                // equal to endX, and nothing is drawn.
                switch (gravity) {
                    case Gravity.LEFT:
                        startX = horizontalPadding;
                        endX = getWidth();
                        break;
                    case Gravity.CENTER_HORIZONTAL:
                        startX = (getWidth() - 2 * horizontalPadding - allWidth - allSpacing) / 2 + horizontalPadding;
                        endX = getWidth() - horizontalPadding;
                        break;
                    case Gravity.RIGHT:
                        startX = getWidth() - horizontalPadding - allWidth - allSpacing;
                        endX = getWidth() - horizontalPadding;
                        break;
                    default:
                        startX = 0;
                        endX = 0;
                }

                // y is the top edge of every mark, bottomOffset pixels above the bottom of the
                // view.
                int y = getHeight() - bottomOffset;

                // 绘制
                for (int i = 0; startX < endX && i < pageCount; i++) {
                    // Marks go left to right, each moving startX by its own width plus spacing.
                    // The loop ends after pageCount marks or once startX reaches endX, so marks
                    // that do not fit are dropped.
                    Rect bounds;
                    if (currentItem == i) {
                        bounds = selectedBounds;
                        // ViewPager pages by changing its scroll position, and the canvas arrives
                        // shifted by it. Adding getScrollX keeps the marks fixed on screen instead
                        // of sliding with the pages.
                        bounds.offsetTo(startX + getScrollX(), y);
                        selectedDrawable.setBounds(bounds);
                        selectedDrawable.draw(canvas);
                    } else {
                        bounds = unselectedBounds;
                        bounds.offsetTo(startX + getScrollX(), y);
                        unselectedDrawable.setBounds(bounds);
                        unselectedDrawable.draw(canvas);
                    }
                    startX += bounds.width() + spacing;
                }
            }
        }
    }

    public int getAdapterCount() {
        PagerAdapter adapter = getAdapter();

        return adapter == null ? 0 : adapter.getCount();
    }

    public int getAdapterCurrentItem() {
        // The pager's own current item; a subclass may override this to report a different index.
        return getCurrentItem();
    }

    public static class SimpleIndicatePagerAdapter<T> extends IndicatePagerAdapter<T> {

        /**
         * 12 by 2 dp bars; at density 3 each is 36 by 6 px.
         */
        private static final int ITEM_WIDTH_DP = 12;
        private static final int ITEM_HEIGHT_DP = 2;
        private Context context;

        public SimpleIndicatePagerAdapter(Context ctx, List<T> items) {
            super(items);
            this.context = ctx;
        }

        @Override
        public View createView(ViewGroup container, View recycledView, int position) {
            return null;
        }

        @Override
        public Drawable createUnselectedDrawable(Context context) {
            RectShape shape = new RectShape();
            ShapeDrawable unselectedDrawable = new ShapeDrawable(shape);
            unselectedDrawable.getPaint().setColor(0xffffffff);
            unselectedDrawable.getPaint().setStyle(Paint.Style.FILL);
            unselectedDrawable.setBounds(0, 0, (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density), (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
            return unselectedDrawable;
        }

        @Override
        public Drawable createSelectedDrawable(Context context) {
            RectShape shape = new RectShape();
            ShapeDrawable selectedDrawable = new ShapeDrawable(shape);
            selectedDrawable.getPaint().setColor(0xffff0000);
            selectedDrawable.getPaint().setStyle(Paint.Style.FILL);
            selectedDrawable.setBounds(0, 0, (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density), (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
            return selectedDrawable;
        }
    }

    /**
     * Pages are plain views. instantiateItem returns the view it adds, isViewFromObject compares
     * by identity, and destroyItem casts the object back to a View and keeps it for reuse.
     */
    public static abstract class IndicatePagerAdapter<T> extends PagerAdapter {

        /**
         * Views removed by destroyItem. Each instantiateItem hands the oldest one to createView,
         * and each destroyed page adds one.
         */
        private Deque<View> recycledViews = new LinkedList<>();
        protected List<T> items;
        protected OnIndicateClickListener listener;

        public IndicatePagerAdapter(List<T> items) {
            this.items = items;
        }

        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * 始终返回POSITION_NONE，数据变化时所有页面都会重建
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Queued before removal so a later instantiateItem can pass it to createView.
            recycledViews.add((View) object);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }

        public T getItem(int index) {
            return items == null ? null : items.get(index);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity holds because instantiateItem returns the page view itself as the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // pollFirst gives null when nothing is recycled, so createView must then build a view.
            // Its result is added to the container and must be a non-null View.
            View view = createView(container, recycledViews.pollFirst(), position);
            container.addView(view);
            return view;
        }

        /**
         * recycledView is a view from an earlier destroyed page, or null; the implementation may
         * bind it for position or ignore it.
         */
        public abstract View createView(ViewGroup container, View recycledView, int position);

        public abstract Drawable createUnselectedDrawable(Context ctx);

        public abstract Drawable createSelectedDrawable(Context ctx);

        public void setOnIndicateClickListener(OnIndicateClickListener listener) {
            this.listener = listener;
        }

        public interface OnIndicateClickListener {
            void onIndicateClick(ViewPager parent, View view, int position);
        }
    }
}
