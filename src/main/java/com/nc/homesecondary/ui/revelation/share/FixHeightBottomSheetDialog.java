/*
 * A bottom sheet dialog that, each time it starts, sets the sheet's peek height to the measured
 * height of its content view and pins the sheet to the top centre of its parent. The content view
 * is remembered by both setContentView overloads that take a View, and onStart uses it after the
 * base class has started the dialog.
 */
package com.nc.homesecondary.ui.revelation.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link BottomSheetDialog} with fixed height.
 */
public class FixHeightBottomSheetDialog extends BottomSheetDialog {

    public FixHeightBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    public FixHeightBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    private View contentView;

    /**
     * Update {@link BottomSheetBehavior#getPeekHeight()} with content view's height.
     */
    private void updatePeekHeight() {
        // Nothing to size until a View has been set through one of the overrides below.
        if (contentView == null) return;

        final View parent = (View) contentView.getParent();

        // The parent must carry a BottomSheetBehavior in CoordinatorLayout params, otherwise from
        // throws IllegalArgumentException.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);

        // Zero specs mean unspecified, so the measured height is the content's natural height
        // rather than one limited by the screen.
        contentView.measure(0, 0);

        behavior.setPeekHeight(contentView.getMeasuredHeight());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER;
        parent.setLayoutParams(params);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updatePeekHeight();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.contentView = view;
    }
}
