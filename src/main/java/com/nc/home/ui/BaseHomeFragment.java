/*
 * Hosts a bottom tab bar and swaps one visible child fragment per tab under the child
 * FragmentManager, tagging each child "home:<index>" so it can be found, hidden, shown or removed
 * later. A presenter reached through getPresenter supplies login state, user status and data
 * loads, and is handed to every child fragment. Login, profile-edit and modify results arrive as
 * activity results or broadcasts and go through shared handlers that reconnect push and chat,
 * reset the home or refresh data. Subclasses supply the tab items, guarded indexes, default tab
 * and child factory. currentIndex is the shared state: it is saved across recreation and drives
 * tab restoration.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.common.AbsMvpFragment;
import com.common.AppRouter;
import com.common.broadcast.BroadcastHelper;
import com.common.data.LoginResult;
import com.common.data.UpdateInfoResult;
import com.core.bean.AppVersion;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.nc.home.R;

import java.util.List;

import app.push.PushHelper;
import tzy.tablayout.TabLayout;

/**
 * Subclasses decide which tabs exist and which child fragment each tab shows; this class owns tab
 * wiring, child switching, the login flow and the loading dialog.
 */
abstract public class BaseHomeFragment<P extends BaseHomePresenter> extends AbsMvpFragment<P> implements LoadingView {
	/**
	 * Argument keys written by createArguments; of these, only KEY_FIRST_LAUNCH_INDEX is read
	 * here, in initTabs.
	 */
	static final String KEY_APP_VERSION = "arguments_loaded_app_version";
	static final String KEY_USER_INFO = "arguments_loaded_userinfo";
	static final String KEY_FIRST_LAUNCH_POPUP_DATA = "arguments_loaded_first_launch_popup_data";
	static final String KEY_FIRST_LAUNCH_INDEX = "arguments_loaded_first_launch_index";
	/**
	 * Request codes passed to the router; onActivityResult uses them to pick a handler.
	 */
	static final int REQUEST_CODE_LOGIN = 1;
	static final int REQUEST_CODE_PERSONAL_INFO = 2;
	static final int REQUEST_CODE_MODIFY = 3;
	static final int REQUEST_CODE_CHECK = 4;
	/**
	 * Sentinel meaning no child is shown; also the fallback when no first-launch index was given.
	 */
	static final int NO_INDEX = -1;
	static final String TAG = BaseHomeFragment.class.getSimpleName();
	static final String HOME_ACTIVITY_CLASS_NAME = HomeActivity.class.getName();
	static final String STATE_FRAGMENT_INDEX = HOME_ACTIVITY_CLASS_NAME + ".fragmeng_index";
	TabLayout tabLayout;
	HomeActionReceiver receiver;
	ProgressDialog progressDialog;
	/**
	 * Set in onDetach when the dialog was showing, and consumed once in onActivityCreated to show
	 * it again.
	 */
	private boolean reshowLoading;
	/**
	 * Tab index whose child fragment is currently visible; saved in onSaveInstanceState and
	 * restored in onCreate.
	 */
	int currentIndex = NO_INDEX;

	/**
	 * Push resumes whenever the user is logged in, but chat connects only once the user status is
	 * no longer UNKNOW and the register info has a non-empty chat user id.
	 */
	private void connectChatIfLoggedIn() {
		if (getPresenter().isLoggedIn()) {
			PushHelper.resumePush(getContext());
		}
		if (getPresenter().isLoggedIn() && getPresenter().getUserStatus() != BaseHomePresenter.UserStatus.UNKNOW) {
			final String userId = getPresenter().getUserInfoRegister().getChatUserId();
			if (!TextUtils.isEmpty(userId)) {
				ChatServiceManager chatService = ChatServiceManager.getInstance();
				chatService.connect(userId);
			}
		}
	}

	/**
	 * Resets only when the fragment is added and has a presenter, so each of the isHomeReady
	 * methods both checks readiness and performs a full reset.
	 */
	private boolean resetIfAttached() {
		if (isAdded() && getPresenter() != null) {
			resetHome();
			return true;
		} else {
			return false;
		}
	}

	private void registerReceiver() {
		receiver = new HomeActionReceiver();
		BroadcastHelper.register(getContext(), receiver);
	}

