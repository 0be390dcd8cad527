/*
 * Handles push broadcasts. onReceive first logs the action and every extra, then branches on the
 * action. It logs registration ids, custom messages, notification ids and connection changes, and
 * on a notification-opened action passes the extras to openNotificationTarget. That method parses
 * a JSON extra, reads its "target" field and routes to the home screen through
 * AppRouter.openHomeQuickTestPush. Any exception inside onReceive is swallowed, so a bad intent
 * ends handling without crashing the receiver.
 */
package com.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.push.DebugLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    public static final String CUSTOM_PREFIX = "custom.";

    /**
     * This builds one "\nkey:…, value:…" line per extra and reads each known key with its real
     * type. The notification id is read as an int and the connection flag as a boolean. The JSON
     * extra is expanded per field; for example {"target":"SQUARE"} gives
     * "key:cn.jpush.android.EXTRA, value: [target - SQUARE]".
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing JSON extra is logged and skipped with continue, so the
                // remaining keys are still written out.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    DebugLog.logInfo(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject extrasJson = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = extrasJson.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + extrasJson.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure keeps any fields already appended and moves on to the next
                    // bundle key.
                    DebugLog.logDebug(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // The extras are logged before any branch runs. A null extras bundle makes
            // extrasToString throw here, and the catch below then skips all handling for that
            // intent.
            DebugLog.logVerbose(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                DebugLog.logVerbose(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                DebugLog.logVerbose(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                DebugLog.logVerbose(TAG, "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                DebugLog.logVerbose(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                DebugLog.logVerbose(TAG, "[MyReceiver] 用户点击打开了通知");
                // Only this action leads to navigation; every other branch just logs.
                openNotificationTarget(context, bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                DebugLog.logVerbose(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The flag is read from the intent rather than the bundle and defaults to false
                // when absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                DebugLog.logError(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                DebugLog.logVerbose(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // 忽略异常
        }

    }

    /**
     * getString("target") throws JSONException when the field is missing, which is caught and
     * printed. A target with no matching case opens nothing. The flags let a receiver Context
     * start the activity and reuse an open home screen.
     */
    private void openNotificationTarget(Context context, Bundle bundle) {
        String extrasStr = bundle.getString("cn.jpush.android.EXTRA");
        JSONObject extrasJson;
        try {
            extrasJson = new JSONObject(extrasStr);
            String target = extrasJson.getString("target");
            switch (target) {
                case "SQUARE":
                    // The push-type numbers sent here are 0 for SQUARE, 2 for ORDER_CARRY and 1
                    // for ORDER_COMPLETED. These are separate from the values dispatchSystemNotice
                    // uses for notices of the same names.
                    AppRouter.openHomeQuickTestPush(context,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 0);
                    break;
                case "ORDER_CARRY":
                    AppRouter.openHomeQuickTestPush(context,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 2);
                    break;
                case "ORDER_COMPLETED":
                    AppRouter.openHomeQuickTestPush(context,
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 1);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
