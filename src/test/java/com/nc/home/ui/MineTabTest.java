package com.nc.home.ui;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nc.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

import static com.nc.home.ui.HomeTestSupport.freshStart;
import static com.nc.home.ui.HomeTestSupport.logIn;
import static com.nc.home.ui.HomeTestSupport.openHome;
import static com.nc.home.ui.HomeTestSupport.routeTarget;
import static com.nc.home.ui.HomeTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = freshStart();
    }

    @Test
    public void showsTheCountsOfTheLoggedInUserAsTheServerHasThem() {
        logIn("10001");
        HomeActivity activity = openHome().get();
        MineFragment mine = tab(activity, 3);
        View view = mine.getView();
        waitUntil("the user", () -> text(view, R.id.user_name).equals("小明"));
        assertEquals("1", text(view, R.id.coupon));      // one usable coupon of two
        assertEquals("1", text(view, R.id.concern));     // follows 张天师
        assertEquals("进行中(1)", text(view, R.id.in_progress));
        assertEquals("1", text(view, R.id.chat_count));  // an unread private message

        // the user follows another master and gets a coupon; a refresh shows the server's new counts
        server.store().table("follows").add(row("userId", "10001", "masterId", "20002", "createtime", "2024-03-01 10:00:00"));
        server.store().table("coupons").add(row("id", "c3", "userId", "10001", "status", "0", "endtime", "2099-12-31 23:59:59"));
        mine.refreshLayout.refresh(true);
        waitUntil("the new counts", () -> text(view, R.id.concern).equals("2") && text(view, R.id.coupon).equals("2"));

        // the follows open the followed masters
        String concerned = routeTarget("/secondary/aty/ConcernedActivity");
        view.findViewById(R.id.concern_area).performClick();
        assertEquals(concerned, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static JsonObject row(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
