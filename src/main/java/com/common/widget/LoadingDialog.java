/*
 * A dialog fragment whose content is an indeterminate ProgressBar inside a FrameLayout padded by
 * 24dp. The whole view is built in code with no layout resource.
 */
package com.common.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中对话框：一个转圈的进度条（ToastUtils.getLoadingDialog）
 */
public class LoadingDialog extends AppCompatDialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // 24dp in pixels, rounded; at density 2.0 this is 48 px.
        int padding = (int) (24 * getResources().getDisplayMetrics().density + 0.5F);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(inflater.getContext()));
        return layout;
    }
}