	/**
	 * Asks the presenter to verify the login only while the user status is still UNKNOW, which
	 * avoids repeating the check once it is known.
	 */
	private void loadUserInfoIfNeeded() {
		if (getPresenter().isLoggedIn() && getPresenter().getUserStatus() == BaseHomePresenter.UserStatus.UNKNOW) {
			getPresenter().checkLoginState();
		} else {
			// Result text is built but not used
			final String rets = "read userinfo result:" + getPresenter().getUserStatus();
		}
	}

	/**
	 * The intent is ignored; a successful check only reloads the unread count.
	 */
	private void handleCheckResult(Intent data) {
		getPresenter().loadUnread();
	}

	private void clearPushState() {
		PushHelper.stopPush(getContext());
		PushHelper.clearLocalNotifications(getContext());
	}

	/**
	 * A missing modify_type reads as -1 and, like any unlisted type, does nothing. Type 1 is
	 * handled as a profile update, type 2 passes the old and new passwords to saveLogin, and type
	 * 3 resets the whole home.
	 */
	private void handleModifyResult(Intent data) {
		final int type = data.getIntExtra("modify_type", -1);
		switch (type) {
			case 1:
				handleInfoResult(data);
				break;
			case 2: {
				final String oldPassword = data.getStringExtra("modify_type_modify_success_old_password");
				final String newPassword = data.getStringExtra("modify_type_modify_success_new_password");
				getPresenter().saveLogin(oldPassword, newPassword);
			}
			break;
			case 3: {
				resetHome();
			}
			break;
		}
	}

	/**
	 * Shared by the personal-info activity result, modify type 1 and the edit-personal-data
	 * broadcast.
	 */
	private void handleInfoResult(Intent data) {
		final UpdateInfoResult updateInfoResult = data.getParcelableExtra("extra_result_login_information_data");
		// The intent must carry this extra with updateUserInfo set; it is read without a null check.
		getPresenter().applyCheckResult(true, updateInfoResult.updateUserInfo.data, true);
	}

