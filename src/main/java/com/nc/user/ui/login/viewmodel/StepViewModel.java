package com.nc.user.ui.login.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import android.databinding.ObservableBoolean;
import android.text.TextUtils;

import com.core.bean.UpdateUserInfo;
import com.nc.user.BR;
import com.nc.user.R;
import com.nc.user.bindingadapter.ViewCallback;

import java.util.Date;

/**
 * The profile wizard: one step per value (name, sex, birthday, birthplace, residence), then a
 * confirm screen that saves the profile. Each step's screen has its own view model; a finished step
 * hands the values gathered so far to the activity, which opens the next step with them.
 * The steps' bound names stand for the profile fields: firstStepText the name, firstOptionChecked
 * male, text the birthday (shown form), inputText and subtitle the birthplace, fifthStepText the
 * residence.
 */
public class StepViewModel extends UserInfoEditViewModel {
    public final ObservableBoolean hideHomeAsUp = new ObservableBoolean(true);

    public StepViewModel(Context context, String token) {
        super(context, token);
    }

    public void initName(String name) {
        setNickname(name);
    }

    public void initMale(boolean male) {
        setMale(male);
    }

    public void initBirthday(String birthday) {
        setBirthday(birthday);
    }

    public void initBirthplace(String birthplace) {
        setBirthPlace(birthplace);
    }

    public void initResidence(String residence) {
        setAddress(residence);
    }

    @Bindable
    public String getFirstStepText() {
        return nickname;
    }

    public void setFirstStepText(String text) {
        setNickname(text);
    }

    @Bindable
    public boolean isFirstOptionChecked() {
        return male;
    }

    public void setFirstOptionChecked(boolean checked) {
        setMale(checked);
    }

    @Bindable
    public String getText() {
        return formatBirthday(birthday);
    }

    public void setText(String text) {
        setBirthday(text);
    }

    @Bindable
    public String getInputText() {
        return birthPlace;
    }

    public void setInputText(String text) {
        setBirthPlace(text);
    }

    @Bindable
    public String getSubtitle() {
        return birthPlace;
    }

    @Bindable
    public String getFifthStepText() {
        return address;
    }

    public void setFifthStepText(String text) {
        setAddress(text);
    }

    @Bindable
    public int getGifRes() {
        return R.mipmap.gif_destiny_analysis_waiting;
    }

    @Override
    public void setNickname(String nickname) {
        super.setNickname(nickname);
        notifyPropertyChanged(BR.firstStepText);
    }

    @Override
    public void setMale(boolean male) {
        super.setMale(male);
        notifyPropertyChanged(BR.firstOptionChecked);
    }

    @Override
    public void setBirthday(String birthday) {
        super.setBirthday(birthday);
        notifyPropertyChanged(BR.text);
    }

    @Override
    public void setBirthPlace(String birthPlace) {
        super.setBirthPlace(birthPlace);
        notifyPropertyChanged(BR.inputText);
        notifyPropertyChanged(BR.subtitle);
    }

    @Override
    public void setAddress(String address) {
        super.setAddress(address);
        notifyPropertyChanged(BR.fifthStepText);
    }

    private int sex() {
        return male ? 0 : 1;
    }

    /** Step 1: the name is required. */
    public void onFirstStepNext() {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            showError(context.getString(R.string.user_validate_nickname));
            return;
        }
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onError(nickname.trim());
        }
    }

    /** Step 2: a tap on either sex goes on. */
    public void onOptionClick() {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onCodeResult(nickname, sex());
        }
    }

    /** Step 3: the chosen birthday goes on. */
    @Override
    public void onBirthdaySelected(Date dateSelected) {
        super.onBirthdaySelected(dateSelected);
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onSmsResult(nickname, sex(), getText());
        }
    }

    /** Step 4: the chosen birthplace goes on. */
    @Override
    public void onBirthPlaceSelected(String s) {
        super.onBirthPlaceSelected(s);
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onVerifyResult(nickname, sex(), getText(), birthPlace);
        }
    }

    /** Step 5: the residence picker; the chosen residence leads to the confirm screen. */
    public void onFifthStepInputClick() {
        onSelectAddress();
    }

    @Override
    public void onAddressSelected(String alternative) {
        super.onAddressSelected(alternative);
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onRegisterResult(nickname, sex(), getText(), birthPlace, address);
        }
    }

    /** Confirm: the profile is saved to the server. */
    public void confirm() {
        submitUserInfo();
    }

    @Override
    protected void onUserInfoUpdated(UpdateUserInfo updateUserInfo) {
        ViewCallback callback = this.callback;
        if (callback != null) {
            callback.onUpdateUserInfo(nickname, sex(), birthday, birthPlace, address, updateUserInfo);
        }
    }
}
