/*
 * Shows a page of account transaction records, choosing one of two row layouts per record. Income
 * rows show the remark, the amount with a plus sign and the time, while other rows add a minus
 * sign and the order number. Each record is fetched through BasePageAdapter's getItem by position,
 * once to pick the view type and again at bind.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.AccountWaterBean;

import com.nc.homesecondary.R;
import tzy.base.BasePageAdapter;

public class AccountWaterAdapter extends BasePageAdapter<AccountWaterBean.DataBean, RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_MONEY_IN = 0;
    private static final int VIEW_TYPE_MONEY_OUT = 1;

    @Override
    public int getItemViewType(int position) {
        AccountWaterBean.DataBean item = getItem(position);
        // Any record where isIncome is false gets the out layout, not only explicit payouts.
        return item.isIncome() ? VIEW_TYPE_MONEY_IN : VIEW_TYPE_MONEY_OUT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position given here is passed straight to bind rather than read back from
        // getAdapterPosition.
        if (holder instanceof MoneyInViewHolder) {
            ((MoneyInViewHolder) holder).bind(position);
        } else if (holder instanceof MoneyOutViewHolder) {
            ((MoneyOutViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types come from getItemViewType above, so income records always land in
        // MoneyInViewHolder.
        switch (viewType) {
            case VIEW_TYPE_MONEY_OUT:
                return new MoneyOutViewHolder(parent);
            case VIEW_TYPE_MONEY_IN:
                return new MoneyInViewHolder(parent);
        }
        return null;
    }

    public class MoneyInViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView moneyView;
        TextView timeView;

        public MoneyInViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            moneyView = itemView.findViewById(R.id.in_money);
            timeView = itemView.findViewById(R.id.time);
         }

        /**
         * The item is read at bind time by the position passed to onBindViewHolder.
         */
        void bind(int position) {
            AccountWaterBean.DataBean item = getItem(position);
            titleView.setText(item.remark);
            // The plus sign is added as text; item.money is appended unchanged.
            moneyView.setText("+" + item.money);
            timeView.setText(item.createtime);
        }

        public MoneyInViewHolder(ViewGroup parent) {
            // Inflates without attaching, since RecyclerView attaches the row itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_water_in, parent, false));
        }
    }

    public class MoneyOutViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView moneyView;
        TextView timeView;
        TextView orderNumberView;

        public MoneyOutViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            moneyView = itemView.findViewById(R.id.out_money);
            orderNumberView = itemView.findViewById(R.id.order_number);
            timeView = itemView.findViewById(R.id.time);
        }

        void bind(int position) {
            AccountWaterBean.DataBean item = getItem(position);
            titleView.setText(item.remark);
            moneyView.setText("-" + item.money);
            // The order number gets a fixed label prefix; only out rows show it, as only their
            // layout has an order_number view.
            orderNumberView.setText("订单编号：" + item.orderno);
            timeView.setText(item.createtime);
        }

        public MoneyOutViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_water_out, parent, false));
        }
    }
}
