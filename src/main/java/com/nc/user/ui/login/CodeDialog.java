/*
 * Shows a captcha bound to a CaptchaViewModel. It requests a captcha whenever its view is created
 * and cancels that request when the view is destroyed. setViewModel must be called before the view
 * is created, because onCreateView uses the view model directly.
 */
package com.nc.user.ui.login;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nc.user.databinding.DlgCodeBinding;
import com.nc.user.ui.login.viewmodel.CaptchaViewModel;
import com.zennovio.UserDialogFragment;

public class CodeDialog extends UserDialogFragment {

    DlgCodeBinding binding;

    CaptchaViewModel viewModel;

    public void setViewModel(CaptchaViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
          binding = DlgCodeBinding
                  .inflate(inflater, container, false);
          binding.setViewModel(viewModel);
          // Runs on each view creation, including after recreation, so a fresh captcha is
          // requested every time.
          viewModel.loadCaptcha();
          return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cancelled before super so a pending captcha request does not outlive the view it would
        // fill.
        viewModel.cancelCaptchaRequest();
        super.onDestroyView();
    }
}
