package com.nc.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.core.bean.CheckUserInfo;
import com.core.bean.NewOrderBean;
import com.nc.home.R;

import app.share.ShareEvents;

/**
 * A master's home: the order square, the order chats, the expert feed and the master's own page.
 */
public class FortunetellerHomeFragment extends BaseHomeFragment<FortunetellerHomePresenter> implements CountView, NewOrderListener {
    final static int TAB_SQUARE = 0;
    final static int TAB_CHAT = 1;
    final static int TAB_EXPERT = 2;
    final static int TAB_MINE = 3;

    final static TabItem[] TAB_ITEMS = new TabItem[]{
            new TabItem(TAB_SQUARE, "广场", R.drawable.selector_home_tab_test),
            new TabItem(TAB_CHAT, "咨询", R.drawable.selector_home_tab_luck),
            new TabItem(TAB_EXPERT, "专家", R.drawable.selector_home_tab_expert),
            new TabItem(TAB_MINE, "我的", R.drawable.selector_home_tab_mine)
    };
    final static int[] PRELOAD_TABS = new int[]{TAB_MINE};
    int unreadCount;

    @Override
    protected FortunetellerHomePresenter createPresenter() {
        return new FortunetellerHomePresenter(getContext(), new FortunetellerHomeModel(getContext().getApplicationContext()), false,
                (CheckUserInfo.Data) getArguments().getParcelable(KEY_USER_INFO));
    }

    @Override
    int getDefaultTabIndex() {
        return TAB_SQUARE;
    }

    @Override
    TabItem[] getTabItems() {
        return TAB_ITEMS;
    }

    @Override
    int[] getTabIndexes() {
        return PRELOAD_TABS;
    }

    @Override
    BaseHomeChildFragment createChildFragment(int index) {
        switch (index) {
            case TAB_SQUARE:
                return new SquareFragment();
            case TAB_CHAT:
                return new ChatListFragment();
            case TAB_EXPERT:
                return new ExpertFragment();
            case TAB_MINE:
                return new MineFortunetellerFragment();
        }
        return null;
    }

    @Override
    void onTabChanged(int index) {
        ShareEvents.recordEventWithLabel(getContext(), "master_home_navigation", String.valueOf(index));
    }

    public boolean switchChildFragment(int index) {
        if (index < 0 || index > TAB_MINE || tabLayout == null) {
            return false;
        }
        if (tabLayout.getSelectedTabPosition() != index) {
            tabLayout.getTabAt(index).select();
        }
        return true;
    }

    /**
     * The master is gone (log out, or an error that resets the home): the user's home takes over,
     * as at the start without a login, once the reset is through on this one.
     */
    @Override
    void resetHome() {
        super.resetHome();
        getView().post(new Runnable() {
            @Override
            public void run() {
                ((HomeActivity) getActivity()).showUpdate(null, null, null);
            }
        });
    }

    @Override
    public void onConcernChanged(boolean hasConcern) {
    }

    /**
     * The chat tab's title carries the number of unread chat messages: the chat list posts the
     * total, and an opened chat takes its own unread messages off it.
     */
    @Override
    public void showUnreadCount(int sub) {
        unreadCount = Math.max(0, unreadCount - sub);
        setTabBadge(TAB_CHAT, unreadCount);
    }

    @Override
    public void showFollowCount(int post) {
        unreadCount = post;
        setTabBadge(TAB_CHAT, unreadCount);
    }

    /**
     * A new order for this master: the square shows it at once, without waiting for its next poll.
     */
    @Override
    public void onNewOrder(NewOrderBean newOrderBean) {
        SquareFragment square = (SquareFragment) getChildFragmentManager().findFragmentByTag(fragmentTag(TAB_SQUARE));
        if (square != null && square.refreshLayout != null) {
            square.refreshLayout.autoRefresh(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().setNewOrderListener(this);
    }

    /**
     * Each time the master comes back to the home, it asks for an order that came in meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        getPresenter().loadNewOrder();
    }

    @Override
    public void onDestroy() {
        getPresenter().clearNewOrderListener();
        super.onDestroy();
    }

    private void setTabBadge(int index, int count) {
        if (tabLayout == null || tabLayout.getTabAt(index) == null) {
            return;
        }
        TextView text = (TextView) tabLayout.getTabAt(index).getCustomView().findViewById(R.id.tab_text);
        String title = TAB_ITEMS[index].title;
        text.setText(count > 0 ? title + "(" + count + ")" : title);
    }
}
