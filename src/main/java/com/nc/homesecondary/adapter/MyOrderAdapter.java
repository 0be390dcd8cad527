/*
 * Binds orders into rows showing the master's avatar and name, the service type, the amount and
 * the creation time. Each row also has two buttons, whose labels and click listener are shared by
 * every row. setButtons swaps these for the whole list and rebinds it. Button taps go to the
 * OnOrderClickListener, and taps elsewhere on the row go to the inherited onItemClickListener.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.OrderList;

import com.nc.homesecondary.R;
import tzy.base.BasePageAdapter;

/**
 * The orders of one status page. Each row has up to two buttons, whose labels the page sets with
 * setButtons; an empty or null label hides its button.
 */
public class MyOrderAdapter extends BasePageAdapter<OrderList.DataBean, MyOrderAdapter.OrderViewHolder> {
    /**
     * These labels are shared by all rows. They are null until setButtons is first called, and a
     * null label hides its button.
     */
    String firstButton;
    String secondButton;
    OnOrderClickListener listener;
    String status;

    public void setButtons(String firstButton, String secondButton, OnOrderClickListener listener, String status) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.listener = listener;
        this.status = status;
        // Every bound row still shows the old labels, so the whole list is rebound rather than a
        // range.
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView headPortrait;
        TextView name;
        TextView service;
        TextView money;
        TextView time;
        TextView first;
        TextView second;

        OrderViewHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            name = itemView.findViewById(R.id.name);
            service = itemView.findViewById(R.id.service);
            money = itemView.findViewById(R.id.money);
            time = itemView.findViewById(R.id.time);
            first = itemView.findViewById(R.id.first_button);
            second = itemView.findViewById(R.id.second_button);
            first.setOnClickListener(this);
            second.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(OrderList.DataBean order) {
            ImageLoader.loadAvatar(itemView.getContext(), headPortrait, order.masteravatar, R.mipmap.default_my_order_head_portrait);
            name.setText(order.mastername);
            service.setText(order.typename);
            // The amount is joined to the ¥ sign as it is, with no number formatting.
            money.setText("¥" + order.actualmoney);
            time.setText(order.createtime);
            bindButton(first, firstButton);
            bindButton(second, secondButton);
        }

        private void bindButton(TextView button, String label) {
            button.setText(label);
            // An empty label hides the button with GONE, so it takes no space in the row. Both ""
            // and null count as empty.
            button.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) while the row is being removed or
            // before the next layout after a data change, so such taps are dropped.
            if (position < 0) {
                return;
            }
            if (v == first) {
                // A button tap never falls through to the row click, even when no order listener
                // is set.
                if (listener != null) {
                    listener.onFirstButtonClick(v, MyOrderAdapter.this, position);
                }
            } else if (v == second) {
                if (listener != null) {
                    listener.onSecondButtonClick(v, MyOrderAdapter.this, position);
                }
            } else if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, MyOrderAdapter.this, position);
            }
        }
    }

    public interface OnOrderClickListener {
        void onFirstButtonClick(View v, MyOrderAdapter adapter, int position);

        void onSecondButtonClick(View v, MyOrderAdapter adapter, int position);
    }
}
