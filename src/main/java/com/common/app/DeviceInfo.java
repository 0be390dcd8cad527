/*
 * Reads the device's ANDROID_ID secure setting through the application-wide context held by
 * CommonApplication.
 */
package com.common.app;

import android.provider.Settings;

import com.common.CommonApplication;

/**
 * 设备信息：设备标识（ANDROID_ID）
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return Settings.Secure.getString(CommonApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
