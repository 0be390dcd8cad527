/*
 * Exercises a master's square of quick-test orders: the home a master reaches by logging in,
 * grabbing an open order and accepting one addressed to the master. It also covers the square's
 * polling, its reload on coming back, and the refusal when another master got an order first.
 * Store reads and writes go through takenBy and newOrder under the store's lock. Two tests swap
 * RxJava's io scheduler for a TestScheduler, so pending requests and time move only when the test
 * says, and tearDown resets the plugins so the swap does not carry into later tests.
 */
package com.nc.home.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.nc.home.R;
import com.nc.homesecondary.ui.quicktest.MyFortunetellerQuickTestFragment;
import com.nc.homesecondary.ui.quicktest.MyQuickTestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import localserver.LocalServer;
import localserver.Store;

import static com.nc.home.ui.HomeTestSupport.openMasterHome;
import static com.nc.user.ui.login.LoginActivityTest.logInFromMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.row;
import static testsupport.AppTestSupport.rows;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MasterHomeTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    /** The home connected the master's chat: a later test must not find its address. */
    @After
    public void tearDown() {
        // Resetting removes the io scheduler handler that some tests install, along with any other
        // RxJava plugin hook.
        RxJavaPlugins.reset();
    }

    /**
     * True only when a quickMasterOrders row for the order names this master and has a
     * receivetime; a matching row without receivetime does not count. The scan runs under the
     * store's lock.
     */
    private boolean takenBy(String orderId, String masterId) {
        synchronized (server.store()) {
            for (JsonObject t : server.store().where("quickMasterOrders", "orderid", orderId)) {
                if (masterId.equals(t.get("masterid").getAsString()) && t.has("receivetime")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Builds an open quick order from user 10002 with status 1 and completed user info, stamped
     * with the store's current time, and adds it while holding the store's lock.
     */
    private void newOrder(String orderId) {
        JsonObject order = new JsonObject();
        order.addProperty("orderid", orderId);
        order.addProperty("userid", "10002");
        order.addProperty("content", "今年能升职吗？");
        order.addProperty("status", "1");
        order.addProperty("userInfoCompleted", true);
        order.addProperty("createtime", Store.now());
        synchronized (server.store()) {
            server.store().table("quickOrders").add(order);
        }
    }

    /**
     * The square is the home fragment's child tagged home:0; this returns null until that child
     * exists, which the callers' waits allow for.
     */
    private static SquareFragment square(HomeActivity activity) {
        return (SquareFragment) activity.getHomeFragment().getChildFragmentManager().findFragmentByTag("home:0");
    }

    /**
     * getNextStartedActivity gives null until a start is recorded; the one-element array carries
     * the intent out of the lambda that the wait polls.
     */
    private static Intent started(HomeActivity activity) {
        Intent[] intent = new Intent[1];
        waitUntil("a screen started", () -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void aLoggedInMasterGetsTheMasterHomeAndTakesOrdersOfTheSquare() {
        // the master logs in through the Mine tab's login screen
        HomeActivity activity = bootHome();
        logInFromMineTab(activity, "13900000001", "123456");
        shadowOf(activity).clearNextStartedActivities(); // the login screen's start: started() reads the next ones
        waitUntil("the master home", () -> activity.getHomeFragment() instanceof FortunetellerHomeFragment
                && square(activity) != null && square(activity).getView() != null);
        assertEquals(Arrays.asList("广场", "咨询", "专家", "我的"), texts(activity.getHomeFragment().getView().findViewById(R.id.navigation)));

        // the order addressed to this master comes first, then the square's open order
        RecyclerView list = rows(square(activity).recyclerView, 2);
        // The order addressed to this master, qo2, is listed before the square's open qo1; each
        // row shows its number, where it came from and an action button whose label differs for
        // accepting and for grabbing.
        assertEquals(Arrays.asList("订单号：qo2", "用户指定您解答", "接单"), texts(row(list, 0)));
        assertEquals(Arrays.asList("订单号：qo1", "订单广场", "抢单"), texts(row(list, 1)));

        // grab the open one after confirming: the user's order is taken, the master's quick tests open
        row(list, 1).findViewById(R.id.action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit).performClick();
        waitUntil("the order taken", () -> takenBy("qo1", "20001"));
        assertEquals(MyQuickTestActivity.class.getName(), started(activity).getComponent().getClassName());
        // The grabbed order leaves the square, so one row remains.
        rows(list, 1);

        // accept the addressed one
        row(list, 0).findViewById(R.id.action).performClick();
        waitUntil("the order accepted", () -> takenBy("qo2", "20001"));
        Intent quickTests = started(activity);
        assertEquals(MyQuickTestActivity.class.getName(), quickTests.getComponent().getClassName());
        // After accepting the addressed order, the square holds no rows.
        rows(list, 0);

        // both are the master's quick tests in progress, to answer
        MyQuickTestActivity mine = Robolectric.buildActivity(MyQuickTestActivity.class, quickTests).setup().get();
        ViewPager pager = mine.findViewById(R.id.viewpager);
        waitUntil("the tabs", () -> pager.getAdapter() != null);
        // Page 0's fragment is the one whose argument type is "0", which the wait below looks for.
        pager.setCurrentItem(0); // 进行中
        Fragment parent = mine.getSupportFragmentManager().findFragmentById(R.id.container);
        // The pager's child fragments are scanned rather than looked up by tag; the wait ends when
        // the in-progress fragment has a view listing both questions.
        waitUntil("both in progress", () -> parent.getChildFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof MyFortunetellerQuickTestFragment && "0".equals(((MyFortunetellerQuickTestFragment) f).getArgumentType())
                        && f.getView() != null && texts(f.getView()).containsAll(Arrays.asList("现在适合换工作吗？", "我和他还有复合的可能吗？"))));
    }

    @Test
    public void theSquareAsksForOrdersEveryThirtySeconds() {
        HomeActivity activity = openMasterHome("20001").get();
        waitUntil("the square", () -> square(activity) != null && square(activity).getView() != null);
        RecyclerView list = rows(square(activity).recyclerView, 2);

        TestScheduler clock = new TestScheduler();
        // The handler is installed after the first load, so only the refresh and the later polls
        // run on the test clock.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        square(activity).refreshLayout.refresh(true);
        // triggerActions runs the refresh's request, due at time zero, without moving the clock.
        clock.triggerActions();
        newOrder("qo3");
        // At 29 s the next poll is not yet due, so qo3 is still missing and two rows remain; one
        // more second reaches the 30 s poll and qo3 appears.
        clock.advanceTimeBy(29, TimeUnit.SECONDS);
        rows(list, 2);
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        rows(list, 3);
        // qo3 sits at row 1, between the addressed order and qo1.
        assertEquals("订单号：qo3", texts(row(list, 1)).get(0));
    }

    /** Runs the requests waiting on the test clock and delivers their results. */
    private static void run(TestScheduler clock) {
        // Two rounds of running due clock actions and idling the main looper let work that one
        // side schedules for the other also run, so a request's result reaches the list.
        for (int i = 0; i < 2; i++) {
            clock.triggerActions();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void anOrderThatCameInMeanwhileIsInTheSquareWhenTheMasterComesBack() {
        ActivityController<HomeActivity> controller = openMasterHome("20001");
        HomeActivity activity = controller.get();
        waitUntil("the square", () -> square(activity) != null && square(activity).getView() != null);
        RecyclerView list = rows(square(activity).recyclerView, 2);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
        square(activity).refreshLayout.refresh(true);
        run(clock);

        // back from another screen, long before the square's next poll
        newOrder("qo3");
        // Pausing and resuming, with no clock advance, must by itself bring in qo3, long before
        // the 30 s poll would.
        controller.pause().resume();
        run(clock);
        rows(list, 3);
        assertEquals("订单号：qo3", texts(row(list, 1)).get(0));
    }

    @Test
    public void anOrderAnotherMasterGrabbedFirstIsRefused() {
        HomeActivity activity = openMasterHome("20001").get();
        waitUntil("the square", () -> square(activity) != null && square(activity).getView() != null);
        RecyclerView list = rows(square(activity).recyclerView, 2);
        // Master 20002 takes qo1 directly through the API before this master tries; blockingFirst
        // waits for the server's answer.
        ApiClient.getInstance().masterReceiptOrder("20002", "qo1").blockingFirst();

        row(list, 1).findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The refusal arrives as a toast, and the progress dialog must then close.
        waitUntil("the refusal", () -> "手慢了，订单已被抢走".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(takenBy("qo1", "20001"));
        // A refused grab starts no quick-test screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
