/*
 * Shows banner ads for a two-column grid, where each item fills either a whole row or one column.
 * getItemViewType picks the kind from the item's adparam, and onCreateViewHolder turns that kind
 * into a holder with its own layout. getSpanSize maps the same kind to a width out of
 * getSpanCount. Both holders load the item image with rounded corners and report clicks, with the
 * current adapter position, to the inherited item click listener.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;

import com.nc.home.R;
import tzy.base.BaseRecyclerAdapter;

public class HomeColumnAdAdapter extends BaseRecyclerAdapter<BannerBean.DataBean, RecyclerView.ViewHolder> {

    /**
     * View type codes. getSpanSize switches on these same values to choose a width.
     */
    private static final int TYPE_WHOLE_AD = 0;
    private static final int TYPE_PART_AD = 1;

    /**
     * Widths out of SPAN_MAX columns: a full ad takes both columns and a small one takes half a
     * row.
     */
    private static final int SPAN_SMALL = 1;
    private static final int SPAN_FULL = 2;
    private static final int SPAN_MAX = 2;

    @Override
    public int getItemViewType(int position) {
        BannerBean.DataBean data = getItem(position);
        // Items whose adparam reports isColumn() get the half-width holder; every other item is a
        // whole ad.
        if (data.adparam.isColumn()) {
            return TYPE_PART_AD;
        }
        return TYPE_WHOLE_AD;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class rather than by view type, and each holder reads its own
        // item at bind time.
        if (holder instanceof WholeAdViewHolder) {
            ((WholeAdViewHolder) holder).bind();
        } else if (holder instanceof PartAdViewHolder) {
            ((PartAdViewHolder) holder).bind();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_WHOLE_AD:
                return new WholeAdViewHolder(parent);
            case TYPE_PART_AD:
                return new PartAdViewHolder(parent);
            default:
                return null;
        }
    }

    /**
     * In a grid of SPAN_MAX columns, a list of whole, column, column ads gives one full row and
     * then two half cells side by side, because 2 fills the first row and 1 + 1 fills the next.
     */
    public int getSpanSize(int position) {
        switch (getItemViewType(position)) {
            case TYPE_WHOLE_AD:
                return SPAN_FULL;
            case TYPE_PART_AD:
                return SPAN_SMALL;
            default:
                return SPAN_SMALL;
        }
    }

    public int getSpanCount() {
        return SPAN_MAX;
    }

    class WholeAdViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public WholeAdViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_column_ad_whole, parent, false));
        }

        public WholeAdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // The position is read at click time, so items moved after binding still report the
            // right index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, HomeColumnAdAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind() {
            BannerBean.DataBean data = getItem(getAdapterPosition());
            ImageLoader.loadRoundedImage(itemView.getContext(), image, data.image, 5);
        }
    }

    class PartAdViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public PartAdViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expert_column_ad_part, parent, false));
        }

        public PartAdViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, HomeColumnAdAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind() {
            BannerBean.DataBean data = getItem(getAdapterPosition());
            ImageLoader.loadRoundedImage(itemView.getContext(), image, data.image, 5);
        }
    }
}
