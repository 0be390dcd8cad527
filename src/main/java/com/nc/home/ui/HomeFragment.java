/*
 * Hosts the home screen's four tabs and routes banner taps. The base class asks this class for the
 * tab list, the child fragment for each index, the default tab and what to log when the tab
 * changes. Public methods such as switchChildFragment select a tab through the inherited tabLayout
 * once it exists. onCreate registers this fragment as the presenter's user-info listener and may
 * show a one-off popup from the arguments; its confirm button goes through onBannerClick to either
 * a URL or an in-app target.
 */
package com.nc.home.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.AppRouter;
import com.common.utils.ImageLoader;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import app.share.ShareEvents;
import com.nc.home.R;

public class HomeFragment extends BaseHomeFragment<HomePresenter> implements BaseHomePresenter.UserInfoListener {
    /**
     * Tab indexes double as positions in tabLayout, so they must follow the order of TAB_ITEMS and
     * stay within 0..TAB_MINE, the range switchChildFragment accepts.
     */
    final static int TAB_EXPERT = 0;
    final static int TAB_DESTINY = 1;
    final static int TAB_LUCK = 2;
    final static int TAB_MINE = 3;

    final static TabItem[] TAB_ITEMS = new TabItem[]{
            new TabItem(TAB_EXPERT, "专家", R.drawable.selector_home_tab_expert),
            new TabItem(TAB_DESTINY, "解命", R.drawable.selector_home_tab_test),
            new TabItem(TAB_LUCK, "运势", R.drawable.selector_home_tab_luck),
            new TabItem(TAB_MINE, "我的", R.drawable.selector_home_tab_mine)
    };
    final static int TAB_LUCK_ALT = 2;
    final static int[] PRELOAD_TABS = new int[]{TAB_MINE};

    /**
     * Opens the URL with the current login token and the banner id; a banner without a URL does
     * nothing.
     */
    private void openBannerUrl(BannerBean.DataBean data) {
        if (TextUtils.isEmpty(data.url)) {
            return;
        }
        AppRouter.openH5TypeTag1(getContext(), data.url, null, getPresenter().getUserInfoRegister().getToken(), data.id);
    }

    /**
     * Flag "0" opens the banner's URL and "1" opens its in-app target; an empty flag or any other
     * value is ignored.
     */
    private void onBannerClick(BannerBean.DataBean bean) {
        if (TextUtils.isEmpty(bean.flag)) {
            return;
        }

        switch (bean.flag) {
            case "0":
                openBannerUrl(bean);
                break;
            case "1":
                openBannerTarget(bean);
                break;
        }
    }

    /**
     * A target of "REGISTER" opens login instead of a detail screen; any other non-empty target
     * goes with the banner's param to the question detail route.
     */
    private void openBannerTarget(BannerBean.DataBean data) {
        if (TextUtils.isEmpty(data.target)) {
            return;
        }

        if ("REGISTER".equals(data.target)) {
            openLogin();
            return;
        }

        AppRouter.openQuestionDetailScope(getContext(), data.target, data.param);
    }
    @Override
    int[] getTabIndexes() {
        return PRELOAD_TABS;
    }

    @Override
    TabItem[] getTabItems() {
        return TAB_ITEMS;
    }

    @Override
    public void refreshHome() {
        super.refreshHome();
        // After the base refresh, the children are told to resume and the destiny analysis is
        // refreshed, the same two steps refreshHomeData runs.
        notifyChildResume();
        refreshDestinyAnalysis();
    }

    @Override
    public void refreshHomeData() {
        super.refreshHomeData();
        notifyChildResume();
        refreshDestinyAnalysis();
    }

    /**
     * Selects the destiny tab and returns the result of switchChildFragment, so it is false while
     * the tab bar is not built yet.
     */
    public boolean connectChatIfLoggedIn() {
        return switchChildFragment(TAB_DESTINY);
    }

    /**
     * Selects position TAB_LUCK_ALT unless it is already selected, returning true once the tab bar
     * exists and false before; registerReceiver below does the same.
     */
    public boolean resetIfAttached() {
        if (tabLayout != null) {
            if (tabLayout.getSelectedTabPosition() != TAB_LUCK_ALT) {
                tabLayout.getTabAt(TAB_LUCK_ALT).select();
            }
            return true;
        }
        return false;
    }

    public boolean registerReceiver() {
        if (tabLayout != null) {
            if (tabLayout.getSelectedTabPosition() != TAB_LUCK_ALT) {
                tabLayout.getTabAt(TAB_LUCK_ALT).select();
            }
            return true;
        }

        return false;
    }

