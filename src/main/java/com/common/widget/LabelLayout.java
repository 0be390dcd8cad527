/*
 * Shows a single row of text labels, one TextView child per non-blank string, laid out left to
 * right with a fixed gap. onMeasure and onLayout both stop at the first label that does not fit
 * the width. The labels after it get no space, even if they are narrower. The background, text
 * colour and size are kept in fields. createItem applies them to new labels, and the setters apply
 * them again to existing children.
 */
package com.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.TextHighlighter;

/**
 * 单行标签：每个标签一个TextView，从左到右排列，放不下的标签不显示。
 * 标签的背景、文字颜色和字号对已有和之后设置的标签都生效。
 */
public class LabelLayout extends ViewGroup {
    private static final int DEFAULT_TEXT_COLOR = 0xFF666666;
    private static final int DEFAULT_TEXT_SIZE_SP = 12;

    /**
     * Gap between neighbouring labels. Like the two paddings, it is fixed in pixels when the view
     * is built.
     */
    private final int spacing;
    private final int itemPaddingHorizontal;
    private final int itemPaddingVertical;
    /**
     * A drawable resource id; 0 means the labels have no background.
     */
    private int itemBackground;
    private int itemTextColor = DEFAULT_TEXT_COLOR;
    private int textSizeSp = DEFAULT_TEXT_SIZE_SP;

    public LabelLayout(Context context) {
        this(context, null);
    }

    public LabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // dp to pixels, rounded: at density 3.0, 5dp is 15.5, which truncates to 15 px.
        spacing = (int) (5 * density + 0.5F);
        itemPaddingHorizontal = (int) (5 * density + 0.5F);
        itemPaddingVertical = (int) (1 * density + 0.5F);
    }

    /**
     * One label per entry; null and empty entries are skipped, a null array clears the labels.
     */
    public void setText(String[] labels) {
        // Integer.MAX_VALUE puts no cap on the count.
        setLabels(labels, Integer.MAX_VALUE);
    }

    /**
     * The labels of text split at separator.
     */
    public void setLabels(String text, String separator) {
        setLabels(TextHighlighter.split(text, separator), Integer.MAX_VALUE);
    }

    /**
     * At most max labels of the array.
     */
    public void setLabels(String[] labels, int max) {
        // The old labels are removed first, so a null array leaves the layout empty.
        removeAllViews();
        if (labels == null) {
            return;
        }
        for (String label : labels) {
            // The cap counts only labels actually added. Skipped blank entries do not use it up,
            // and a max of 0 or less adds nothing.
            if (getChildCount() >= max) {
                break;
            }
            // Strings made only of whitespace are skipped like empty ones.
            if (!TextUtils.isEmpty(label) && label.trim().length() > 0) {
                addView(createItem(label));
            }
        }
    }

    /**
     * The background drawable resource of every label.
     */
    public void setItemBackground(int drawableRes) {
        itemBackground = drawableRes;
        // Existing labels are updated too, not just the ones created later.
        for (int i = 0; i < getChildCount(); i++) {
            applyBackground(getChildAt(i));
        }
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        // Each child is taken to be one of the TextViews made by createItem.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * The text size of every label, in sp.
     */
    public void setTextSize(int sp) {
        textSizeSp = sp;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    private TextView createItem(String label) {
        TextView item = new TextView(getContext());
        item.setText(label);
        item.setSingleLine(true);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(itemTextColor);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        applyBackground(item);
        return item;
    }

    /**
     * Sets the background first, or clears it when none is chosen, then sets the fixed padding.
     */
    private void applyBackground(View item) {
        if (itemBackground != 0) {
            item.setBackgroundResource(itemBackground);
        } else {
            item.setBackground(null);
        }
        // Set after the background, which may bring its own padding.
        item.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every label fits.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        // Labels are measured unconstrained and single-line, so a label is either shown whole or
        // not at all. It is never shortened.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int used = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, childSpec);
            // Spacing goes only between labels, not before the first. With 100 px available,
            // widths of 40, 40 and 30, and a spacing of 10, used goes 40, then 90. 90 + 40 = 130
            // exceeds 100, so the third label is dropped.
            int needed = (used == 0 ? 0 : spacing) + child.getMeasuredWidth();
            if (used + needed > available) {
                // This label and the ones after it are not shown.
                break;
            }
            used += needed;
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The desired width covers only the labels that fit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : used + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // The height is the tallest label that fits, plus vertical padding.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The fit is decided again from the actual bounds, since the final width may differ from
        // the one measured.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int contentHeight = b - t - getPaddingTop() - getPaddingBottom();
        // Once a label fails to fit, every later label is hidden as well, matching the break in
        // onMeasure.
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            if (full || x + width > right) {
                full = true;
                // Hidden labels get zero size.
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Each label is centred vertically in the content area.
            int top = getPaddingTop() + (contentHeight - child.getMeasuredHeight()) / 2;
            child.layout(x, top, x + width, top + child.getMeasuredHeight());
            x += width + spacing;
        }
    }
}
