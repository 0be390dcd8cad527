/*
 * Tests the service orders screen of user 10002: where each order is listed, and the actions on
 * its row. openMyOrders routes with an order type and builds MyOrderActivity, then hands off to
 * shownList. shownList finds the MyOrderFragment for the current tab's status code among the
 * parent fragment's children and waits until it has loaded. The tests create or use seeded orders,
 * tap a row's buttons, and check the started intents. For rating, they also check the server's
 * stored order and evaluation, including that a second rating is refused.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.api.ApiClient;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

/** My service orders by status (J33) and rating a finished order (J32). */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * orders is set by openMyOrders and read by shownList and the tests, so openMyOrders must run
     * first.
     */
    LocalServer server;
    Application app;
    MyOrderActivity orders;

    @Before
    public void setUp() {
        server = server();
        app = getApplication();
        // logIn returns the user register, so the phone is saved for the same logged-in user.
        logIn("10002").savePhone("13800000002");
    }

    /** Opens my orders as a notice of that order type does, and waits for the tab's list. */
    private RecyclerView openMyOrders(String type) {
        AppRouter.openMyOrdersByType(app, type);
        Intent intent = shadowOf(app).getNextStartedActivity();
        orders = Robolectric.buildActivity(MyOrderActivity.class, intent).setup().get();
        ViewPager pager = orders.findViewById(R.id.viewpager);
        return shownList(pager);
    }

    private RecyclerView shownList(ViewPager pager) {
        MyOrderParentFragment parent = (MyOrderParentFragment) orders.getSupportFragmentManager().findFragmentById(R.id.container);
        // The status is looked up by the pager's current position, so the match depends on which
        // tab the order type opened.
        String status = MyOrderParentFragment.statusCodes[pager.getCurrentItem()];
        // A one-element array carries the fragment out of the lambda, which can only capture
        // effectively final locals.
        MyOrderFragment[] page = new MyOrderFragment[1];
        waitUntil("the tab's orders", () -> {
            for (android.support.v4.app.Fragment f : parent.getChildFragmentManager().getFragments()) {
                // Several order fragments can exist at once, so a fragment counts only if it has
                // this tab's status and reports that it has loaded.
                if (f instanceof MyOrderFragment && status.equals(((MyOrderFragment) f).getArgumentType()) && ((MyOrderFragment) f).isLoaded()) {
                    page[0] = (MyOrderFragment) f;
                    return true;
                }
            }
            return false;
        });
        return page[0].getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void unpaidOrderIsUnderItsTabAndPayReopensTheOrder() {
        // blockingFirst waits for the server's reply, so the order exists before the screen loads.
        // The reply's data is the new order's id.
        String orderId = ApiClient.getInstance().createOrder("10002", "20001", "张天师", "1", "八字详批", "99", "30").blockingFirst().data;
        RecyclerView list = openMyOrders("0");
        // Type "0" opens the tab at position 1.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem());
        waitUntil("the row", () -> list.getChildCount() == 1);
        List<String> row = texts(list.getChildAt(0));
        // containsAll checks that the texts are present, not their order. The row's texts serve as
        // the failure message.
        assertTrue(row.toString(), row.containsAll(java.util.Arrays.asList("张天师", "八字详批", "¥99", "支付")));

        list.getChildAt(0).findViewById(R.id.first_button).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(2, pay.requestCode);
        assertEquals(orderId, pay.intent.getStringExtra("extra_order_id"));
    }

    @Test
    public void chatButtonsOpenTheOrderChat() {
        // Type "2" lists the seeded order o2001, whose master is 20002.
        RecyclerView list = openMyOrders("2");
        waitUntil("the row", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.second_button).performClick();
        Intent chat = shadowOf(orders).getNextStartedActivity();
        assertEquals("10002", chat.getStringExtra("key_chat_user_id"));
        assertEquals("20002", chat.getStringExtra("key_chat_receiver_id"));
        assertEquals("o2001", chat.getStringExtra("key_chat_order_id"));
    }

    @Test
    public void finishedOrderCanBeRatedOnce() {
        RecyclerView list = openMyOrders("2");
        waitUntil("the row", () -> list.getChildCount() == 1);
        // On a finished order the first button starts the rating screen for a result. That screen
        // is built from the captured intent.
        list.getChildAt(0).findViewById(R.id.first_button).performClick();
        ShadowActivity.IntentForResult rate = shadowOf(orders).getNextStartedActivityForResult();
        Activity comment = Robolectric.buildActivity(CommentActivity.class, rate.intent).setup().get();
        EditText text = comment.findViewById(R.id.edit_comment);

        text.setText("好");
        comment.findViewById(R.id.commit).performClick();
        // A too-short comment is refused with a toast, and nothing is stored for it.
        assertEquals("评价内容过短，至少输入3个字", ShadowToast.getTextOfLatestToast());

        text.setText("大师讲得很透彻");
        comment.findViewById(R.id.commit).performClick();
        // The rating screen finishes only after the server accepts the rating.
        waitUntil("the rating", comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        JsonObject order = server.store().find("orders", "orderid", "o2001");
        // The rated order's status is now "3", and a single evaluation names its master and holds
        // the text.
        assertEquals("3", order.get("status").getAsString());
        JsonObject evaluation = server.store().find("evaluations", "orderId", "o2001");
        assertEquals("20002", evaluation.get("masterId").getAsString());
        assertEquals("大师讲得很透彻", evaluation.get("content").getAsString());

        // the list reloads without the rated order
        shadowOf(orders).receiveResult(rate.intent, Activity.RESULT_OK, null);
        waitUntil("the reloaded list", () -> list.getChildCount() == 0);

        // a second rating of the same order is refused
        Activity again = Robolectric.buildActivity(CommentActivity.class, rate.intent).setup().get();
        ((EditText) again.findViewById(R.id.edit_comment)).setText("再评一次试试");
        again.findViewById(R.id.commit).performClick();
        waitUntil("the refusal", () -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
        // The refusal left the screen open and stored no second evaluation.
        assertEquals(1, server.store().where("evaluations", "orderId", "o2001").size());
    }
}
