/*
 * Adapter for a short evaluation summary that reuses EvaluationAdapter's row holder.
 * setEvaluations stores the list and a showAll flag, getItemCount caps the visible rows by them,
 * and hasMore compares the full size with that count.
 */
package com.nc.fortuneteller.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.core.bean.MasterEvaluationListBean;

import java.util.List;

/**
 * 详情页的评论摘要：最多显示MAX_COUNT条，多出的只表示还有更多
 */
public class MaxEvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.EvaluationViewHolder> {
    private static final int MAX_COUNT = 3;

    private List<MasterEvaluationListBean.DataBean> evaluations;
    private boolean showAll;

    /**
     * @param showAll true shows every evaluation given, false at most MAX_COUNT
     */
    public void setEvaluations(List<MasterEvaluationListBean.DataBean> evaluations, boolean showAll) {
        this.evaluations = evaluations;
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    /**
     * More evaluations were given than are shown.
     */
    public boolean hasMore() {
        // Example: 5 evaluations with showAll false give a count of 3, so this returns true; with
        // showAll true the count is 5 and it returns false.
        return evaluations != null && evaluations.size() > getItemCount();
    }

    @Override
    public int getItemCount() {
        int size = evaluations == null ? 0 : evaluations.size();
        // Capped at 3 unless showAll: 2 items give 2, 7 items give 3.
        return showAll ? size : Math.min(size, MAX_COUNT);
    }

    @Override
    public EvaluationAdapter.EvaluationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluationAdapter.EvaluationViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(EvaluationAdapter.EvaluationViewHolder holder, int position) {
        // Positions stay below getItemCount, so they only index the first rows of the stored list.
        holder.bind(evaluations.get(position));
    }
}
