package com.nc.user.ui.login;

import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;

/**
 * Receives the UserInfoEditViewModel holding state whenever the step changes.
 */
public interface ViewModelAware {
    void onStepChanged(UserInfoEditViewModel viewModel);
}
