/*
 * Draws a row of page indicators along the bottom of a RecyclerView, on top of its children.
 * setAdapter asks an IndicateAdapter for a selected and an unselected drawable and keeps copies of
 * their bounds. draw lays out one mark per adapter item using the gravity, padding, spacing and
 * bottom offset set here. It highlights the item from getAdapterCurrentItem, which is the child
 * with the widest visible width. Adapters that are not IndicateAdapters, or that return a null
 * drawable, get no indicator. SimpleIndicatePagerAdapter supplies two equal-sized bars in
 * different colours.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.List;

public class IndicateRecyclerView extends RecyclerView {
    /**
     * Defaults in dp, converted to pixels once in the constructor.
     */
    private static final int DEFAULT_BOTTOM_OFFSET_DP = 13;
    private static final int DEFAULT_SPACING_DP = 10;


    /**
     * Scratch rectangles reused on every call of getAdapterCurrentItem, which draw runs each
     * frame, so that lookup allocates none.
     */
    final Rect childBounds = new Rect();
    final Rect visibleBounds = new Rect();
    final Paint paint = new Paint();
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;
    /**
     * Copies of each drawable's bounds from when the adapter was set. offsetTo only moves them, so
     * the marks keep that size.
     */
    private Rect unselectedBounds;
    private Rect selectedBounds;
    private int gravity = Gravity.CENTER_HORIZONTAL;
    private int horizontalPadding = 0;
    private int spacing;    // space between each drawable
    private int bottomOffset;   // offset of baseline

    public IndicateRecyclerView(Context context) {
        this(context, null);
    }

    public IndicateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 3 the spacing is 30 px and the bottom offset 39 px; the int cast
        // drops any fraction.
        spacing = (int) (DEFAULT_SPACING_DP * density);
        bottomOffset = (int) (DEFAULT_BOTTOM_OFFSET_DP * density);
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
        // Runs after super.draw so the marks sit above the children.
        super.draw(canvas);

        Adapter adapter = getAdapter();

        if (selectedDrawable != null && unselectedDrawable != null && adapter != null) {
            int currentItem = getAdapterCurrentItem();
            int pageCount = getAdapterCount();

            // An empty adapter or a single item draws no indicator.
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
                // Example, centred: width 1080, no padding, three 36 px marks and 30 px spacing
                // give allWidth 108 and allSpacing 60, so startX = (1080 - 168) / 2 = 456. Any
                // other horizontal gravity leaves startX equal to endX, and nothing is drawn.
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
                    // that do not fit are dropped rather than wrapped.
                    Rect bounds;
                    if (currentItem == i) {
                        bounds = selectedBounds;
                        // Adding getScrollX cancels the scroll translation on the canvas, so the
                        // row stays fixed relative to the view.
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
        IndicateRecyclerView.Adapter adapter = getAdapter();

        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Picks the child whose horizontal extent, clipped to the padded area, is widest. Example:
     * width 1080 with children at -300..700 and 700..1700 clips them to 700 px and 380 px, so the
     * first wins. Ties keep the earlier child, and zero-width results are never chosen. Returns -1
     * when nothing qualifies or the holder has no adapter position.
     */
    public int getAdapterCurrentItem() {
        int startX = getPaddingLeft();
        int endX = getWidth() - getPaddingRight();
        visibleBounds.setEmpty();
        View current = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // These bounds include item decorations and margins, so spacing around an item counts
            // toward its visible width.
            getDecoratedBoundsWithMargins(child, childBounds);
            if (childBounds.left < startX) {
                childBounds.left = startX;
            }
            if (childBounds.right > endX) {
                childBounds.right = endX;
            }
            if (childBounds.width() > visibleBounds.width()) {
                visibleBounds.set(childBounds);
                current = child;
            }
        }

        ViewHolder holder = null;
        if (current != null) {
            holder = findContainingViewHolder(current);
        }
        return holder != null ? holder.getAdapterPosition() : -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        Adapter oldAdapter = getAdapter();

        super.setAdapter(adapter);

        Adapter currentAdapter = getAdapter();

        // Drawables are requested again on every setAdapter call. A null or non-IndicateAdapter
        // adapter clears them so draw skips the indicator.
        if (currentAdapter instanceof IndicateAdapter) {
            IndicateAdapter indicateAdapter = (IndicateAdapter) currentAdapter;
            selectedDrawable = indicateAdapter.createSelectedDrawable(getContext());
            unselectedDrawable = indicateAdapter.createUnselectedDrawable(getContext());
            if (selectedDrawable != null) {
                // Kept as a separate rect that draw moves with offsetTo, carrying the size from
                // creation time.
                selectedBounds = new Rect(selectedDrawable.getBounds());
            }
            if (unselectedDrawable != null) {
                unselectedBounds = new Rect(unselectedDrawable.getBounds());
            }
        } else {
            selectedDrawable = unselectedDrawable = null;
        }
    }

    /**
     * 简单实现，12dp长的水平线段
     */
    public static abstract class SimpleIndicatePagerAdapter<T> extends IndicateAdapter<T> {

        /**
         * 12 by 2 dp bars; at density 2 each is 24 by 4 px.
         */
        private static final int ITEM_WIDTH_DP = 12;
        private static final int ITEM_HEIGHT_DP = 2;
        private Context context;

        public SimpleIndicatePagerAdapter(Context ctx, List<T> items) {
            super(items);
            this.context = ctx;
        }


        /**
         * The density comes from the context parameter, which shadows the stored field.
         */
        @Override
        public Drawable createSelectedDrawable(Context context) {
            RectShape shape = new RectShape();
            ShapeDrawable drawable = new ShapeDrawable(shape);
            // ARGB opaque red for the current item; the unselected bar below is opaque white.
            drawable.getPaint().setColor(0xffff0000);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            drawable.setBounds(0, 0, (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density), (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
            return drawable;
        }

        @Override
        public Drawable createUnselectedDrawable(Context context) {
            RectShape shape = new RectShape();
            ShapeDrawable drawable = new ShapeDrawable(shape);
            drawable.getPaint().setColor(0xffffffff);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            drawable.setBounds(0, 0, (int) (ITEM_WIDTH_DP * context.getResources().getDisplayMetrics().density), (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
            return drawable;
        }
    }

    /**
     * Base adapter that IndicateRecyclerView asks for the two indicator drawables; a null items
     * list counts as zero items.
     */
    public static abstract class IndicateAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        protected List<T> items;
        protected OnIndicateClickListener listener;

        public IndicateAdapter(List<T> items) {
            this.items = items;
        }

        /**
         * Stores the given list reference as is and refreshes every bound item.
         */
        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public T getItem(int index) {
            // A null list gives null; an out-of-range index on a non-null list fails in List.get.
            return items == null ? null : items.get(index);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setOnIndicateClickListener(OnIndicateClickListener listener) {
            this.listener = listener;
        }

        public abstract Drawable createSelectedDrawable(Context ctx);

        public abstract Drawable createUnselectedDrawable(Context ctx);

        public interface OnIndicateClickListener {
            void onIndicateClick(ViewPager parent, View view, int position);
        }
    }
}
