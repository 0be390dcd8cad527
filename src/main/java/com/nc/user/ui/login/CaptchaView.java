/*
 * Callbacks a view model uses to show, dismiss and follow a code dialog.
 */
package com.nc.user.ui.login;

public interface CaptchaView {
    void showCodeDialog();

    void dismissCodeDialog();

    void onCodeDialogHidden();

    void onCancel();
}
