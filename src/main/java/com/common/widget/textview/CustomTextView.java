/*
 * A TextView whose background is one GradientDrawable owned by the view. The setters change that
 * drawable's fill, 1dp stroke and corner radii, and it starts with a transparent fill and no
 * stroke.
 */
package com.common.widget.textview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 背景为圆角色块的TextView：填充色、描边色（1dp）和四角半径可在代码中设置。
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * Created with the view; each setter changes this instance in place.
     */
    private final GradientDrawable background = new GradientDrawable();
    private final int strokeWidth;
    private int strokeColor;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 1dp in pixels, rounded; at density 0.75 this is 1.25, which truncates to 1.
        strokeWidth = (int) (getResources().getDisplayMetrics().density + 0.5F);
        // A fill colour of 0 is fully transparent.
        background.setColor(0);
        setBackground(background);
    }

    public void setSolidColor(int color) {
        background.setColor(color);
    }

    /**
     * The border colour; 0 (transparent) shows no border.
     */
    public void setStrokeColor(int color) {
        strokeColor = color;
        // Only the colour changes; the stroke width stays at the 1dp fixed in the constructor.
        background.setStroke(strokeWidth, strokeColor);
    }

    /**
     * The corner radii in pixels, clockwise from the top left.
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable takes an x and y radius for each corner, in this corner order. Passing
        // the same value twice makes each corner a circular arc.
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
