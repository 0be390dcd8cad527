/*
 * Gives the login and registration fragments a shared base that passes every ViewCallback event on
 * to the host activity and styles the support action bar. onAttach keeps the activity as both the
 * action bar source and the event listener, and onDetach clears the listener. Each forwarding
 * method is a null-checked call to the listener, so events that arrive while detached are dropped.
 * onCreate turns on the options menu and retains the instance, so the fragment and its view model
 * survive activity recreation.
 */
package com.nc.user.ui.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.common.BaseMvvmFragment;
import com.common.BaseViewModel;
import com.core.bean.CheckUserInfo;
import com.core.bean.LoginResultBean;
import com.core.bean.PhoneExistBean;
import com.core.bean.RegisterResultBean;
import com.core.bean.ResetPasswordBean;
import com.core.bean.UpdateUserInfo;
import com.nc.user.R;
import com.nc.user.bindingadapter.ViewCallback;

public abstract class BaseLoginFragment<VM extends BaseViewModel>
        extends BaseMvvmFragment<VM> implements ViewCallback {

    /**
     * Simple name of the runtime subclass (for example "InformationFragment"), not of this base
     * class.
     */
    final String className = getClass().getSimpleName();

    /**
     * The host activity as event sink: set in onAttach, null after onDetach, and checked by every
     * forwarding method before use.
     */
    ViewCallback listener;

    /**
     * Null when the activity has no support action bar; setActionBarStyle then does nothing.
     */
    ActionBar actionBar;

    /**
     * true gives a colorPrimary background with the light back icon, false gives a white
     * background with the dark back icon; the title is set in both cases.
     */
    void setActionBarStyle(boolean transparent, String title) {
        if (actionBar != null) {
            if (transparent) {
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), com.nc.user.R.color.colorPrimary)));
                actionBar.setHomeAsUpIndicator(R.drawable.back);
            } else {
                actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                actionBar.setHomeAsUpIndicator(R.drawable.back_dark);
            }
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Requires the host to be an AppCompatActivity, because the cast fails otherwise.
        actionBar = ((AppCompatActivity) context).getSupportActionBar();

        // The host must implement ViewCallback; every event below is passed on to it.
        listener = (ViewCallback) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so onCreateOptionsMenu is called, which InformationFragment uses to apply its
        // action bar style.
        setHasOptionsMenu(true);

        // A retained instance keeps its view model across configuration changes, and onAttach then
        // re-reads the action bar and listener from the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps a retained fragment from holding the old activity until it
        // is attached again.
        listener = null;
    }

    @Override
    public void onUpdateUserInfo(String className, int statusCode, String message, String cmd, String userId, UpdateUserInfo data) {
        if (listener != null) {
            listener.onUpdateUserInfo(className, statusCode, message, cmd, userId, data);
        }
    }

    @Override
    public void onRetry() {
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override
    public void onReset() {
        if (listener != null) {
            listener.onReset();
        }
    }

    @Override
    public void onCancel2() {
        if (listener != null) {
            listener.onCancel2();
        }
    }

    @Override
    public void onComplete() {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onNext() {
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    public void onBack() {
        if (listener != null) {
            listener.onBack();
        }
    }

    @Override
    public void onSkip() {
        if (listener != null) {
            listener.onSkip();
        }
    }

    @Override
    public void onCodeResult(String className, int statusCode) {
        if (listener != null) {
            listener.onCodeResult(className, statusCode);
        }
    }

    @Override
    public void onSmsResult(String className, int statusCode, String message) {
        if (listener != null) {
            listener.onSmsResult(className, statusCode, message);
        }
    }

    @Override
    public void onVerifyResult(String className, int statusCode, String message, String token) {
        if (listener != null) {
            listener.onVerifyResult(className, statusCode, message, token);
        }
    }

    @Override
    public void onPhoneExist(String className, PhoneExistBean data) {
        if (listener != null) {
            listener.onPhoneExist(className, data);
        }
    }

    @Override
    public void onRegisterResult(String className, int statusCode, String message, String token, String password) {
        if (listener !=  null) {
            listener.onRegisterResult(className, statusCode, message, token, password);
        }
    }

    @Override
    public void onError(String className) {
        if (listener != null) {
            listener.onError(className);
        }
    }

    @Override
    public void onLoginResult(String className, String username, LoginResultBean data) {
        if (listener != null) {
            listener.onLoginResult(className, username, data);
        }
    }

    @Override
    public void onRegisterSuccess(String className, String username, RegisterResultBean data) {
        if (listener != null) {
            listener.onRegisterSuccess(className, username, data);
        }
    }

    @Override
    public void onResetPassword(String className, ResetPasswordBean data) {
        if (listener != null) {
            listener.onResetPassword(className, data);
        }
    }

    @Override
    public void onUserInfoLoaded(Bitmap bitmap, CheckUserInfo.Data.UserInfo userInfo) {
        if (listener != null) {
            listener.onUserInfoLoaded(bitmap, userInfo);
        }
    }

    @Override
    public void onUserInfoSaved(String className, int statusCode, String message, String readerId, String userId, UpdateUserInfo data) {
        if (listener != null) {
            listener.onUserInfoSaved(className, statusCode, message, readerId, userId, data);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    /**
     * The loading indicator belongs to the host activity, not to this fragment.
     */
    @Override
    public void showLoading() {
        if (listener != null) {
            listener.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (listener != null) {
            listener.hideLoading();
        }
    }

}
