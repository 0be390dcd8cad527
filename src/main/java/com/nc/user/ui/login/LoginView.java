package com.nc.user.ui.login;

/**
 * Callbacks for loading state, step navigation and completion of the flow.
 */
public interface LoginView {
    void showLoading();

    void hideLoading();

    void onNextStep();

    void onPreviousStep();

    void onStepError();

    void onStepSuccess();

    void onRetry();

    void onFinish();
}
