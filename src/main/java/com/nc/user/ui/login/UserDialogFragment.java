/*
 * Base for the information dialogs. setupDialog makes the window background transparent, and each
 * onResume resizes the window to the information_dialog_picker_width dimension with wrap-content
 * height. onCreateView returns null, so subclasses supply the content.
 */
package com.nc.user.ui.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nc.user.R;

public class UserDialogFragment extends AppCompatDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Color 0 is fully transparent, so only the inflated layout's own background shows instead
        // of the default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is reapplied on every resume, once the dialog window exists. The width is a
        // pixel size taken from the dimension resource, and the height follows the content.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (getResources().getDimensionPixelSize(R.dimen.information_dialog_picker_width));// 设置宽度
        lp.height = (WindowManager.LayoutParams.WRAP_CONTENT);
        window.setAttributes(lp);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }
}
