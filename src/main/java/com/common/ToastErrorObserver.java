/*
 * Fills BaseObserver's error hooks with user-facing toasts. API, login and server errors toast the
 * exception message and then call AppRouter.openHomeMode1, 2 or 3 respectively, passing new-task,
 * clear-top and single-top flags. HTTP, connection and timeout errors toast a fixed message and
 * then call the handleError hook. Unknown errors only toast their message. dispatchError is made
 * final, so subclasses change behaviour through the individual hooks rather than the
 * classification.
 */
package com.common;

import android.content.Intent;

import com.common.utils.ToastUtils;

/**
 * 错误时显示Toast提示的观察者
 */

public abstract class ToastErrorObserver<T> extends BaseObserver<T> {

    /**
     * Despite its name, this flag does not control the toasts, which every handler shows
     * regardless. It only gates the AppRouter calls in the API, login and server handlers.
     */
    final boolean showErrorToast;

    // 默认出错时跳转首页
    public ToastErrorObserver() {
        this(true);
    }

    public ToastErrorObserver(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    @Override
    public void onApiError(Exception e) {
        ToastUtils.show(e.getMessage());
        if (showErrorToast) {
            // When no application context is available, navigation is skipped, but the toast above
            // has already been shown.
            if (CommonApplication.getContext() != null) {
                AppRouter.openHomeMode1(CommonApplication.getContext(),
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
    }

    @Override
    public void onLoginError(Exception e) {
        ToastUtils.show(e.getMessage());
        if (showErrorToast) {
            if (CommonApplication.getContext() != null) {
                AppRouter.openHomeMode2(CommonApplication.getContext(),
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
    }

    @Override
    public void onServerError(Exception e) {
        ToastUtils.show(e.getMessage());
        if (showErrorToast) {
            if (CommonApplication.getContext() != null) {
                AppRouter.openHomeMode3(CommonApplication.getContext(),
                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
    }

    @Override
    public void onHttpError(Exception e) {
        // handleError runs after the toast and is empty by default. It is the only hook reached
        // for these three transport failures, which never trigger the AppRouter calls.
        ToastUtils.show("\u8bf7\u6c42\u5931\u8d25");
        handleError(e);
    }

    @Override
    public void onConnectError(Exception e) {
        ToastUtils.show("\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
        handleError(e);
    }

    @Override
    public void onTimeoutError(Exception e) {
        ToastUtils.show("\u8fde\u63a5\u8d85\u65f6");
        handleError(e);
    }

    @Override
    public void onUnknownError(Throwable e) {
        ToastUtils.show(e.getMessage());
    }

    // 处理异常
    public void handleError(Exception e) {

    }

    @Override
    public final void dispatchError(Throwable e) {
        super.dispatchError(e);
    }
}
