/*
 * Asks the server for the newest app version of this channel. check shows the loading dialog and
 * runs the request on an io thread. Back on the main thread, it dismisses the dialog and hands
 * either the result or an error to the UpdateCallback. The disposable field is also the in-flight
 * flag, so a second check is ignored until finish clears it. After detach, a running request is
 * disposed and no result reaches any callback.
 */
package com.common.app;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.common.app.aidl.UpdateCallback;
import com.common.app.aidl.VersionInfo;
import com.core.bean.AppVersion;

import java.util.concurrent.Callable;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 检查更新：向服务器查询本渠道最新的版本，查询时显示加载框，结果交给UpdateCallback
 */
public class UpdatePresenter {
    private static final String TAG_LOADING = UpdatePresenter.class.getName() + ".loading";
    private final FragmentActivity activity;
    private final DialogFragment loadingDialog;
    private UpdateCallback callback;
    private Disposable disposable;

    public UpdatePresenter(FragmentActivity activity, DialogFragment loadingDialog, UpdateCallback callback) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
        this.callback = callback;
    }

    /**
     * One check at a time; a reply that is not a success counts as an error.
     */
    public void check() {
        // A non-null disposable means a request is still running; finish or detach clears it.
        if (disposable != null) {
            return;
        }
        loadingDialog.show(activity.getSupportFragmentManager(), TAG_LOADING);
        disposable = Observable.fromCallable(new Callable<AppVersion>() {
            @Override
            public AppVersion call() throws Exception {
                AppVersion version = ApiClient.getInstance().checkVersion(AppConfig.getChannel()).execute().body();
                if (version == null || !version.success) {
                    throw new IllegalStateException("version check failed");
                }
                return version;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppVersion>() {
                    @Override
                    public void accept(AppVersion version) {
                        // finish runs before the callback, so the dialog is already gone and a new
                        // check is allowed if the callback starts one.
                        finish();
                        if (callback != null) {
                            callback.onVersionChecked(new VersionInfo(version.data));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        finish();
                        if (callback != null) {
                            callback.onUpdateError();
                        }
                    }
                });
    }

    private void finish() {
        disposable = null;
        // dismissAllowingStateLoss avoids an exception when the result arrives after the activity
        // has saved its state.
        loadingDialog.dismissAllowingStateLoss();
    }

    public void detach() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        callback = null;
    }
}
