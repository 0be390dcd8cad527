/*
 * Shows a row of fortune tests, each an icon and a title taken from a BannerBean item. Holders
 * come from item_expert_fortune_test and fetch their item by adapter position when bound. Clicks
 * are sent, with the position at click time, to the inherited item click listener.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;

import com.nc.home.R;
import tzy.base.BaseRecyclerAdapter;

public class HomeFortuneTestAdapter extends BaseRecyclerAdapter<BannerBean.DataBean, HomeFortuneTestAdapter.ViewHolder> {

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView testLogo;
        private TextView testName;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_fortune_test, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            testLogo = itemView.findViewById(R.id.test_logo);
            testName = itemView.findViewById(R.id.test_name);

            // The position is looked up inside onClick so it stays current after list changes.
            // Nothing is sent while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, HomeFortuneTestAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Loads the image field into the logo without a placeholder and shows the title as the
         * test name.
         */
        void bind() {
            BannerBean.DataBean data = getItem(getAdapterPosition());
            ImageLoader.loadImage(testLogo.getContext(), testLogo, data.image);
            testName.setText(data.title);
        }
    }
}
