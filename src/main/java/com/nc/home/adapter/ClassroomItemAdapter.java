/*
 * Shows classroom type records as a list, one row per record holding its title. Each holder reads
 * its record from the inherited item list by its own adapter position when it binds. A tap on a
 * row passes the view, this adapter and the row's position to the inherited onItemClickListener.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.ClassroomTypeBean;
import com.nc.home.R;

import tzy.base.BasePageAdapter;

/**
 * Classroom types, one titled row each. A tap goes to onItemClickListener.
 */
public class ClassroomItemAdapter extends BasePageAdapter<ClassroomTypeBean.DataBean.RecordBean, ClassroomItemAdapter.ViewHolder> {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row view itself. Attaching it
            // here as well would make the view have two parents.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_classroom_type, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while a row is being removed or is waiting
                    // on pending updates. The check keeps -1 from reaching the listener.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, ClassroomItemAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind() {
            // Uses the holder's own adapter position rather than a position argument, so
            // onBindViewHolder passes nothing.
            titleView.setText(getItem(getAdapterPosition()).title);
        }
    }
}
