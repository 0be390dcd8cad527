/*
 * Shows one row per eight-tray entry in a RecyclerView: a type label plus year, month, day and
 * hour columns. The adapter creates each holder from item_destiny_eight_tray and passes it the
 * item at the bound position. The holder then fills its five text views and picks a striped
 * background.
 */
package com.nc.home.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.DestinyAnalysisBean;

import com.nc.home.R;
import tzy.base.BaseRecyclerAdapter;

public class DestinyEightTrayAdapter extends BaseRecyclerAdapter<DestinyAnalysisBean.DataBean.EightTray, DestinyEightTrayAdapter.ViewHolder> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindTray(getItem(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView trayType;
        TextView yearColumn;
        TextView monthColumn;
        TextView dayColumn;
        TextView hourColumn;

        public ViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destiny_eight_tray, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            trayType = itemView.findViewById(R.id.tray_type);
            yearColumn = itemView.findViewById(R.id.year_column);
            monthColumn = itemView.findViewById(R.id.month_column);
            dayColumn = itemView.findViewById(R.id.day_column);
            hourColumn = itemView.findViewById(R.id.hour_column);
        }

        /**
         * Rows alternate by adapter position: even positions are white and odd ones get the fixed
         * tint, so position 0 is white and position 1 is tinted.
         */
        void bindTray(DestinyAnalysisBean.DataBean.EightTray tray) {
            int position = getAdapterPosition();
            itemView.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xffede6df);

            trayType.setText(tray.getTrayTypeText());
            // Each column string holds comma-separated parts, which are stacked one per line, so
            // "a,b" shows as two lines.
            yearColumn.setText(tray.year.replace(",", "\n"));
            monthColumn.setText(tray.month.replace(",", "\n"));
            dayColumn.setText(tray.day.replace(",", "\n"));
            hourColumn.setText(tray.hour.replace(",", "\n"));
        }
    }
}
