/*
 * Tests the special modes in which the home is reopened: an opened push notification, an API
 * error, a system notice, and a master account logging in and out. The first three modes start
 * HomeActivity again with CLEAR_TOP and a KEY_TYPE extra, which homeStarted verifies. The test
 * then hands that Intent to the running activity with newIntent and checks what the home does with
 * it. The error test swaps the MockWebServer dispatcher for a while and puts the original back in
 * a finally block, even if the wait fails.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.content.Intent;

import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.nc.home.R;
import com.nc.homesecondary.ui.quicktest.MyQuickTestActivity;
import com.nc.settings.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static com.nc.settings.ui.SettingsActivityTest.row;
import static com.nc.user.ui.login.LoginActivityTest.logInFromMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.idleFor;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class HomeModesTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The Intent the app started last, once it is one for the home. */
    private static Intent homeStarted() {
        // Takes the oldest queued Intent. assertNotNull fails clearly if nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return intent;
    }

    @Test
    public void anOpenedPushNotificationOpensTheHomeWithItsPushType() {
        ActivityController<HomeActivity> home = openHome();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"target\":\"ORDER_COMPLETED\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Lets the broadcast receiver run before the started Intent is read.
        idleFor(50);

        Intent started = homeStarted();
        assertEquals(4, started.getIntExtra(HomeActivity.KEY_TYPE, 0));
        // A push whose target is ORDER_COMPLETED reopens the home with KEY_TYPE 4 and push type 1.
        assertEquals(1, started.getIntExtra(HomeActivity.KEY_QUICK_TEST_PUSH_TYPE, -1));

        // the home takes it and opens the completed quick tests
        home.newIntent(started);
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(MyQuickTestActivity.class.getName(), opened.getComponent().getClassName());
        // The completed quick tests open with order type 0.
        assertEquals(0, opened.getIntExtra("key_quick_test_order_type", -1));
    }

    @Test
    public void anApiErrorReopensTheHomeInItsErrorMode() {
        logIn("10001");
        ActivityController<HomeActivity> home = openHome();
        BaseHomeFragment homeFragment = home.get().getHomeFragment();
        // Every request except the coupon list is passed to the saved dispatcher, so the rest of
        // the tab loads as usual.
        Dispatcher router = server.mockWebServer().getDispatcher();
        server.mockWebServer().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // the coupons of the mine tab fail with an HTTP 400
                return request.getPath().startsWith("/coupon/myCouponList")
                        ? new MockResponse().setResponseCode(400).setBody("{\"message\":\"参数错误\"}")
                        : router.dispatch(request);
            }
        });
        try {
            tab(home.get(), 3);
            // Peeks without taking the Intent, so homeStarted can take and verify it afterwards.
            waitUntil("the home reopened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        } finally {
            server.mockWebServer().setDispatcher(router);
        }
        Intent started = homeStarted();
        // An API error reopens the home with KEY_TYPE 1.
        assertEquals(1, started.getIntExtra(HomeActivity.KEY_TYPE, 0));

        // the home starts over: logged out, on the first tab, without the mine page
        home.newIntent(started);
        idleFor(50);
        assertFalse(new UserInfoRegister(home.get()).isLoggedIn());
        assertEquals(0, homeFragment.tabLayout.getSelectedTabPosition());
        assertNull(homeFragment.getChildFragmentManager().findFragmentByTag("home:3"));
    }

    @Test
    public void aSystemMessageSwitchesTheTab() {
        ActivityController<HomeActivity> home = openHome();
        // The notice type FORTUNE maps to KEY_TYPE 20, which selects tab 2, the luck tab.
        AppRouter.dispatchSystemNotice(home.get(), "FORTUNE", null);
        Intent started = homeStarted();
        assertEquals(20, started.getIntExtra(HomeActivity.KEY_TYPE, 0));

        home.newIntent(started);
        waitUntil("the luck tab", () -> home.get().getHomeFragment().getChildFragmentManager().findFragmentByTag("home:2") instanceof LuckFragment);
        assertEquals(2, home.get().getHomeFragment().tabLayout.getSelectedTabPosition());
    }

    @Test
    public void aMasterLoggingInOnTheUsersHomeGetsTheMasterHomeAndLoggingOutTheUsersHome() {
        HomeActivity home = bootHome();
        // Logging in with a master's account replaces the user's home fragment with
        // FortunetellerHomeFragment.
        logInFromMineTab(home, "13900000001", "123456");
        waitUntil("the master home", () -> home.getHomeFragment() instanceof FortunetellerHomeFragment);
        MineFortunetellerFragment mine = tab(home, 3);
        // The income field is awaited as the sign that the master's data has arrived; the name is
        // then checked without waiting.
        waitUntil("the master's data", () -> text(mine.getView(), R.id.withdrawal_income).equals("1200.00"));
        assertEquals("张天师", text(mine.getView(), R.id.user_name));

        // the master logs out in the settings
        mine.getView().findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
        row(settings, "退出登录").performClick();
        // The settings screen is built from the captured request. After its log-out row is
        // clicked, its result Intent goes back to the home, which returns to the user's home on
        // the first tab.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        waitUntil("the user's home", () -> home.getHomeFragment() instanceof HomeFragment);
        assertFalse(new UserInfoRegister(home).isLoggedIn());
        assertEquals(0, home.getHomeFragment().tabLayout.getSelectedTabPosition());
    }
}
