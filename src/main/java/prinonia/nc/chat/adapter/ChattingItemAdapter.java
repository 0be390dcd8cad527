/*
 * Maps each ChattingContent to one of three row layouts: type 2 is a notice; otherwise a row whose
 * senderId equals myUserId is mine and any other is the other side's. Each ViewHolder binds text
 * or a picture, the avatar, a sender name and the send state; the name falls back to the order set
 * in setData when the message has no nickname. Row and picture clicks go to the inherited item
 * click listener with the current adapter position, and the resend button passes the bound content
 * to the OnItemResendListener.
 */
package prinonia.nc.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.ImageLoader;
import com.core.bean.OrderInfoBean;

import prinonia.nc.chat.R;
import prinonia.nc.chat.data.ChattingContent;

import java.util.List;

import tzy.base.BaseRecyclerAdapter;

/**
 * The rows of an order chat: notices in the middle, the other side's messages on the left, mine
 * on the right with their send state (sending, or failed with a resend button). Text and picture
 * messages share a bubble; a click on a row goes to the item click listener.
 */
public class ChattingItemAdapter extends BaseRecyclerAdapter<ChattingContent, ChattingItemAdapter.ViewHolder> {
    private static final int VIEW_TYPE_NOTICE = 0;
    private static final int VIEW_TYPE_OTHER = 1;
    private static final int VIEW_TYPE_MINE = 2;

    public interface OnItemResendListener {
        void onResend(ChattingContent content);
    }

    private final LayoutInflater inflater;
    private final String myUserId;
    /**
     * Set together with the items in setData; read by senderName for fallback names.
     */
    private OrderInfoBean.DataBean orderInfo;
    private OnItemResendListener onItemResendListener;

    public ChattingItemAdapter(Context context, String myUserId) {
        this.inflater = LayoutInflater.from(context);
        this.myUserId = myUserId;
    }

    public void setOnItemResendListener(OnItemResendListener listener) {
        this.onItemResendListener = listener;
    }

    /**
     * The messages and the order they belong to (its names stand in for a sender's missing
     * nickname).
     */
    public void setData(List<ChattingContent> items, OrderInfoBean.DataBean orderInfo) {
        // Assigned before setItems, so if setItems rebinds rows they read the new order's names.
        this.orderInfo = orderInfo;
        setItems(items);
    }

    @Override
    public int getItemViewType(int position) {
        ChattingContent content = getItem(position);
        // A notice wins over sender: a type 2 item from me still uses the notice layout.
        if (content.type == 2) {
            return VIEW_TYPE_NOTICE;
        }
        // With a null myUserId, every non-notice row falls back to the other side's layout.
        return myUserId != null && myUserId.equals(content.senderId) ? VIEW_TYPE_MINE : VIEW_TYPE_OTHER;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_NOTICE ? R.layout.item_chatting_notice
                : viewType == VIEW_TYPE_MINE ? R.layout.item_chatting_mine : R.layout.item_chatting_other;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    private String senderName(ChattingContent content) {
        // The sender's own nickname comes first. Then, with an order, the sender matching masterid
        // gets mastername and anyone else gets usernick; with no order the result is null.
        if (content.bean != null && !TextUtils.isEmpty(content.bean.nickName)) {
            return content.bean.nickName;
        }
        if (orderInfo == null) {
            return null;
        }
        return content.senderId != null && content.senderId.equals(orderInfo.masterid) ? orderInfo.mastername : orderInfo.usernick;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;
        final ImageView pictureView;
        final ImageView avatarView;
        final TextView nameView;
        final View sendingView;
        final View resendView;
        /**
         * The content last bound to this holder, so the resend button acts on the row currently
         * shown after recycling.
         */
        ChattingContent content;

        ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            pictureView = (ImageView) itemView.findViewById(R.id.picture);
            avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.name);
            sendingView = itemView.findViewById(R.id.sending);
            resendView = itemView.findViewById(R.id.resend);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, not bind time, since items can move; NO_POSITION means
                    // the row is being removed or not yet laid out, and the click is ignored.
                    int position = getAdapterPosition();
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(v, ChattingItemAdapter.this, position);
                    }
                }
            };
            itemView.setOnClickListener(click);
            // findViewById returns null for a view the inflated layout lacks, so listeners are set
            // only on views that layout has.
            if (pictureView != null) {
                pictureView.setOnClickListener(click);
            }
            if (resendView != null) {
                resendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemResendListener != null && content != null) {
                            onItemResendListener.onResend(content);
                        }
                    }
                });
            }
        }

        void bind(ChattingContent content) {
            this.content = content;
            String message = content.bean == null ? null : content.bean.message;
            // Notices show only the text and skip avatar, name and send state.
            if (content.type == 2) {
                textView.setText(message);
                return;
            }
            // type 1 hides the text and loads message into pictureView as the image source; any
            // other type shows message as text.
            boolean picture = content.type == 1;
            textView.setVisibility(picture ? View.GONE : View.VISIBLE);
            textView.setText(picture ? null : message);
            pictureView.setVisibility(picture ? View.VISIBLE : View.GONE);
            if (picture) {
                ImageLoader.loadImage(itemView.getContext(), pictureView, message, R.drawable.chat_picture_placeholder);
            }
            ImageLoader.loadImage(itemView.getContext(), avatarView, content.bean == null ? null : content.bean.headImage, R.drawable.avatar_default);
            if (nameView != null) {
                nameView.setText(senderName(content));
            }
            if (sendingView != null) {
                // sendState 1 shows the sending mark and -1 the resend button; any other value
                // hides both.
                sendingView.setVisibility(content.sendState == 1 ? View.VISIBLE : View.GONE);
                resendView.setVisibility(content.sendState == -1 ? View.VISIBLE : View.GONE);
            }
        }
    }
}
