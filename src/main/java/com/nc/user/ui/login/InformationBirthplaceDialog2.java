/*
 * Place picker that sends the chosen place to the view model's birthplace handler. Subclasses
 * override onPlaceSelected to send it somewhere else.
 */
package com.nc.user.ui.login;

import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;
import com.zennovio.InformationBirthplaceDialog;

public class InformationBirthplaceDialog2 extends InformationBirthplaceDialog
        implements ViewModelAware {

    UserInfoEditViewModel viewModel;

    @Override
    public void setViewModel(UserInfoEditViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onPlaceSelected(String place) {
        viewModel.onBirthPlaceSelected(place);
    }

}
