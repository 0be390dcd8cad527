/*
 * Gives static access to server URLs, app keys, the version code, the client IP and the chat
 * switch. Resource values are read through CommonApplication's stored context, so these calls work
 * only after the application's onCreate has run.
 */
package com.common.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.CommonApplication;
import com.common.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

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
        // parseBoolean ignores case, so "True" turns test mode on and any other text, such as
        // "yes", turns it off.
        return Boolean.parseBoolean(setting("captcha.test.mode", R.string.captcha_test_mode));
    }

    /** 支付方式与支付请求里的设备类型（device）。 */
    public static String getDeviceId() {
        // Returns the same value as the platform key.
        return getPlatformKey();
    }

    /** 本机的IPv4地址（微信H5支付要求上报），取不到时为127.0.0.1。 */
    public static String getClientIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
            // addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no network interface readable
        }
        // Also reached when the interface list is null, since Collections.list then throws and the
        // catch falls through to this return.
        return "127.0.0.1";
    }

    /** 应用的版本号（versionCode）；读不到时为0。 */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isChatEnabled() {
        // Unlike the URLs, this switch has no system-property override.
        return context().getResources().getBoolean(R.bool.chat_enabled);
    }

    private static String setting(String property, int resId) {
        String value = System.getProperty(property);
        // A system property wins only when it is set and non-empty; otherwise the string resource
        // is used.
        return value != null && !value.isEmpty() ? value : string(resId);
    }

    private static String string(int resId) {
        return context().getString(resId);
    }

    private static Context context() {
        return CommonApplication.getContext();
    }
}