	/**
	 * Does nothing when the index is already current. Otherwise it hides the visible child, then
	 * adds or shows the target in the same transaction. commitAllowingStateLoss lets a tab switch
	 * happen after state has been saved, and an empty transaction is not committed.
	 */
	private void switchChildFragment(int index) {
		if (currentIndex != index) {
			final FragmentManager fm = getChildFragmentManager();
			final FragmentTransaction transaction = fm.beginTransaction();
			if (currentIndex != NO_INDEX) {
				final Fragment f = fm.findFragmentByTag(fragmentTag(currentIndex));
				if (f != null && f.isAdded() && !f.isHidden()) {
					transaction.hide(f);
				}
				// Cleared here so that, if showChildFragment is given NO_INDEX, no child is
				// recorded as visible.
				currentIndex = NO_INDEX;
			}
			showChildFragment(fm, transaction, index);
			if (!transaction.isEmpty()) {
				transaction.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * For example, index 2 gives "home:2"; every find, add and remove here must use this same tag.
	 */
	static String fragmentTag(int globalIndex) {
		return "home:" + globalIndex;
	}

	/**
	 * Stops push and clears notifications, disconnects chat and lets the presenter tear down. It
	 * then drops all tab children, which re-selects the default tab, and reloads the unread count.
	 */
	void resetHome() {
		clearPushState();
		final ChatServiceManager chatService = ChatServiceManager.getInstance();
		chatService.disconnect();
		getPresenter().onDestroy2();
		removeChildFragments();
		refreshHomeData();
	}

	/**
	 * Created lazily and not cancellable by the user; onDetach nulls it so the next call builds
	 * one on the current context.
	 */
	ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("请稍后...");
		}
		return progressDialog;
	}

	/**
	 * Both personal-info routes use REQUEST_CODE_PERSONAL_INFO, so their results go to
	 * handleInfoResult.
	 */
	protected void openPersonalInfo() {
		AppRouter.openLoginType2(getActivity(), REQUEST_CODE_PERSONAL_INFO, getPresenter().getUserInfoRegister().getUserId());
	}

	protected void openPersonalInfoEdit() {
		AppRouter.openLoginWithToken(getActivity(), REQUEST_CODE_PERSONAL_INFO, getPresenter().getUserInfoRegister().getUserId());
	}

	protected void openLogin() {
		AppRouter.openLoginType1(getActivity(), REQUEST_CODE_LOGIN);
	}

	public boolean isHomeReady() {
		return resetIfAttached();
	}

	public boolean isHomeReadyForTabs() {
		return resetIfAttached();
	}

	public boolean isHomeReadyForAction() {
		return resetIfAttached();
	}

	/**
	 * Reloads banner data first, then the unread count.
	 */
	public void refreshHome() {
		updateChildren();
		refreshChildren();
	}

	/**
	 * The child at index 1 is expected to be a DestinyAnalysisFragment, because of the cast; the
	 * user status is checked only when that child exists.
	 */
	protected void refreshDestinyAnalysis() {
		final DestinyAnalysisFragment fragment = (DestinyAnalysisFragment) getChildFragmentManager().findFragmentByTag(fragmentTag(1));
		if (fragment != null) {
			getPresenter().checkUserStatus();
		}
	}

	protected void notifyChildResume() {
		getPresenter().loadTodayRecommend();
	}

	protected void refreshChildren() {
		getPresenter().loadUnread();
	}

	protected void updateChildren() {
		getPresenter().loadBannerData();
	}

	/**
	 * Removes every child listed by getTabIndexes in one transaction. If the removed child is
	 * current, its tab is drawn unselected and currentIndex is cleared, so selecting the default
	 * tab afterwards creates a fresh child instead of being skipped as unchanged.
	 */
	void removeChildFragments() {
		final FragmentManager fm = getChildFragmentManager();
		final FragmentTransaction transaction = fm.beginTransaction();
		for (int tabIndex : getTabIndexes()) {
			final BaseHomeChildFragment fragment = (BaseHomeChildFragment) fm.findFragmentByTag(fragmentTag(tabIndex));
			if (fragment != null) {
				if (tabIndex == currentIndex) {
					setTabSelected(tabLayout.getTabAt(tabIndex), false);
					currentIndex = NO_INDEX;
				}
				transaction.remove(fragment);
			}
		}
		if (!transaction.isEmpty()) {
			transaction.commitAllowingStateLoss();
		}
		selectTab(getDefaultTabIndex());
	}

	public void refreshHomeData() {
		refreshChildren();
	}

	/**
	 * Called from onCreate after super, so children the framework restored from saved state get
	 * the presenter again. Every child must be a BaseHomeChildFragment, and null list entries are
	 * skipped.
	 */
	void attachPresenterToChildren() {
		final BaseHomePresenter presenter = getPresenter();
		final List<Fragment> fragments = getChildFragmentManager().getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			final BaseHomeChildFragment fragment = (BaseHomeChildFragment) fragments.get(i);
			if (fragment != null) {
				fragment.attachPresenter(presenter);
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (reshowLoading) {
			reshowLoading = false;
			showLoading();
		}
	}

	/**
	 * Only RESULT_OK results are handled; cancelled or unknown requests are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_CHECK: {
				if (resultCode == Activity.RESULT_OK) {
					handleCheckResult(data);
				}
			}
			break;

			case REQUEST_CODE_LOGIN: {
				if (resultCode == Activity.RESULT_OK) {
					handleLoginResult(data);
				}
			}
			break;

			case REQUEST_CODE_PERSONAL_INFO: {
				if (resultCode == Activity.RESULT_OK) {
					handleInfoResult(data);
				}
			}
			break;

			case REQUEST_CODE_MODIFY: {
				if (resultCode == Activity.RESULT_OK) {
					handleModifyResult(data);
				}
			}
			break;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Read before super.onCreate, so restored children and initTabs see the index that was
		// visible before recreation.
		if (savedInstanceState != null) {
			currentIndex = savedInstanceState.getInt(STATE_FRAGMENT_INDEX);
		}
		super.onCreate(savedInstanceState);
		// setView comes before onLoginStateChecked so that presenter callbacks triggered by the
		// check can reach this fragment.
		attachPresenterToChildren();
		setRetainInstance(true);
		registerReceiver();
		getPresenter().setView(this);
		onLoginStateChecked();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.frag_home, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		BroadcastHelper.unregister(getContext(), receiver);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		// The dialog is tied to the detaching context, so it is dismissed and dropped, and its
		// showing state is kept so it can be shown again after reattach.
		if (progressDialog != null) {
			reshowLoading = progressDialog.isShowing();
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDetach();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_FRAGMENT_INDEX, currentIndex);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Tabs are built only once the view exists; selectTab does nothing before that because
		// tabLayout is still null.
		initTabs(view);
	}

	@Override
	public void onLoginChecked() {
		// Ends the loading dialog started by showLoading before chat connects.
		getProgressDialog().dismiss();
		connectChatIfLoggedIn();
	}

	@Override
	public void onLoginRefused() {
		openLogin();
	}

	@Override
	public void showLoading() {
		getProgressDialog().show();
	}

	/**
	 * Used for both the login activity result and the login broadcast. After the presenter records
	 * the login, the user status is reset and the login-state check runs again, which can
	 * reconnect chat and reload user info, and then the home data refreshes.
	 */
	private void handleLoginResult(Intent data) {
		final LoginResult loginResult = data.getParcelableExtra("extra_result_login_login_data");
		final UpdateInfoResult informationResult = data.getParcelableExtra("extra_result_login_information_data");
		getPresenter().onLogin(loginResult);
		if (getPresenter() != null) {
			getPresenter().resetUserStatus();
			onLoginStateChecked();
			refreshHome();
		}
	}

	/**
	 * Pass NO_INDEX as index for no first-launch tab; initTabs then falls back to the default tab.
	 */
	public static Bundle createArguments(AppVersion version, CheckUserInfo.Data data, BannerBean.DataBean popup, int index) {
		final Bundle args = new Bundle();
		args.putParcelable(KEY_APP_VERSION, version);
		args.putParcelable(KEY_USER_INFO, data);
		args.putParcelable(KEY_FIRST_LAUNCH_POPUP_DATA, popup);
		args.putInt(KEY_FIRST_LAUNCH_INDEX, index);
		return args;
	}

	abstract int getDefaultTabIndex();

	abstract TabItem[] getTabItems();

	/**
	 * Tabs listed here are the ones removed by removeChildFragments and guarded by
	 * tryOpenLoginForTab.
	 */
	abstract int[] getTabIndexes();

	/**
	 * Inflated without a parent; the TabLayout attaches it as the tab's custom view.
	 */
	protected View createTabView(int position, int iconRes, String text) {
		final View view = getLayoutInflater().inflate(R.layout.include_home_tab, null);
		((ImageView) view.findViewById(R.id.tab_icon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.tab_text)).setText(text);
		return view;
	}

	/**
	 * The icon shows selection through the activated state and the text through the selected
	 * state; the tab must have the custom view set in initTabs.
	 */
	private void setTabSelected(TabLayout.Tab tab, boolean selected) {
		tab.getCustomView().findViewById(R.id.tab_icon).setActivated(selected);
		tab.getCustomView().findViewById(R.id.tab_text).setSelected(selected);
	}

	/**
	 * Each TabItem is inserted at its own index and pre-selected if it matches the restored
	 * currentIndex. A listener then routes selection through the login guard and child switching.
	 * On a fresh start a first-launch index from the arguments wins once; after restoration only
	 * the tab visuals are reapplied, because the child is already present.
	 */
	private void initTabs(View view) {
		tabLayout = (TabLayout) view.findViewById(R.id.navigation);
		final TabItem[] tabItems = getTabItems();
		for (int i = 0; i < tabItems.length; i++) {
			final TabItem item = tabItems[i];
			final TabLayout.Tab tab = tabLayout.newTab().setCustomView(createTabView(i, item.iconRes, item.title));
			final int tabIndex = item.index;
			// Inserting at item.index requires getTabItems to be ordered so each index is at most
			// the number of tabs added so far.
			tabLayout.addTab(tab, tabIndex, currentIndex == tabIndex);
		}
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			// Returning true keeps the tab from being selected
			@Override
			public boolean interceptTabSelect(TabLayout.Tab tab) {
				final int position = tab.getPosition();
				return tryOpenLoginForTab(position);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				setTabSelected(tab, false);
			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The subclass is notified before the child switch, and the tab is highlighted
				// last.
				final int position = tab.getPosition();
				onTabChanged(position);
				switchChildFragment(position);
				setTabSelected(tab, true);
			}
		});
		if (currentIndex < 0) {
			// Removed after use so a later rebuild without a saved index uses the default tab, not
			// the first-launch one.
			final int firstIndex = getArguments().getInt(KEY_FIRST_LAUNCH_INDEX, NO_INDEX);
			if (firstIndex >= 0) {
				selectTab(firstIndex);
				getArguments().remove(KEY_FIRST_LAUNCH_INDEX);
			} else {
				selectTab(getDefaultTabIndex());
			}
		} else {
			final TabLayout.Tab tab = tabLayout.getTabAt(currentIndex);
			setTabSelected(tab, true);
		}
	}

