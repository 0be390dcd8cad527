/*
 * Runs the reset-password form. submitResetPassword checks phone, SMS code and new password in
 * that order, then requires the session id held in sessionIdField before calling resetPassword.
 * Each failing check shows its own message and sends nothing. On success a fixed confirmation is
 * shown and the new password and result go to callback.onResetPassword. resetLoading follows the
 * request, and onCleared disposes it if it is still live.
 */
package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.core.bean.ResetPasswordBean;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.validator.PasswordValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ResetPasswordViewModel extends BaseResetPasswordViewModel {
    /**
     * New password entered by the user, validated and sent as the last resetPassword argument.
     */
    public final ObservableField<String> newPassword = new ObservableField<>();
    public final ObservableField<String> smsCode = new ObservableField<>();
    /**
     * True from subscription until the reset request finishes, whatever the outcome.
     */
    public final ObservableBoolean resetLoading = new ObservableBoolean();
    /**
     * Handle of the reset request, disposed in onCleared before the base class cleans up.
     */
    Disposable resetDisposable;

    void notifyResetResult( String account, String password, ResetPasswordBean user) {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onResetPassword(password, user);
        }
    }

    public ResetPasswordViewModel(Context app, String phone, boolean cathcaMode) {
        super(app, phone, cathcaMode);
    }

    @Override
    protected void onCleared() {
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
            resetDisposable = null;
        }
        super.onCleared();
    }

    /**
     * Unlike registration, the SMS code is validated before the password, so a form with both
     * wrong reports the code first.
     */
    public void submitResetPassword() {
        final String phone = phoneInput.get();
        final String newPwd = newPassword.get();
        String code = smsCode.get();
        String message = PasswordValidator.validatePhone(phone, context);
        if (message == null) {
            message = PasswordValidator.validateSmsCode(code, context);
            if (message == null) {
                message = PasswordValidator.validatePassword(newPwd, context);
                if (message == null) {
                    String sessionId = sessionIdField.get();
                    if (TextUtils.isEmpty(sessionId)) {
                        message = "请先获取验证码";
                        // Shown here directly because each failing branch of this method shows its
                        // own message.
                        showMessage(message);
                    } else {
                        // Argument order is phone, session id, code, then new password.
                        ApiClient.getInstance().resetPassword(phone, sessionId, code, newPwd)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new BaseBeanObserver<ResetPasswordBean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        resetDisposable = d;
                                        resetLoading.set(true);
                                    }

                                    @Override
                                    public void onNext(ResetPasswordBean resetPasswordBean) {
                                        super.onNext(resetPasswordBean);
                                    }

                                    @Override
                                    public void onSuccess(ResetPasswordBean resetPasswordBean) {
                                        // The confirmation text is fixed rather than taken from
                                        // the server reply.
                                        showMessage( "重置成功");
                                        notifyResetResult(phone, newPwd, resetPasswordBean);
                                    }

                                    @Override
                                    public void onFailure(ResetPasswordBean baseBean) {
                                        // Failure shows the server's message instead.
                                        showMessage(baseBean.message);
                                    }

                                    @Override
                                    public void onFinish() {
                                        resetLoading.set(false);
                                    }
                                });
                    }
                } else {
                    showMessage(message);
                }
            } else {
                showMessage(message);
            }
        } else {
            showMessage(message);
        }
    }

    /**
     * Leaving after a completed reset goes back through callback.onBack.
     */
    public void onResetComplete() {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onBack();
        }
    }
}
