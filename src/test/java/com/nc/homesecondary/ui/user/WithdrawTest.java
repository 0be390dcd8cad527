/*
 * Robolectric tests for the withdraw screen, run against a local server whose stored tables the
 * assertions read back. Before each test, setUp takes the server from server() and logs user 20001
 * in. open() starts the screen the way the router does, then waits until the withdrawable hint
 * shows 1200.00, so each test starts from the loaded seeded income. The first test submits too
 * large an amount and then a valid one, and checks the stored income, the money record and the
 * saved agreement. The second test checks the form's own validation, that a ticked agreement is
 * kept, and the protocol page with back navigation.
 */
package com.nc.homesecondary.ui.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    /**
     * Kept so the tests can read the server's store after the screen has written to it.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
        logIn("20001");
    }

    /** The withdraw screen as the master's page opens it (request 36), with its data loaded. */
    private static WithdrawActivity open() {
        // A plain activity acts as the caller, so its shadow can capture the intent the router
        // starts for a result.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openWithdraw(home, 36);
        // Robolectric does not launch the captured intent. It is built into a real
        // WithdrawActivity, which keeps every extra the router set.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The screen's result reaches the caller under this request code, so the router must pass
        // 36 through unchanged.
        assertEquals(36, started.requestCode);
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class, started.intent).setup().get();
        // Waiting for the formatted hint ensures the income request has finished before a test
        // reads or submits the form.
        waitUntil("the income", () -> text(activity, R.id.money_hint).equals("可提现金额: 1200.00"));
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The deposit form, the result page and the protocol page all replace one another in this
     * container.
     */
    private static Fragment page(WithdrawActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads cancashMoney for master 20001 directly from the masterIncomes table, as a string such
     * as "1200.00".
     */
    private String withdrawable() {
        return server.store().find("masterIncomes", "masterId", "20001").get("cancashMoney").getAsString();
    }

    @Test
    public void aMasterWithdrawsPartOfTheIncomeAndMoreThanItIsRefused() {
        WithdrawActivity activity = open();
        assertEquals("中国工商银行", text(activity, R.id.card_name));
        assertEquals("(尾号3445)", text(activity, R.id.card_tail_number));
        assertEquals("张天师", text(activity, R.id.card_master));
        EditText money = activity.findViewById(R.id.money);
        ((CheckBox) activity.findViewById(R.id.label)).setChecked(true);

        // 2000 is more than the 1200.00 available, so the server refuses it and the stored amount
        // stays unchanged, as checked below.
        money.setText("2000");
        activity.findViewById(R.id.commit).performClick();
        waitUntil("the refusal", () -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        // Commit must be enabled again before the second amount is submitted.
        waitUntil("the form usable again", () -> activity.findViewById(R.id.commit).isEnabled());
        assertEquals("1200.00", withdrawable());

        // 200 taken from 1200.00 leaves 1000.00 withdrawable, which is the next assertion.
        money.setText("200");
        activity.findViewById(R.id.commit).performClick();
        waitUntil("the result page", () -> page(activity) instanceof WithdrawResultFragment && page(activity).getView() != null);
        assertEquals("1000.00", withdrawable());
        // The withdrawal is expected as the third money record of user 20001 (index 2), with
        // remark 提现 and the amount formatted to two decimals.
        JsonObject record = server.store().where("moneyRecords", "userId", "20001").get(2);
        assertEquals("提现", record.get("remark").getAsString());
        assertEquals("200.00", record.get("money").getAsString());
        // A successful submit with the box ticked leaves the protocol agreement recorded in
        // UserInfoRegister.
        assertTrue(new UserInfoRegister(RuntimeEnvironment.getApplication()).isProtocolAgreed());

        // The result page's finished button closes the screen with RESULT_OK for the caller that
        // used request 36.
        activity.findViewById(R.id.finished).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFormChecksItsFieldsKeepsTheAgreementAndShowsTheProtocol() {
        WithdrawActivity activity = open();
        EditText money = activity.findViewById(R.id.money);
        // The amount field keeps at most two decimals: a fifth character appended after 12.34 is
        // dropped, and the text stays 12.34.
        money.setText("12.34");
        money.getText().append("5");
        assertEquals("12.34", money.getText().toString());

        // the agreement is required; a ticked box is kept for the next time
        activity.findViewById(R.id.commit).performClick();
        // The commit is refused with an amount present but the agreement unticked.
        assertEquals("请先阅读并勾选共享经济合作伙伴协议", ShadowToast.getTextOfLatestToast());
        // The field is cleared and the box ticked, so the second refusal comes from the missing
        // amount.
        money.setText("");
        ((CheckBox) activity.findViewById(R.id.label)).setChecked(true);
        activity.findViewById(R.id.commit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // Neither refused submit produced a row in the withdrawals table.
        assertTrue(server.store().table("withdrawals").isEmpty());
        // A second screen from open() already shows the box ticked, even though no withdrawal
        // succeeded in this test.
        assertTrue(((CheckBox) open().findViewById(R.id.label)).isChecked());

        activity.findViewById(R.id.protocol).performClick();
        // Fragment transactions run later. Executing them now makes the protocol page current
        // before it is cast.
        activity.getSupportFragmentManager().executePendingTransactions();
        WithdrawProtocolFragment protocol = (WithdrawProtocolFragment) page(activity);
        // The shadow WebView records the last URL loaded, which is the protocol page's fixed help
        // address.
        assertEquals("http://app.example/H5/help/shareprotocol.html", shadowOf(protocol.getWebView()).getLastLoadedUrl());
        activity.onBackPressed();
        // Running the pending back transaction brings the deposit form back into the container.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(page(activity) instanceof WithdrawDepositFragment);
    }
}
