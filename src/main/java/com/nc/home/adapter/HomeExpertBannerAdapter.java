/*
 * Builds each banner page as a padded ImageView that shows the item's rounded image, for the
 * BannerAdapter base. A recycled convertView is reused when one is given; otherwise a new
 * ImageView is made. Clicks go to the base's onItemClickListener with the container as a ViewPager
 * and the page position.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.ImageLoader;
import com.common.utils.DensityUtils;
import com.core.bean.BannerBean;

import java.util.List;

public class HomeExpertBannerAdapter extends BannerAdapter {

    public HomeExpertBannerAdapter(Context context, List<BannerBean.DataBean> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(final ViewGroup container, View convertView, final int position) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(container.getContext());
        }

        // 13 dp of start and end padding, converted to pixels for the container's density, is
        // applied on every call, reused views included.
        int padding = DensityUtils.dp2px(container.getContext(), 13);
        imageView.setPaddingRelative(padding, 0, padding, 0);

        // Setting a new listener replaces the one left from an earlier position, so a reused view
        // reports the position it now shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HomeExpertBannerAdapter.this.onItemClickListener != null) {
                    HomeExpertBannerAdapter.this.onItemClickListener.onItemClick((ViewPager) container, v, position);
                }
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        BannerBean.DataBean data = (BannerBean.DataBean) getItem(position);
        ImageLoader.loadRoundedImage(container.getContext(), imageView, data.image, 5);
        return imageView;
    }
}
