package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.text.TextUtils;

/**
 * Base of the screens that send an SMS code after an image captcha: the phone, the SMS session id
 * a verified captcha gives, and the message the fragment toasts. In captcha (test) mode the server
 * returns the SMS code, which is shown.
 */
public class BaseCaptchaViewModel extends BaseUserInfoViewModel {
    protected final Context context;
    protected final boolean testMode;
    public final ObservableField<String> phoneInput = new ObservableField<>();
    public final ObservableField<String> sessionIdField = new ObservableField<>();
    public final ObservableField<String> message = new ObservableField<>();

    public BaseCaptchaViewModel(Context context, String phone, boolean captchaMode) {
        this.context = context;
        this.testMode = captchaMode;
        phoneInput.set(phone);
    }

    /**
     * Every call reaches the message's observers, also with the text shown last.
     */
    public void showMessage(String text) {
        if (TextUtils.equals(text, message.get())) {
            message.notifyChange();
        } else {
            message.set(text);
        }
    }

    /**
     * The server has sent the SMS code; subclasses update their screen.
     */
    protected void onCaptchaSent() {
    }

    /**
     * Back drops the SMS session a verified captcha started; true when there was one.
     */
    public boolean onBackPressed() {
        boolean hadSession = !TextUtils.isEmpty(sessionIdField.get());
        sessionIdField.set(null);
        return hadSession;
    }
}
