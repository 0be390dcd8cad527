/*
 * Checks a master's consulting tab: its pager of order chats, split into orders in progress and
 * orders done, with each row's unread count and the tab's total. It also checks what a tap on a
 * row starts and which messages it marks read. The first test seeds orders and messages through
 * add and unreadMessage before opening the home, so the home's first load already sees them. The
 * second logs a master in through the screens and accepts a paid order the store already holds.
 */
package com.nc.home.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nc.home.R;
import com.nc.home.adapter.ChatListPageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import localserver.LocalServer;
import localserver.Store;
import prinonia.nc.chat.ui.ChatActivity;

import static com.nc.home.ui.HomeTestSupport.openMasterHome;
import static com.nc.user.ui.login.LoginActivityTest.logInFromMineTab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.json;
import static testsupport.AppTestSupport.row;
import static testsupport.AppTestSupport.rows;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MasterChatListTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /**
     * Adds the object built from alternating key/value pairs to the named table and returns that
     * same object, so callers can set non-string properties such as numbers on it.
     */
    private JsonObject add(String table, String... pairs) {
        JsonObject o = json(pairs);
        server.store().table(table).add(o);
        return o;
    }

    /**
     * Every message goes from user 10002 to master 20001 and starts with read set to the number 0,
     * which the unread counts and the later read checks depend on.
     */
    private void unreadMessage(String id, String orderId) {
        add("messages", "id", id, "orderid", orderId, "senderid", "10002", "receiverid", "20001", "content", "老师您好",
                "type", "0", "createtime", Store.now()).addProperty("read", 0);
    }

    @Test
    public void theMastersOrderChatsShowTheirUnreadMessagesAndATapOpensTheChat() {
        // two orders in progress with 2 and 1 messages to the master, one order done
        add("orders", "orderid", "o2001", "userid", "10002", "masterid", "20001", "typename", "合婚", "status", "1", "createtime", "2024-03-01 10:00:00");
        add("orders", "orderid", "o2002", "userid", "10002", "masterid", "20001", "typename", "起名", "status", "1", "createtime", "2024-03-02 10:00:00");
        // Status 3 puts this order on the second page rather than the in-progress one, as the
        // assertion on page 1 shows.
        add("orders", "orderid", "o2003", "userid", "10002", "masterid", "20001", "typename", "风水", "status", "3", "createtime", "2024-02-01 10:00:00");
        unreadMessage("m11", "o2001");
        unreadMessage("m12", "o2001");
        unreadMessage("m13", "o2002");

        HomeActivity activity = openMasterHome("20001").get();
        ChatListFragment chats = tab(activity, 1);
        ChatListPageAdapter pages = (ChatListPageAdapter) chats.viewPager.getAdapter();
        // getPageView returns null until a page exists, so both pages are awaited before their
        // lists are read.
        waitUntil("both pages", () -> pages.getPageView(0) != null && pages.getPageView(1) != null);
        RecyclerView doing = rows((RecyclerView) pages.getPageView(0), 3);
        assertEquals(Arrays.asList("订单号：o2001", "2"), texts(row(doing, 0)));
        assertEquals(Arrays.asList("订单号：o2002", "1"), texts(row(doing, 1)));
        // This third in-progress row, o1001, is not added by the test and has no unread messages,
        // so only its order number shows.
        assertEquals(Collections.singletonList("订单号：o1001"), texts(row(doing, 2)));
        assertEquals(Collections.singletonList("订单号：o2003"), texts(row(rows((RecyclerView) pages.getPageView(1), 1), 0)));
        TextView chatTab = activity.getHomeFragment().tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tab_text);
        // The tab title carries the total of unread messages across orders: 2 for o2001 plus 1 for
        // o2002 gives 3.
        waitUntil("the unread count", () -> chatTab.getText().toString().equals("咨询(3)"));

        // a tap opens the order's chat and takes its messages off the unread count
        row(doing, 0).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("20001", chat.getStringExtra("key_chat_user_id"));
        assertEquals("10002", chat.getStringExtra("key_chat_receiver_id"));
        assertEquals("o2001", chat.getStringExtra("key_chat_order_id"));
        // Right after the tap the title drops by o2001's two messages, 3 − 2 = 1, and its row
        // loses the badge, before the server is seen marking them read.
        assertEquals("咨询(1)", chatTab.getText().toString());
        assertEquals(Collections.singletonList("订单号：o2001"), texts(row(doing, 0)));
        // m12 belongs to the tapped order and becomes read on the server; m13 of the untapped
        // order o2002 stays 0.
        waitUntil("the messages read", () -> server.store().find("messages", "id", "m12").get("read").getAsInt() == 1);
        assertEquals(0, server.store().find("messages", "id", "m13").get("read").getAsInt());
    }

    @Test
    public void aMasterLoggedInThroughTheScreensAcceptsTheSeededPaidOrder() {
        HomeActivity activity = bootHome();
        // A master's phone and password, so after login the home switches to the master's
        // fragment.
        logInFromMineTab(activity, "13900000002", "123456");
        waitUntil("the master home", () -> activity.getHomeFragment() instanceof FortunetellerHomeFragment);
        ChatListFragment chats = tab(activity, 1);
        ChatListPageAdapter pages = (ChatListPageAdapter) chats.viewPager.getAdapter();
        waitUntil("the page", () -> pages.getPageView(0) != null);
        row(rows((RecyclerView) pages.getPageView(0), 1), 0).performClick();
        // The started intent is turned into a real ChatActivity so its accept button can be found
        // and clicked.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        View accept = chat.findViewById(R.id.receive_order);
        // The accept button is awaited until visible before it is clicked.
        waitUntil("接单", () -> accept.getVisibility() == View.VISIBLE);

        accept.performClick();
        JsonObject order = server.store().find("orders", "orderid", "o2101");
        waitUntil("the accepted order", () -> {
            // The order is read under the store's lock, the same monitor the other tests hold
            // around store access.
            synchronized (server.store()) {
                return order.has("expiretime");
            }
        });
        assertEquals(1, order.get("isreceive").getAsInt());
        // Accepting sets an expiry 30 hours after the effective time: 30 × 3,600,000 ms =
        // 108,000,000 ms between the two parsed timestamps.
        assertEquals(30 * 3600_000L, Store.parse(order.get("expiretime").getAsString()) - Store.parse(order.get("effecttime").getAsString()));
    }
}
