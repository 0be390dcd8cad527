package com.nc.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.bean.QTQuestionListBean;
import com.core.bean.QTTypeListBean;
import com.nc.home.R;
import com.core.bean.TestBean;

import java.util.Collections;
import java.util.List;

import tzy.base.BasePageAdapter;

/**
 * The quick test list, a grid of getSpanCount() columns:
 * <ul>
 * <li>the question collections (types) from header 1 (a QTTypeListBean), two cards a row;</li>
 * <li>the ask row, when header 2 (a TestBean) is set and there are types: one tag per type;</li>
 * <li>the questions (the adapter's paged items), one a row.</li>
 * </ul>
 * A click reports the index of the item within its own list and that list's size: a question's
 * index is the one getItem takes, a collection's the one getGatherItem takes.
 */
public class QuickTestAdapter extends BasePageAdapter<QTQuestionListBean.DataBean, RecyclerView.ViewHolder> {

    static final int HEADER_TYPES = 1;
    static final int HEADER_ASK = 2;

    static final int TYPE_GATHER = 0;
    static final int TYPE_ASK = 1;
    static final int TYPE_QUESTION = 2;

    static final int SPAN_COUNT = 2;

    public interface OnQuestionClickListener {
        /**
         * start is the question's index (for getItem), end the number of questions.
         */
        void onSingleQuestionClick(View itemView, QuickTestAdapter adapter, int start, int end);

        /**
         * start is the collection's index (for getGatherItem), end the number of collections.
         */
        void onGatherQuestionClick(View itemView, QuickTestAdapter adapter, int start, int end);

        /**
         * An ask tag was tapped: typeName is the type id and tag the type's scopes, those the
         * question may be asked in.
         */
        void onAskQuestionClick(String typeName, String tag);
    }

    OnQuestionClickListener onQuestionClickListener;

    public void setOnQuestionClickListener(OnQuestionClickListener listener) {
        this.onQuestionClickListener = listener;
    }

    public int getSpanCount() {
        return SPAN_COUNT;
    }

    /**
     * A collection card takes one column; the ask row and the questions take the full width.
     */
    public int getSpanSize(int position) {
        return getItemViewType(position) == TYPE_GATHER ? 1 : SPAN_COUNT;
    }

    /**
     * The question collections of header 1; empty when there is none.
     */
    public List<QTTypeListBean.DataBean> getGatherItems() {
        Object header = getHeader(HEADER_TYPES);
        if (header instanceof QTTypeListBean && ((QTTypeListBean) header).data != null) {
            return ((QTTypeListBean) header).data;
        }
        return Collections.emptyList();
    }

    public QTTypeListBean.DataBean getGatherItem(int index) {
        List<QTTypeListBean.DataBean> types = getGatherItems();
        return index < 0 || index >= types.size() ? null : types.get(index);
    }

    boolean hasAskRow() {
        return getHeader(HEADER_ASK) instanceof TestBean && !getGatherItems().isEmpty();
    }

    /**
     * Rows in front of the first question: the collection cards and the ask row. A question at
     * adapter position p is item p - getFreeQuestionCount().
     */
    public int getFreeQuestionCount() {
        return getGatherItems().size() + (hasAskRow() ? 1 : 0);
    }

    /**
     * The questions loaded so far.
     */
    public int getQuestionCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getFreeQuestionCount() + getQuestionCount();
    }

    @Override
    public int getItemViewType(int position) {
        int gatherCount = getGatherItems().size();
        if (position < gatherCount) return TYPE_GATHER;
        if (position < getFreeQuestionCount()) return TYPE_ASK;
        return TYPE_QUESTION;
    }

    /**
     * Items of a later page appear after the rows in front of the questions.
     */
    @Override
    protected void notifyDataRangeInserted(int start, int count) {
        super.notifyDataRangeInserted(start + getFreeQuestionCount(), count);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_GATHER:
                return new GatherViewHolder(inflate(parent, R.layout.item_home_quick_test_gather));
            case TYPE_ASK:
                return new AskViewHolder(inflate(parent, R.layout.item_home_quick_test_ask));
            default:
                return new QuestionViewHolder(inflate(parent, R.layout.item_home_quick_test_question));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GatherViewHolder) {
            ((GatherViewHolder) holder).bind(position);
        } else if (holder instanceof AskViewHolder) {
            ((AskViewHolder) holder).bind();
        } else if (holder instanceof QuestionViewHolder) {
            ((QuestionViewHolder) holder).bind(position);
        }
    }

    static View inflate(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    class GatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        GatherViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            titleView.setText(getGatherItem(position).title);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            if (onQuestionClickListener != null && getGatherItem(index) != null) {
                onQuestionClickListener.onGatherQuestionClick(itemView, QuickTestAdapter.this, index, getGatherItems().size());
            }
        }
    }

    class AskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        LinearLayout tagsLayout;

        AskViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            tagsLayout = (LinearLayout) itemView.findViewById(R.id.tags);
        }

        void bind() {
            TestBean bean = (TestBean) getHeader(HEADER_ASK);
            titleView.setText(TextUtils.isEmpty(bean.name) ? "没有想问的？选择类型向大师提问" : bean.name);

            List<QTTypeListBean.DataBean> types = getGatherItems();
            // tag views are reused, one per type
            while (tagsLayout.getChildCount() > types.size()) {
                tagsLayout.removeViewAt(tagsLayout.getChildCount() - 1);
            }
            while (tagsLayout.getChildCount() < types.size()) {
                tagsLayout.addView(createTag(tagsLayout));
            }
            for (int i = 0; i < types.size(); i++) {
                TextView tag = (TextView) tagsLayout.getChildAt(i);
                tag.setText(types.get(i).title);
                tag.setTag(types.get(i));
            }
        }

        private TextView createTag(ViewGroup parent) {
            TextView tag = new TextView(parent.getContext());
            float density = parent.getResources().getDisplayMetrics().density;
            int horizontal = (int) (12 * density), vertical = (int) (5 * density);
            tag.setPadding(horizontal, vertical, horizontal, vertical);
            tag.setTextSize(13);
            tag.setTextColor(0xFFFFFFFF);
            tag.setBackgroundColor(0xFFC84E05);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (10 * density);
            tag.setLayoutParams(params);
            tag.setOnClickListener(this);
            return tag;
        }

        @Override
        public void onClick(View v) {
            QTTypeListBean.DataBean type = (QTTypeListBean.DataBean) v.getTag();
            if (type != null && onQuestionClickListener != null) {
                onQuestionClickListener.onAskQuestionClick(type.id, type.scope);
            }
        }
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;

        QuestionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
        }

        void bind(int position) {
            titleView.setText(getItem(position - getFreeQuestionCount()).title);
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition() - getFreeQuestionCount();
            if (onQuestionClickListener != null && getItem(index) != null) {
                onQuestionClickListener.onSingleQuestionClick(itemView, QuickTestAdapter.this, index, getQuestionCount());
            }
        }
    }
}
