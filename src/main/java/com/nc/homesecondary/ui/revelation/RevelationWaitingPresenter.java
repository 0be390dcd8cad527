/*
 * Drives the waiting screen of the revelation share flow: it loads a revelation, captures a share
 * view into a bitmap, and uploads that bitmap, reporting each outcome to an attached
 * RevelationWaitingView. Each of the three operations has its own Disposable field, set in the
 * observer's onSubscribe and cleared in onFinish, so starting an operation again first cancels the
 * earlier one of the same kind. attachView must come before results are expected; detachView drops
 * the view and cancels all three, and every callback checks the view for null so results arriving
 * after detach are ignored. The BasePresenter lifecycle hooks do nothing.
 */
package com.nc.homesecondary.ui.revelation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.common.BaseBeanObserver;
import com.common.BasePresenter;
import com.common.ToastErrorObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.utils.DensityUtils;
import com.core.bean.UpdateLoadImgBean;
import com.core.bean.revelation.RevelationBean;

import io.reactivex.disposables.Disposable;

public class RevelationWaitingPresenter implements BasePresenter {
    /**
     * Created once in the constructor; it holds no state, so one instance serves every request.
     */
    private final RevelationImageHelper imageHelper;
    private @Nullable
    RevelationWaitingView view;
    /**
     * Supplies the uid sent with the load and upload requests.
     */
    private UserInfo userInfo;

    private @Nullable
    Disposable revelationDisposable;
    private @Nullable
    Disposable captureDisposable;
    private @Nullable
    Disposable uploadDisposable;

    public RevelationWaitingPresenter(Context context) {
        this.imageHelper = new RevelationImageHelper();
        this.userInfo = new UserInfoRegister(context.getApplicationContext());
    }

    /**
     * Cancels an unfinished load; the field is only nulled here when it was still live, otherwise
     * onFinish is left to clear it.
     */
    private void disposeRevelationRequest() {
        if (revelationDisposable != null && !revelationDisposable.isDisposed()) {
            revelationDisposable.dispose();
            revelationDisposable = null;
        }
    }

    private void disposeUploadRequest() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
    }

    private void disposeCaptureRequest() {
        if (captureDisposable != null && !captureDisposable.isDisposed()) {
            captureDisposable.dispose();
            captureDisposable = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {

    }

    @Override
    public void onResume(@Nullable Bundle bundle) {

    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle bundle) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * After this, requests still in flight are cancelled, and any callback that does run finds the
     * view null and does nothing.
     */
    public void detachView() {
        this.view = null;
        disposeRevelationRequest();
        disposeCaptureRequest();
        disposeUploadRequest();
    }

    public void attachView(RevelationWaitingView view) {
        this.view = view;
    }

    public void loadRevelation(String revelationId) {
        // A null or empty id skips the request and leaves the screen in its waiting state.
        if (TextUtils.isEmpty(revelationId)) {
            if (this.view != null) {
                this.view.showWaiting();
            }
            return;
        }

        // Cancels any earlier load so only the latest id's result can reach the view.
        disposeRevelationRequest();

        imageHelper.fetchRevelation(userInfo.getUid(), revelationId)
                .subscribe(new BaseBeanObserver<RevelationBean>() {
                    @Override
                    public void onFailure(RevelationBean entity) {
                        super.onFailure(entity);
                        if (view != null) {
                            view.showWaiting();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so disposeRevelationRequest and detachView can cancel this
                        // request.
                        revelationDisposable = d;
                    }

                    @Override
                    public void onSuccess(RevelationBean entity) {
                        super.onSuccess(entity);
                        if (view != null) {
                            view.showRevelation(entity.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared once the request ends so the dispose helper has nothing stale to
                        // act on.
                        revelationDisposable = null;
                    }
                });
    }

    public void captureShareImage(View shareView) {
        try {
            // The capture size is fixed at 300 by 474 dp, converted to pixels through the context
            // of the view being captured.
            int width = DensityUtils.dpToPx(shareView.getContext(), 300.0F);
            int height = DensityUtils.dpToPx(shareView.getContext(), 474.0F);
            // Only one capture is kept running; a new call cancels the previous one.
            disposeCaptureRequest();
            // The rendered bitmap arrives on the main thread; a null bitmap and an error both end
            // in onCaptureFailed.
            imageHelper.captureViewAsync(shareView, width, height)
                    .subscribe(new ToastErrorObserver<Bitmap>() {
                        @Override
                        public void onNext(Bitmap bitmap) {
                            if (view != null) {
                                if (bitmap != null) {
                                    view.showBitmap(bitmap);
                                } else {
                                    view.onCaptureFailed();
                                }
                            }
                        }

                        @Override
                        public void handleError(Exception e) {
                            super.handleError(e);
                            if (view != null) {
                                view.onCaptureFailed();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            captureDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            captureDisposable = null;
                        }
                    });
        } catch (Exception e) {
            // Synchronous failures, such as a null shareView failing at getContext, are reported
            // the same way as asynchronous ones.
            e.printStackTrace();
            if (view != null) {
                view.onCaptureFailed();
            }
        }

    }

    /**
     * The content string is sent as the upload's type part, and the same bitmap is handed back to
     * the view on success alongside the response.
     */
    public void uploadShareImage(final Bitmap bitmap, String content) {
        try {
            disposeUploadRequest();
            imageHelper.uploadImage(userInfo.getUid(), bitmap, content)
                    .subscribe(new BaseBeanObserver<UpdateLoadImgBean>() {
                        @Override
                        public void onFailure(UpdateLoadImgBean entity) {
                            super.onFailure(entity);
                            if (view != null) {
                                view.onUploadFailed();
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            uploadDisposable = d;
                        }

                        @Override
                        public void onSuccess(UpdateLoadImgBean entity) {
                            super.onSuccess(entity);
                            if (view != null) {
                                view.onUploadSuccess(bitmap, entity);
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            uploadDisposable = null;
                        }
                    });
        } catch (NullPointerException e) {
            // Reached when the bitmap is null or its JPEG compression fails inside uploadImage,
            // before any request is made.
            e.printStackTrace();
            if (view != null) {
                view.onUploadFailed();
            }
        }
    }
}
