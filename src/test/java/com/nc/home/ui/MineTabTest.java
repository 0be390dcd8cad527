/*
 * Checks a user's Mine tab against the local server. It covers the counts shown for user 10001 and
 * how a refresh picks up follows and coupons added to the store. It also checks the coupon list
 * with its empty state, and that each order entry opens its list screen on the tab its label
 * names, for orders and for quick tests. Started intents are turned into real activities with
 * Robolectric so the opened screens' lists and pagers can be read.
 */
package com.nc.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nc.home.R;
import com.nc.homesecondary.ui.pay.CouponsActivity;
import com.nc.homesecondary.ui.quicktest.MyQuickTestActivity;
import com.nc.homesecondary.ui.user.ConcernedActivity;
import com.nc.homesecondary.ui.user.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import localserver.LocalServer;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.json;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.row;
import static testsupport.AppTestSupport.rows;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void showsTheCountsOfTheLoggedInUserAsTheServerHasThem() {
        logIn("10001");
        HomeActivity activity = openHome().get();
        MineFragment mine = tab(activity, 3);
        View view = mine.getView();
        waitUntil("the user", () -> text(view, R.id.user_name).equals("小明"));
        assertEquals("1", text(view, R.id.coupon));      // one usable coupon of two
        assertEquals("1", text(view, R.id.concern));     // follows 张天师
        assertEquals("进行中(1)", text(view, R.id.in_progress));
        assertEquals("1", text(view, R.id.chat_count));  // an unread private message

        // the user follows another master and gets a coupon; a refresh shows the server's new counts
        server.store().table("follows").add(json("userId", "10001", "masterId", "20002", "createtime", "2024-03-01 10:00:00"));
        // The coupon is unused (status 0) and ends in 2099, so it counts as usable and raises the
        // count from 1 to 2, together with the follow count from 1 to 2.
        server.store().table("coupons").add(json("id", "c3", "userId", "10001", "status", "0", "endtime", "2099-12-31 23:59:59"));
        // The new counts show only after the refreshed requests answer, hence the wait.
        mine.refreshLayout.refresh(true);
        waitUntil("the new counts", () -> text(view, R.id.concern).equals("2") && text(view, R.id.coupon).equals("2"));

        // the follows open the followed masters
        view.findViewById(R.id.concern_area).performClick();
        assertEquals(ConcernedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCouponsEntryListsTheUsersUsableCouponsOrTheEmptyState() {
        logIn("10001");
        // Added before the home boots, so the coupon screen opened below loads it with the user's
        // existing coupons.
        server.store().table("coupons").add(json("id", "c9", "userId", "10001", "name", "大额满减券", "iminus", "50", "limit", "200",
                "receivetime", "2024-03-01 10:00:00", "endtime", "2099-06-30 23:59:59", "status", "0"));
        HomeActivity home = bootHome();
        tab(home, 3).getView().findViewById(R.id.coupon_area).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView list = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get().findViewById(R.id.recyclerView);
        // no order's amount: no coupon is left out for its minimum; the used one is not listed
        rows(list, 2);
        // Each row shows the amount, the minimum, the name and the validity period; the end is
        // written as month and day only, so an endtime of 2099-06-30 shows as 06.30.
        assertEquals(Arrays.asList("¥10", "满50元可用", "新人优惠券", "2024.01.01—12.31"), texts(row(list, 0)));
        assertEquals(Arrays.asList("¥50", "满200元可用", "大额满减券", "2024.03.01—06.30"), texts(row(list, 1)));

        // a user without coupons
        logIn(server.store().addUser("13800000009", "123456").userId);
        Activity none = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        // The empty-state text is looked for anywhere under the refresh layout.
        waitUntil("the empty state", () -> texts(none.findViewById(R.id.refreshLayout)).contains("暂无数据"));
    }

    @Test
    public void eachOrderEntryOpensTheListItsCountNames() {
        logIn("10001");
        HomeActivity activity = openHome().get();
        View view = ((MineFragment) tab(activity, 3)).getView();
        // The in-progress count is awaited so the labels hold their loaded counts before they are
        // compared with page titles.
        waitUntil("the counts", () -> text(view, R.id.in_progress).equals("进行中(1)"));
        opensItsList(activity, view, MyOrderActivity.class);

        // the quick tests: one paid, one answered
        view.findViewById(R.id.consult_type_quick_test).performClick();
        waitUntil("the quick tests' counts", () -> text(view, R.id.wait_evaluate).equals("已完成(1)") && text(view, R.id.in_progress).equals("进行中(1)"));
        opensItsList(activity, view, MyQuickTestActivity.class);
    }

    /** Each order entry opens its list on the tab of the entry's label. */
    private static void opensItsList(HomeActivity activity, View view, Class<? extends Activity> lists) {
        // Every click starts one screen, so the next started intent belongs to the entry just
        // clicked.
        for (int entry : new int[]{R.id.wait_pay, R.id.in_progress, R.id.wait_evaluate}) {
            view.findViewById(entry).performClick();
            ViewPager pager = Robolectric.buildActivity(lists, shadowOf(activity).getNextStartedActivity()).setup().get().findViewById(R.id.viewpager);
            waitUntil("the tabs", () -> pager.getAdapter() != null);
            // The label's trailing count is stripped, so 进行中(1) becomes 进行中, which must equal the
            // title of the page the pager opened on.
            assertEquals(text(view, entry).replaceAll("\\(\\d+\\)$", ""), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        }
    }
}
