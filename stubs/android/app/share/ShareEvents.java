// Stand-in for the analytics SDK behind the app's event recording (a host service, not rebuilt
// here): it writes each event to the log. Part of stubs/, named in the README.
package app.share;

import android.content.Context;
import android.util.Log;

public class ShareEvents {
    private static final String TAG = "ShareEvents";

    public static void recordEvent(Context context, String event) {
        Log.d(TAG, event);
    }

    public static void recordEvent(Context context, String event, String label) {
        recordEventWithLabel(context, event, label);
    }

    public static void recordEventWithLabel(Context context, String event, String label) {
        Log.d(TAG, event + ": " + label);
    }
}
