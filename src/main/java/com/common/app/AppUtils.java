package com.common.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息：版本
 */
public class AppUtils {

    /**
     * The app's versionName from its manifest, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
