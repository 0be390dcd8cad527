/*
 * Callbacks the waiting presenter uses to report load, capture and upload results; the presenter
 * calls them only while a view is attached.
 */
package com.nc.homesecondary.ui.revelation;

import android.graphics.Bitmap;

import com.core.bean.UpdateLoadImgBean;
import com.core.bean.revelation.RevelationBean;

public interface RevelationWaitingView {
    void showWaiting();

    void showBitmap(Bitmap bitmap);

    void showRevelation(RevelationBean.DataBean data);

    void onUploadSuccess(Bitmap bitmap, UpdateLoadImgBean responseBody);

    void onCaptureFailed();

    void onUploadFailed();
}
