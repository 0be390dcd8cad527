/*
 * Adapter for a master's introduction sections: each row sets a title and a content text from one
 * item. Rows have no click handling, and the static holder only keeps the two text views found
 * once at creation.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.bean.MasterDetailInfoBean;
import com.nc.fortuneteller.R;

import tzy.base.BaseRecyclerAdapter;

/**
 * 术士简介：每段一个标题和一段内容
 */
public class SkillAdapter extends BaseRecyclerAdapter<MasterDetailInfoBean.DataBean, SkillAdapter.SkillViewHolder> {

    @Override
    public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the row itself.
        return new SkillViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fortuneteller_skill, parent, false));
    }

    @Override
    public void onBindViewHolder(SkillViewHolder holder, int position) {
        // Both texts are set on each bind so a recycled row shows only this item's section.
        MasterDetailInfoBean.DataBean item = getItem(position);
        holder.titleView.setText(item.title);
        holder.contentView.setText(item.content);
    }

    static class SkillViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView contentView;

        SkillViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }
    }
}
