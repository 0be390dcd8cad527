/*
 * Paged adapter for user evaluations, each row bound from the item at its position through
 * EvaluationViewHolder. The holder inflates its own layout, finds its four text views once, and
 * sets every view again on each bind.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.MasterEvaluationListBean;
import com.nc.fortuneteller.R;

import tzy.base.BasePageAdapter;

/**
 * 精彩评论：分页的用户评价
 */
public class EvaluationAdapter extends BasePageAdapter<MasterEvaluationListBean.DataBean, EvaluationAdapter.EvaluationViewHolder> {

    @Override
    public EvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder inflates its layout from the parent, so MaxEvaluationAdapter can create it
        // the same way.
        return new EvaluationViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EvaluationViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * One evaluation row; MaxEvaluationAdapter shows the same rows.
     */
    static class EvaluationViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView timeView;
        final TextView typeView;
        final TextView contentView;

        EvaluationViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false because RecyclerView attaches rows itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fortuneteller_evaluation, parent, false));
            nameView = (TextView) itemView.findViewById(R.id.evaluation_name);
            timeView = (TextView) itemView.findViewById(R.id.evaluation_time);
            typeView = (TextView) itemView.findViewById(R.id.evaluation_type);
            contentView = (TextView) itemView.findViewById(R.id.evaluation_content);
        }

        void bind(MasterEvaluationListBean.DataBean item) {
            nameView.setText(item.nickName);
            timeView.setText(item.createtime);
            typeView.setText(item.typeName);
            // An empty or null type name hides the label instead of showing a blank one;
            // visibility is set on every bind because recycled rows keep the previous item's
            // state.
            typeView.setVisibility(TextUtils.isEmpty(item.typeName) ? View.GONE : View.VISIBLE);
            contentView.setText(item.content);
        }
    }
}
