/*
 * Adds registration on top of the captcha flow. The user first obtains a session id through the
 * inherited captcha verification. submitRegister then validates phone, password and SMS code in
 * that order and sends them with that session id, the device id and the invite code. Only the
 * first failing check produces a message. A successful response hands the phone and password to
 * callback.onRegisterSuccess, and the agreement and privacy links are forwarded to the callback's
 * onFinish and onSkip.
 */
package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.common.app.DeviceInfo;
import com.core.bean.RegisterResultBean;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.validator.PasswordValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RegisterViewModel extends CaptchaViewModel {
    /**
     * True from subscription until the register request finishes.
     */
    public final ObservableBoolean registerLoading = new ObservableBoolean();
    public final ObservableField<String> passwordInput = new ObservableField<>();
    public final ObservableField<String> smsCodeInput = new ObservableField<>();
    /**
     * Starts as an empty string, so an untouched invite field is sent as "" rather than null.
     */
    public final ObservableField<String> inviteCode = new ObservableField<>("");
    /**
     * Handle of the register request, disposed in onCleared before the inherited captcha and
     * verify handles.
     */
    Disposable registerDisposable;

    public RegisterViewModel(Context app, boolean cathcaMode) {
        // Registration starts without a preset phone, passed as null to the base.
        super(app, null, cathcaMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCleared() {
        if (registerDisposable != null && !registerDisposable.isDisposed()) {
            registerDisposable.dispose();
            registerDisposable = null;
        }
        super.onCleared();
    }

    /**
     * Validators return null for valid input and a message otherwise, so message stays null only
     * while every check passes. For example, a valid phone with a bad password stops at
     * validatePassword, the SMS code is never checked, and that message falls through to
     * showMessage.
     */
    public void submitRegister() {
        // Final because the anonymous observer reads these in onSuccess.
        final String phoneNumber = phoneInput.get();
        final String password = passwordInput.get();
        String sms = smsCodeInput.get();
        String sessionId = sessionIdField.get();

        String message = PasswordValidator.validatePhone(phoneNumber, context);
        if (message == null) {
            message = PasswordValidator.validatePassword(password, context);
            if (message == null) {
                message = PasswordValidator.validateSmsCode(sms, context);
                if (message == null) {
                    // Without a session id from the captcha step no request is sent and the fixed
                    // prompt is shown.
                    if (TextUtils.isEmpty(sessionId)) {
                        message = "请先获取验证码";
                    } else {
                        ApiClient.getInstance().register(phoneNumber,
                                password,
                                sms,
                                sessionId,
                                DeviceInfo.getDeviceId(), inviteCode.get())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new BaseBeanObserver<RegisterResultBean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        registerDisposable = d;
                                        registerLoading.set(true);
                                    }


                                    @Override
                                    public void onNext(RegisterResultBean registerResultBean) {
                                        super.onNext(registerResultBean);
                                        // Every server message, success or failure, is shown here.
                                        // onFailure therefore stays empty to avoid showing it twice.
                                        showMessage(registerResultBean.message);
                                    }

                                    @Override
                                    public void onFailure(RegisterResultBean baseBean) {
                                        // the message is already shown in onNext
                                    }

                                    @Override
                                    public void onSuccess(RegisterResultBean registerResultBean) {
                                        // Passes the values captured at submit time, not the
                                        // current field contents.
                                        notifyRegisterResult(phoneNumber, password, registerResultBean);
                                    }

                                    @Override
                                    public void onFinish() {
                                        registerLoading.set(false);
                                    }
                                });
                        // Returns once the request has started, skipping the showMessage below,
                        // which would otherwise receive null.
                        return;
                    }
                }
            }
        }
        showMessage(message);
    }

    public void onAgreementClick() {
        // Copied into a local so the null check and the call use the same reference.
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void onPrivacyClick() {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onSkip();
        }
    }

    void notifyRegisterResult(String account, String password, RegisterResultBean user) {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onRegisterSuccess(account, password, user);
        }
    }
}
