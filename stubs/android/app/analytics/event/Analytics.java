// Stand-in for the analytics SDK (a host service, not rebuilt here): it writes each event to the
// log. Part of stubs/, named in the README.
package app.analytics.event;

import android.content.Context;
import android.util.Log;

public class Analytics {
    private static final String TAG = "Analytics";

    public static void onEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void onEvent(Context context, String event, String label) {
        Log.d(TAG, event + ": " + label);
    }
}
