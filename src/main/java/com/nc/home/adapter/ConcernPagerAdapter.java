/*
 * Builds the pages of a paged attention row. Each page loads the item's image rounded and shows
 * the item's click count followed by a fixed suffix. The items come from the list given to the
 * constructor, which the base adapter keeps and getItem reads by position. A tap on a page goes to
 * the inherited indicate listener with the page's adapter position.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.AttentionBean;
import com.nc.home.R;

import java.util.List;

import tzy.viewpager.IndicateRecyclerView;

/**
 * Pages of the concern (attention) row: each page is the item's image with its click count. A tap
 * goes to the indicate listener with the page position; the row has no ViewPager, so the parent
 * passed is null.
 */
public class ConcernPagerAdapter extends IndicateRecyclerView.SimpleIndicatePagerAdapter<AttentionBean.DataBean> {

    public ConcernPagerAdapter(Context context, List<AttentionBean.DataBean> items) {
        // The context and list are handed to the base class unchanged. onBindViewHolder later
        // reads them back through getItem(position).
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(getItem(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView clickNum;

        public ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the page view itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_concern_page, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            clickNum = (TextView) itemView.findViewById(R.id.click_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read once, so the check and the listener call use the same
                    // value even if the list changes in between.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onIndicateClick(null, v, position);
                    }
                }
            });
        }

        void bind(AttentionBean.DataBean item) {
            ImageLoader.loadRoundImage(itemView.getContext(), image, item.image, 5);
            // The count is turned into text and the suffix is appended, so a click count of 12
            // shows as "12人关注".
            clickNum.setText(item.clicknum + "人关注");
        }
    }
}
