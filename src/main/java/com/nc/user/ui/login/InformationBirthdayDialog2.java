/*
 * Birthday picker that sends the chosen date to the UserInfoEditViewModel given through
 * setViewModel, which must be set before a date is picked.
 */
package com.nc.user.ui.login;

import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;
import com.zennovio.InformationBirthdayDialog;

import java.util.Date;

public class InformationBirthdayDialog2 extends InformationBirthdayDialog
        implements ViewModelAware {

    UserInfoEditViewModel viewModel;

    @Override
    public void setViewModel(UserInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    protected void onBirthdayChanged(Date date) {
        viewModel.onBirthdaySelected(date);
    }

}
