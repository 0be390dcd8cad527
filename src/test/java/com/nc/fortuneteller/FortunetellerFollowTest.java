/*
 * Checks that following a master on its details screen reaches the server's store and the follow
 * count on the home's Mine tab, and that unfollowing undoes both. The home is booted first and its
 * count TextView is kept. The test can then watch that same view while the details screen changes
 * the follow.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.homesecondary.ui.user.ConcernedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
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

    /**
     * Returns true when any follows record of the user names the master. The store stays locked
     * while its stream is read.
     */
    private boolean follows(String userId, String masterId) {
        synchronized (server.store()) {
            return server.store().where("follows", "userId", userId).stream()
                    .anyMatch(f -> masterId.equals(f.get("masterId").getAsString()));
        }
    }

    @Test
    public void aFollowReachesTheMineCountAndTheFollowsList() {
        // the logged-in user 10001 boots the app through the loading and guide pages to the Mine tab
        logIn("10001");
        // Tab index 3 holds the Mine page. The first wait fixes the starting count for user 10001
        // at 1.
        View mine = tab(bootHome(), 3).getView();
        TextView count = mine.findViewById(com.nc.home.R.id.concern);
        waitUntil("the follow count", () -> "1".equals(count.getText().toString()));

        // Master 20002 starts unfollowed for this user, so the first click follows and the second
        // one unfollows.
        FortunetellerDetailsActivity details = FortunetellerDetailsTest.openDetails(app, "20002");
        TextView concern = details.findViewById(R.id.tvConcern);
        assertEquals("关注", concern.getText().toString());
        concern.performClick();
        waitUntil("followed", () -> "已关注".equals(concern.getText().toString()));
        assertEquals(true, follows("10001", "20002"));
        // the concern-changed broadcast reaches the home
        waitUntil("the new follow count", () -> "2".equals(count.getText().toString()));

        // Only the intent for the followed-masters screen is checked here; that screen is never
        // built.
        mine.findViewById(com.nc.home.R.id.concern_area).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ConcernedActivity.class.getName(), intent.getComponent().getClassName());

        // Unfollowing must remove the store record and bring the home count back to its starting
        // value of 1.
        concern.performClick();
        waitUntil("unfollowed", () -> "关注".equals(concern.getText().toString()));
        assertEquals(false, follows("10001", "20002"));
        waitUntil("the follow count back", () -> "1".equals(count.getText().toString()));
    }
}
