package com.common.app;

import android.content.Context;

import com.common.CommonApplication;
import com.common.R;

/**
 * 应用配置：服务器地址与应用标识。地址取自资源 res/values/config.xml，
 * 可由同名的系统属性（api.base.url、chat.server.url）覆盖，指向本机的服务。
 */
public class AppConfig {

    public static String getApiBaseUrl() {
        return setting("api.base.url", R.string.api_base_url);
    }

    public static String getChatServerUrl() {
        return setting("chat.server.url", R.string.chat_server_url);
    }

    public static String getAppKey() {
        return string(R.string.app_key);
    }

    public static String getPlatformKey() {
        return string(R.string.platform_key);
    }

    public static String getAppId() {
        return string(R.string.app_id);
    }

    public static String getChannel() {
        return string(R.string.app_channel);
    }

    /**
     * Captcha test mode: the server returns the SMS code (/app/testSendCaptcha) and the app shows it.
     */
    public static boolean isCaptchaTestMode() {
        return Boolean.parseBoolean(setting("captcha.test.mode", R.string.captcha_test_mode));
    }

    public static boolean isChatEnabled() {
        return context().getResources().getBoolean(R.bool.chat_enabled);
    }

    private static String setting(String property, int resId) {
        String value = System.getProperty(property);
        return value != null && !value.isEmpty() ? value : string(resId);
    }

    private static String string(int resId) {
        return context().getString(resId);
    }

    private static Context context() {
        return CommonApplication.getContext();
    }
}
