/*
 * Fills the question page with one question's answers and forwards taps on hot questions and
 * answers, with this adapter, to the action listener when one is set.
 */
package com.nc.homesecondary.adapter;

import android.view.View;

import com.core.bean.QTQuestionFeedbackListBean;

/**
 * A system question: the question, the hot questions, and the masters' answers to it.
 */
public class QuestionSingleDetailAdapter extends QuestionDetailAdapter<QTQuestionFeedbackListBean.DataBean.ListBean> {
    OnItemActionListener listener;

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    void onHotQuestionClick(int index, int position) {
        if (listener != null) listener.onHotQuestionClick(index, this, position);
    }

    @Override
    void onFeedbackClick(View v, int position) {
        if (listener != null) listener.onFeedbackClick(v, this, position);
    }

    @Override
    String questionOf(QTQuestionFeedbackListBean.DataBean.ListBean item) {
        // Null hides the question line on every answer row, since the question itself is shown in
        // the page's detail row.
        return null;
    }

    public interface OnItemActionListener {
        void onHotQuestionClick(int index, QuestionSingleDetailAdapter adapter, int position);

        void onFeedbackClick(View view, QuestionSingleDetailAdapter adapter, int position);
    }
}
