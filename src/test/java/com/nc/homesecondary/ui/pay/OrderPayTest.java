/*
 * Runs a master's service order end to end on the local test server. An order is created through
 * the API, the order screen opens with its id, coupons are chosen, and the order is confirmed to
 * show pay ways. The pay step's answer is then fed back. No started screen returns by itself, so
 * each helper takes the intent the order screen started for a result and hands the callee's result
 * code and data back through receiveResult. Assertions read both the screens and the rows in the
 * server's store, which some tests also edit directly to settle an order.
 */
package com.nc.homesecondary.ui.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.AppRouter;
import com.core.bean.OrderInfoBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.payresult.PayResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiClient;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

/**
 * The service order from a master's details (J11, J14, J12): confirm with coupons, pay ways, the
 * payment stand-in, the pay result.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    /**
     * The request code the details side passes when it starts the order screen for a result.
     */
    static final int REQUEST_ORDER_CHAT = 7;

    LocalServer server;
    Application app;
    /**
     * A bare activity that only plays the details screen's role of starting the order screen.
     */
    Activity details;
    /**
     * The order screen under test; every helper reads its views or its started intents.
     */
    Activity order;

    @Before
    public void setUp() {
        // The server is kept so tests can read and edit the rows in its store.
        server = server();
        app = getApplication();
        // User 10002 is logged in before any screen opens; it is the same user the order is
        // created for below.
        logIn("10002").savePhone("13800000002");
    }

    /** As the master's details do: the order is created, then the order screen opens for its result. */
    private String openOrderFromDetails() {
        // Creates the order for user 10002 and master 20001 with 99 as the amount that the later
        // totals start from. blockingFirst waits for the API answer and returns the new id.
        String orderId = ApiClient.getInstance().createOrder("10002", "20001", "张天师", "1", "八字详批", "99", "30").blockingFirst().data;
        details = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.startOrderForResult(details, orderId, REQUEST_ORDER_CHAT);
        Intent intent = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(orderId, intent.getStringExtra("extra_order_id"));
        order = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The total is waited on, not read at once, because the order and its default coupon load
        // only after the screen is set up.
        waitUntil("the order and its coupons", () -> text(R.id.order_total_info).startsWith("¥"));
        return orderId;
    }

    private String text(int id) {
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    /** Hands the answer of the screen last started by the order screen back to it. */
    private Intent answer(int resultCode, Intent data) {
        // This consumes the pending request, so a second call with nothing newly started finds no
        // request and throws.
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        shadowOf(order).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    private Intent pickCoupon(int position) {
        ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        Activity coupons = Robolectric.buildActivity(UsableCouponsActivity.class, started.intent).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // Both counts are checked because the adapter can hold items before the list has laid out
        // a child to click.
        waitUntil("the usable coupons", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        list.getChildAt(position).performClick();
        // The coupon screen's own result code and intent are forwarded, so the order screen
        // applies exactly what that screen set.
        shadowOf(order).receiveResult(started.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        return started.intent;
    }

    private RecyclerView confirmAndShowPayWays() {
        // The chat button confirms the order. The pay-way list may not exist before that, hence
        // the null check inside the wait.
        order.findViewById(R.id.chat).performClick();
        waitUntil("the pay ways", () -> {
            View list = order.findViewById(R.id.recyclerview);
            return list != null && ((RecyclerView) list).getAdapter().getItemCount() > 0;
        });
        return order.findViewById(R.id.recyclerview);
    }

    @Test
    public void ordersFromDetailsPicksAndClearsCouponsConfirmsAndPaysUnpaid() {
        String orderId = openOrderFromDetails();
        // the usable coupons are sorted and the first is taken: 99 - 20
        assertEquals("20元", text(R.id.order_coupon_info));
        assertEquals("¥79", text(R.id.order_total_info));
        assertTrue(order.findViewById(R.id.chat).isEnabled());

        order.findViewById(R.id.order_coupon_info).performClick();
        Intent picker = pickCoupon(0); // the selected one: cleared
        // The picker gets the order amount as its condition and c3, the coupon in use, as
        // selected. Tapping row 0 therefore clears it, and the total returns to 99.
        assertEquals("99", picker.getStringExtra("key_coupons_condition_money"));
        assertEquals("c3", picker.getStringExtra("key_coupons_selected_id"));
        assertEquals("暂无优惠", text(R.id.order_coupon_info));
        assertEquals("¥99", text(R.id.order_total_info));

        order.findViewById(R.id.order_coupon_info).performClick();
        // Row 1 is the 5 yuan coupon: 99 - 5 = 94, which is also the amount the pay step shows.
        pickCoupon(1);
        assertEquals("5元", text(R.id.order_coupon_info));
        assertEquals("¥94", text(R.id.order_total_info));

        RecyclerView payWays = confirmAndShowPayWays();
        assertEquals("¥94", text(R.id.actual_money));
        // hidden (checkshow) and newer-version ways are left out
        assertEquals(3, payWays.getAdapter().getItemCount());
        order.findViewById(R.id.pay).performClick();
        // peek leaves the request queued, so the next line can still take it.
        waitUntil("the payment app", () -> shadowOf(order).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(order).getNextStartedActivityForResult();
        // No pay-way row was tapped before pressing pay, and the way sent is wxpay.
        PayWayListBean.DataBean way = pay.intent.getParcelableExtra("key_pay_order_way");
        assertEquals("wxpay", way.payway);
        assertNotNull(pay.intent.<PayBean.DataBean>getParcelableExtra("key_key_pay_order_info").url);

        // the payment stand-in answers unpaid: the order screen closes with that answer
        ActivityController<WXPayEntryActivity> payApp = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup();
        // The payment screen's content root holds its layout; its second child is the control that
        // answers unpaid.
        android.view.ViewGroup shown = (android.view.ViewGroup) ((android.view.ViewGroup) payApp.get().findViewById(android.R.id.content)).getChildAt(0);
        shown.getChildAt(1).performClick();
        assertTrue(payApp.get().isFinishing());
        // The order screen learns the answer only through this forwarding, after which it closes
        // as cancelled.
        shadowOf(order).receiveResult(pay.intent, shadowOf(payApp.get()).getResultCode(), shadowOf(payApp.get()).getResultIntent());
        assertTrue(order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());

        JsonObject stored = server.store().find("orders", "orderid", orderId);
        // Status 0 keeps the order unpaid, and its actual money is the 94 after the coupon. Coupon
        // c4 is tied to this order, while the cleared c3 is back at status 0.
        assertEquals("0", stored.get("status").getAsString());
        assertEquals("94", stored.get("actualmoney").getAsString());
        assertEquals(orderId, server.store().find("coupons", "id", "c4").get("orderid").getAsString());
        assertEquals("0", server.store().find("coupons", "id", "c3").get("status").getAsString());
    }

    @Test
    public void paidOrderShowsThePayResultAndReturnsTheOrderForTheChat() {
        String orderId = openOrderFromDetails();
        confirmAndShowPayWays();
        order.findViewById(R.id.pay).performClick();
        waitUntil("the payment app", () -> shadowOf(order).peekNextStartedActivityForResult() != null);

        // the payment provider settles the order, and the payment app answers paid (test only)
        JsonObject stored = server.store().find("orders", "orderid", orderId);
        // The store is changed before the answer is delivered, and the result screen below then
        // shows the order as paid.
        stored.addProperty("status", "1");
        stored.addProperty("paystatus", "1");
        // Delivers RESULT_OK with no data, without building the payment screen at all.
        answer(Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult result = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(PayResultActivity.class.getName(), result.intent.getComponent().getClassName());
        Activity payResult = Robolectric.buildActivity(PayResultActivity.class, result.intent).setup().get();
        // The chat button turns visible only once the paid order has loaded, so it serves as the
        // load signal.
        waitUntil("the paid order", () -> payResult.findViewById(R.id.chat).getVisibility() == View.VISIBLE);
        assertEquals("八字详批", ((TextView) payResult.findViewById(R.id.service)).getText().toString());
        // 79 is 99 less the 20 yuan coupon taken by default; this test never changes the coupon.
        assertEquals("79", ((TextView) payResult.findViewById(R.id.money)).getText().toString());

        payResult.findViewById(R.id.chat).performClick();
        // Once the result screen's answer is forwarded, the order screen closes with RESULT_OK and
        // returns the order under key_result_order_chat.
        shadowOf(order).receiveResult(result.intent, shadowOf(payResult).getResultCode(), shadowOf(payResult).getResultIntent());
        assertTrue(order.isFinishing());
        Intent back = shadowOf(order).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
        OrderInfoBean.DataBean chat = back.getParcelableExtra("key_result_order_chat");
        assertEquals(orderId, chat.orderid);
        assertEquals("20001", chat.masterid);
    }

    @Test
    public void weChatH5PayOpensThePayPageWithThePayUrl() {
        openOrderFromDetails();
        RecyclerView payWays = confirmAndShowPayWays();
        // Row 2 is the H5 way; its pay request carries the pay info under key_pay_h5_order_info
        // instead of the app way's extra.
        payWays.getChildAt(2).performClick();
        order.findViewById(R.id.pay).performClick();
        waitUntil("the H5 pay page", () -> shadowOf(order).peekNextStartedActivityForResult() != null);
        PayBean.DataBean pay = shadowOf(order).getNextStartedActivityForResult().intent.getParcelableExtra("key_pay_h5_order_info");
        // The message argument reports the actual URL if the prefix check fails.
        assertTrue(pay.url, pay.url.startsWith(server.baseUrl() + "h5/pay/"));
    }

    @Test
    public void anOrderPaidMeanwhileClosesThePayScreenCancelled() {
        String orderId = openOrderFromDetails();
        confirmAndShowPayWays();
        // Marked paid before pay is pressed, so the pay request finds the order already paid.
        server.store().find("orders", "orderid", orderId).addProperty("status", "1");
        order.findViewById(R.id.pay).performClick();
        waitUntil("the pay answer", () -> order.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(order).getResultCode());
        assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
        // Nothing was started for a result, so no payment screen opened.
        assertFalse(shadowOf(order).peekNextStartedActivityForResult() != null);
    }
}