    /**
     * An index outside the four tabs yields null.
     */
    @Override
    BaseHomeChildFragment createChildFragment(int index) {
        switch (index) {
            case TAB_MINE:
                return new MineFragment();
            case TAB_LUCK:
                return new LuckFragment();
            case TAB_DESTINY:
                return new DestinyAnalysisFragment();
            case TAB_EXPERT:
                return new ExpertFragment();
        }
        return null;
    }

    @Override
    void onTabChanged(int index) {
        switch (index) {
            case TAB_MINE:
                ShareEvents.recordEvent(getContext(), "home_navigation_mine");
                break;
            case TAB_LUCK:
                ShareEvents.recordEvent(getContext(), "home_navigation_lucky");
                break;
            case TAB_DESTINY:
                ShareEvents.recordEvent(getContext(), "home_navigation_destiny");
                break;
            case TAB_EXPERT:
                ShareEvents.recordEvent(getContext(), "home_navigation_expert");
                break;
        }
    }

    @Override
    int getDefaultTabIndex() {
        return 0;
    }


    /**
     * Indexes outside 0..3 return false, and so does any call while tabLayout is still null. A tab
     * is selected only when it differs from the current one, but the call still returns true; for
     * example, switchChildFragment(1) while on tab 1 returns true without selecting anything.
     */
    public boolean switchChildFragment(int index) {
        if (index < 0 || index > TAB_MINE) {
            return false;
        }

        if (tabLayout != null) {
            if (tabLayout.getSelectedTabPosition() != index) {
                tabLayout.getTabAt(index).select();
            }
            return true;
        }

        return false;
    }

    /**
     * The base reaction to an incomplete profile is skipped while the destiny tab is current.
     */
    @Override
    public void onProfileIncomplete() {
        if (currentIndex != TAB_DESTINY) {
            super.onProfileIncomplete();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().addUserInfoListener(this);
        // getArguments() must be non-null here; the popup shows only when the arguments carry
        // popup data.
        BannerBean.DataBean data = getArguments().getParcelable("arguments_loaded_first_launch_popup_data");
        if (data != null) {
            showFirstLaunchPopup(data);
        }
    }

    @Override
    public void onUserInfoChanged(CheckUserInfo.Data.UserInfo info) {
    }

    /**
     * The home follows the account as at the start (HomeActivity.showUpdate): a master's login
     * checked here gets the master's home, once the check is through on this one.
     */
    @Override
    public void onUserInfoLoaded(CheckUserInfo.Data.UserInfo info) {
        // Only a non-zero flag with a live view goes on. The info is wrapped in a fresh Data and
        // posted to the view, so showUpdate runs on the main thread after this callback returns.
        // The host must be a HomeActivity or the cast throws.
        if (info.flag != 0 && getView() != null) {
            final CheckUserInfo.Data data = new CheckUserInfo.Data();
            data.userInfo = info;
            getView().post(new Runnable() {
                @Override
                public void run() {
                    ((HomeActivity) getActivity()).showUpdate(null, data, null);
                }
            });
        }
    }

    @Override
    protected HomePresenter createPresenter() {
        // The model gets the application context; the user info loaded before the home opened
        // comes from the arguments.
        return new HomePresenter(getContext(), new HomeModel(getContext().getApplicationContext()), false, (CheckUserInfo.Data) getArguments().getParcelable("arguments_loaded_userinfo"));
    }


    void showFirstLaunchPopup(BannerBean.DataBean data) {
        final Dialog dialog = new Dialog(getContext());
        // getIdentifier returns 0 when no title divider exists; the lookup then gives null and
        // this step is skipped.
        View divider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 340 dp converted to pixels, e.g. 1020 px at density 3.0, and applied to the window after
        // show().
        int width = (int) (340 * getResources().getDisplayMetrics().density);

        View view = getLayoutInflater().inflate(R.layout.dlg_new_user_first_launch, null);
        dialog.setContentView(view);

        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        ImageLoader.load(getContext(), data.image, 0, imageView);

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareEvents.recordEvent(getContext(), "guide_first_lunch_popup_free_analysis");
                dialog.dismiss();
                // Nothing opens when the popup has neither a target nor a URL. Otherwise
                // onBannerClick picks the route by flag.
                if (TextUtils.isEmpty(data.target) && TextUtils.isEmpty(data.url)) {
                    return;
                }
                onBannerClick(data);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so only the confirm or close button dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    @Override
    public void onConcernChanged(boolean isCanceled) {
        // If the mine tab has not been created yet, the lookup by tag finds nothing and the change
        // is not forwarded.
        MineFragment mineFragment = (MineFragment) getChildFragmentManager().findFragmentByTag(fragmentTag(TAB_MINE));
        if (mineFragment != null) {
            mineFragment.onFollowChanged(isCanceled);
        }
    }
}
