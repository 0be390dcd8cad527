package com.common.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    /**
     * Logs at debug level. With arguments the message is a String.format pattern.
     */
    public static void log(String message, Object... args) {
        Log.d(TAG, args == null || args.length == 0 ? String.valueOf(message) : String.format(message, args));
    }
}
