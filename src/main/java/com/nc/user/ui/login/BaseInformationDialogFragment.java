/*
 * Gives the information dialogs a shared InformationViewModel for their picked values; it must be
 * set via setViewModel before any pick arrives.
 */
package com.nc.user.ui.login;

import android.view.View;

import com.nc.user.ui.login.viewmodel.InformationViewModel;

public class BaseInformationDialogFragment extends UserDialogFragment implements View.OnClickListener {
    InformationViewModel viewModel;

    public void setViewModel(InformationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onClick(View v) {}
}
