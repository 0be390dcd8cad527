package com.nc.fortuneteller;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.common.app.UserInfoRegister;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.home.ui.HomeActivity;
import com.nc.homesecondary.ui.user.ConcernedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;
import tzy.tablayout.TabLayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FortunetellerFollowTest {

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the logged-in home connected the chat singleton, which outlives the test: leave it as a
        // home that resets does
        ChatServiceManager.getInstance().disconnect();
    }

    /** Boots the app for the logged-in user 10001 through the loading and guide pages to the home's Mine tab. */
    static View mineTab(Application app) {
        new UserInfoRegister(app).saveLoginInfo("10001", "小明", "10001");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment loading = activity.getSupportFragmentManager().findFragmentById(com.nc.home.R.id.container);
        waitUntil("the guide pages", () -> loading.getChildFragmentManager().findFragmentById(com.nc.home.R.id.container) != null
                && loading.getChildFragmentManager().findFragmentById(com.nc.home.R.id.container).getView() != null
                && loading.getChildFragmentManager().findFragmentById(com.nc.home.R.id.container).getView().findViewById(com.nc.home.R.id.viewpager) != null);
        ViewPager pager = loading.getChildFragmentManager().findFragmentById(com.nc.home.R.id.container).getView().findViewById(com.nc.home.R.id.viewpager);
        pager.setCurrentItem(2, false);
        waitUntil("the last guide page", () -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Fragment[] home = new Fragment[1];
        waitUntil("the home", () -> (home[0] = activity.getSupportFragmentManager().findFragmentByTag("home")) != null && home[0].getView() != null);
        TabLayout tabs = home[0].getView().findViewById(com.nc.home.R.id.navigation);
        ((View) tabs.getTabAt(3).getCustomView().getParent()).performClick();
        Fragment[] mine = new Fragment[1];
        waitUntil("the mine tab", () -> (mine[0] = home[0].getChildFragmentManager().findFragmentByTag("home:3")) != null && mine[0].getView() != null);
        return mine[0].getView();
    }

    private boolean follows(String userId, String masterId) {
        synchronized (server.store()) {
            return server.store().where("follows", "userId", userId).stream()
                    .anyMatch(f -> masterId.equals(f.get("masterId").getAsString()));
        }
    }

    @Test
    public void aFollowReachesTheMineCountAndTheFollowsList() {
        View mine = mineTab(app);
        TextView count = mine.findViewById(com.nc.home.R.id.concern);
        waitUntil("the follow count", () -> "1".equals(count.getText().toString()));

        FortunetellerDetailsActivity details = FortunetellerDetailsTest.openDetails(app, "20002");
        TextView concern = details.findViewById(R.id.tvConcern);
        assertEquals("关注", concern.getText().toString());
        concern.performClick();
        waitUntil("followed", () -> "已关注".equals(concern.getText().toString()));
        assertEquals(true, follows("10001", "20002"));
        // the concern-changed broadcast reaches the home
        waitUntil("the new follow count", () -> "2".equals(count.getText().toString()));

        mine.findViewById(com.nc.home.R.id.concern_area).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConcernedActivity.class.getName(), intent.getComponent().getClassName());

        concern.performClick();
        waitUntil("unfollowed", () -> "关注".equals(concern.getText().toString()));
        assertEquals(false, follows("10001", "20002"));
        waitUntil("the follow count back", () -> "1".equals(count.getText().toString()));
    }
}
