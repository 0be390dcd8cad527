/*
 * Single-choice adapter for a master's services. selectedPosition is the one shared state: setData
 * picks it from a service ID, a tap moves it, and onBindViewHolder marks the selected row by
 * setting it activated.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.MasterServiceBean;
import com.nc.fortuneteller.R;

import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * 大师的服务项目，单选：点击一项即选中它
 */
public class ServiceAdapter extends BaseRecyclerAdapter<MasterServiceBean.DataBean, ServiceAdapter.ServiceViewHolder> {
    /**
     * -1 while nothing is selected.
     */
    private int selectedPosition = -1;

    /**
     * New data clears the selection.
     */
    @Override
    public void setData(List<MasterServiceBean.DataBean> data) {
        setData(data, null);
    }

    /**
     * Selects the service whose ID is selectedId; none when it is null or not in the list.
     */
    public void setData(List<MasterServiceBean.DataBean> data, String selectedId) {
        // Reset first so an index from the old list never survives, including when no ID matches.
        selectedPosition = -1;
        if (data != null && !TextUtils.isEmpty(selectedId)) {
            for (int i = 0; i < data.size(); i++) {
                // Compared with equals on the ID string; if IDs repeat, the first match wins.
                if (selectedId.equals(data.get(i).ID)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        setItems(data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public MasterServiceBean.DataBean getSelectedItem() {
        return getItem(selectedPosition);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fortuneteller_service, parent, false));
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        MasterServiceBean.DataBean item = getItem(position);
        holder.nameView.setText(item.NAME);
        // A blank price or duration sets null text rather than a bare currency sign or unit; a
        // price of 88 reads ¥ 88 and a time of 30 reads 30分钟.
        holder.priceView.setText(TextUtils.isEmpty(item.PRICE) ? null : "¥ " + item.PRICE);
        holder.timeView.setText(TextUtils.isEmpty(item.SERVICETIME) ? null : item.SERVICETIME + "分钟");
        // Set on every bind, true or false, because recycled rows keep the activated state of
        // their previous item.
        holder.itemView.setActivated(position == selectedPosition);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView priceView;
        final TextView timeView;

        ServiceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.service_name);
            priceView = (TextView) itemView.findViewById(R.id.service_price);
            timeView = (TextView) itemView.findViewById(R.id.service_time);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION comes up while the adapter is updating; tapping the row already selected
            // changes nothing, so a tap never deselects.
            if (position == RecyclerView.NO_POSITION || position == selectedPosition) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = position;
            // Only the old and new rows are rebound instead of the whole list; previous is -1 when
            // nothing was selected yet, and that row is skipped.
            if (previous >= 0) {
                notifyItemChanged(previous);
            }
            notifyItemChanged(position);
        }
    }
}
