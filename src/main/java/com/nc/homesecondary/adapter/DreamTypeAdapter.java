/*
 * Binds dream categories from the inherited item list into cells with an icon over the name. A tap
 * on a cell reports its adapter position to the inherited onItemClickListener, when one is set.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.DreamTypeBean;
import com.nc.homesecondary.R;

import tzy.base.BaseRecyclerAdapter;

/**
 * Grid of dream categories: an icon over the category name. A tap goes to onItemClickListener.
 */
public class DreamTypeAdapter extends BaseRecyclerAdapter<DreamTypeBean.DataBean, DreamTypeAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dream_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DreamTypeBean.DataBean item = getItem(position);
        ImageLoader.loadImage(holder.itemView.getContext(), holder.icon, item.image);
        holder.name.setText(item.title);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.dream_type_icon);
            name = itemView.findViewById(R.id.dream_type_name);
            // The whole cell is the click target; the icon and name have no listeners of their
            // own.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // The position is read at tap time, so it follows the cell after the list changes.
                onItemClickListener.onItemClick(v, DreamTypeAdapter.this, getAdapterPosition());
            }
        }
    }
}
