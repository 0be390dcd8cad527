package com.common.utils;

import android.text.TextUtils;

/**
 * 服务时长格式化
 */
public class TimeUtils {

    /**
     * A service time given in minutes, as whole hours ("2880" gives "48") or with one decimal
     * ("90" gives "1.5"). Empty or non-numeric input is returned unchanged ("" for null).
     */
    public static String formatHours(String minutes) {
        if (TextUtils.isEmpty(minutes)) {
            return "";
        }
        try {
            double hours = Double.parseDouble(minutes.trim()) / 60D;
            if (hours == Math.floor(hours)) {
                return String.valueOf((long) hours);
            }
            return String.format(java.util.Locale.CHINA, "%.1f", hours);
        } catch (NumberFormatException e) {
            return minutes;
        }
    }
}
