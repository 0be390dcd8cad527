/*
 * Binds quick-test orders into rows showing the question text, the creation time, the amount and a
 * status label worked out from the status code. Taps go to this adapter's own
 * OnQuickTestItemClickListener, together with the adapter position.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.QTOrderListBean;

import com.nc.homesecondary.R;
import tzy.base.BasePageAdapter;

/**
 * Quick-test orders: the question, when it was asked, the amount and how far the order is.
 */
public class MyQuickTestAdapter extends BasePageAdapter<QTOrderListBean.DataBean, MyQuickTestAdapter.OrderHolder> {
    /**
     * This listener is separate from the inherited item listener; setOnItemClickListener below
     * sets it, and the holder reads only this field.
     */
    OnQuickTestItemClickListener listener;

    public void setOnItemClickListener(OnQuickTestItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_quick_test, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        holder.bind(getItem(position));
    }

    static String statusText(QTOrderListBean.DataBean order) {
        // A null status is treated as "" and falls to the default, which shows an empty label.
        switch (order.status == null ? "" : order.status) {
            case "0":
                return "待支付";
            case "1":
                // An order at "1" shows as waiting for the master only once isUserInfoCompleted is
                // true; otherwise it asks for the details to be filled in.
                return order.isUserInfoCompleted() ? "等待大师解答" : "待填写信息";
            case "2":
                return "已解答";
            case "3":
                return "已取消";
            // Any other code shows no label.
            default:
                return "";
        }
    }

    class OrderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView question;
        final TextView time;
        final TextView money;
        final TextView status;

        OrderHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            time = itemView.findViewById(R.id.time);
            money = itemView.findViewById(R.id.money);
            status = itemView.findViewById(R.id.status);
            itemView.setOnClickListener(this);
        }

        void bind(QTOrderListBean.DataBean order) {
            question.setText(order.content);
            time.setText(order.createtime);
            money.setText("¥" + order.paymoney);
            status.setText(statusText(order));
        }

        @Override
        public void onClick(View v) {
            // Taps on rows with no adapter position (-1, during removal or before relayout) are
            // ignored.
            if (listener != null && getAdapterPosition() >= 0) {
                listener.onItemClick(v, MyQuickTestAdapter.this, getAdapterPosition());
            }
        }
    }

    public interface OnQuickTestItemClickListener {
        void onItemClick(View v, MyQuickTestAdapter adapter, int position);
    }
}
