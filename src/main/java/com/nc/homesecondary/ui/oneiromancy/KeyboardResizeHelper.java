package com.nc.homesecondary.ui.oneiromancy;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view to the visible window height when the soft keyboard is shown or hidden.
 */
public class KeyboardResizeHelper {

    private View contentView;
    private Activity activity;
    private FrameLayout.LayoutParams contentLayoutParams;
    private int lastVisibleHeight;

    /**
     * Private; callers use assistActivity. The instance stays reachable only through the layout
     * listener it registers.
     */
    private KeyboardResizeHelper(Activity activity) {
        this.activity = activity;
        // Takes the first child of the content frame; its layout params must be
        // FrameLayout.LayoutParams.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void possiblyResizeContent() {
        int visibleHeight = computeUsableHeight();
        // Returning on an unchanged height stops the requestLayout below from resizing again on
        // every layout pass.
        if (visibleHeight == lastVisibleHeight)
            return;
        int contentHeight = contentView.getRootView().getHeight();
        int heightDelta = contentHeight - visibleHeight;
        // Example: root 2000px, visible 1200px gives delta 800, which is more than 500, so the
        // keyboard counts as shown and the height becomes 1200.
        if (heightDelta > (contentHeight / 4)) {
            // keyboard shown, resize its height
            contentLayoutParams.height = contentHeight - heightDelta;
        } else {
            // keyboard hidden
            contentLayoutParams.height = contentHeight;
        }
        // request relayout
        contentView.requestLayout();
        lastVisibleHeight = visibleHeight;
    }

    public static void assistActivity(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    /**
     * Compute real usable height
     * <li> On KitKat and above the status bar height is added to the visible frame height</li>
     */
    private int computeUsableHeight() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return statusBarHeight + (r.bottom - r.top);
        }
        return r.bottom - r.top;
    }
}
