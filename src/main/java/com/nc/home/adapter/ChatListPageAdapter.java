/*
 * Pager adapter building one page per title, each a list of order chats beneath a status view.
 * Pages are built lazily in instantiateItem and cached in pageRoots, pageViews and statusViews,
 * all indexed by page position. Data reaches a page only through pageData, both when the page is
 * created and when notifyDataSetChanged pushes the current pages array into each built page's
 * ChatAdapter. Taps go from ChatViewHolder to the OnChatClickListener, whose true result clears
 * that chat's unread badge.
 */
package com.nc.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.core.bean.OrderChatListBean;
import com.nc.home.R;

import java.util.List;

import tzy.refreshlayout.SimpleStatusView;

/**
 * The pages of the master's chat list, one per title. Each page is a list of the order chats in
 * pages[i] (the caller swaps the array's elements and calls notifyDataSetChanged) under a status
 * view for the empty and error states. Page views are kept once built, so getPageView and
 * getStatusView return the same views for the adapter's life (null before the page is built).
 */
public class ChatListPageAdapter extends PagerAdapter {

    public interface OnChatClickListener {
        /**
         * Returns true when the chat was opened; its unread count is then cleared.
         */
        boolean onChatClick(OrderChatListBean.DataBean bean);
    }

    /**
     * Defines the page count; the three cache arrays take its length.
     */
    final String[] titles;
    /**
     * Raw List array cast per page in pageData; it may be shorter than titles, and the extra pages
     * then get no data.
     */
    final List[] pages;
    final RecyclerView[] pageViews;
    final SimpleStatusView[] statusViews;
    final View[] pageRoots;
    /**
     * Read at tap time, so it may be set before or after pages are built.
     */
    OnChatClickListener onChatClickListener;

    public ChatListPageAdapter(String[] titles, List[] pages) {
        this.titles = titles;
        this.pages = pages;
        pageViews = new RecyclerView[titles.length];
        statusViews = new SimpleStatusView[titles.length];
        pageRoots = new View[titles.length];
    }

    public void setOnChatClickListener(OnChatClickListener listener) {
        this.onChatClickListener = listener;
    }

    /**
     * The scrolling list of page position, or null before the page is built.
     */
    public View getPageView(int position) {
        return pageViews[position];
    }

    public SimpleStatusView getStatusView(int position) {
        return statusViews[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its root view itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reuse the cached root, so createPage runs at most once per position for the adapter's
        // life.
        View root = pageRoots[position];
        if (root == null) {
            root = createPage(container.getContext(), position);
            pageRoots[position] = root;
        }
        // A cached root may still be attached when the pager asks for it again, and adding a view
        // that already has a parent throws IllegalStateException.
        if (root.getParent() == null) {
            container.addView(root);
        }
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // the view is kept for the next instantiateItem
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Built pages get the current list directly; pages not built yet read it in createPage
        // later.
        for (int i = 0; i < pageViews.length; i++) {
            if (pageViews[i] != null) {
                ((ChatAdapter) pageViews[i].getAdapter()).setItems(pageData(i));
            }
        }
        // getItemPosition keeps PagerAdapter's default of POSITION_UNCHANGED, so the pager keeps
        // its existing pages and the loop above is what shows new data.
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    List<OrderChatListBean.DataBean> pageData(int position) {
        // Out-of-range positions give null, which a page treats as not loaded: no rows and no
        // empty message. Example: 3 titles with 2 lists leave page 2 with null.
        return position < pages.length ? (List<OrderChatListBean.DataBean>) pages[position] : null;
    }

    private View createPage(Context context, int position) {
        FrameLayout root = new FrameLayout(context);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ChatAdapter adapter = new ChatAdapter();
        adapter.setItems(pageData(position));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        SimpleStatusView statusView = new SimpleStatusView(context);
        // Opaque white, so the status view covers the list beneath it where it is drawn.
        statusView.setBackgroundColor(0xFFFFFFFF);
        statusView.setEmptyText("暂无咨询");
        // a page never loaded stays blank; a loaded empty page says so
        List data = pageData(position);
        if (data != null && data.isEmpty()) {
            statusView.showEmpty();
        } else {
            statusView.showContent();
        }
        root.addView(statusView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Cached only once the page is fully built; getPageView and getStatusView return null
        // until then.
        pageViews[position] = recyclerView;
        statusViews[position] = statusView;
        return root;
    }

    class ChatAdapter extends RecyclerView.Adapter<ChatViewHolder> {
        List<OrderChatListBean.DataBean> items;

        void setItems(List<OrderChatListBean.DataBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        OrderChatListBean.DataBean getItem(int position) {
            // Null for a null list or an out-of-range position, such as NO_POSITION (-1) during an
            // update; onClick relies on this to ignore stale taps.
            return items == null || position < 0 || position >= items.size() ? null : items.get(position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder keeps this adapter so a tap can look up its item and refresh only its
            // row.
            return new ChatViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_chat_list, parent, false));
        }

        @Override
        public void onBindViewHolder(ChatViewHolder holder, int position) {
            holder.bind(getItem(position));
        }
    }

    class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ChatAdapter adapter;
        TextView titleView, numView;

        ChatViewHolder(ChatAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleView = (TextView) itemView.findViewById(R.id.title);
            numView = (TextView) itemView.findViewById(R.id.num);
            itemView.setOnClickListener(this);
        }

        void bind(OrderChatListBean.DataBean bean) {
            titleView.setText("订单号：" + bean.orderId);
            if (bean.unreadNum > 0) {
                numView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 5 shows 5, 150 shows 99+.
                numView.setText(bean.unreadNum > 99 ? "99+" : String.valueOf(bean.unreadNum));
            } else {
                // Hidden at zero or below, and set on every bind since recycled rows keep their
                // last state.
                numView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            OrderChatListBean.DataBean bean = adapter.getItem(position);
            // Nothing happens without a listener or when the row no longer maps to an item.
            if (bean == null || onChatClickListener == null) return;
            if (onChatClickListener.onChatClick(bean)) {
                // The bean is changed in place, so the cleared count stays in the page list and
                // survives later rebinds; only this row is redrawn.
                bean.unreadNum = 0;
                adapter.notifyItemChanged(position);
            }
        }
    }
}
