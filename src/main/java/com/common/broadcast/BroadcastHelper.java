/*
 * Defines the three in-app broadcast actions and registers a receiver for all of them with
 * LocalBroadcastManager, so a receiver has to check which action it got. unregister ignores a null
 * receiver.
 */
package com.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播：登录、修改资料、关注变化
 */
public class BroadcastHelper {
    public static final String ACTION_LOGIN = "broadcast_action_login";
    public static final String ACTION_EDIT_PERSONAL_DATA = "broadcast_action_edit_personal_data";
    public static final String ACTION_CONCERN_CHANGED = "broadcast_action_concern_changed";

    public static void register(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_LOGIN);
        filter.addAction(ACTION_EDIT_PERSONAL_DATA);
        filter.addAction(ACTION_CONCERN_CHANGED);
        // Local broadcasts never leave this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }
}
