/*
 * Shows the user's order chats on two swipeable tabs that share one pull-to-refresh layout, and
 * reports unread and follow counts to the parent fragment. requestData asks the presenter to load.
 * The presenter gets this fragment as its callback in onCreate and answers through onChatCounts,
 * onLoading or onChatFailed. onChatCounts stores the two lists in pageData, the array the page
 * adapter was built with, then sets each page's status view. A chat-SDK message only raises
 * needsRefresh, and refreshIfVisible turns that into a reload on resume or unhide.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.chat.sdk.impl.custom.MessageReceiveCallback;
import com.chat.sdk.impl.custom.MyMessageResult;
import com.common.AppRouter;
import com.common.utils.ListUtils;
import com.core.bean.OrderChatListBean;
import com.core.bean.PrivateChatCountsBean;
import com.nc.home.R;
import com.nc.home.adapter.ChatListPageAdapter;

import java.util.List;

import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;
import tzy.tablayout.TabLayout;

public class ChatListFragment extends BaseHomeChildFragment implements ChatCountView {

	ViewPager viewPager;
	MyRefreshLayout refreshLayout;
	TabLayout tabLayout;

	/**
	 * The parent fragment, cast in onAttach and cleared in onDetach, so it may be null and is
	 * checked before each call.
	 */
	CountView countListener;


	private static final String[] pageKeys = {String.valueOf(0), String.valueOf(1)};
	private static final String[] tabTitles = new String[]{"进行中", "已完成"};
	/**
	 * Slot 0 feeds the first tab and slot 1 the second; updatePages overwrites both slots and then
	 * notifies the adapter.
	 */
	private final List[] pageData = new List[2];

	/**
	 * Raised by the SDK message callback and cleared by refreshIfVisible after it reloads; it lets
	 * a hidden fragment still reload once a new message has arrived.
	 */
	private boolean needsRefresh;
	private MessageReceiveCallback messageCallback = new MessageReceiveCallback() {
		@Override
		public void onReceive(MyMessageResult msg) {
			needsRefresh = true;
		}
	};

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		viewPager = (ViewPager) view.findViewById(R.id.test_viewpager);
		refreshLayout = (MyRefreshLayout) view.findViewById(R.id.refresh_layout);
		// Only pull-to-refresh is used; both onAutoRefresh and onRefresh reload the whole chat
		// data.
		refreshLayout.setLoadEnabled(false);
		refreshLayout.setOnRefreshLoadListener(new MyRefreshLayout.OnRefreshLoadListener() {
			@Override
			public void onAutoRefresh(MyRefreshLayout rf) {
				requestData();
			}

			@Override
			public void onLoadMore(MyRefreshLayout rf) {

			}

			@Override
			public void onRefresh(MyRefreshLayout rf) {
				requestData();
			}
		});
		tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
		tabLayout.setSelectedIndicatorDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.chat_indicator));
		final ChatListPageAdapter adapter = new ChatListPageAdapter(tabTitles, pageData);
		adapter.setOnChatClickListener(new ChatListPageAdapter.OnChatClickListener() {
			@Override
			public boolean onChatClick(OrderChatListBean.DataBean bean) {
				//标记为已读
				((FortunetellerHomePresenter) getPresenter()).markChatRead(bean.orderId);

				AppRouter.openChat(getActivity(), bean.masterId, bean.userId, bean.orderId);
				CountView countView = countListener;
				if (countView != null) countView.showUnreadCount(bean.unreadNum);
				return true;
			}
		});
		refreshLayout.setOnChildScrollUpCallback(new MyRefreshLayout.OnChildScrollUpCallback() {
			@Override
			public boolean canChildScrollUp(MyRefreshLayout parent, @Nullable View child) {
				// Refresh may only start when the current page cannot scroll further up; -1 asks
				// about the upward direction.
				return adapter.getPageView(viewPager.getCurrentItem()).canScrollVertically(-1);
			}
		});
		refreshLayout.setOnRequestDisallowInterceptTouchEventListener(new MyRefreshLayout.OnRequestDisallowInterceptTouchEventListener() {
			@Override
			public boolean requestDisallowInterceptTouchEvent(boolean flag) {
				return true;
			}
		});
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}


	/**
	 * Uses only lists[0] and lists[1], so lists needs at least two entries. For example, with 3
	 * items in slot 0 and an empty slot 1, page 0 shows content and page 1 shows its empty state.
	 */
	private void updatePages(List[] lists) {
		pageData[0] = lists[0];
		pageData[1] = lists[1];
		// Before onViewCreated there is no pager, so only pageData is updated and the status views
		// are skipped.
		ChatListPageAdapter adapter = viewPager == null ? null : (ChatListPageAdapter) viewPager.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		SimpleStatusView simpleStatusView = adapter == null ? null : adapter.getStatusView(0);
		if (simpleStatusView != null) {
			if (ListUtils.sizeOf(pageData[0]) <= 0) {
				simpleStatusView.showEmpty();
			} else {
				simpleStatusView.showContent();
			}
		}
		simpleStatusView = adapter == null ? null : adapter.getStatusView(1);
		if (simpleStatusView != null) {
			if (ListUtils.sizeOf(pageData[1]) <= 0) {
				simpleStatusView.showEmpty();
			} else {
				simpleStatusView.showContent();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onChatCounts(List[] lists, PrivateChatCountsBean data) {
		updatePages(lists);
		CountView countView = countListener;
		// data must be non-null here, since data.data is read whenever a parent listener exists.
		if (countView != null) countView.showFollowCount(data.data);
	}

	@Override
	public void onLoading() {
		// Ends the refresh indicator started by autoRefresh or a pull.
		refreshLayout.finishRefresh();
	}

	@Override
	public void onChatFailed() {
		// One failed load marks both pages as errored, because both come from the same request.
		ChatListPageAdapter adapter = viewPager == null ? null : (ChatListPageAdapter) viewPager.getAdapter();
		SimpleStatusView simpleStatusView = adapter == null ? null : adapter.getStatusView(0);
		if (simpleStatusView != null) simpleStatusView.showError();
		simpleStatusView = adapter == null ? null : adapter.getStatusView(1);
		if (simpleStatusView != null) simpleStatusView.showError();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the parent does not implement CountView; it is null when
		// there is no parent fragment.
		countListener = (CountView) getParentFragment();
	}

	@Override
	public void onDetach() {
		countListener = null;
		super.onDetach();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// With the instance retained, onCreate and onDestroy run once across configuration
		// changes, so the SDK callback and presenter link survive rotation while the views are
		// rebuilt.
		setRetainInstance(true);
		((FortunetellerHomePresenter) getPresenter()).setCallback(this);
		ChatServiceManager.getInstance().addReceiveCallback(messageCallback);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (!isHidden()) {
			statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
		}
		return inflater.inflate(R.layout.frag_chat, container, false);
	}

	@Override
	public void onDestroy() {
		// Unregisters the message callback, detaches from the presenter and cancels any pending
		// load, so no result reaches a destroyed fragment.
		ChatServiceManager.getInstance().removeReceiveCallback(messageCallback);
		((FortunetellerHomePresenter) getPresenter()).setCallback(null);
		((FortunetellerHomePresenter) getPresenter()).cancelChatRequest();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			statusBarHelper.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
		}
		refreshIfVisible();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshIfVisible();
	}

	private void refreshIfVisible() {
		// Returns early when hidden with no new message, when not resumed, or when there is no
		// view. For example, a hidden but resumed fragment with needsRefresh true still reloads.
		if ((!needsRefresh && isHidden())
				|| !isResumed()
				|| getView() == null) return;
		requestData();
		needsRefresh = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the initial load only if the presenter has none pending; autoRefresh leads to
		// onAutoRefresh and then requestData.
		if (!((FortunetellerHomePresenter) getPresenter()).hasChatRequest()) {
			refreshLayout.autoRefresh(true);
		}
	}

	public void requestData() {
		((FortunetellerHomePresenter) getPresenter()).loadChatCounts();
	}
}
