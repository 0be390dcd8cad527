/*
 * Lays out a question page as one list: up to three extras, held as the base adapter's headers
 * under keys 0, 1 and 2, then the answer items, then an empty-marker row when a header is set
 * under key 4. A row's view type is its header key, or -1 for an answer. getItemViewType and
 * headCount walk the same key order, so counting, typing and binding map positions to headers and
 * items alike. Subclasses supply an answer's question text and what a tap on a hot question or an
 * answer does.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.QTGatherFeedbackListBean;
import com.core.bean.QTHotQuestionListBean;
import com.core.bean.QTQuestionDetailBean;
import com.core.bean.QTQuestionFeedbackListBean;
import com.core.bean.QTTypeDetailBean;

import com.nc.homesecondary.R;
import tzy.base.BasePageAdapter;

/**
 * The rows of a question page (QuestionSingleDetailAdapter, QuestionGatherDetailAdapter): the
 * extras the page hands over by key (0 the question or type, 1 the hot questions, 2 the answers'
 * header), then the answers, then the empty marker (4) when there are none.
 */
abstract class QuestionDetailAdapter<T> extends BasePageAdapter<T, RecyclerView.ViewHolder> {
    /**
     * These keys are both header keys and view types; answers use -1 so they never clash with one.
     */
    static final int KEY_DETAIL = 0, KEY_HOT = 1, KEY_HEADER = 2, KEY_EMPTY = 4;
    private static final int TYPE_ITEM = -1;
    /**
     * Order in which the extras appear above the answers; KEY_EMPTY is left out because its row
     * comes after them.
     */
    private static final int[] HEAD_KEYS = {KEY_DETAIL, KEY_HOT, KEY_HEADER};

    /** A tapped hot question: its index in the hot list and the position of the hot row. */
    abstract void onHotQuestionClick(int index, int position);

    abstract void onFeedbackClick(View v, int position);

    abstract String questionOf(T item);

    /**
     * Counts only the extras actually set, so a page without hot questions has one fewer row
     * before its answers.
     */
    private int headCount() {
        int n = 0;
        for (int key : HEAD_KEYS) {
            if (getHeader(key) != null) n++;
        }
        return n;
    }

    /** The object shown at the position: an extra (detail, hot questions, header, empty marker) or an answer. */
    public Object getItemData(int position) {
        int viewType = getItemViewType(position);
        // Answers are indexed after the extras: with detail and header set, position 2 is the
        // first answer.
        return viewType == TYPE_ITEM ? items.get(position - headCount()) : getHeader(viewType);
    }