	abstract void onTabChanged(int index);

	/**
	 * Blocks selection and opens login when the position is one of getTabIndexes and the presenter
	 * reports canCheckUserInfo. For example, with indexes {1, 3}, position 3 and canCheckUserInfo
	 * true, login opens and the tab stays unselected; position 0 returns false.
	 */
	boolean tryOpenLoginForTab(int position) {
		final int[] indexes = getTabIndexes();
		for (int index : indexes) {
			if (position == index && getPresenter().canCheckUserInfo()) {
				openLogin();
				return true;
			}
		}
		return false;
	}

	abstract BaseHomeChildFragment createChildFragment(int index);

	/**
	 * The position must name an existing tab, since getTabAt's result is dereferenced.
	 */
	void selectTab(int position) {
		if (tabLayout != null) {
			tabLayout.getTabAt(position).select();
		}
	}

	/**
	 * Reuses a child found by tag, or creates one and gives it the presenter. It adds the child to
	 * R.id.container if it is not yet added, or shows it if hidden. currentIndex is updated even
	 * if the transaction ends up empty.
	 */
	void showChildFragment(FragmentManager fm, FragmentTransaction transaction, int index) {
		if (index != NO_INDEX && currentIndex != index) {
			final String tag = fragmentTag(index);
			BaseHomeChildFragment fragment = (BaseHomeChildFragment) fm.findFragmentByTag(tag);
			if (fragment == null) {
				fragment = createChildFragment(index);
				fragment.attachPresenter(getPresenter());
			}
			if (!fragment.isAdded()) {
				transaction.add(R.id.container, fragment, tag);
			} else if (fragment.isHidden()) {
				transaction.show(fragment);
			}
			currentIndex = index;
		}
	}

