/*
 * Lists recommended masters as an avatar plus a nickname from FindMasterBean items. Holders are
 * inflated from item_expert_recommend_fortuneteller and bind by reading their own item at the
 * current adapter position. They report clicks with that position to the inherited item click
 * listener when one is set.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.FindMasterBean;

import com.nc.home.R;
import tzy.base.BaseRecyclerAdapter;

public class HomeRecommendFortunetellerAdapter extends BaseRecyclerAdapter<FindMasterBean.DataBean, HomeRecommendFortunetellerAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView headPortrait;
        private TextView masterName;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_recommend_fortuneteller, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            masterName = itemView.findViewById(R.id.master_name);
            // The position is fetched inside onClick, so the report follows the item if the list
            // changes after binding.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, HomeRecommendFortunetellerAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Looks up the item itself instead of using the position passed to onBindViewHolder.
         */
        void bind() {
            FindMasterBean.DataBean data = getItem(getAdapterPosition());
            // head_portrait_replace is shown until the headImage image loads.
            ImageLoader.loadWithPlaceholder(headPortrait.getContext(), headPortrait, data.headImage
                    , R.mipmap.head_portrait_replace);
            masterName.setText(data.nickName);
        }

    }
}
