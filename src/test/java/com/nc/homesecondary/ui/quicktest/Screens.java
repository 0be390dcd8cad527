package com.nc.homesecondary.ui.quicktest;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.app.UserInfoRegister;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the quick-test tests: signing a seed user in, tapping what shows a text. */
final class Screens {
    private Screens() {
    }

    /** Stores the login as the app does after signing in; a master is user type 1. */
    static void login(Application app, String userId, String phone, boolean master) {
        UserInfoRegister user = new UserInfoRegister(app);
        user.clear();
        user.saveLoginInfo(userId, null, userId);
        user.savePhone(phone);
        if (master) {
            com.core.bean.CheckUserInfo.Data.UserInfo info = new com.core.bean.CheckUserInfo.Data.UserInfo();
            info.flag = 1;
            user.saveUserInfo(info);
        }
    }

    /** The shown view whose text is {@code text}, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
