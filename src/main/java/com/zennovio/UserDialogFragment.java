/*
 * Base dialog fragment for the picker dialogs. It supplies no content view of its own and gives
 * the dialog window a transparent background. On every resume it sets the window to a fixed width
 * from resources, with height wrapping the content.
 */
package com.zennovio;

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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        return dlg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, after the dialog window exists, so the width is reapplied whenever
        // the fragment returns.
        setDialogLayoutParams();
    }

    protected void setDialogLayoutParams() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.information_dialog_picker_width);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // After the base setup, the window background is replaced with a color of zero alpha, so
        // only the subclass layout shows.
        super.setupDialog(dialog, style);
        //设置透明背景
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0000));
    }
}
