/*
 * Shows quick-test items in a RecyclerView, one row per item, with the title and a click count
 * followed by 人已测. Items come from BasePageAdapter's getItem, looked up by the holder's adapter
 * position. That lookup happens when a row is bound and again when it is tapped. A tapped item is
 * passed to the single listener set with setOnItemClickListener, but only if both the item and the
 * listener exist.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.QuickCalculateBean;
import com.nc.home.R;

import tzy.base.BasePageAdapter;

/**
 * Quick tests, one row each with its click count. A tap reports the item to this adapter's own
 * OnItemClickListener.
 */
public class QuickTestItemAdapter extends BasePageAdapter<QuickCalculateBean.DataBean, QuickTestItemAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(QuickCalculateBean.DataBean dataBean);
    }

    /**
     * Null until setOnItemClickListener is called; until then taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder looks up its own adapter position and item, so the position argument is not
        // passed on.
        holder.bind();
    }

    /**
     * A test is shown by its title and its click count.
     */
    static void bindQuickTest(TextView titleView, TextView clickNumView, QuickCalculateBean.DataBean item) {
        titleView.setText(item.title);
        // The count is joined to the text as it is, e.g. a click count of 12 shows as 12人已测.
        clickNumView.setText(item.clicknum + "人已测");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, clickNumView;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_quick_test_item, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            clickNumView = (TextView) itemView.findViewById(R.id.click_num);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a row that moved since binding reports
                    // the item it shows now. If getItem yields null, nothing is reported.
                    QuickCalculateBean.DataBean item = getItem(getAdapterPosition());
                    if (item != null && itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                }
            });
        }

        void bind() {
            int position = getAdapterPosition();
            bindQuickTest(titleView, clickNumView, getItem(position));
        }
    }
}
