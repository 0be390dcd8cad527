/*
 * Walks through NoticeActivity for logged-in user 10001. A system message and three official
 * notices are marked read through their check links. Each read is confirmed in the row's readers
 * array on the local server and by the row's unread flag going away. ApiClient.getUnreadMessages
 * stays true while any notice is unread and turns false after the last one. Notices with a target
 * or URL also start the screen they name.
 */
package com.nc.homesecondary.ui.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.h5.H5Activity;
import com.nc.homesecondary.ui.zodiacpair.ZodiacPairActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.api.ApiClient;
import localserver.LocalServer;
import tzy.base.BaseRecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.row;
import static testsupport.AppTestSupport.rows;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    private LocalServer server;
    private Application app;

    /**
     * Finds the row by id in the server's store and checks the text of its readers array for
     * 10001.
     */
    private boolean readBy10001(String table, String id) {
        JsonObject row = server.store().find(table, "id", id);
        return row.getAsJsonArray("readers").toString().contains("10001");
    }

    @Test
    public void readingMessagesAndNoticesClearsTheHomesMarkAndANoticeOpensItsScreen() {
        server = server();
        app = RuntimeEnvironment.getApplication();
        logIn("10001");
        // Precondition: before anything is read, the user has unread items.
        assertTrue(ApiClient.getInstance().getUnreadMessages("10001").blockingFirst().data);

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 4 is passed through as the request code of the activity started for result.
        AppRouter.openNotice(home, 4);
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(4, open.requestCode);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class, open.intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);

        // system messages: the one message, marked read by its link
        RecyclerView messages = rows(activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview), 1);
        assertTrue(texts(row(messages, 0)).contains("您的订单已支付成功，大师即将为您服务。"));
        row(messages, 0).findViewById(R.id.check).performClick();
        // The server read is checked first, then the row flag, because the flag changes only once
        // the list has caught up.
        waitUntil("the message read", () -> readBy10001("sysmsgs", "sm1"));
        waitUntil("its unread mark gone", () -> row(messages, 0).findViewById(R.id.unread_flag).getVisibility() == View.GONE);

        // official notices, newest first: the link of one with a target opens the screen it names
        pager.setCurrentItem(1);
        // After the pager moves to page 1, the official tab is the second fragment in the
        // manager's list.
        Fragment officialTab = activity.getSupportFragmentManager().getFragments().get(1);
        RecyclerView notices = rows(officialTab.getView().findViewById(R.id.recyclerview), 3);
        assertEquals("生肖配对上线", texts(row(notices, 0)).get(1));
        // n2 keeps the adapter's second item object. A different object at index 1 later shows
        // that the list was reloaded with fresh data.
        Object n2 = ((BaseRecyclerAdapter<?, ?>) notices.getAdapter()).getItem(1);
        row(notices, 0).findViewById(R.id.check).performClick();
        Intent zodiac = shadowOf(app).getNextStartedActivity();
        assertEquals(ZodiacPairActivity.class.getName(), zodiac.getComponent().getClassName());
        waitUntil("notice n3 read", () -> readBy10001("notices", "n3"));

        // a notice with a url opens it as a web page with the token
        // the fragment takes one read at a time: the next click waits for this one to be shown and
        // for the list it then reloads (a read while that reload is on its way reloads nothing)
        waitUntil("n3 shown read, the list reloaded", () -> !row(notices, 0).findViewById(R.id.unread_flag).isShown()
                && ((BaseRecyclerAdapter<?, ?>) notices.getAdapter()).getItem(1) != n2);
        row(notices, 1).findViewById(R.id.check).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // Type 7 is the type H5ActivityTest maps to SystemNoticeH5Fragment.
        assertEquals(7, page.getIntExtra("key_h5_type", 0));
        assertEquals(server.baseUrl() + "h5/spring.html", page.getStringExtra("key_h5_url"));
        waitUntil("notice n2 read", () -> readBy10001("notices", "n2"));
        // Still true here, because n1 remains unread.
        assertTrue(ApiClient.getInstance().getUnreadMessages("10001").blockingFirst().data);

        waitUntil("the reloaded list", () -> !row(notices, 1).findViewById(R.id.unread_flag).isShown());
        // Row 2 holds n1, after n3 at row 0 and n2 at row 1.
        row(notices, 2).findViewById(R.id.check).performClick();
        waitUntil("notice n1 read", () -> readBy10001("notices", "n1"));
        // nothing left unread: the home's message mark goes off
        assertFalse(ApiClient.getInstance().getUnreadMessages("10001").blockingFirst().data);
    }
}
