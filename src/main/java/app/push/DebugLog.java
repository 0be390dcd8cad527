/*
 * Static wrappers that pass a tag and message straight to android.util.Log at the verbose, info,
 * debug or error level.
 */
package app.push;

import android.util.Log;

/**
 * Log helper of the push receiver.
 */
public class DebugLog {

    public static void logVerbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
