/*
 * A paged RecyclerView adapter for system messages that uses a single row layout. Each row shows
 * an unread dot, the createtime string as stored, the message text and an optional "check" link
 * labelled from content.jumpCopyWrite. A click on the link goes to OnMessageCheckListener, and a
 * click anywhere else on the row goes to the inherited onItemClickListener. Both carry the
 * holder's current adapter position.
 */
package com.nc.homesecondary.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.TimeUtils2;
import com.core.bean.SystemMessageListBean;
import com.nc.homesecondary.R;

import java.util.Date;

import tzy.base.BasePageAdapter;

public class SystemMessageAdapter extends BasePageAdapter<SystemMessageListBean.DataBean.SystemMessageBean, SystemMessageAdapter.SystemMessageViewHolder> {
    /**
     * Patterns used by formatTime.
     */
    static final String DATE_TIME_FORMAT = "MM-dd HH:mm";
    static final String DATE_FORMAT = "MM-dd";
    static final String FULL_DATE_FORMAT = "yyyy-MM-dd";
    static final String TIME_FORMAT = "HH:mm";
    /**
     * Receives only link clicks, and does nothing while null.
     */
    OnMessageCheckListener listener;

    public void setListener(OnMessageCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemMessageViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SystemMessageViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView unreadFlag;
        TextView timeText;
        TextView messageText;
        TextView checkText;

        SystemMessageViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_message, parent, false));
        }

        SystemMessageViewHolder(View itemView) {
            super(itemView);
            this.unreadFlag = (ImageView) itemView.findViewById(R.id.unread_flag);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
            this.messageText = (TextView) itemView.findViewById(R.id.message);
            this.checkText = (TextView) itemView.findViewById(R.id.check);
            checkText.setOnClickListener(this);
            // The row and the link share this handler. A tap on the link is handled by the link
            // view, so the row's branch does not also fire.
            itemView.setOnClickListener(this);
        }

        void bind(SystemMessageListBean.DataBean.SystemMessageBean item) {
            unreadFlag.setVisibility(item.unread() ? View.VISIBLE : View.GONE);
            // Shows createtime unchanged; formatTime is not applied here.
            timeText.setText(item.createtime);
            messageText.setText(item.content.msg);
            // Visibility is set in both branches because rows are recycled, and a row that showed
            // a link must hide it for an item with no label.
            if (TextUtils.isEmpty(item.content.jumpCopyWrite)) {
                checkText.setVisibility(View.GONE);
            } else {
                checkText.setVisibility(View.VISIBLE);
                // A space is appended after the label text.
                checkText.setText(item.content.jumpCopyWrite + " ");
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check) {
                if (listener != null) {
                    listener.onCheckClick(v, SystemMessageAdapter.this, getAdapterPosition());
                }
            } else {
                // Inherited from BasePageAdapter and set through that class, not through
                // setListener.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, SystemMessageAdapter.this, getAdapterPosition());
                }
            }
        }

        /**
         * Returns "" for an empty input. If the date of createTime equals today formatted as
         * yyyy-MM-dd, it returns "今天" ("today") plus HH:mm, otherwise MM-dd HH:mm. The comparison
         * matches only when TimeUtils2.getDate returns that same yyyy-MM-dd form.
         */
        private String formatTime(String createTime) {
            if (TextUtils.isEmpty(createTime)) return "";

            String today = TimeUtils2.format(FULL_DATE_FORMAT, new Date().getTime());
            if (today.equals(TimeUtils2.getDate(createTime))) {
                return "今天 " + TimeUtils2.format(TIME_FORMAT, createTime);
            }

            return TimeUtils2.format(DATE_TIME_FORMAT, createTime);
        }
    }

    public interface OnMessageCheckListener {
        void onCheckClick(View v, SystemMessageAdapter adapter, int position);
    }
}
