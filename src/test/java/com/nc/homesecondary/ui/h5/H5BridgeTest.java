/*
 * Calls the H5Bridge methods a banner page would invoke from JavaScript. It then checks the
 * screens, stored login, server orders and reloaded URLs that follow. Each test first opens the
 * lots page with openPage, which routes a type-tag-1 intent, builds it through H5ActivityTest.open
 * and takes the bridge from the WebView's JavaScript interfaces. Results of screens started for
 * result are fed back with receiveResult. The page URL after each step shows whether the fragment
 * reloaded and with which parameters.
 */
package com.nc.homesecondary.ui.h5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.common.AppRouter;
import com.common.BaseWebViewFragment;
import com.common.app.UserInfoRegister;
import com.common.data.LoginResult;
import com.core.bean.PayWayListBean;
import com.core.bean.RegisterResultBean;
import com.google.gson.JsonObject;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.fortuneteller.ui.FortunetellerListActivity;
import com.nc.homesecondary.ui.h5.bridge.H5Bridge;
import com.nc.homesecondary.ui.pay.WXPayEntryActivity;
import com.nc.homesecondary.ui.payresult.LotsPayResultActivity;
import com.nc.user.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

/** The bridge a banner page calls, called here as the page would. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {

    private LocalServer server;
    private Application app;
    private String page;
    /**
     * fragment and bridge are set by openPage, so each test calls it before using them.
     */
    private BaseWebViewFragment fragment;
    private H5Bridge bridge;

    @Before
    public void setUp() {
        server = server();
        app = RuntimeEnvironment.getApplication();
        page = server.baseUrl() + "h5/lots.html";
    }

    /**
     * A null token opens the page logged out; the banner id is b8 for every test.
     */
    private void openPage(String token) {
        AppRouter.openH5TypeTag1(app, page, "求签", token, "b8");
        fragment = H5ActivityTest.open();
        bridge = (H5Bridge) shadowOf(fragment.getWebView()).getJavascriptInterface(BaseWebViewFragment.JS_INTERFACE_NAME);
    }

    private String loadedUrl() {
        return H5ActivityTest.loadedUrl(fragment);
    }

    private ShadowActivity activity() {
        return shadowOf(fragment.getActivity());
    }

    @Test
    public void exitClosesThePage() {
        openPage(null);
        bridge.exit();
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void navigationOpensTheScreensThePageNames() {
        openPage(null);

        bridge.actionNavigateFortunetellerList();
        assertEquals(FortunetellerListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        bridge.actionNavigateFortuneteller("20002");
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20002", details.getStringExtra("fortuneteller_details_id"));

        // Contact us reopens H5Activity as type 6 with an external chat URL and a fixed title, the
        // same type ChatServiceH5FragmentTest opens.
        bridge.actionContactUs();
        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(6, contact.getIntExtra("key_h5_type", 0));
        assertTrue(contact.getStringExtra("key_h5_url").startsWith("https://v2.live800.com/"));
        assertEquals("在线客服", contact.getStringExtra("key_h5_title_text"));
    }

    @Test
    public void loginFromThePageStoresTheLoginAndReloadsWithTheToken() {
        openPage(null);

        // Login starts for result with request code 48 and login type 1. Editing personal data
        // uses 49 and type 2, so the fragment can tell the two results apart.
        bridge.actionNavigateLogin();
        ShadowActivity.IntentForResult request = activity().getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(48, request.requestCode);
        assertEquals(1, request.intent.getIntExtra("extra_login_type", 0));

        RegisterResultBean registerInfo = new RegisterResultBean();
        registerInfo.data = new RegisterResultBean.DataBean();
        registerInfo.data.auth_token = "10002";
        // The page opened without a token, so its URL was page?bannerId=b8. After the login
        // result, UserInfoRegister reports user 10002 and the page reloads with &authToken=10002
        // appended at the end.
        activity().receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_login_login_data", new LoginResult("10002", "用户0002", registerInfo)));

        assertEquals("10002", new UserInfoRegister(app).getUserId());
        assertEquals(page + "?bannerId=b8&authToken=10002", loadedUrl());

        // the edited personal data reloads the page as it is
        bridge.actionNavigateEditPersonalData();
        request = activity().getNextStartedActivityForResult();
        assertEquals(49, request.requestCode);
        assertEquals(2, request.intent.getIntExtra("extra_login_type", 0));
        // Loading about:blank first makes the next assertion prove that a reload actually
        // happened.
        fragment.getWebView().loadUrl("about:blank");
        activity().receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals(page + "?bannerId=b8&authToken=10002", loadedUrl());
    }

    @Test
    public void aLotOrderIsCreatedAndTheUnpaidPaymentLeavesThePage() {
        // User 10001 is logged in before opening, so the order request is made for that user.
        logIn("10001");
        openPage("10001");

        bridge.actionCreateOrder("lot3", "上上签", "9.9");
        // The order is created over the network, so the test polls the lotOrders table. money
        // comes from the bridge's third argument, while payway is wxpay although it is not passed
        // in.
        waitUntil("the lot order", () -> !server.store().table("lotOrders").isEmpty());
        List<JsonObject> orders = server.store().table("lotOrders");
        assertEquals("10001", orders.get(0).get("userId").getAsString());
        assertEquals("wxpay", orders.get(0).get("payway").getAsString());
        assertEquals("9.9", orders.get(0).get("money").getAsString());

        // The payment screen opens only after the order response, hence a second wait. Lot
        // payments use request code 1, and the trait order below uses 2.
        waitUntil("the payment screen", () -> activity().peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = activity().getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(1, pay.requestCode);
        PayWayListBean.DataBean way = pay.intent.getParcelableExtra("key_pay_order_way");
        assertEquals("wxpay", way.payway);

        // the payment stand-in answers unpaid: the page stays as it was
        WXPayEntryActivity payment = Robolectric.buildActivity(WXPayEntryActivity.class, pay.intent).setup().get();
        assertTrue(texts(payment.getWindow().getDecorView()).toString().contains("未支付"));
        payment.finish();
        // The payment activity's own result code and intent are handed back unchanged. The URL
        // stays as it was, which shows no reload with the lot took place.
        activity().receiveResult(pay.intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals(page + "?authToken=10001&bannerId=b8", loadedUrl());

        // paid (set by the test): the lot's pay result opens; back from it, the page reloads once
        // with the lot
        activity().receiveResult(pay.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult result = activity().getNextStartedActivityForResult();
        assertEquals(LotsPayResultActivity.class.getName(), result.intent.getComponent().getClassName());
        assertEquals("9.9", result.intent.getStringExtra("key_pay_lots_order_money"));
        assertEquals(page + "?authToken=10001&bannerId=b8", loadedUrl());
        // Only on return from LotsPayResultActivity does the page reload, with lotid=lot3 added
        // after the existing query.
        activity().receiveResult(result.intent, Activity.RESULT_OK, new Intent());
        assertEquals(page + "?authToken=10001&bannerId=b8&lotid=lot3", loadedUrl());
    }

    @Test
    public void aTraitUnlockOrderIsCreated() {
        logIn("10001");
        openPage("10001");

        // The trait order goes to tarotOrders with paystatus "0" and uses request code 2.
        bridge.actionCreateOrderTrait(server.baseUrl() + "h5/trait.html", "t5", "6");
        waitUntil("the payment screen", () -> activity().peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = activity().getNextStartedActivityForResult();
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(2, pay.requestCode);
        JsonObject order = server.store().table("tarotOrders").get(0);
        assertEquals("t5", order.get("tarotId").getAsString());
        assertEquals("0", order.get("paystatus").getAsString());
    }

    @Test
    public void withoutLoginNoOrderAndTheHomeOpens() {
        openPage(null);
        bridge.actionCreateOrder("lot3", "上上签", "9.9");
        // The fragment's dialog closing shows the request has finished. At that point no order
        // exists, and exactly one activity was started: the home, with key_home_type_freeze 2.
        waitUntil("the request", () -> !fragment.getDialog().isShowing());
        assertTrue(server.store().table("lotOrders").isEmpty());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(2, home.getIntExtra("key_home_type_freeze", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
