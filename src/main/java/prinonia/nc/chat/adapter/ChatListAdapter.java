/*
 * Paged RecyclerView adapter for private chat rows, built on the BasePageAdapter base type.
 * Creating a holder goes through newViewHolder, which inflates item_private_chat_list and caches
 * its row views. Binding casts the holder back and hands it to bindItem with the position.
 */
package prinonia.nc.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.bean.OrderChatListBean;

import prinonia.nc.chat.R;

import tzy.base.BasePageAdapter;

public class ChatListAdapter extends BasePageAdapter<OrderChatListBean.DataBean, RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because newViewHolder's declared return type forces every holder it
        // makes, even from an override, to be a ChatViewHolder.
        bindItem(((ChatViewHolder) holder), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not used to choose a layout, so every row shares one holder
        // type.
        return newViewHolder(parent, viewType);
    }

    /**
     * Being public and separate, this creation step can be overridden without changing
     * onCreateViewHolder.
     */
    public ChatViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return new ChatViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        return 50;
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView headerPortraitView;
        TextView numView, nameView, contentView, timeView;

        ChatViewHolder(ViewGroup parent) {
            // Inflating with the parent gives the row its layout params, and attachToRoot is false
            // because RecyclerView attaches the row itself.
            this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_chat_list, parent, false));
        }

        /**
         * The row's views are looked up once per holder, so binding can reuse these fields instead
         * of searching the layout again.
         */
        ChatViewHolder(View itemView) {
            super(itemView);
            headerPortraitView = ((ImageView) itemView.findViewById(R.id.header_portrait));
            numView = ((TextView) itemView.findViewById(R.id.num));
            nameView = ((TextView) itemView.findViewById(R.id.name));
            contentView = ((TextView) itemView.findViewById(R.id.content));
            timeView = ((TextView) itemView.findViewById(R.id.time));
        }
    }

    public void bindItem(ChatViewHolder holder, int position) {

    }
}
