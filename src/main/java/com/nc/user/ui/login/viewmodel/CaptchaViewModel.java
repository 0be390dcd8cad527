/*
 * Drives the captcha step of the phone flow. loadCaptcha fetches an image for the phone in
 * phoneInput and publishes it through the bindable captchaBitmap. submitCaptcha sends the typed
 * code to the normal or the test endpoint, chosen by testMode. Both kinds of request share
 * captchaRequesting as their busy flag and report problems through showError. A successful
 * verification dismisses the code dialog, calls onCaptchaSent and stores the returned session id
 * in sessionIdField, which later register and reset requests require. The CaptchaView from
 * setCaptchaView is optional, every call on it is skipped while it is null, and onCleared disposes
 * requests still in flight.
 */
package com.nc.user.ui.login.viewmodel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import app.api.ApiClient;
import com.common.BaseBeanObserver;
import com.core.bean.CaptchaResultBean;
import com.core.bean.TestCaptchaResultBean;
import com.nc.user.BR;
import com.nc.user.ui.login.CaptchaView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class CaptchaViewModel extends BaseCaptchaViewModel {
    /**
     * Code typed by the user; submitCaptcha reads it and onBackPressed clears it.
     */
    public final ObservableField<String> captchaCode = new ObservableField<>();
    /**
     * Holds the error text written by showError; null or empty means no error is shown.
     */
    public final ObservableField<String> phoneNumber = new ObservableField<>();
    /**
     * Set true whenever showError receives a non-empty message and false when the message is
     * cleared, so it follows error visibility.
     */
    public final ObservableBoolean captchaLoading = new ObservableBoolean();
    public Bitmap captchaBitmap;
    /**
     * Busy flag shared by the image load and both verify requests; set in each onSubscribe and
     * cleared on finish, error or cancel.
     */
    public final ObservableBoolean captchaRequesting = new ObservableBoolean();
    /**
     * Handle of the latest image load, used by cancelCaptchaRequest and onCleared.
     */
    Disposable captchaDisposable;
    /**
     * Handle of the latest verify request, disposed in onCleared.
     */
    Disposable verifyDisposable;
    /**
     * Screen callbacks; may be null, so each use is guarded.
     */
    CaptchaView view;

    public CaptchaViewModel(Context app, String phone, boolean cathcaMode) {
        super(app, phone, cathcaMode);
    }

    /**
     * Picks the endpoint from testMode and sends phoneInput together with the current captchaCode
     * value.
     */
    private void verifyCaptcha( String value) {
        if (testMode) {
            requestTestVerify(phoneInput.get(), captchaCode.get());
        } else {
            requestVerify(phoneInput.get(), captchaCode.get());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void updateCaptchaBitmap(Bitmap captchaBitmap) {
        setCaptchaBitmap(captchaBitmap);
    }

    /**
     * Returns true in every case, so the back press is always reported as handled; only when the
     * base class handled it are the error cleared, the code emptied and the view told the dialog
     * is hidden.
     */
    @Override
    public boolean onBackPressed() {
        if (super.onBackPressed()) {
            showError(null);
            captchaCode.set(null);
            if (view != null) {
                view.onCodeDialogHidden();
            }
        }
        return true;
    }

    public void onCancel() {
        if (view != null) {
            view.onCancel();
        }
    }

    @Bindable
    public Bitmap getCaptchaBitmap() {
        return captchaBitmap;
    }

    public void retryLoadCaptcha() {
        loadCaptcha();
    }

    /**
     * Does nothing unless a load is still live. Once disposed, onError and onComplete no longer
     * run, so the busy flag and the image are reset here instead.
     */
    public void cancelCaptchaRequest() {
        if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
            captchaDisposable.dispose();
            captchaDisposable = null;
            updateCaptchaBitmap(null);
            captchaRequesting.set(false);
        }
    }

    /**
     * Subscription runs on the io scheduler and every callback on the main thread, so the bindable
     * fields can be set directly. The response body is the raw image bytes.
     */
    public void loadCaptcha() {
        Observable<ResponseBody> observable = ApiClient.getInstance().getCaptcha(phoneInput.get());
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        captchaDisposable = d;
                        captchaRequesting.set(true);
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        // decodeStream yields null for bytes it cannot decode, which clears the
                        // shown image instead of keeping the previous one.
                        updateCaptchaBitmap(BitmapFactory.decodeStream(value.byteStream()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the old image stays; only the error and the busy flag
                        // change.
                        showError("获取验证码失败");
                        captchaRequesting.set(false);
                    }

                    @Override
                    public void onComplete() {
                        captchaRequesting.set(false);
                    }
                });
    }

    /**
     * An empty code shows a prompt and sends nothing. Otherwise the error is cleared before
     * verification starts.
     */
    public void submitCaptcha() {
        String value = captchaCode.get();
        if (TextUtils.isEmpty(value)) {
            showError("请输入验证码");
        } else {
            showError(null);
            verifyCaptcha(value);
        }
    }

    public void setCaptchaView(CaptchaView view) {
        this.view = view;
    }

    /**
     * A null or empty message clears the error state; any other text raises captchaLoading.
     */
    void showError(String message) {
        phoneNumber.set(message);
        // ObservableField.set notifies only when the reference changes, so this forces a refresh
        // when the same message is shown twice.
        phoneNumber.notifyChange();
        if (TextUtils.isEmpty(message)) {
            captchaLoading.set(false);
        } else {
            captchaLoading.set(true);
        }
    }

    public void setCaptchaBitmap(Bitmap captchaBitmap) {
        this.captchaBitmap = captchaBitmap;
        notifyPropertyChanged(BR.captchaBitmap);
    }

    /**
     * Normal verification; the result bean's data is the session id string itself.
     */
    void requestVerify(String phoneNumber, String code) {
        Observable<CaptchaResultBean> observable = ApiClient.getInstance().sendCaptcha(phoneNumber, code);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseBeanObserver<CaptchaResultBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        verifyDisposable = d;
                        captchaRequesting.set(true);
                    }

                    @Override
                    public void onNext(CaptchaResultBean baseBean) {
                        super.onNext(baseBean);
                    }

                    @Override
                    public void onFailure(CaptchaResultBean baseBean) {
                        showError(baseBean.message);
                    }

                    @Override
                    public void onSuccess(CaptchaResultBean captchaResultBean) {
                        super.onSuccess(captchaResultBean);
                        if (view != null) {
                            view.dismissCodeDialog();
                        }
                        onCaptchaSent();
                        showMessage(captchaResultBean.message);
                        // submitRegister and submitResetPassword refuse to send until this field
                        // is non-empty.
                        sessionIdField.set(captchaResultBean.data);
                    }

                    @Override
                    public void onFinish() {
                        captchaRequesting.set(false);
                    }
                });
    }

    //测试验证码
    private void requestTestVerify(String phoneNumber, String code) {
        // Test variant: the data object carries both the session id and the captcha, and on
        // success the code is shown in a cancelable dialog built on the base class context.
        Observable<TestCaptchaResultBean> observable = ApiClient.getInstance().testSendCaptcha(phoneNumber, code);
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseBeanObserver<TestCaptchaResultBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        verifyDisposable = d;
                        captchaRequesting.set(true);
                    }

                    @Override
                    public void onNext(TestCaptchaResultBean baseBean) {
                        super.onNext(baseBean);
                    }

                    @Override
                    public void onFailure(TestCaptchaResultBean baseBean) {
                        showError(baseBean.message);
                    }

                    @Override
                    public void onSuccess(TestCaptchaResultBean captchaResultBean) {
                        super.onSuccess(captchaResultBean);
                        if (view != null) {
                            view.dismissCodeDialog();
                        }
                        onCaptchaSent();
                        showMessage(captchaResultBean.message);
                        // Here the session id comes from data.sessionUUID rather than from data
                        // itself.
                        sessionIdField.set(captchaResultBean.data.sessionUUID);
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("仅用于测试");
                        alertDialog.setMessage("验证码：" + captchaResultBean.data.captcha);
                        alertDialog.setCancelable(true);
                        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button only closes the dialog.
                                dialog.dismiss();
                            }
                        });
                        alertDialog.create().show();
                    }

                    @Override
                    public void onFinish() {
                        captchaRequesting.set(false);
                    }
                });
    }

    @Override
    protected void onCleared() {
        // Still-live captcha and verification requests are disposed here.
        if (captchaDisposable != null && !captchaDisposable.isDisposed()) {
            captchaDisposable.dispose();
            captchaDisposable = null;
        }
        if (verifyDisposable != null && !verifyDisposable.isDisposed()) {
            verifyDisposable.dispose();
            verifyDisposable = null;
        }
        // Super runs only after both handles are released.
        super.onCleared();
    }
}
