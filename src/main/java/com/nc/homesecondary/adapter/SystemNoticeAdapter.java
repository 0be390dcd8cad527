/*
 * A paged RecyclerView adapter for system notices that uses a single row layout. Each row shows an
 * unread dot, the stored createtime, an optional image, a title, the content and a "check" link.
 * The link is hidden for display-only notices. A click on the link goes to OnNoticeCheckListener,
 * any other click on the row goes to the inherited onItemClickListener, and both carry the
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

import com.common.utils.ImageLoader;
import com.core.bean.SystemNoticeListBean;
import com.nc.homesecondary.R;

import tzy.base.BasePageAdapter;

public class SystemNoticeAdapter extends BasePageAdapter<SystemNoticeListBean.DataBean.SystemNoticeBean, SystemNoticeAdapter.SystemNoticeViewHolder> {
    /**
     * Receives only link clicks, and does nothing while null.
     */
    OnNoticeCheckListener listener;

    public void setListener(OnNoticeCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public SystemNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SystemNoticeViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(SystemNoticeViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    class SystemNoticeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView unreadFlag;
        TextView timeText;
        ImageView image;
        TextView titleText;
        TextView messageText;
        TextView checkText;

        SystemNoticeViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_notice, parent, false));
        }

        SystemNoticeViewHolder(View itemView) {
            super(itemView);
            this.unreadFlag = (ImageView) itemView.findViewById(R.id.unread_flag);
            this.timeText = (TextView) itemView.findViewById(R.id.time);
            this.image = (ImageView) itemView.findViewById(R.id.image);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.messageText = (TextView) itemView.findViewById(R.id.message);
            this.checkText = (TextView) itemView.findViewById(R.id.check);
            checkText.setOnClickListener(this);
            // The link and the whole row share this handler, and onClick routes by the id of the
            // clicked view.
            itemView.setOnClickListener(this);
        }

        void bind(SystemNoticeListBean.DataBean.SystemNoticeBean item) {
            unreadFlag.setVisibility(item.unread() ? View.VISIBLE : View.GONE);
            timeText.setText(item.createtime);
            // The image view is hidden when there is no image URL, and shown and loaded otherwise.
            // Both branches set visibility, so recycled rows do not keep an earlier notice's image
            // slot.
            if (TextUtils.isEmpty(item.image)) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(itemView.getContext(), image, item.image);
            }
            titleText.setText(item.title);
            messageText.setText(item.content);
            // Display-only notices have no link. Otherwise the label is jumpcopywriter followed by
            // a space. Visibility is reset each bind for recycled rows.
            if (item.isDisplayOnly()) {
                checkText.setVisibility(View.GONE);
            } else {
                checkText.setVisibility(View.VISIBLE);
                checkText.setText(item.jumpcopywriter + " ");
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.check) {
                if (listener != null) {
                    listener.onCheckClick(v, SystemNoticeAdapter.this, getAdapterPosition());
                }
            } else {
                // Inherited from BasePageAdapter, and fired for clicks anywhere on the row except
                // the link.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, SystemNoticeAdapter.this, getAdapterPosition());
                }
            }

        }
    }

    /**
     * Passes the adapter and position so the receiver can fetch the notice through getItem.
     */
    public interface OnNoticeCheckListener {
        void onCheckClick(View v, SystemNoticeAdapter adapter, int position);
    }
}
