/*
 * Routes RxJava Observer terminal events into overridable hooks. onError prints the stack trace,
 * classifies the throwable by type in dispatchError, then calls onFinish; onComplete calls only
 * onFinish, so onFinish runs once whichever way the stream ends. Every hook is empty here, and
 * subclasses still have to supply onSubscribe and onNext, which this class leaves unimplemented.
 */
package com.common;

import app.api.exception.ApiException;
import app.api.exception.LoginException;
import app.api.exception.ServerException;
import io.reactivex.Observer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 网络访问错误的基类观察者
 */

abstract class BaseObserver<T> implements Observer<T> {

    public void onApiError(Exception e) {
    }

    public void onLoginError(Exception e) {
    }

    public void onServerError(Exception e) {
    }

    public void onHttpError(Exception e) {

    }

    public void onConnectError(Exception e) {

    }

    public void onTimeoutError(Exception e) {

    }

    public void onUnknownError(Throwable e) {

    }

    /**
     * Checks run in this order and the first match wins, so a throwable that is an instance of
     * more than one listed type reaches only the earliest hook. Anything unmatched, including
     * throwables that are not Exceptions, goes to onUnknownError, the only hook taking a
     * Throwable.
     */
    public void dispatchError(Throwable e) {
        if (e instanceof HttpException) {
            onHttpError(((Exception) e));
        } else if (e instanceof SocketTimeoutException) {
            onTimeoutError(((Exception) e));
        } else if (e instanceof UnknownHostException
                || e instanceof ConnectException) { //网络错误
            onConnectError(((Exception) e));
        } else if (e instanceof LoginException) {
            onLoginError(((Exception) e));
        } else if (e instanceof ApiException) {
            onApiError(((Exception) e));
        } else if (e instanceof ServerException) {
            onServerError(((Exception) e));
        } else {
            onUnknownError(e);
        }
    }

    public void onFinish() {

    }

    @Override
    public final void onComplete() {
        onFinish();
    }

    /**
     * Both terminal methods are final, so subclasses cannot skip the dispatch or the onFinish call
     * that follows it.
     */
    @Override
    public final void onError(Throwable t) {
        t.printStackTrace();
        dispatchError(t);
        onFinish();
    }
}
