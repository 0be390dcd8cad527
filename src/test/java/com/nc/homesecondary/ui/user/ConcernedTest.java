/*
 * Checks the page of followed masters for user 10001. The test adds a follow of master 20003 to
 * the store and opens the page through the router. It then checks the title, the two rows that
 * appear, and the intents started by tapping a row and by a row's chat button.
 */
package com.nc.homesecondary.ui.user;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.common.AppRouter;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import localserver.LocalServer;
import prinonia.nc.chat.ui.PrivateChatActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.json;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ConcernedTest {

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
        app = RuntimeEnvironment.getApplication();
        logIn("10001");
    }

    @Test
    public void theFollowedMastersAreListedAndOpenTheirDetails() {
        // The insert holds the store's lock, so it cannot interleave with other code that
        // synchronizes on the same store object.
        synchronized (server.store()) {
            server.store().table("follows").add(json("userId", "10001", "masterId", "20003", "createtime", "2024-03-01 12:00:00"));
        }
        AppRouter.openConcernedPage(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ConcernedActivity activity = Robolectric.buildActivity(ConcernedActivity.class, intent).setup().get();
        // The page's title comes from its action bar, so that bar must be set up by the time
        // setup() returns.
        assertEquals("我的关注", activity.getSupportActionBar().getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Two rows: the follow just added and one follow from the seed. The chat receiver below
        // shows that row 0 is the added master 20003.
        waitUntil("the followed masters", () -> list.getChildCount() == 2);
        // A row's first three texts are the master's name followed by two tags.
        assertEquals(Arrays.asList("王老师", "情感", "塔罗"), texts(list.getChildAt(0)).subList(0, 3));
        assertEquals("张天师", texts(list.getChildAt(1)).get(0));

        // Tapping a row opens the details screen, with the master id passed under the
        // fortuneteller_details_id extra.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20001", details.getStringExtra("fortuneteller_details_id"));

        // The chat button passes the user's own id and the master's id, not a phone number.
        list.getChildAt(0).findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("key_private_chat_user_id"));
        assertEquals("20003", chat.getStringExtra("key_private_chat_receiver_id"));
    }
}
