/*
 * Shows the screen that follows a successful registration, with two buttons that log an analytics
 * event and then hand control back to the host through listener. It has no view model, as
 * createViewModel returns null.
 */
package com.nc.user.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import app.analytics.event.Analytics;
import com.nc.user.databinding.FragRegisterSuccessBinding;
import com.nc.user.ui.login.viewmodel.BaseUserInfoViewModel;

public class RegisterSuccessFragment extends BaseLoginFragment<BaseUserInfoViewModel> {

    FragRegisterSuccessBinding binding;

    @Nullable
    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragRegisterSuccessBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // Each click is reported to Analytics before navigating. In LoginActivity, showLoading
        // opens the first profile step.
        binding.destinyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.onEvent(getContext(), "guide_get_destiny_analysis");
                listener.showLoading();
            }
        });
        binding.lookAroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In LoginActivity, hideLoading finishes with the stored results and opens the
                // home screen.
                Analytics.onEvent(getContext(), "guide_look_around");
                listener.hideLoading();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        setActionBarStyle(false, "");
    }

    @Override
    protected BaseUserInfoViewModel createViewModel() {
        return null;
    }
}
