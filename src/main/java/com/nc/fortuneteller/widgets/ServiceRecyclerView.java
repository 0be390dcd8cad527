/*
 * RecyclerView whose height can be capped: setMaxHeight stores the cap and requests a layout, and
 * onMeasure rewrites the height spec before normal measuring so the list grows with its rows up to
 * the cap.
 */
package com.nc.fortuneteller.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 服务项目列表：高度不超过setMaxHeight给出的值，更多的项目在列表内滚动
 */
public class ServiceRecyclerView extends RecyclerView {
    /**
     * 0 means no limit.
     */
    private int maxHeight;

    public ServiceRecyclerView(Context context) {
        super(context);
    }

    public ServiceRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Without a new layout pass the cap would only apply the next time the view happens to be
        // measured.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            // Example with a cap of 600: an EXACTLY 800 spec becomes AT_MOST 600, while an EXACTLY
            // 400 spec is kept, so a smaller fixed height is not enlarged.
            int size = MeasureSpec.getSize(heightSpec);
            // An unspecified or larger parent limit is lowered to the maximum; the list still
            // wraps its rows when they need less.
            if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
