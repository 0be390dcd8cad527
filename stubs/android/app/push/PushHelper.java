// Stand-in for the JPush push service (a host service, not rebuilt here): it logs the push
// calls the app makes; no push is received. Part of stubs/, named in the README.
package app.push;

import android.content.Context;
import android.util.Log;

public class PushHelper {
    private static final String TAG = "PushHelper";

    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    public static void stopPush(Context context) {
        Log.d(TAG, "stopPush");
    }

    public static void clearLocalNotifications(Context context) {
        Log.d(TAG, "clearLocalNotifications");
    }

    /**
     * The push registration id the server keeps for a login; this stand-in has none.
     */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
