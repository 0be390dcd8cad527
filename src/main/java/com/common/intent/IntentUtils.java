/*
 * Sends an intent as a local broadcast, which reaches only receivers registered in this app's
 * process.
 */
package com.common.intent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内发送Intent（本地广播，见com.common.broadcast.BroadcastHelper）
 */
public class IntentUtils {

    public static void sendIntent(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
