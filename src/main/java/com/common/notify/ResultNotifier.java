/*
 * Turns results into local broadcasts with BroadcastHelper actions, which registered receivers
 * then pick up.
 */
package com.common.notify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.common.broadcast.BroadcastHelper;

/**
 * 把其它页面的结果转发给首页（应用内广播）
 */
public class ResultNotifier {

    public static void notifyFollowChanged(Context context, boolean concern) {
        Intent intent = new Intent(BroadcastHelper.ACTION_CONCERN_CHANGED);
        // Receivers read the new follow state from this boolean extra.
        intent.putExtra("extra_concern", concern);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 登录页的结果：带登录数据的转为登录广播，带资料数据的转为修改资料广播，其它不转发
     */
    public static void notifyResult(Context context, Intent data) {
        String action;
        // Login data wins when both extras are present.
        if (data.hasExtra("extra_result_login_login_data")) {
            action = BroadcastHelper.ACTION_LOGIN;
        } else if (data.hasExtra("extra_result_login_information_data")) {
            action = BroadcastHelper.ACTION_EDIT_PERSONAL_DATA;
        } else {
            return;
        }
        // The copy keeps the extras of data and replaces only its action, leaving the caller's
        // intent unchanged.
        Intent intent = new Intent(data);
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
