/*
 * Binding adapter for android:headerUrl that loads the URL into the ImageView through ImageLoader,
 * passing the default portrait drawable along.
 */
package com.nc.user.bindingadapter;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.common.utils.ImageLoader;
import com.nc.user.R;

public class HeaderUrlAdapter {
    @BindingAdapter(value = {"android:headerUrl"})
    public static void setHeaderUrl(ImageView view,String url){
        ImageLoader.loadUrl(view.getContext(), view, url, R.drawable.information_head_portrait);
    }
}
