/*
 * Wraps three background jobs for the revelation share flow: fetching a revelation, drawing a View
 * into a bitmap, and uploading a bitmap as a JPEG multipart form. Each public method returns an
 * Observable that subscribes on the RxJava io scheduler and delivers on the Android main thread,
 * so results can be applied to views directly. No state is kept between calls, so the methods can
 * be used in any order.
 */
package com.nc.homesecondary.ui.revelation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.core.bean.UpdateLoadImgBean;
import com.core.bean.revelation.RevelationBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;

public class RevelationImageHelper {
    /**
     * 将指定 View 渲染为 Bitmap。
     */
    private Bitmap renderViewToBitmap(View view, int width, int height) {
        if (view == null) {
            return null;
        }

        // Laying out first gives the view bounds before the exact measure; the second layout then
        // applies the measured size, which matches the requested width and height when the view
        // honours EXACTLY specs.
        view.layout(0, 0, width, height);

        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        int raseViewHeight = view.getHeight();
        int raseViewWidth = view.getWidth();

        // A zero or negative size, for example a width of 0, yields null instead of a bitmap,
        // because Bitmap.createBitmap rejects non-positive dimensions.
        if (raseViewWidth > 0 && raseViewHeight > 0) {
            Bitmap bitmap = Bitmap.createBitmap(raseViewWidth, raseViewHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    public Observable<RevelationBean> fetchRevelation(String uid, String revelationId) {
        return ApiClient.getService().getRevelationAnswer(uid, revelationId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Compresses the whole bitmap in memory at JPEG quality 100; a null bitmap or a failed
     * compress surfaces as a NullPointerException thrown synchronously, before any Observable
     * exists, so callers must catch it.
     */
    public Observable<UpdateLoadImgBean> uploadImage(String uid, Bitmap bitmap, String type) throws NullPointerException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
            throw new NullPointerException("compress failed!");
        }

        byte[] bytes = baos.toByteArray();

        // The image part is named file with the filename image.jpg; the type string travels as a
        // separate plain-text part.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", "image.jpg",
                RequestBody.create(MediaType.parse("image/jpg"), bytes));

        return ApiClient.getService().uploadRevelationImage(
                        uid,
                        body,
                        buildTextBody(type))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static RequestBody buildTextBody(String type) {
        return RequestBody.create(MediaType.parse("text/plain"), type);
    }

    public Observable<Bitmap> captureViewAsync(View view, int width, int height) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                // Runs on the io scheduler. RxJava 2 rejects null items, so when rendering returns
                // null the emitter delivers a NullPointerException to onError instead of a null
                // bitmap.
                Bitmap bitmap = renderViewToBitmap(view, width, height);
                emitter.onNext(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
