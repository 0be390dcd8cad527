package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.nc.user.ui.login.ResetFragment;

/**
 * Base of the password reset: the get-code button (its label, enabled once the phone is known)
 * opens the captcha dialog that sends the SMS code.
 */
public class BaseResetPasswordViewModel extends CaptchaViewModel {
    public final ObservableField<String> firstButtonLabel = new ObservableField<>("获取验证码");
    public final ObservableBoolean canSubmit = new ObservableBoolean();

    public BaseResetPasswordViewModel(Context app, String phone, boolean captchaMode) {
        super(app, phone, captchaMode);
        canSubmit.set(!TextUtils.isEmpty(phone));
    }

    public void attach(ResetFragment fragment) {
        setCallback(fragment);
    }

    public void refreshCaptcha() {
        if (view != null) {
            view.showCodeDialog();
        }
    }

    @Override
    protected void onCaptchaSent() {
        super.onCaptchaSent();
        firstButtonLabel.set("重新获取");
    }
}
