/*
 * Walks a master's Mine tab, starting from the income figures loaded for master 20001. A finished
 * order is then added to the store and synced, so every figure rises by its amount. The withdraw
 * screen's OK result makes the income reload, and the remaining entries are checked for the
 * screens and request codes they start. All steps share one view and the activity's record of
 * started screens, so each click is followed by reading the next started intent.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.nc.home.R;
import com.nc.homesecondary.ui.quicktest.MyQuickTestActivity;
import com.nc.homesecondary.ui.user.MoneyRecordActivity;
import com.nc.homesecondary.ui.user.WithdrawActivity;
import com.nc.settings.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import localserver.LocalServer;

import static com.nc.home.ui.HomeTestSupport.openMasterHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MasterMineTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void theMastersPageShowsAndSyncsTheIncomeAndLeadsToWithdrawRecordsQuickTestsAndSettings() {
        HomeActivity activity = openMasterHome("20001").get();
        MineFortunetellerFragment mine = tab(activity, 3);
        View view = mine.getView();
        // The withdrawable amount is awaited first as the sign that the income request has
        // answered; the other figures are then read without waiting.
        waitUntil("the income", () -> text(view, R.id.withdrawal_income).equals("1200.00"));
        assertEquals("张天师", text(view, R.id.user_name));
        assertEquals("320.00", text(view, R.id.month_income));
        assertEquals("5680.00", text(view, R.id.accumulated_income));

        // a served order of the master: the sync puts its money into the income
        JsonObject order = new JsonObject();
        order.addProperty("orderid", "o2001");
        order.addProperty("orderno", "20240301000001");
        order.addProperty("masterid", "20001");
        order.addProperty("typename", "合婚");
        order.addProperty("actualmoney", "150");
        order.addProperty("status", "3");
        // A status 3 order of this master with actualmoney 150 is what the sync adds to the
        // income.
        server.store().table("orders").add(order);
        view.findViewById(R.id.sync_income).performClick();
        // The sync button is disabled as soon as it is clicked and enabled again later, which the
        // withdraw step waits for.
        assertFalse(view.findViewById(R.id.sync_income).isEnabled());
        // Each figure rises by the order's 150: 1200 to 1350, 320 to 470, 5680 to 5830.
        waitUntil("the synced income", () -> text(view, R.id.withdrawal_income).equals("1350.00"));
        assertEquals("470.00", text(view, R.id.month_income));
        assertEquals("5830.00", text(view, R.id.accumulated_income));

        // withdraw answers request 36; its OK result refreshes the income
        view.findViewById(R.id.withdraw).performClick();
        ShadowActivity.IntentForResult withdraw = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WithdrawActivity.class.getName(), withdraw.intent.getComponent().getClassName());
        assertEquals(36, withdraw.requestCode);
        // The store's withdrawable amount is set to 350.00 so the reload caused by the OK result
        // has a new value to show.
        server.store().find("masterIncomes", "masterId", "20001").addProperty("cancashMoney", "350.00");
        // Waiting for the sync to finish keeps its answer apart from the reload that the result
        // causes.
        waitUntil("the sync done", () -> view.findViewById(R.id.sync_income).isEnabled());
        // The OK result is delivered for the same intent, so it arrives under request code 36.
        shadowOf(activity).receiveResult(withdraw.intent, Activity.RESULT_OK, null);
        waitUntil("the income after the withdrawal", () -> text(view, R.id.withdrawal_income).equals("350.00"));

        view.findViewById(R.id.account_record_area).performClick();
        assertEquals(MoneyRecordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the master's quick tests in progress
        view.findViewById(R.id.consult_type_quick_test).performClick();
        // Choosing the quick-test type first makes the in-progress entry open the quick tests,
        // with order type extra 1.
        view.findViewById(R.id.in_progress).performClick();
        Intent inProgress = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyQuickTestActivity.class.getName(), inProgress.getComponent().getClassName());
        assertEquals(1, inProgress.getIntExtra("key_quick_test_order_type", -1));

        view.findViewById(R.id.settings).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), opened.intent.getComponent().getClassName());
        // Settings is started for a result under the request code the shared Mine base fragment
        // defines.
        assertEquals(BaseMineChildFragment.REQUEST_CODE_SETTINGS, opened.requestCode);
    }
}
