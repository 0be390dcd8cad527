/*
 * Keeps a text view to a fixed number of lines with a trailing ellipsis, and switches between that
 * and the full text on each click. The constructor installs a click listener that flips the
 * expanded flag. The listener and both setters then call applyFold, which derives the max lines,
 * ellipsizing and clickability from the foldable and expanded flags.
 */
package com.common.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可折叠的TextView：foldable时只显示前foldLine行（末尾省略），点击展开或收起。
 */
public class FolderTextView extends AppCompatTextView {
    private int foldLine = 4;
    private boolean foldable = true;
    private boolean expanded;

    public FolderTextView(Context context) {
        this(context, null);
    }

    public FolderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FolderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                applyFold();
            }
        });
        // Applies the field defaults (four lines, foldable, not expanded), so the view starts
        // folded even if no setter is ever called.
        applyFold();
    }

    /**
     * The number of lines shown while folded.
     */
    public void setFoldLine(int foldLine) {
        this.foldLine = foldLine;
        applyFold();
    }

    /**
     * A foldable view starts folded; one that is not shows the whole text and ignores clicks.
     */
    public void setFoldable(boolean foldable) {
        this.foldable = foldable;
        this.expanded = false;
        applyFold();
    }

    private void applyFold() {
        boolean folded = foldable && !expanded;
        setMaxLines(folded ? foldLine : Integer.MAX_VALUE);
        setEllipsize(folded ? TextUtils.TruncateAt.END : null);
        setClickable(foldable);
    }
}
