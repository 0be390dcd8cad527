package com.nc.user.ui.login.viewmodel;

import com.common.BaseViewModel;
import com.nc.user.bindingadapter.ViewCallback;

/**
 * Base of the login-flow view models: holds the ViewCallback (the fragment, which forwards to
 * LoginActivity) that results and navigation go to.
 */
public class BaseUserInfoViewModel extends BaseViewModel {
    protected ViewCallback callback;

    public void setCallback(ViewCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        callback = null;
    }
}
