/*
 * Checks the phone entered in email locally, then asks the API whether it exists and passes the
 * phone with the server's answer to the ViewCallback, the RetrieveFragment given to attach. The
 * request runs on an IO thread with callbacks on the main thread; onCleared disposes it and drops
 * the callback.
 */
package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.common.BaseViewModel;
import com.core.bean.PhoneExistBean;
import com.nc.user.bindingadapter.ViewCallback;
import com.nc.user.ui.login.RetrieveFragment;
import com.nc.user.ui.login.validator.PasswordValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * First step of a forgotten password: the phone (email) must belong to a registered user, then the
 * reset screen opens for it. enabled is true while the check runs.
 */
public class RetrieveViewModel extends BaseViewModel {
    final Context context;
    public final ObservableField<String> email = new ObservableField<>();
    public final ObservableField<String> message = new ObservableField<>();
    public final ObservableBoolean enabled = new ObservableBoolean();
    ViewCallback callback;
    Disposable checkDisposable;

    public RetrieveViewModel(Context context) {
        this.context = context;
    }

    /**
     * Must be called before submit, or the answer has nowhere to go, since onSuccess skips a null
     * callback.
     */
    public void attach(RetrieveFragment fragment) {
        this.callback = fragment;
    }

    /**
     * notifyChange covers a repeat of the current text, so the same error reaches the observers
     * again.
     */
    void showMessage(String text) {
        if (TextUtils.equals(text, message.get())) {
            message.notifyChange();
        } else {
            message.set(text);
        }
    }

    public void submit() {
        final String phone = email.get();
        // Only the phone format is checked here; the existence answer goes to onPhoneExist inside
        // the bean.
        String error = PasswordValidator.validatePhone(phone, context);
        if (error != null) {
            showMessage(error);
            return;
        }
        ApiClient.getInstance().checkPhoneExist(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<PhoneExistBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        checkDisposable = d;
                        enabled.set(true);
                    }

                    @Override
                    public void onSuccess(PhoneExistBean bean) {
                        if (callback != null) {
                            // Sends the phone captured before the request, not the field's current
                            // text.
                            callback.onPhoneExist(phone, bean);
                        }
                    }

                    @Override
                    public void onFinish() {
                        enabled.set(false);
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Cancels a check still in flight so its callbacks do not run after clearing.
        if (checkDisposable != null && !checkDisposable.isDisposed()) {
            checkDisposable.dispose();
        }
        callback = null;
        super.onCleared();
    }
}
