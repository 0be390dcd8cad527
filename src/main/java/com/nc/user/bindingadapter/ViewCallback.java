/*
 * Callbacks through which results and events reach a view: showing and hiding a loading state,
 * delivering loaded user info with its header bitmap, and returning the outcome of code, SMS,
 * verification, registration, login, user-info, phone-check and password requests, most tagged
 * with a logTag and often with an action code and error text. It also carries user navigation
 * events such as next, back, skip, retry, cancel, finish and complete.
 */
package com.nc.user.bindingadapter;

import android.graphics.Bitmap;

import com.core.bean.CheckUserInfo;
import com.core.bean.LoginResultBean;
import com.core.bean.PhoneExistBean;
import com.core.bean.RegisterResultBean;
import com.core.bean.ResetPasswordBean;
import com.core.bean.UpdateUserInfo;

public interface ViewCallback {
    void showLoading();
    void hideLoading();

    void onUserInfoLoaded(Bitmap headerImg, CheckUserInfo.Data.UserInfo userInfo);
    void onError(String error);
    void onCodeResult(String logTag,int action);
    void onSmsResult(String logTag,int action ,String error);
    void onVerifyResult(String logTag,int action,String key ,String error);
    void onRegisterResult(String logTag,int action,String key ,String error,String message);
    void onUpdateUserInfo(String logTag,int action,String key,String error,String message,UpdateUserInfo updateUserInfo);
    void onPhoneExist(String logTag, PhoneExistBean bean);
    void onResetPassword(String logTag, ResetPasswordBean bean);
    void onLoginResult(String logTag,String error,LoginResultBean bean);
    void onRegisterSuccess(String logTag,String error,RegisterResultBean bean);
    void onUserInfoSaved(String logTag,int action,String phoneNum,String sex,String password,UpdateUserInfo userInfo);

    void onFinish();
    void onNext();
    void onBack();
    void onSkip();
    void onRetry();
    void onReset();
    void onCancel2();

    void onComplete();
}
