/*
 * Grid adapter for a master's photo album: each cell loads one image URL through ImageLoader with
 * a placeholder resource, and a tap is reported to the inherited onItemClickListener with the
 * cell's current adapter position.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.ImageLoader;
import com.core.bean.MasterDetailsImageBean;
import com.nc.fortuneteller.R;

import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * 大师相册的图片格子
 */
public class FortunetellerImageAdapter extends BaseRecyclerAdapter<MasterDetailsImageBean.DataBean.ListBean, FortunetellerImageAdapter.ImageViewHolder> {

    public FortunetellerImageAdapter(List<MasterDetailsImageBean.DataBean.ListBean> photos) {
        // The given list is stored by reference, so later changes to it appear only once the
        // adapter is notified.
        this.items = photos;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fortuneteller_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        ImageLoader.load(holder.itemView.getContext(), holder.imageView, getItem(position).image,
                R.mipmap.master_details_default_photo_placeholder);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            // The holder is its own click listener, set once when the cell is created rather than
            // on each bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps are dropped while no listener is set.
            if (onItemClickListener != null) {
                // getAdapterPosition is read at tap time, so it reflects insertions or removals
                // made since the cell was bound.
                onItemClickListener.onItemClick(itemView, FortunetellerImageAdapter.this, getAdapterPosition());
            }
        }
    }
}
