/*
 * Tests the edge rules of the master screens against the local server: list paging and a sort
 * change, a failed search that is retried, a logged-out user sent to log in before following or
 * ordering, and a master who refuses orders. Some tests change shared state: the paging test adds
 * masters to the store, and the search test points the base URL property at a closed port.
 * tearDown starts the server again after every test. Most store reads and the added masters are
 * made while holding the store's lock.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.fortuneteller.ui.FortunetellerListActivity;
import com.nc.fortuneteller.ui.FortunetellerSearchActivity;
import com.nc.homesecondary.ui.pay.OrderActivity;
import com.nc.user.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import localserver.LocalServer;
import localserver.Store;
import tzy.refreshlayout.MyRefreshLayout;
import tzy.refreshlayout.SimpleStatusView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.idleFor;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.views;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class FortunetellerRulesTest {

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // This runs after every test so the next one finds a running server. The search test's
        // retry shows that starting the server lets requests reach it again.
        LocalServer.start();
    }

    @Test
    public void theListLoadsTenAPageAndANewSortStartsAgain() {
        synchronized (server.store()) {
            // Nine masters with ids 21000 to 21008 join the existing ones to make twelve, so the
            // list needs a second page of two. Their prices of 200 to 208 must stay above the
            // cheapest existing master for the check at the end.
            for (int i = 0; i < 9; i++) {
                Store.User m = new Store.User();
                m.userId = "2100" + i;
                m.nickName = "大师" + i;
                m.flag = 1;
                m.master = new JsonObject();
                m.master.addProperty("sort", 10 + i);
                m.master.addProperty("price", String.valueOf(200 + i));
                server.store().users().add(m);
            }
        }
        AppRouter.openFortunetellerList(app);
        FortunetellerListActivity activity = Robolectric.buildActivity(FortunetellerListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Ten items is page one. Twelve after the scroll means the second page brought the
        // remaining two.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);

        // another sort reloads from page 1
        android.support.design.widget.TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ((android.view.View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        // A count back at 10 shows the list was reloaded from page one, not appended to.
        waitUntil("page 1 by price", () -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the top lays out the first row so that names can read it.
        list.scrollToPosition(0);
        waitUntil("the cheapest on top", () -> "王老师".equals(FortunetellerListTest.names(list).get(0)));
    }

    @Test
    public void aFailedSearchKeepsItsKeywordForTheRetry() throws Exception {
        ARouter.getInstance().build("/fortuneteller/aty/search").navigation(app);
        FortunetellerSearchActivity activity = Robolectric.buildActivity(FortunetellerSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        int closedPort;
        // Binding port 0 gets a free port, and the socket closes at the end of the try, leaving
        // that port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The property is set after the screen is built and before the search, so the search is
        // the request aimed at the closed port.
        System.setProperty(LocalServer.BASE_URL_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("李");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MyRefreshLayout[] refresh = new MyRefreshLayout[1];
        // The wait ends when the status view of the first MyRefreshLayout in the container reports
        // STATUS_ERROR. The array keeps that layout for the retry.
        waitUntil("the failure view", () -> FortunetellerSearchTest.results(activity) != null
                && (refresh[0] = views(activity.findViewById(R.id.container), MyRefreshLayout.class).get(0)).getStatusView().getStatus() == SimpleStatusView.STATUS_ERROR);

        // Once the server is started again, the retry finds a matching master. That result shows
        // the keyword typed before the failure was kept.
        LocalServer.start();
        refresh[0].getStatusView().performClick();
        waitUntil("the result of the retry", () -> texts(FortunetellerSearchTest.results(activity)).contains("李半仙"));
    }

    @Test
    public void aLoggedOutUserIsAskedToLogInToFollowOrOrder() {
        // These counts are taken before the test, and compared at the end to show that neither the
        // follow nor the order reached the store.
        int follows = server.store().where("follows", "masterId", "20002").size();
        int orders = server.store().where("orders", "masterid", "20002").size();
        // Unlike openDetails, nothing logs in here. The wait ends when the follow button shows its
        // unfollowed text.
        AppRouter.openFortunetellerDetails(app, "20002");
        FortunetellerDetailsActivity activity = Robolectric.buildActivity(FortunetellerDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the profile", () -> "关注".equals(text(activity.getWindow().getDecorView(), R.id.tvConcern)));
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.tvConcern).performClick();
        // Following while logged out starts the login screen for a result, with the first forward
        // code and a login type extra of 1.
        ShadowActivity.IntentForResult login = FortunetellerDetailsTest.startedForResult(shadow, LoginActivity.class);
        assertEquals(FortunetellerDetailsActivity.REQUEST_CODE_FIRST_FORWARD, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("extra_login_type", 0));

        // Choosing a service and paying also starts login, but with the second forward code, so
        // the two cases use different request codes.
        activity.findViewById(R.id.chat).performClick();
        RecyclerView services = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvService);
        waitUntil("the services", () -> services.getChildCount() == 2);
        services.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        login = FortunetellerDetailsTest.startedForResult(shadow, LoginActivity.class);
        assertEquals(FortunetellerDetailsActivity.REQUEST_CODE_SECOND_FORWARD, login.requestCode);
        synchronized (server.store()) {
            assertEquals(follows, server.store().where("follows", "masterId", "20002").size());
            assertEquals(orders, server.store().where("orders", "masterid", "20002").size());
        }
    }

    @Test
    public void aMasterWhoTakesNoOrdersGetsNone() {
        // Master 20003 lists two services but refuses orders.
        FortunetellerDetailsActivity activity = FortunetellerDetailsTest.openDetails(app, "20003");
        activity.findViewById(R.id.chat).performClick();
        RecyclerView services = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.lvService);
        waitUntil("the services", () -> services.getChildCount() == 2);
        // nothing chosen yet
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        assertEquals("请选择一个服务项目", ShadowToast.getTextOfLatestToast());

        services.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.pay).performClick();
        // The refusal arrives as a toast after a request, so the test waits for it instead of
        // checking at once.
        waitUntil("the refusal", () -> "订单已满,暂不接单".equals(ShadowToast.getTextOfLatestToast()));
        // The short idle gives any late start a chance to happen. The loop then drains every
        // started-for-result intent and fails if one is for the order screen.
        idleFor(100);
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(OrderActivity.class.getName(), next.intent.getComponent().getClassName());
        }
        synchronized (server.store()) {
            // No order for this master may exist in the store.
            assertTrue(server.store().where("orders", "masterid", "20003").isEmpty());
        }
    }
}
