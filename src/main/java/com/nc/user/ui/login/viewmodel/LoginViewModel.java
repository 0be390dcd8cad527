/*
 * Validates phone and password locally, sends them with the push registration id to the login API,
 * and hands the answer to the ViewCallback on the main thread. Errors reach the screen through
 * message and progress through loading; onCleared disposes a pending request and drops the
 * callback so late results go nowhere.
 */
package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import app.api.ApiClient;
import app.push.PushHelper;
import com.common.BaseBeanObserver;
import com.common.BaseViewModel;
import com.core.bean.LoginResultBean;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.validator.PasswordValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Logs in with phone (username) and password, and leads to registration and password retrieval.
 * The login button looks enabled (buttonEnabled) once both fields hold text.
 */
public class LoginViewModel extends BaseViewModel {
    final Context context;
    public final ObservableField<String> username = new ObservableField<>();
    public final ObservableField<String> password = new ObservableField<>();
    public final ObservableField<String> message = new ObservableField<>();
    public final ObservableBoolean loading = new ObservableBoolean();
    public final ObservableBoolean buttonEnabled = new ObservableBoolean();
    /**
     * Reads the bound username and password fields rather than s, so one watcher can be attached
     * to both inputs.
     */
    public final TextWatcher registerButtonWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            buttonEnabled.set(!TextUtils.isEmpty(username.get()) && !TextUtils.isEmpty(password.get()));
        }
    };
    ViewCallback callback;
    Disposable loginDisposable;

    public LoginViewModel(Context context) {
        this.context = context;
    }

    public void setView(ViewCallback callback) {
        this.callback = callback;
    }

    /**
     * ObservableField.set may skip notifying when given the value it already holds, so
     * notifyChange makes a repeated error, such as tapping login twice with an empty phone, reach
     * the observers again.
     */
    void showMessage(String text) {
        if (TextUtils.equals(text, message.get())) {
            message.notifyChange();
        } else {
            message.set(text);
        }
    }

    /**
     * The phone and password are checked first; the server's refusal is toasted by the observer.
     * A login hands phone and password on with the server's answer, as a registration does.
     */
    public void login() {
        final String phone = username.get();
        final String pwd = password.get();
        // The password is checked only after the phone passes, so the user sees one message at a
        // time, the phone's first.
        String error = PasswordValidator.validatePhone(phone, context);
        if (error == null) {
            error = PasswordValidator.validatePassword(pwd, context);
        }
        if (error != null) {
            showMessage(error);
            return;
        }
        // subscribeOn moves the network call off the main thread; observeOn brings the callbacks
        // back to it, since they write observable fields that bound views read.
        ApiClient.getInstance().login(phone, pwd, PushHelper.getRegistrationId(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<LoginResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onCleared can cancel a login still in flight.
                        loginDisposable = d;
                        loading.set(true);
                    }

                    @Override
                    public void onSuccess(LoginResultBean bean) {
                        if (callback != null) {
                            // phone and pwd are the values captured before the request, not what
                            // the fields hold when the answer arrives.
                            callback.onLoginResult(phone, pwd, bean);
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading.set(false);
                    }
                });
    }

    /**
     * Navigation only: nothing is validated, and the callback's onReset is called.
     */
    public void register() {
        if (callback != null) {
            callback.onReset();
        }
    }

    public void forgotPassword() {
        if (callback != null) {
            callback.onRetry();
        }
    }

    @Override
    protected void onCleared() {
        // Disposing first stops a late answer from calling back after the view model is gone.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
        callback = null;
        super.onCleared();
    }
}
