/*
 * Runs the quick-test order wizard and the my-quick-tests list on the local test server, with user
 * 10002 logged in. orderAndPay() starts the wizard from a bare activity with the order parameters,
 * waits for the coupon, steps to pay and returns the payment screen's pending request. Each test
 * then answers that request itself. Finishing the payment screen unanswered leaves the order
 * unpaid under to-pay, while marking it paid in the store and answering RESULT_OK moves on to the
 * asker's data form and the last step. lastOrderId() reads the newest quickOrders row to find the
 * order just made.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.pay.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;

import app.api.ApiClient;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

/** The quick-test order wizard (J23) and my quick tests (J24). */
@RunWith(RobolectricTestRunner.class)
public class QuickTestOrderTest {
    LocalServer server;
    Application app;
    /**
     * Reassigned when a test reopens the wizard, so shown() and text() then read the new one.
     */
    QuickTestOrderActivity wizard;

    @Before
    public void setUp() {
        server = server();
        app = getApplication();
        Screens.login(app, "10002", "13800000002", false);
    }

    private Fragment shown() {
        return wizard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads from the current fragment only, so an id that belongs to another step's layout is not
     * found.
     */
    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    /** As the masters' choice does: the wizard with the order's parameters, up to the payment app. */
    private ShadowActivity.IntentForResult orderAndPay() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("typeId", "1");
        params.put("scope", "投资理财");
        params.put("content", "该买基金吗？");
        params.put("masters", "20001,20002");
        params.put("payMoney", "68.9");
        Activity choose = Robolectric.buildActivity(Activity.class).setup().get();
        // The wizard is entered only through this started intent; the bare activity just starts it
        // for a result.
        QuickTestOrderActivity.startWithParams(choose, params, 0, 1);
        wizard = Robolectric.buildActivity(QuickTestOrderActivity.class, shadowOf(choose).getNextStartedActivityForResult().intent).setup().get();
        // the usable coupon for 68.9 is taken: 68.9 - 5
        waitUntil("the coupon", () -> "¥63.9".equals(text(R.id.actual_money)));
        assertEquals("该买基金吗？", text(R.id.question_content));
        assertEquals("¥68.9", text(R.id.order_money));

        shown().getView().findViewById(R.id.next).performClick();
        // Both conditions are needed, because the pay fragment can be current before its view
        // exists.
        waitUntil("the pay step", () -> shown() instanceof QuickTestOrderPayFragment && shown().getView() != null);
        assertEquals("¥63.9", text(R.id.payMoney));
        // Pay stays disabled until the pay ways have loaded.
        waitUntil("the pay ways", () -> shown().getView().findViewById(R.id.pay).isEnabled());
        shown().getView().findViewById(R.id.pay).performClick();
        waitUntil("the payment app", () -> shadowOf(wizard).peekNextStartedActivityForResult() != null);
        // This consumes the request, so tests get it as the return value and must forward the
        // answer themselves.
        return shadowOf(wizard).getNextStartedActivityForResult();
    }

    private String lastOrderId() {
        // The newest row is taken as the wizard's order, since orderAndPay() is the last call to
        // create one.
        JsonObject last = server.store().table("quickOrders").get(server.store().table("quickOrders").size() - 1);
        return last.get("orderid").getAsString();
    }

