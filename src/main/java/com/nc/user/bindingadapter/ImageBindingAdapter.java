/*
 * Binding adapters for images: android:bitmap sets the bound bitmap on the view as given, and gif
 * loads one fixed waiting animation through ImageUtils whatever value is bound.
 */
package com.nc.user.bindingadapter;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.common.utils.ImageUtils;
import com.nc.user.R;

public class ImageBindingAdapter {
    @BindingAdapter("android:bitmap")
    public static void setBitmap(ImageView iv, Bitmap bitmap) {
        iv.setImageBitmap(bitmap);
    }

    @BindingAdapter("gif")
    public static void setGif(ImageView iv , int width) {
        ImageUtils.loadGif(iv.getContext(), iv, R.mipmap.gif_destiny_analysis_waiting, 0, 0, false);
    }
}
