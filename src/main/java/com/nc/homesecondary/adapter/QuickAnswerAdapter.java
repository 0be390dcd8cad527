/*
 * Shows a chat-style list of QuickAnswerItem messages that can be preceded by up to two rows: a
 * detail card for a ServiceListBean.DataBean and a praise row with two buttons. setData supplies
 * the list, the header bean and the praise flag together. getItemCount adds those header rows to
 * the base count, and getItemViewType picks a row type from the position. onCreateViewHolder and
 * onBindViewHolder then turn that type into one of four holders. Data rows are read from the list
 * back to front, so list index 0 is drawn at the bottom, and clicks on the praise row go to the
 * listener given to setListener.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.common.widget.LabelLayout;
import com.core.bean.ServiceListBean;

import com.nc.homesecondary.R;
import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * Types 0 and 1 come from QuickAnswerItem and mark data rows, while 2 and 3 here mark the header
 * rows, so all four values must stay distinct.
 */
public class QuickAnswerAdapter extends BaseRecyclerAdapter<QuickAnswerAdapter.QuickAnswerItem, RecyclerView.ViewHolder> {
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_PRAISE = 3;
    /**
     * Bean for the detail row; when it is null the detail row is left out and getHeaderCount drops
     * by one.
     */
    ServiceListBean.DataBean header;
    /**
     * Set from setData's showFooter argument; when true, the praise row sits right after the
     * detail row, or first if there is no detail row.
     */
    boolean showPraise;
    /**
     * Read by PraiseViewHolder at click time, so it may be set or replaced after rows exist; when
     * it is null, clicks do nothing.
     */
    AnswerActionListener listener;

