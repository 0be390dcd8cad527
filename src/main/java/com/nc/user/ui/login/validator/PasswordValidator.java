/*
 * Checks login-form values in a fixed order and returns the localized message of the first failed
 * check, or null when every check passes, so a caller shows at most one message before it sends
 * any request.
 */
package com.nc.user.ui.login.validator;

import android.content.Context;
import android.text.TextUtils;

import com.common.utils.PasswordUtils;
import com.nc.user.R;

import java.util.regex.Pattern;

/**
 * The login forms' own checks before a request. Each method returns the message to show, or null
 * when the value is acceptable.
 */
public class PasswordValidator {
    /**
     * Eleven digits with a leading 1 and nothing around them: 13800000000 matches, while a
     * 10-digit number, a 12-digit one or one with a +86 prefix does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String validatePhone(String phone, Context context) {
        if (TextUtils.isEmpty(phone)) {
            return context.getString(R.string.user_validate_phone_empty);
        }
        if (!PHONE.matcher(phone).matches()) {
            return context.getString(R.string.user_validate_phone_invalid);
        }
        return null;
    }

    public static String validatePassword(String password, Context context) {
        if (TextUtils.isEmpty(password)) {
            return context.getString(R.string.user_validate_password_empty);
        }
        // Reached only with non-empty text, so the empty message takes precedence; the format rule
        // itself lives in PasswordUtils.
        if (!PasswordUtils.isValidPassword(password)) {
            return context.getString(R.string.user_validate_password_invalid);
        }
        return null;
    }

    public static String validateSmsCode(String code, Context context) {
        if (TextUtils.isEmpty(code)) {
            return context.getString(R.string.user_validate_sms_empty);
        }
        return null;
    }

    public static String validateUserInfo(String nickname, String birthday, String birthPlace, String address, Context context) {
        // Only the nickname is trimmed, so a nickname of spaces fails while a birthday, birthplace
        // or address of spaces passes.
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            return context.getString(R.string.user_validate_nickname);
        }
        if (TextUtils.isEmpty(birthday)) {
            return context.getString(R.string.user_validate_birthday);
        }
        if (TextUtils.isEmpty(birthPlace)) {
            return context.getString(R.string.user_validate_birthplace);
        }
        if (TextUtils.isEmpty(address)) {
            return context.getString(R.string.user_validate_residence);
        }
        return null;
    }
}