    @Override
    public int getItemCount() {
        // The empty row is counted whenever a header is set under KEY_EMPTY, whatever the number
        // of answers.
        return headCount() + super.getItemCount() + (getHeader(KEY_EMPTY) != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        for (int key : HEAD_KEYS) {
            // Each set extra takes one position and the post-decrement subtracts it, while an
            // unset key costs none. Example with detail and header set but no hot list: position 0
            // returns KEY_DETAIL; position 1 drops to 0 past detail and returns KEY_HEADER;
            // position 2 drops to 0 past both and is the first answer.
            if (getHeader(key) != null && position-- == 0) return key;
        }
        // What is left of the position indexes the answers; anything past them is the empty row.
        return position < super.getItemCount() ? TYPE_ITEM : KEY_EMPTY;
    }

    @Override
    protected void notifyDataRangeInserted(int start, int count) {
        // The base adapter counts inserts from the first answer, so they are shifted past the
        // extras to land on the right rows.
        notifyItemRangeInserted(start + headCount(), count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM:
                return new FeedbackHolder(inflater.inflate(R.layout.item_question_feedback, parent, false));
            case KEY_HOT:
                return new HotHolder(inflater.inflate(R.layout.item_question_hot, parent, false));
            // Detail, answers' header and empty marker share one text row; its layout root must be
            // a TextView, since binding casts itemView to one.
            default:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_question_detail_text, parent, false)) {
                };
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object data = getItemData(position);
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            ((FeedbackHolder) holder).bind((T) data);
        } else if (viewType == KEY_HOT) {
            ((HotHolder) holder).bind((QTHotQuestionListBean) data);
        } else {
            ((TextView) holder.itemView).setText(textOf(viewType, data));
        }
    }

    private static String textOf(int key, Object data) {
        switch (key) {
            case KEY_DETAIL:
                // The detail extra is either a question's detail, shown by its title, or a type's
                // detail, shown by its scope; any other object fails the cast. A null inner data
                // shows an empty row.
                if (data instanceof QTQuestionDetailBean) {
                    QTQuestionDetailBean.DataBean detail = ((QTQuestionDetailBean) data).data;
                    return detail == null ? "" : detail.title;
                }
                QTTypeDetailBean.DataBean type = ((QTTypeDetailBean) data).data;
                return type == null ? "" : "可问范围：" + type.scope;
            case KEY_HEADER:
                // Example: a total of "12" gives 大师解答（12）, while a null total or another object
                // gives the bare heading.
                String total = data instanceof QTQuestionFeedbackListBean.DataBean ? ((QTQuestionFeedbackListBean.DataBean) data).total : null;
                return total == null ? "大师解答" : "大师解答（" + total + "）";
            default:
                return "暂无解答，快来提问吧";
        }
    }

    class HotHolder extends RecyclerView.ViewHolder {
        final LinearLayout questions;

        HotHolder(View itemView) {
            super(itemView);
            questions = itemView.findViewById(R.id.hot_questions);
        }

        void bind(QTHotQuestionListBean hot) {
            // Holders are reused, so titles from the previous bind are removed before the current
            // ones are added.
            questions.removeAllViews();
            for (int i = 0; i < hot.data.size(); i++) {
                TextView title = (TextView) LayoutInflater.from(itemView.getContext())
                        .inflate(R.layout.item_question_detail_text, questions, false);
                title.setText(hot.data.get(i).title);
                // The index in the hot list is fixed per title, while the row position is read
                // only when the title is tapped.
                final int index = i;
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHotQuestionClick(index, getAdapterPosition());
                    }
                });
                questions.addView(title);
            }
        }
    }

    class FeedbackHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView headPortrait;
        final TextView name;
        final TextView question;
        final TextView content;

        FeedbackHolder(View itemView) {
            super(itemView);
            headPortrait = itemView.findViewById(R.id.head_portrait);
            name = itemView.findViewById(R.id.name);
            question = itemView.findViewById(R.id.question);
            content = itemView.findViewById(R.id.content);
            itemView.setOnClickListener(this);
        }

        void bind(T item) {
            String masterName, headImage, answer;
            // Answers of both page kinds carry the same fields in different classes; anything that
            // is not a single-question answer is cast as a gather answer.
            if (item instanceof QTQuestionFeedbackListBean.DataBean.ListBean) {
                QTQuestionFeedbackListBean.DataBean.ListBean bean = (QTQuestionFeedbackListBean.DataBean.ListBean) item;
                masterName = bean.MASTERNAME;
                headImage = bean.HEADIMAGE;
                answer = bean.CONTENT;
            } else {
                QTGatherFeedbackListBean.DataBean.ListBean bean = (QTGatherFeedbackListBean.DataBean.ListBean) item;
                masterName = bean.MASTERNAME;
                headImage = bean.HEADIMAGE;
                answer = bean.CONTENT;
            }
            ImageLoader.loadAvatar(itemView.getContext(), headPortrait, headImage, R.mipmap.head_portrait_replace2);
            name.setText(masterName);
            String q = questionOf(item);
            question.setText(q);
            // A null question hides the line, which is how the single-question page leaves it out.
            question.setVisibility(q == null ? View.GONE : View.VISIBLE);
            content.setText(answer);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while the row is being removed or not yet laid out, so such
            // taps are dropped.
            if (getAdapterPosition() >= 0) {
                onFeedbackClick(v, getAdapterPosition());
            }
        }
    }
}
