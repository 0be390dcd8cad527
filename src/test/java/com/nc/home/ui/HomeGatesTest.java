/*
 * Covers how the home reacts to the login state: the mine tab held behind the login, login results
 * fed back with receiveResult, broadcasts sent by other screens through ResultNotifier, the
 * complete-profile prompt for a user without birth data, and a returning user's path from the
 * loading screen to the home popup. Each gate is checked through the Intent it starts for a
 * result: its target class, request code and login-type extra. The UserInfoRegister built in setUp
 * reads what the home stored after a result.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.app.UserInfoRegister;
import com.common.data.LoginResult;
import com.common.data.UpdateInfoResult;
import com.common.notify.ResultNotifier;
import com.core.bean.CheckUserInfo;
import com.core.bean.RegisterResultBean;
import com.core.bean.UpdateUserInfo;
import com.nc.home.R;
import com.nc.home.utils.GuidePrefs;
import com.nc.user.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class HomeGatesTest {
    /**
     * Reads the stored user, so the tests can check what the home saved from a login or a profile
     * broadcast.
     */
    private UserInfoRegister register;

    @Before
    public void setUp() {
        server();
        register = new UserInfoRegister(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theLoginScreensResultReachesTheHomeWhichShowsTheUser() {
        HomeActivity activity = openHome().get();
        BaseHomeFragment home = activity.getHomeFragment();
        // the mine tab is for users: a tap on it when logged out opens the login instead
        ((View) home.tabLayout.getTabAt(3).getCustomView().getParent()).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(BaseHomeFragment.REQUEST_CODE_LOGIN, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("extra_login_type", 0));
        // The tap is refused: the first tab stays selected and no "home:3" fragment is added until
        // a login succeeds.
        assertEquals(0, home.tabLayout.getSelectedTabPosition());
        assertNull(home.getChildFragmentManager().findFragmentByTag("home:3"));

        // what the login screen returns (LoginActivity.finish, login type 1)
        RegisterResultBean register = new RegisterResultBean();
        register.data = new RegisterResultBean.DataBean();
        register.data.auth_token = "10001";
        Intent result = new Intent().putExtra("extra_result_login_login_data", new LoginResult("10001", "小明", register));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, result);

        // The stored user id is the auth_token carried in the result.
        assertEquals("10001", this.register.getUserId());
        MineFragment mine = tab(activity, 3);
        waitUntil("the user", () -> "小明".equals(((TextView) mine.getView().findViewById(R.id.user_name)).getText().toString()));
    }

    @Test
    public void otherScreensReachTheHomeByBroadcast() {
        logIn("10001");
        HomeActivity activity = openHome().get();
        MineFragment mine = tab(activity, 3);
        TextView concern = mine.getView().findViewById(R.id.concern);
        // User 10001 starts with one follow, so the count is awaited before the broadcast changes
        // it.
        waitUntil("the follows", () -> concern.getText().toString().equals("1"));

        // a master followed on the master's page
        ResultNotifier.notifyFollowChanged(activity, true);
        waitUntil("one more follow", () -> concern.getText().toString().equals("2"));

        // the profile edited on the profile screen
        CheckUserInfo.Data.UserInfo info = new CheckUserInfo.Data.UserInfo();
        info.userId = "10001";
        info.nickName = "小明明";
        info.birthday = "1990年05月20日 08时";
        UpdateInfoResult edited = new UpdateInfoResult();
        edited.updateUserInfo = new UpdateUserInfo(info);
        // The profile update travels as an UpdateInfoResult under the key the home reads, and is
        // checked through the stored name.
        ResultNotifier.notifyResult(activity, new Intent().putExtra("extra_result_login_information_data", edited));
        waitUntil("the new name stored", () -> "小明明".equals(register.getUserName()));
    }

    @Test
    public void aUserWithoutBirthDataIsAskedToCompleteTheProfile() {
        logIn("10002");
        HomeActivity activity = openHome().get();
        // The prompt is shown asynchronously, and the latest dialog may be a different one, so the
        // wait also requires its dlg_button.
        waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseHomeFragment.REQUEST_CODE_PERSONAL_INFO, started.requestCode);
        // Login type 2, against type 1 for a plain login, carries the user's id as the token for
        // the profile screen.
        assertEquals(2, started.intent.getIntExtra("extra_login_type", 0));
        assertEquals("10002", started.intent.getStringExtra("extra_information_token"));
    }

    @Test
    public void aReturningUserGoesFromTheLoadingScreenToTheHomeAndItsPopup() {
        // Marking the navigation as shown skips the guide pages, so the loading screen leads
        // straight to the home.
        GuidePrefs.markNavigationShown(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil("the home with the first-launch popup", () -> activity.getHomeFragment() instanceof HomeFragment
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);

        // the popup of banner position 17 leads a new user to the login
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.confirm).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(BaseHomeFragment.REQUEST_CODE_LOGIN, started.requestCode);
    }
}