	public abstract void onConcernChanged(boolean hasConcern);

	void handleConcernChanged(Intent data) {
		// A missing extra reads as false.
		onConcernChanged(data.getBooleanExtra("extra_concern", false));
	}

	/**
	 * Does nothing when logged out; otherwise it connects push and chat and then loads user info
	 * if the status is still unknown.
	 */
	void onLoginStateChecked() {
		if (getPresenter().isLoggedIn()) {
			connectChatIfLoggedIn();
			loadUserInfoIfNeeded();
		}
	}

	/**
	 * Builds a dialog with a transparent background and hides the platform title divider if the
	 * theme has one. The width is 220dp, for example 660px at density 3; it is applied after show,
	 * once the window attributes exist. One button dismisses the dialog and opens personal info,
	 * the other only dismisses it.
	 */
	void showCompleteUserInfoDialog() {
		final Dialog dlg = new Dialog(getContext());
		final int id = dlg.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		final View titleDivider = dlg.findViewById(id);
		if (titleDivider != null) {
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		}
		final float density = getResources().getDisplayMetrics().density;
		final int width = (int) (220f * density);
		final Window window = dlg.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final View contentView = getLayoutInflater().inflate(R.layout.dlg_complete_user_info, null);
		dlg.setContentView(contentView);
		final View view = contentView.findViewById(R.id.dlg_button);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				openPersonalInfo();
			}
		});
		contentView.findViewById(R.id.dlg_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
		final WindowManager.LayoutParams attrs = window.getAttributes();
		attrs.width = width;
		window.setAttributes(attrs);
	}

	@Override
	public void onProfileIncomplete() {
		showCompleteUserInfoDialog();
	}

	/**
	 * Describes one tab: its position in the bar, which is also its child fragment index, plus its
	 * label and icon resource.
	 */
	static class TabItem {
		int index;
		String title;
		int iconRes;

		public TabItem(int index, String title, int iconRes) {
			this.index = index;
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Routes app broadcasts to the same handlers used for activity results. Intents without an
	 * action, and actions not listed, are ignored.
	 */
	private class HomeActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				final String action = intent.getAction();
				switch (action) {
					case "broadcast_action_login":
						handleLoginResult(intent);
						break;
					case "broadcast_action_edit_personal_data":
						handleInfoResult(intent);
						break;
					case "broadcast_action_concern_changed":
						handleConcernChanged(intent);
						break;
				}
			}
		}
	}
}
