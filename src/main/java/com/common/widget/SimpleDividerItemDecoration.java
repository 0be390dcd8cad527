/*
 * Adds a gap after every RecyclerView item, below it in a vertical list or to its right in a
 * horizontal one, and paints a drawable into that gap. getItemOffsets reserves size pixels. onDraw
 * then paints only as much of the offset as the LayoutManager actually gave each child. size comes
 * from the dp argument, unless the drawable has its own intrinsic size, which replaces it.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.utils.DensityUtils;

/**
 * RecyclerView分割线：每项之后（竖直列表在下方，水平列表在右侧）留出size并画上颜色或drawable。
 * 以颜色构造时size单位为dp；以drawable构造时size取drawable的固有高（宽）。
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private static final int DEFAULT_COLOR = 0xFFEEEEEE;

    /**
     * Reused by onDraw for each child's bounds, so drawing creates no new Rect.
     */
    private final Rect bounds = new Rect();
    private final int orientation;
    private Drawable divider;
    /**
     * Thickness in pixels. It stays 0 when the drawable constructor gets a drawable with no
     * intrinsic size, and then no gap is reserved.
     */
    private int size;

    /**
     * A vertical list with a light grey divider of sizeDp.
     */
    public SimpleDividerItemDecoration(Context context, int sizeDp) {
        this(context, VERTICAL, DEFAULT_COLOR, sizeDp);
    }

    /**
     * A vertical list with a divider of sizeDp in color.
     */
    public SimpleDividerItemDecoration(Context context, int color, int sizeDp) {
        this(context, VERTICAL, color, sizeDp);
    }

    public SimpleDividerItemDecoration(Context context, int orientation, int color, int sizeDp) {
        this.orientation = orientation;
        // sizeDp is passed through DensityUtils.dp2px and stored as the pixel thickness.
        this.size = DensityUtils.dp2px(context, sizeDp);
        // A ColorDrawable reports no intrinsic size, so setDrawable keeps the dp-based thickness.
        setDrawable(new ColorDrawable(color));
    }

    /**
     * A divider drawn with drawable, as thick as its intrinsic height (width for HORIZONTAL).
     */
    public SimpleDividerItemDecoration(Context context, int orientation, Drawable drawable) {
        this.orientation = orientation;
        setDrawable(drawable);
    }

    /**
     * Replaces the divider drawable. A drawable with an intrinsic size also sets the thickness.
     */
    public void setDrawable(@NonNull Drawable drawable) {
        divider = drawable;
        // The intrinsic dimension along the list's direction is used: height for VERTICAL, width
        // for HORIZONTAL.
        int intrinsic = orientation == VERTICAL ? drawable.getIntrinsicHeight() : drawable.getIntrinsicWidth();
        if (intrinsic > 0) {
            size = intrinsic;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Every item gets the offset, the last one included.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The LayoutManager supplies the decoration size each child actually received.
        if (layoutManager == null || divider == null) {
            return;
        }
        // Save and restore keep the canvas state of the caller.
        c.save();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The bounds include decorations and margins, so their bottom (or right) edge is the
            // far edge of the divider gap.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // Drawn only inside the offset actually given, so a row whose offset was
                // overridden to nothing gets no divider.
                int thickness = Math.min(size, layoutManager.getBottomDecorationHeight(child));
                if (thickness <= 0) {
                    continue;
                }
                // The item's translation is added, so the divider follows an item while it
                // animates.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The divider spans the list's width inside its horizontal padding and fills the
                // last thickness pixels of the gap.
                divider.setBounds(parent.getPaddingLeft(), bottom - thickness,
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int thickness = Math.min(size, layoutManager.getRightDecorationWidth(child));
                if (thickness <= 0) {
                    continue;
                }
                // Same as the vertical case, turned sideways: the divider spans the height inside
                // the vertical padding.
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - thickness, parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
        c.restore();
    }
}
