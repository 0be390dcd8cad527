/*
 * Accepts only 6 to 16 ASCII letters or digits, and returns false for null instead of throwing.
 */
package com.common.utils;

import java.util.regex.Pattern;

/**
 * 密码规则：6~16位字母或数字
 */
public class PasswordUtils {

    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isValidPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }
}
