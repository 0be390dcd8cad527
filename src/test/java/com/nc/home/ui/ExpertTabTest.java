/*
 * Checks the expert tab's feed, built from the local server's data: which sections it shows and
 * which screen each tappable element starts. Each getNextStartedActivity call takes the oldest
 * queued Intent, so each check follows its own click. The tag row is found through the adapter's
 * section range for TYPE_ACTION. Switching tags starts a fetch, and the test waits for the new
 * rows before tapping the first master.
 */
package com.nc.home.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.fortuneteller.ui.FortunetellerListActivity;
import com.nc.fortuneteller.ui.FortunetellerSearchActivity;
import com.nc.home.R;
import com.nc.home.adapter.HomeExpertAdapter;
import com.nc.homesecondary.ui.h5.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import localserver.LocalServer;

import tzy.tablayout.TabLayout;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ExpertTabTest {
    /**
     * Kept so the banner link can be compared against the server's base URL.
     */
    private LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void showsTheFeedOfTheServerAndOpensTheScreensItNames() {
        HomeActivity activity = openHome().get();
        ExpertFragment expert = tab(activity, 0);
        RecyclerView feed = expert.getView().findViewById(R.id.recyclerview);
        HomeExpertAdapter adapter = (HomeExpertAdapter) feed.getAdapter();
        // Waits for more than one item, not just for a non-empty feed.
        waitUntil("the feed", () -> adapter.getItemCount() > 1);

        List<String> shown = texts(laidOut(feed));
        // recommended masters, today's recommendations, tags with the first tag's masters, knowledge, hot articles
        for (String text : new String[]{"张天师", "他是我的正缘吗？", "八字命理", "风水堪舆", "命理知识", "卧室风水五要点"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        assertTrue(adapter.getSectionSize(2) + adapter.getSectionSize(7) > 1); // column ads and banner ads

        // the home banner opens its page
        ViewGroup banner = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.banner);
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The banner's link is the local server's base URL plus the page path.
        assertEquals(server.baseUrl() + "h5/activity.html", page.getStringExtra("key_h5_url"));

        // 全部 beside the recommended masters opens the masters' list
        feed.findViewById(R.id.fortuneteller_all).performClick();
        assertEquals(FortunetellerListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // another tag loads its masters from the server
        int[] range = new int[2];
        // Fills range with the bounds of the tag section. range[0] is the adapter position of the
        // tag row.
        adapter.getSectionRange(HomeExpertAdapter.TYPE_ACTION, range);
        View tags = feed.findViewHolderForAdapterPosition(range[0]).itemView;
        TabLayout tabs = tags.findViewById(R.id.tablayout);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        waitUntil("the masters of 风水堪舆", () -> texts(laidOut(feed)).contains("李半仙") && adapter.getSelectedTagData().name.equals("风水堪舆"));

        // a master of the tag opens the master's details
        // the row is rebound when its masters arrive: its list is looked up again until it has rows
        RecyclerView[] masters = new RecyclerView[1];
        waitUntil("the tag's master rows", () -> {
            masters[0] = laidOut(feed).findViewHolderForAdapterPosition(range[0]).itemView.findViewById(R.id.recycler_view);
            return laidOut(masters[0]).getChildCount() > 0;
        });
        masters[0].getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The first master listed under 风水堪舆 has the id 20002.
        assertEquals("20002", started.getStringExtra("fortuneteller_details_id"));

        // "go test" under today's recommendations opens the quick tests
        feed.findViewById(R.id.go_test).performClick();
        assertEquals(QuickTestActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // the search box opens the master search
        activity.getSupportActionBar().getCustomView().findViewById(R.id.search).performClick();
        assertEquals(FortunetellerSearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
