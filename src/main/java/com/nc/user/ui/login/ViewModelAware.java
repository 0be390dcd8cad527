package com.nc.user.ui.login;

import com.nc.user.ui.login.viewmodel.UserInfoEditViewModel;

/**
 * Receives the UserInfoEditViewModel holding state that holds the state, also after a restore.
 */
public interface ViewModelAware {
    void setViewModel(UserInfoEditViewModel viewModel);
}
