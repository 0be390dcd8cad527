package com.nc.user.ui.login;

/**
 * Callbacks for loading state, flow navigation and the profile pickers: the view model opens a
 * picker and closes it once a value is chosen.
 */
public interface LoginView {
    void showLoading();

    void hideLoading();

    void onRetry();

    void onFinish();

    void showBirthdayDialog();

    void dismissBirthdayDialog();

    void showSexDialog();

    void dismissSexDialog();

    void showBirthplaceDialog();

    void dismissBirthplaceDialog();

    void showResidenceDialog();

    void dismissResidenceDialog();
}
