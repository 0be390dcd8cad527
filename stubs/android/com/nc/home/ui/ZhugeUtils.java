// Stand-in for the Zhuge analytics SDK's page tracking (a host service, not rebuilt here): it
// writes each tracked page to the log. Part of stubs/, named in the README.
package com.nc.home.ui;

import android.util.Log;

class ZhugeUtils {

    static void trackPage(int page) {
        Log.d("ZhugeUtils", "page " + page);
    }
}
