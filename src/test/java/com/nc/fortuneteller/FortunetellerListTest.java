/*
 * Tests the master list's sort tabs, which are the design TabLayout. Each tab tap reloads the list
 * in a new order, and tapping a row opens the details of that row's master. names reads the
 * visible rows' names from top to bottom, and tap clicks the view that holds a tab's custom view.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.fortuneteller.ui.FortunetellerListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FortunetellerListTest {

    @Before
    public void setUp() {
        server();
    }

    /** The names the list shows, top to bottom. */
    static List<String> names(RecyclerView list) {
        // Only laid-out children are read, so the result is what the screen shows, not the
        // adapter's full data.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    /**
     * These tabs use custom views, and the click is sent to the parent that holds the custom view.
     */
    private static void tap(TabLayout.Tab tab) {
        ((View) tab.getCustomView().getParent()).performClick();
    }

    @Test
    public void sortTabsReorderTheMastersAndATapOpensTheDetails() {
        Application app = RuntimeEnvironment.getApplication();
        AppRouter.openFortunetellerList(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FortunetellerListActivity activity = Robolectric.buildActivity(FortunetellerListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);

        // The first load, with no tab tapped yet, comes in rank order.
        waitUntil("the masters by rank", () -> names(list).equals(Arrays.asList("张天师", "李半仙", "王老师")));
        tap(tabs.getTabAt(2));
        waitUntil("cheapest first", () -> names(list).equals(Arrays.asList("王老师", "张天师", "李半仙")));
        // A second tap on the same tab at index 2 reverses the price order, from cheapest first to
        // dearest first.
        tap(tabs.getTabAt(2));
        waitUntil("dearest first", () -> names(list).equals(Arrays.asList("李半仙", "张天师", "王老师")));
        // The order under tab 1, most followed first, happens to match the rank order.
        tap(tabs.getTabAt(1));
        waitUntil("most followed first", () -> names(list).equals(Arrays.asList("张天师", "李半仙", "王老师")));

        // Row 1 of the most-followed order is master 20002, the id the details intent must carry.
        list.getChildAt(1).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("20002", details.getStringExtra("fortuneteller_details_id"));
    }
}
