/*
 * Paged adapter listing masters found by a search: each row shows an avatar loaded through
 * ImageLoader, a nickname and a designation, and a tap passes the row's current adapter position
 * to the inherited onItemClickListener.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.SearchResultBean;
import com.nc.fortuneteller.R;

import tzy.base.BasePageAdapter;

/**
 * 搜索到的大师
 */
public class FortunetellerSearchResultListAdapter extends BasePageAdapter<SearchResultBean.DataBean, FortunetellerSearchResultListAdapter.ResultViewHolder> {

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fortuneteller_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        SearchResultBean.DataBean item = getItem(position);
        // Every bind sets the avatar and both texts, since a recycled row still holds the previous
        // item's values.
        ImageLoader.loadAvatar(holder.itemView.getContext(), holder.headView, item.headImage,
                R.mipmap.master_details_default_head_portrait_placeholder);
        holder.nameView.setText(item.nickName);
        holder.designationView.setText(item.designation);
    }

    class ResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView headView;
        final TextView nameView;
        final TextView designationView;

        ResultViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.imgHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            designationView = (TextView) itemView.findViewById(R.id.tvDesignation);
            // The holder is its own click listener, installed once at creation rather than on each
            // bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps made before a listener is set are dropped.
            if (onItemClickListener != null) {
                // The position is read at tap time, so it matches the row after any moves since it
                // was bound.
                onItemClickListener.onItemClick(itemView, FortunetellerSearchResultListAdapter.this, getAdapterPosition());
            }
        }
    }
}
