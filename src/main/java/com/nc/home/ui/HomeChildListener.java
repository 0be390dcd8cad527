package com.nc.home.ui;

import android.graphics.Bitmap;

/**
 * Results of the destiny analysis tab: the analysis, the end of a load, and the image saved from
 * it (onTabChanged gets 0 when saved, 1 when failed).
 */
public interface HomeChildListener {
    void onResult(BaseHomeModel.DestinyResult result);

    void onLoading();

    void onImage(Bitmap bitmap);

    void onTabChanged(int result);

    void onTimeout();
}