    /**
     * Inserts at list index 0, which the reversed mapping in getDataPosition draws at the last
     * adapter position, so the notification targets getItemCount() - 1, computed after the add.
     */
    public void addItemToTop(QuickAnswerItem item) {
        items.add(0, item);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Counts the header rows as 0, 1 or 2; with a header bean and the praise flag both set it
     * returns 2.
     */
    public int getHeaderCount() {
        int header = this.header == null ? 0 : 1;
        return showPraise ? header + 1 : header;
    }

    /**
     * Returns -1 when the list is null or empty.
     */
    public int getLastDataIndex() {
        return (items == null ? 0 : items.size()) - 1;
    }

    /**
     * Always 0, because no footer rows are added.
     */
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The index is negative for header rows: with two headers, position 0 gives -2 and
        // position 1 gives -1.
        int index = position - getHeaderCount();

        // Data rows use their item's own type (0 or 1), looked up through the reversed index.
        if (index >= 0) {
            return ((QuickAnswerItem) getItem(getDataPosition(position))).type;
        }

        // The praise row is always the last header, at index -1; with only the praise flag set, it
        // is position 0.
        if (index == -1 && showPraise) {
            return TYPE_PRAISE;
        }

        // Any other header position is the detail row.
        return header != null ? TYPE_DETAIL : -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class: data holders read through getDataPosition, the detail
        // holder takes the header bean, and the praise row has no per-row data.
        if (holder instanceof MeViewHolder) {
            ((MeViewHolder) holder).bind(getItem(getDataPosition(position)));
        } else if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).bind(getItem(getDataPosition(position)));
        } else if (holder instanceof DetailViewHolder) {
            ((DetailViewHolder) holder).bind(header);
        } else if (holder instanceof PraiseViewHolder) {
            // Nothing to bind.
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_ANSWER gets the "me" layout, and TYPE_FOLLOW gets the layout that also shows a
        // nickname.
        if (viewType == QuickAnswerItem.TYPE_ANSWER) {
            return new MeViewHolder(parent);
        } else if (viewType == QuickAnswerItem.TYPE_FOLLOW) {
            return new OtherViewHolder(parent);
        }

        if (viewType == TYPE_DETAIL) {
            return new DetailViewHolder(parent);
        }

        if (viewType == TYPE_PRAISE) {
            return new PraiseViewHolder(parent);
        }

        // Any other type, including -1, gets no holder.
        return null;
    }

    @Override
    public void setItems(List<QuickAnswerItem> list) {
        // Blocked so the list, header bean and praise flag are always set together; callers use
        // setData instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the given list itself, not a copy, so later edits to it change what the adapter
     * shows; addItemToTop also writes into this list.
     */
    public void setData(List<QuickAnswerItem> items, ServiceListBean.DataBean header, boolean showFooter) {
        this.items = items;
        this.header = header;
        this.showPraise = showFooter;
        notifyDataSetChanged();
    }

    /**
     * Number of message rows only, as counted by the base adapter, without the header rows.
     */
    public int getDataItemCount() {
        return super.getItemCount();
    }

    // Data items follow the headers and are shown in reverse order.
    private int getDataPosition(int position) {
        // Example with two header rows and three items: position 2 gives index 0 and list item 2,
        // and position 4 gives index 2 and list item 0.
        int index = position - getHeaderCount();
        return getDataItemCount() - index - 1;
    }

    public void setListener(AnswerActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the two buttons on the praise row.
     */
    public interface AnswerActionListener {
        void onPraiseClick();

        void onNegativeClick();
    }

    /**
     * Immutable message entry whose private fields the holders read directly. The type selects
     * MeViewHolder (TYPE_ANSWER) or OtherViewHolder (TYPE_FOLLOW), and placeholderRes is handed to
     * ImageLoader along with the avatar URL.
     */
    public static class QuickAnswerItem {
        public static final int TYPE_ANSWER = 0;
        public static final int TYPE_FOLLOW = 1;
        private final String time;
        private final String avatarUrl;
        private final String nickname;
        private final String message;
        private final int type;
        private final int placeholderRes;

        /**
         * The argument order differs from the field order, with message before nickname; swapping
         * them at a call site would show the nickname as the message.
         */
        public QuickAnswerItem(int type, String time, String avatarUrl, String message, String nickname,
                               int placeholderRes) {
            this.type = type;
            this.time = time;
            this.avatarUrl = avatarUrl;
            this.message = message;
            this.nickname = nickname;
            this.placeholderRes = placeholderRes;
        }
    }

    /**
     * Holder for TYPE_ANSWER rows; it shows the avatar, message and time but no nickname.
     */
    private class MeViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView message;
        private final TextView time;

        MeViewHolder(ViewGroup parent) {
            // Inflates without attaching to the parent, since RecyclerView attaches the row
            // itself, then hands the view to the constructor that finds the child views.
            this(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_secondary_quick_answer_me, parent, false));

        }

        public void bind(QuickAnswerItem item) {
            ImageLoader.loadImage(itemView.getContext(), avatar, item.avatarUrl, item.placeholderRes);
            time.setText(item.time);
            message.setText(item.message);
        }

        MeViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.head_portrait);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for TYPE_FOLLOW rows; it shows the same views as MeViewHolder plus the sender's
     * nickname.
     */
    private class OtherViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;
        private final TextView message;
        private final TextView time;

        OtherViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_secondary_quick_answer_other, parent, false));
        }

        public void bind(QuickAnswerItem item) {
            ImageLoader.loadImage(itemView.getContext(), avatar, item.avatarUrl, item.placeholderRes);
            time.setText(item.time);
            message.setText(item.message);
            name.setText(item.nickname);
        }

        OtherViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.head_portrait);
            name = itemView.findViewById(R.id.name);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for the detail row, filled from the header bean on each bind.
     */
    private class DetailViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView answerCount;
        TextView focusCount;
        TextView commentCount;
        TextView goodComment;
        TextView negativeComment;
        LabelLayout labelLayout;

        DetailViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_secondary_quick_answer_details, parent, false));
        }

        public void bind(ServiceListBean.DataBean bean) {
            ImageLoader.loadImage(itemView.getContext(), avatar, bean.headImage, R.mipmap.head_portrait_replace2);
            name.setText(bean.masterName);
            // The tag string is split on commas, so "a,b" becomes two labels; a null tag passes
            // null to the label layout.
            labelLayout.setText(bean.tag == null ? null : bean.tag.split(","));

            // Each count is shown as the number followed by its label, for example 12 then "  解答".
            setCountText(answerCount, String.valueOf(bean.answersNum), "  解答");
            setCountText(focusCount, String.valueOf(bean.focusNum), "  关注");
            setCountText(commentCount, String.valueOf(bean.evaluationNum), "  评价");
        }

        DetailViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.imgHead);
            name = itemView.findViewById(R.id.tvName);
            answerCount = itemView.findViewById(R.id.tvAnswerNum);
            focusCount = itemView.findViewById(R.id.tvFocusNum);
            commentCount = itemView.findViewById(R.id.tvCommentsNum);
            goodComment = itemView.findViewById(R.id.good_comment);
            negativeComment = itemView.findViewById(R.id.negative_comment);
            labelLayout = itemView.findViewById(R.id.labelLayout);
        }

        /**
         * Builds HTML so the number keeps the view's own style while the label after it is drawn
         * smaller in #999999 gray.
         */
        private void setCountText(TextView tv, String number, String text) {
            tv.setText(Html.fromHtml(number + "<font color='#999999'>" +
                    "<small>" + text + "</small>" +
                    "</font>"));
        }

    }

    /**
     * Holder for the praise row; it has no bind step because its two buttons only forward clicks.
     */
    private class PraiseViewHolder extends RecyclerView.ViewHolder {
        TextView goodComment;
        TextView negativeComment;

        PraiseViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_secondary_quick_answer_praise, parent, false));
        }

        PraiseViewHolder(View itemView) {
            super(itemView);
            goodComment = itemView.findViewById(R.id.good_comment);
            goodComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's listener when the click happens rather than at
                    // construction, so a listener set later is still used.
                    AnswerActionListener listener = QuickAnswerAdapter.this.listener;
                    if (listener != null) {
                        listener.onPraiseClick();
                    }
                }
            });

            negativeComment = itemView.findViewById(R.id.negative_comment);
            negativeComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnswerActionListener listener = QuickAnswerAdapter.this.listener;
                    if(listener != null) {
                        listener.onNegativeClick();
                    }
                }
            });
        }
    }
}
