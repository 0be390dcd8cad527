/*
 * Pager adapter that turns each integer in its list into an ImageView showing that drawable
 * resource, reusing convertView when one is given. Every bound view gets a PageClickListener for
 * its position, and that listener reads this adapter's fragment and item count.
 */
package com.nc.home.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import tzy.viewpager.IndicateViewPager;

class SplashPagerAdapter extends IndicateViewPager.SimpleIndicatePagerAdapter<Integer> {

    final SplashFragment fragment;

    SplashPagerAdapter(SplashFragment fragment, Context context, List<Integer> list) {
        super(context, list);
        this.fragment = fragment;
    }

    @Override
    public View createView(ViewGroup parent, View convertView, int position) {
        ImageView imageView = (ImageView) convertView;
        // New views are fit-centered on white; a reused view keeps those settings.
        if (imageView == null) {
            imageView = new ImageView(fragment.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(Color.WHITE);
        }
        int id = getItem(position);
        imageView.setImageResource(id);
        // A fresh listener is set on each bind, so a reused view reports its current position.
        imageView.setOnClickListener(new PageClickListener(this, position));
        return imageView;
    }
}
