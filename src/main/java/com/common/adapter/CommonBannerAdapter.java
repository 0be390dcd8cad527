/*
 * Supplies an IndicateViewPager with one full-bleed ImageView per BannerBean.DataBean and with the
 * drawables for its indicator dots. The selected dot is wider than the unselected one at the same
 * height, and both are sized in dp converted to pixels. Each page loads item.image through
 * ImageLoader and forwards taps to the base class's listener with the pager and position.
 */
package com.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.R;
import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;

import java.util.List;

import tzy.viewpager.IndicateViewPager;

/**
 * 通用的banner适配器
 */

public class CommonBannerAdapter extends IndicateViewPager.SimpleIndicatePagerAdapter<BannerBean.DataBean> {

    public CommonBannerAdapter(Context context, List<BannerBean.DataBean> objects) {
        super(context, objects);
    }

    @Override
    public Drawable createSelectedDrawable(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_banner_indicate_selected);
        // Bounds are converted from dp to pixels via display density and truncated by the int
        // cast. 20 by 6 dp gives 40 by 12 px at density 2. The unselected dot below, 7 by 6 dp,
        // gives 10 by 9 px at density 1.5, where 10.5 is cut down to 10.
        drawable.setBounds(0, 0, (int) (20 * context.getResources().getDisplayMetrics().density), (int) (6 * context.getResources().getDisplayMetrics().density));
        return drawable;
    }

    @Override
    public Drawable createUnselectedDrawable(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.shape_banner_indicate);
        drawable.setBounds(0, 0, (int) (7 * context.getResources().getDisplayMetrics().density), (int) (6 * context.getResources().getDisplayMetrics().density));
        return drawable;
    }

    @Override
    public View createView(final ViewGroup container, View convertView, final int position) {

        // When convertView is given, it is reused as is and must be an ImageView, or the cast
        // throws ClassCastException; only a null convertView leads to a new view.
        ImageView imgBanner = (ImageView) convertView;
        if (imgBanner == null) {

            imgBanner = new ImageView(container.getContext());
        }
        // The listener is set on every call and replaces any earlier one on a reused view, so the
        // captured position matches the page now shown. The null check lets pages exist without a
        // click listener.
        imgBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onIndicateClick((ViewPager) container, view, position);
                }
            }
        });
        imgBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        BannerBean.DataBean item = getItem(position);
        ImageLoader.load(container.getContext(), imgBanner, item.image);

        return imgBanner;
    }
}
