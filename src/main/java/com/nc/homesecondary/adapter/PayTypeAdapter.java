/*
 * Shows a list of pay ways with one checked row and reports which row is checked. setData replaces
 * the list and resets the choice, each bind checks the row whose position equals selectedPosition,
 * and a tap moves the choice, rebinding only the row that lost it.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.common.utils.ListUtils;
import com.core.bean.PayWayListBean;

import com.nc.homesecondary.R;
import java.util.List;

/**
 * Single-choice list of pay ways, as the pay-way rows of AccountCenterAdapter: the first way
 * starts selected, -1 means none (an empty list).
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder> {
    List<PayWayListBean.DataBean> data;
    int selectedPosition = -1;

    public void setData(List<PayWayListBean.DataBean> data) {
        this.data = data;
        // Any new list, even the same one again, resets the choice to its first row: a list of 3
        // gives 0, an empty list gives -1.
        selectedPosition = ListUtils.size(data) > 0 ? 0 : -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PayWayListBean.DataBean getItem(int position) {
        // Throws for a position outside the list, so a selected position of -1 must be checked
        // before it is passed here.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return ListUtils.size(data);
    }

    @Override
    public PayTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PayTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false));
    }

    @Override
    public void onBindViewHolder(PayTypeViewHolder holder, int position) {
        holder.bind(getItem(position), position == selectedPosition);
    }

    class PayTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView icon;
        TextView name;
        CheckBox checkBox;

        PayTypeViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.item_pay_type_ic);
            name = itemView.findViewById(R.id.item_pay_type_name);
            checkBox = itemView.findViewById(R.id.item_pay_type_select);
            itemView.setOnClickListener(this);
        }

        void bind(PayWayListBean.DataBean item, boolean selected) {
            ImageLoader.load(itemView.getContext(), item.image, 0, icon);
            name.setText(item.channel);
            checkBox.setChecked(selected);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time rather than kept from bind, so it stays right after
            // rows move.
            int index = getAdapterPosition();
            // Tapping the checked row again does nothing, so once a row is chosen the list never
            // returns to no choice.
            if (index != selectedPosition) {
                int lastIndex = selectedPosition;
                selectedPosition = index;
                // Only the old row is rebound, to uncheck it, and -1 means none was checked; the
                // tapped row's box is checked directly. Example: with row 0 checked, tapping row 2
                // sets selectedPosition to 2, rebinds row 0 unchecked and checks row 2.
                if (lastIndex >= 0) {
                    notifyItemChanged(lastIndex);
                }
                checkBox.setChecked(true);
            }
        }
    }
}
