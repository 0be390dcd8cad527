/*
 * Wraps the server's newest version record and decides whether to offer an update.
 * showUpdateDialog compares the server versionCode with the installed one. When the server's is
 * newer, it shows a dialog whose confirm button opens the download URL with an ACTION_VIEW intent.
 * A forced update (forceUpdate not 0) gives a dialog that cannot be cancelled and has no later
 * button.
 */
package com.common.app.aidl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.core.bean.AppVersion;

/**
 * 服务器上最新的版本：比当前版本新时提示更新（下载地址交给浏览器）
 */
public class VersionInfo {
    private final AppVersion.DataBean version;

    public VersionInfo(AppVersion.DataBean version) {
        this.version = version;
    }

    /**
     * Shows the update dialog when the server's version is newer than the app's; false when there
     * is nothing newer.
     */
    public boolean showUpdateDialog(final Activity activity) {
        // Example: server 12 against installed 12 returns false; a missing version record also
        // returns false.
        if (version == null || version.versionCode <= currentVersionCode(activity)) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + version.versionName)
                .setMessage(version.content)
                .setCancelable(version.forceUpdate == 0)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With an empty URL, the click only closes the dialog.
                        if (!TextUtils.isEmpty(version.downloadUrl)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
                        }
                    }
                });
        if (version.forceUpdate == 0) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
        return true;
    }

    private static int currentVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes any positive server versionCode count as newer.
            return 0;
        }
    }
}
