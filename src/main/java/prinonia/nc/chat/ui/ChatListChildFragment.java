/*
 * Page fragment for one chat list tab, using ChatListAdapter for its rows. The first load is
 * handled by the same path as a pull-to-refresh.
 */
package prinonia.nc.chat.ui;

import com.core.bean.OrderChatListBean;

import prinonia.nc.chat.adapter.ChatListAdapter;

import tzy.base.BaseDelayViewFragment;
import tzy.base.BasePageAdapter;
import tzy.refreshlayout.MyRefreshLayout;

public class ChatListChildFragment extends BaseDelayViewFragment<OrderChatListBean.DataBean> {

    @Override
    public void onFirstLoad(MyRefreshLayout swipe) {
        // Running the first load through onRefresh gives the first display and a manual refresh
        // one code path.
        onRefresh(swipe);
    }

    @Override
    public void onRefresh(MyRefreshLayout swipe) {

    }

    @Override
    public void onLoadMore(MyRefreshLayout swipe) {

    }

    @Override
    protected Class<? extends BasePageAdapter<OrderChatListBean.DataBean, ?>> getAdapterClass() {
        return ChatListAdapter.class;
    }
}
