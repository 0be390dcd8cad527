/*
 * Drives the fortune tab of a logged-in user's home against the local server. It waits for the
 * day's fortune to lay out in the tab's list and checks its banner, aspect and percentage rows. It
 * then taps a quick-test row and checks the H5 screen the tap starts, then the click count the
 * server stores and the row later shows. The server handle taken in setUp is where the stored
 * count is read back, and find picks the row among the list's current children.
 */
package com.nc.home.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nc.home.R;
import com.nc.homesecondary.ui.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalServer;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LuckTabTest {
    /**
     * Taken in setUp before each test; the started URL is compared against its baseUrl and the
     * click count is read from its store.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void showsTodaysFortuneAndCountsAQuickTestOpened() {
        logIn("10001");
        HomeActivity activity = openHome().get();
        LuckFragment luck = tab(activity, 2);
        RecyclerView list = luck.getView().findViewById(R.id.recyclerview);
        // The fixture user's name appearing is the sign that the fortune request has answered and
        // the rows are bound; reading texts before that would see an empty list.
        waitUntil("today's fortune", () -> texts(laidOut(list)).contains("小明"));
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("本月运势详批"));          // the fortune's banner
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("财富运")));   // the aspects with their scores
        // Scores appear as digits with a percent sign, so the pattern accepts any score, such as
        // 87%, rather than one fixed value.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("\\d+%")));

        View quickTest = find(list, "3300人已测");
        assertTrue(texts(quickTest).contains("姻缘测算"));
        quickTest.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        // The H5 screen is told what to show by an int type extra and a URL extra; the default 0
        // makes a missing type extra fail rather than pass.
        assertEquals(5, started.getIntExtra("key_h5_type", 0));
        assertEquals(server.baseUrl() + "h5/test/marriage.html", started.getStringExtra("key_h5_url"));
        // The stored count goes from the 3300 the row showed to 3301; the wait is needed because
        // the count changes on the server some time after the click.
        waitUntil("the click counted", () -> server.store().find("quickTests", "id", "t1").get("clicknum").getAsInt() == 3301);
        assertTrue(texts(laidOut(list)).contains("3301人已测"));
    }

    /** The row of the list that shows the text. */
    private static View find(RecyclerView list, String text) {
        // Only rows attached as children are searched, so the wanted row must be laid out; a miss
        // fails with the text in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }
}
