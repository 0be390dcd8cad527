package com.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.CommonApplication;
import com.common.widget.LoadingDialog;

/**
 * 全局Toast工具，使用Application的Context
 */
public class ToastUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Shows a short toast. Null or empty text (for example an exception without a message) shows
     * nothing. May be called from any thread.
     */
    public static void show(final CharSequence text) {
        final Context context = CommonApplication.getContext();
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void show(@StringRes int resId) {
        Context context = CommonApplication.getContext();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showToast(String text) {
        show(text);
    }

    /**
     * A new loading dialog, shown by the caller with its own FragmentManager.
     */
    public static DialogFragment getLoadingDialog() {
        return new LoadingDialog();
    }
}
