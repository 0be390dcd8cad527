/*
 * Binding adapter for android:headerBitmap: a null bitmap shows the default portrait drawable,
 * otherwise the bitmap goes through ImageLoader with that drawable passed along and is then set
 * directly on the view.
 */
package com.nc.user.bindingadapter;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.common.utils.ImageLoader;
import com.nc.user.R;

public class HeaderBitmapAdapter {
    @BindingAdapter(value = {"android:headerBitmap"})
    public static void setHeaderBitmap(ImageView view,Bitmap bitmap){
        if (bitmap == null) {
            view.setImageResource(R.drawable.information_head_portrait);
        } else {
            ImageLoader.loadBitmap(view.getContext() ,view ,bitmap ,R.drawable.information_head_portrait);
            view.setImageBitmap(bitmap);
        }
    }
}
