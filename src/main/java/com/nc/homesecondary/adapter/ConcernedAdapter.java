/*
 * Binds followed or browsed masters into rows of avatar, name, tag labels and a line of answer,
 * follow and review counts. A tap on the chat button calls the chat listener and then the concern
 * listener, each only when set. A tap elsewhere on the row goes to the inherited
 * onItemClickListener with the row view.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.common.widget.LabelLayout;
import com.core.bean.MasterListBean;
import com.nc.homesecondary.R;

import tzy.base.BasePageAdapter;

/**
 * Masters (followed or recently browsed): a tap on the row goes to onItemClickListener, a tap on
 * its chat button to the chat and concern listeners that are set.
 */
public class ConcernedAdapter extends BasePageAdapter<MasterListBean.DataBean, ConcernedAdapter.ConcernedViewHolder> {

    public interface OnChatClickListener {
        void onChatClick(View view, ConcernedAdapter adapter, int position);
    }

    public interface OnConcernClickListener {
        void onConcernClick(View view, ConcernedAdapter adapter, int position);
    }

    private OnChatClickListener onChatClickListener;
    private OnConcernClickListener onConcernClickListener;

    public void setOnChatClickListener(OnChatClickListener listener) {
        this.onChatClickListener = listener;
    }

    public void setOnConcernClickListener(OnConcernClickListener listener) {
        this.onConcernClickListener = listener;
    }

    @Override
    public ConcernedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConcernedViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_concerned_master, parent, false));
    }

    @Override
    public void onBindViewHolder(ConcernedViewHolder holder, int position) {
        MasterListBean.DataBean item = getItem(position);
        ImageLoader.loadAvatar(holder.itemView.getContext(), holder.headView, item.headImage, R.mipmap.head_portrait_replace2);
        holder.nameView.setText(item.masterName);
        // The tag string is handed over whole, with "," as the separator argument.
        holder.labelLayout.setLabels(item.detailsTag, ",");
        // Missing counts show as 0. For example, answersNum null, focusNum "12" and evaluationNum
        // "3" give "0解答  12关注  3评价".
        holder.countView.setText(count(item.answersNum) + "解答  " + count(item.focusNum) + "关注  "
                + count(item.evaluationNum) + "评价");
    }

    private static String count(String value) {
        return value == null ? "0" : value;
    }

    class ConcernedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView headView;
        final TextView nameView;
        final LabelLayout labelLayout;
        final TextView countView;
        final View chatView;

        ConcernedViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.imgHead);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            labelLayout = (LabelLayout) itemView.findViewById(R.id.labelLayout);
            // The tag background is the same for every row, so it is set once per holder rather
            // than on each bind.
            labelLayout.setItemBackground(R.drawable.common_fortuneteller_list_tag);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
            chatView = itemView.findViewById(R.id.chat);
            // The chat button has its own listener, so its taps take the chatView branch below
            // instead of counting as a row tap.
            chatView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the row's current place after
            // inserts or removals.
            int position = getAdapterPosition();
            if (v == chatView) {
                if (onChatClickListener != null) {
                    onChatClickListener.onChatClick(v, ConcernedAdapter.this, position);
                }
                if (onConcernClickListener != null) {
                    onConcernClickListener.onConcernClick(v, ConcernedAdapter.this, position);
                }
            } else if (onItemClickListener != null) {
                // On this branch v is the row view itself, since only the row and the chat button
                // have this listener.
                onItemClickListener.onItemClick(itemView, ConcernedAdapter.this, position);
            }
        }
    }
}