    @Test
    public void unpaidOrderWaitsUnderToPayAndReopensTheWizard() {
        ShadowActivity.IntentForResult pay = orderAndPay();
        Activity payApp = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
        // Finished with no choice made; the wizard closes on that answer, and the order stays at
        // status 0 with the coupon price of 63.9.
        payApp.finish();
        shadowOf(wizard).receiveResult(pay.intent, shadowOf(payApp).getResultCode(), shadowOf(payApp).getResultIntent());
        assertTrue(wizard.isFinishing());
        String orderId = lastOrderId();
        JsonObject order = server.store().find("quickOrders", "orderid", orderId);
        assertEquals("0", order.get("status").getAsString());
        assertEquals("63.9", order.get("actualmoney").getAsString());

        AppRouter.openMyQuickTestByType(app, 2);
        MyQuickTestActivity mine = Robolectric.buildActivity(MyQuickTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the order to pay", () -> Screens.find(mine.getWindow().getDecorView(), "该买基金吗？") != null);
        // Type 2 opens the list on page 1, where the unpaid order carries the to-pay label.
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(texts(mine.getWindow().getDecorView()).contains("待支付"));
        Screens.tap(mine.getWindow().getDecorView(), "该买基金吗？");
        Intent again = shadowOf(mine).getNextStartedActivityForResult().intent;
        wizard = Robolectric.buildActivity(QuickTestOrderActivity.class, again).setup().get();
        // Reopened from the list, the wizard shows the full 68.9 order money again.
        waitUntil("the order again", () -> "¥68.9".equals(text(R.id.order_money)));
        assertEquals("该买基金吗？", text(R.id.question_content));
    }

    @Test
    public void paidOrderTakesTheAskersDataAndShowsInProgress() {
        ShadowActivity.IntentForResult pay = orderAndPay();
        String orderId = lastOrderId();
        // the payment provider settles the order, and the payment app answers paid (test only)
        server.store().find("quickOrders", "orderid", orderId).addProperty("status", "1");
        // RESULT_OK with no data goes straight to the wizard after the store was set paid; idling
        // lets the step change to the data form.
        shadowOf(wizard).receiveResult(pay.intent, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof QuickTestOrderUserInfoFragment);
        QuickTestOrderUserInfoFragment info = (QuickTestOrderUserInfoFragment) shown();
        // The form content becomes visible only after it loads.
        waitUntil("the form", () -> info.getView().findViewById(R.id.content).getVisibility() == View.VISIBLE);

        ((EditText) info.getView().findViewById(R.id.edit_name)).setText("王五");
        info.getView().findViewById(R.id.group_sex).performClick(); // 男 -> 女
        info.getView().findViewById(R.id.ask).performClick();
        // With the name and sex set, the first field still missing is the birth date.
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast());

        // each picker as shown, taken with its first choice
        for (int field : new int[]{R.id.edit_birthday, R.id.edit_birth_time, R.id.edit_address, R.id.edit_lucky_num}) {
            info.getView().findViewById(field).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The open picker is the only child fragment, so index 0 is it.
            android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment) info.getChildFragmentManager().getFragments().get(0);
            picker.getDialog().findViewById(R.id.select).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // An empty child list shows the picker was dismissed before the next field is opened.
            assertTrue(info.getChildFragmentManager().getFragments().isEmpty());
        }
        Calendar birthday = Calendar.getInstance();
        // The birthday picker's first choice is the date 18 years before the run's current date,
        // so the expected yyyy-MM-dd text is computed rather than fixed.
        birthday.add(Calendar.YEAR, -18);
        String birthdayText = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(birthday.getTime());
        assertEquals(birthdayText, ((TextView) info.getView().findViewById(R.id.edit_birthday)).getText().toString());
        info.getView().findViewById(R.id.ask).performClick();
        waitUntil("the last step", () -> shown() instanceof QuickTestOrderPaySuccessFragment);

        JsonObject order = server.store().find("quickOrders", "orderid", orderId);
        assertEquals("王五", order.get("name").getAsString());
        assertEquals("女", order.get("sex").getAsString());
        assertEquals(birthdayText, order.get("birthday").getAsString());
        // The city is whatever the address picker's first choice filled in, so it is read from the
        // field instead of being fixed.
        assertEquals(((TextView) info.getView().findViewById(R.id.edit_address)).getText().toString(), order.get("city").getAsString());
        assertTrue(order.get("userInfoCompleted").getAsBoolean());
        // a chosen master finds it on his square, to accept
        assertEquals(orderId, ApiClient.getInstance().getMasterOrderList("20002").blockingFirst().data.get(0).orderId);
        shown().getView().findViewById(R.id.details).performClick();
        // The details button on the last step closes the wizard with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        AppRouter.openMyQuickTestByType(app, 1);
        MyQuickTestActivity mine = Robolectric.buildActivity(MyQuickTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the order in progress", () -> Screens.find(mine.getWindow().getDecorView(), "等待大师解答") != null);
        // Type 1 opens page 0, where the paid order is shown waiting for an answer.
        assertEquals(0, ((ViewPager) mine.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
