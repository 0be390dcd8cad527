/*
 * Shows BannerBean.DataBean items in a RecyclerView, each row inflated from
 * item_common_fortune_test with a rounded logo and a title. onCreateViewHolder inflates the row
 * and wires the click once per holder. onBindViewHolder passes the position to bind, which reads
 * the item through the base adapter's getItem. Clicks go to the base class's onItemClickListener
 * along with this adapter.
 */
package com.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;

import tzy.base.BasePageAdapter;

/**
 * 通用首页测算
 */

public class CommonFortuneTestAdapter extends BasePageAdapter<BannerBean.DataBean, CommonFortuneTestAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Bind by the position argument, which is current even while updates are pending.
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_fortune_test, parent, false));
        }

        private ImageView logo;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.test_logo);
            name = (TextView) itemView.findViewById(R.id.test_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read at click time, so rows moved after binding report
                        // where they are now. While updates are pending it can be
                        // RecyclerView.NO_POSITION (-1), and the listener receives that value
                        // unchanged.
                        onItemClickListener.onItemClick(view, CommonFortuneTestAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Sets both the logo and the title on every bind, so a recycled holder never keeps the
         * previous row's content.
         */
        void bind(int position) {
            BannerBean.DataBean item =  getItem(position);
            ImageLoader.loadRounded(logo.getContext(), logo, item.image);
            name.setText(item.title);
        }
    }
}
