/*
 * Receives the outcome of an UpdatePresenter version check, success or error.
 */
package com.common.app.aidl;

/**
 * 检查更新的结果
 */
public interface UpdateCallback {
    void onVersionChecked(VersionInfo versionInfo);

    void onUpdateError();
}
