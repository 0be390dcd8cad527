/*
 * Checks the recent-browse history, which is kept in the app's database. setUp empties that
 * history, and the test opens the details of two masters through FortunetellerDetailsTest, waiting
 * after each until its entry is stored. The test then opens the history screen, checks row order
 * and the intents its taps start, and clears the history through the menu.
 */
package com.nc.homesecondary.ui.user;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.AppRouter;
import com.common.db.AppDatabase;
import com.nc.fortuneteller.FortunetellerDetailsTest;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import prinonia.nc.chat.ui.PrivateChatActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class RecentBrowseTest {

    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        // The server must be ready before any details screen loads a master.
        server();
        app = RuntimeEnvironment.getApplication();
        // the database outlives the test's application: start from an empty history
        Thread clear = new Thread(() -> AppDatabase.getInstance(app).recentBrowseDao().deleteAll());
        clear.start();
        clear.join();
    }

    private RecentBrowseActivity openRecentBrowse() {
        AppRouter.openRecentBrowse(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(RecentBrowseActivity.class, intent).setup().get();
    }

    private static String firstName(View row) {
        // A row's first text is the master's name.
        return texts(row).get(0);
    }

    @Test
    public void theOpenedMastersAreListedNewestFirstAndCleared() {
        FortunetellerDetailsTest.openDetails(app, "20002");
        // Waiting for the first entry before the second is opened fixes the order in which the two
        // are stored, so the newest-first check below is repeatable.
        waitUntil("the first master stored", () -> AppDatabase.getInstance(app).recentBrowseDao().getAll().blockingFirst().size() == 1);
        FortunetellerDetailsTest.openDetails(app, "20001");
        waitUntil("the second master stored", () -> AppDatabase.getInstance(app).recentBrowseDao().getAll().blockingFirst().size() == 2);

        RecentBrowseActivity activity = openRecentBrowse();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitUntil("the browsed masters", () -> list.getChildCount() == 2);
        // 20001 was opened last and comes first. 20002 follows.
        assertEquals(Arrays.asList("张天师", "李半仙"), Arrays.asList(firstName(list.getChildAt(0)), firstName(list.getChildAt(1))));

        // Row 1 is 20002, the master opened first, and tapping it opens its details.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20002", details.getStringExtra("fortuneteller_details_id"));

        // its chat button: the private chat of the user (by id, not the phone) with that master
        list.getChildAt(0).findViewById(R.id.chat).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("key_private_chat_user_id"));
        assertEquals("20001", chat.getStringExtra("key_private_chat_receiver_id"));

        // The menu action clears the history, and the test waits for both the list and the
        // database to empty.
        shadowOf(activity).clickMenuItem(R.id.action_recent_browse);
        waitUntil("the empty list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, (int) AppDatabase.getInstance(app).recentBrowseDao().getAll().blockingFirst().size());
        // Once the list is empty, its refresh layout shows the no-history text.
        waitUntil("the empty text", () -> texts(activity.findViewById(R.id.refresh_layout)).contains("当前暂无浏览记录"));
    }
}
