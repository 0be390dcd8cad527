/*
 * Starts with the loading fragment and swaps in a user or master home when showUpdate reports the
 * loaded user, tagging it "home" so later calls can find it. Mode extras in the launch or new
 * intent are read once and turned into actions on that home: reset calls, tab switches or routed
 * screens. Activity results go on to the home and to its added child fragments, and the child
 * callbacks set the status bar color.
 */
package com.nc.home.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.AppRouter;
import com.common.BaseActivity;
import com.common.utils.FragmentUtils;
import com.core.bean.AppVersion;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.nc.home.R;

/**
 * The launcher: the loading screen and guide pages (LoadingParentFragment), then the user's home
 * (HomeFragment) or a master's home (FortunetellerHomeFragment). Other screens reopen it with
 * key_home_type_freeze to put the home in a mode.
 */
@Route(path = "/home/aty/main")
public class HomeActivity extends BaseActivity implements HomeVersionListener,
        BaseHomeChildFragment.StatusBarHelper, BaseHomeChildFragment.StateListener, BaseHomeChildFragment.VisibilityCallback {
    static final String KEY_TYPE = "key_home_type_freeze";
    static final String KEY_QUICK_TEST_PUSH_TYPE = "key_home_quick_test_push_type";
    static final String KEY_SYSTEM_MESSAGE_FLAG = "key_home_system_message_jump_flag";
    static final String TAG_HOME = "home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // After a restore the fragment manager brings back its fragments itself, so the loading
        // fragment is added only on a fresh start.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), LoadingParentFragment.class, R.id.container);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, because showUpdate later reads the mode from getIntent.
        setIntent(intent);
        handleMode(intent);
    }

    @Override
    public void onVersionChecked() {
    }

    /**
     * The loading screen is done: the home replaces it, for a master (flag not 0) the master's.
     */
    @Override
    public void showUpdate(AppVersion appVersion, CheckUserInfo.Data data, BannerBean.DataBean dataBean) {
        boolean master = data != null && data.userInfo != null && data.userInfo.flag != 0;
        Fragment home = master ? new FortunetellerHomeFragment() : new HomeFragment();
        home.setArguments(BaseHomeFragment.createArguments(appVersion, data, dataBean, BaseHomeFragment.NO_INDEX));
        // commitAllowingStateLoss lets the swap go through even after the Activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, home, TAG_HOME)
                .commitAllowingStateLoss();
        // Runs the replace at once, so getHomeFragment inside handleMode already finds the new
        // home.
        getSupportFragmentManager().executePendingTransactions();
        // State 1 sets the dark primary status bar color instead of transparent.
        onStateChanged(1);
        handleMode(getIntent());
    }

    BaseHomeFragment getHomeFragment() {
        return (BaseHomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
    }

    /**
     * key_home_type_freeze: 1, 2, 3 after an API, login or server error reset the home; 4 a
     * quick-test push (key_home_quick_test_push_type 0 square, 1 completed, 2 in progress);
     * 20 a system message (key_home_system_message_jump_flag 0 waiting orders, 2 fortune, 3 destiny).
     */
    void handleMode(Intent intent) {
        BaseHomeFragment home = getHomeFragment();
        // With no home yet, the extra stays on the intent and is handled after showUpdate installs
        // the home.
        if (home == null || intent == null || !intent.hasExtra(KEY_TYPE)) {
            return;
        }
        int type = intent.getIntExtra(KEY_TYPE, 0);
        // Removed before acting, so a later handleMode on the same intent (from showUpdate) does
        // not repeat the mode; unknown types are dropped the same way.
        intent.removeExtra(KEY_TYPE);
        switch (type) {
            case 1:
                home.isHomeReady();
                break;
            case 2:
                home.isHomeReadyForTabs();
                break;
            case 3:
                home.isHomeReadyForAction();
                break;
            case 4:
                handleQuickTestPush(home, intent.getIntExtra(KEY_QUICK_TEST_PUSH_TYPE, 0));
                break;
            case 20:
                handleSystemMessage(home, intent.getIntExtra(KEY_SYSTEM_MESSAGE_FLAG, 0));
                break;
        }
    }

    private void handleQuickTestPush(BaseHomeFragment home, int pushType) {
        // Push type 0 switches only a master's home to the square; types 1 and 2 open the
        // quick-test list with page types 0 and 1.
        if (pushType == 0) {
            if (home instanceof FortunetellerHomeFragment) {
                ((FortunetellerHomeFragment) home).switchChildFragment(FortunetellerHomeFragment.TAB_SQUARE);
            }
        } else {
            AppRouter.openMyQuickTestByType(this, pushType - 1);
        }
    }

    private void handleSystemMessage(BaseHomeFragment home, int flag) {
        if (home instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) home;
            // Flags 2 and 3 act only on a user's home; for a master's home only flag 0 does
            // anything, and every other flag is ignored.
            switch (flag) {
                case 2:
                    homeFragment.resetIfAttached();
                    break;
                case 3:
                    homeFragment.connectChatIfLoggedIn();
                    break;
            }
        } else if (home instanceof FortunetellerHomeFragment && flag == 0) {
            ((FortunetellerHomeFragment) home).switchChildFragment(FortunetellerHomeFragment.TAB_SQUARE);
        }
    }

    /**
     * The home's pages start other screens through this Activity: their results go to the home
     * and its pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseHomeFragment home = getHomeFragment();
        if (home != null) {
            home.onActivityResult(requestCode, resultCode, data);
            // Children are checked for null and for being added, since only attached fragments are
            // sent the result.
            for (Fragment child : home.getChildFragmentManager().getFragments()) {
                if (child != null && child.isAdded()) {
                    child.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void setStatusBarColor(int color) {
        // Window status bar colors exist from API 21; below it the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(color);
        }
    }

    @Override
    public void onStateChanged(int state) {
        setStatusBarColor(state == 0 ? Color.TRANSPARENT : ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    @Override
    public void onVisible(int index) {
        // The index is ignored: every visible page gets the dark primary status bar color.
        setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }
}
