/*
 * Stores one flag in a private preferences file: markNavigationShown sets it to true with an
 * asynchronous apply, and isNavigationShown reads it back as false until it has been marked.
 */
package com.nc.home.utils;

import android.content.Context;

/**
 * Whether the guide pages have been shown once (SharedPreferences).
 */
public class GuidePrefs {
    private static final String PREFS = "guide_prefs";
    private static final String KEY_NAVIGATION_SHOWN = "navigation_shown";

    public static void markNavigationShown(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_NAVIGATION_SHOWN, true).apply();
    }

    public static boolean isNavigationShown(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_NAVIGATION_SHOWN, false);
    }
}
