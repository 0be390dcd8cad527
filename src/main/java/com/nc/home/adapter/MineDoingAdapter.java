/*
 * Lists chat records, one row per record showing the order id after a fixed prefix and a fixed
 * status text. setData passes the list straight to the base adapter's setItems, and each holder
 * reads its record by adapter position at bind time. A tap on a row passes the view, this adapter
 * and the row's position to the inherited onItemClickListener.
 */
package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.ChatListBean;
import com.nc.home.R;

import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * The mine tab's ongoing consultations, one row per order chat. A tap goes to
 * onItemClickListener, which opens the chat of that order.
 */
public class MineDoingAdapter extends BaseRecyclerAdapter<ChatListBean.DataBean, MineDoingAdapter.ViewHolder> {

    /**
     * A null list empties the adapter.
     */
    @Override
    public void setData(List<ChatListBean.DataBean> data) {
        setItems(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, statusView;

        public ViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_mine_doing, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            statusView = (TextView) itemView.findViewById(R.id.status);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The NO_POSITION check keeps -1 from reaching the listener while a row is
                    // being removed or updates are pending.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, MineDoingAdapter.this, getAdapterPosition());
                    }
                }
            });
        }

        void bind() {
            ChatListBean.DataBean item = getItem(getAdapterPosition());
            // orderId is appended to the prefix as text, so order 123 shows the prefix followed by
            // 123.
            titleView.setText("订单号：" + item.orderId);
            // Every row shows the same status, since nothing in the record changes it.
            statusView.setText("咨询中");
        }
    }
}
