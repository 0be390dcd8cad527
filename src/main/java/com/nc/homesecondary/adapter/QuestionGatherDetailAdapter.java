/*
 * Fills the question page with a type's answers, each showing its own question, and forwards taps
 * on hot questions and answers to one listener with this adapter attached.
 */
package com.nc.homesecondary.adapter;

import android.view.View;

import com.core.bean.QTGatherFeedbackListBean;

/**
 * A question type: its scope, the hot questions, and the masters' answers to questions of the
 * type, each with its question.
 */
public class QuestionGatherDetailAdapter extends QuestionDetailAdapter<QTGatherFeedbackListBean.DataBean.ListBean> {
    OnQuestionGatherItemClickListener listener;

    public void setOnItemClickListener(OnQuestionGatherItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onHotQuestionClick(int index, int position) {
        // The hot-list index goes in the first argument and the row position in the third,
        // whatever those parameters are named; with no listener set, taps are ignored.
        if (listener != null) listener.onHotQuestionClick(index, this, position);
    }

    @Override
    void onFeedbackClick(View v, int position) {
        if (listener != null) listener.onItemClick(v, this, position);
    }

    @Override
    String questionOf(QTGatherFeedbackListBean.DataBean.ListBean item) {
        return item.QUESTION;
    }

    public interface OnQuestionGatherItemClickListener {
        void onHotQuestionClick(int position, QuestionGatherDetailAdapter adapter, int groupIndex);

        void onItemClick(View v, QuestionGatherDetailAdapter adapter, int position);
    }
}
