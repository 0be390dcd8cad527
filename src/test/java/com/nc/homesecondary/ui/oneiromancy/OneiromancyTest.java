/*
 * Drives the dream-interpretation screen against the local test server. It waits for the dream
 * types and the banner to load, taps a type, then searches by word and checks the titles each
 * search screen lists. Every tap or search starts one search screen. results() takes that started
 * intent off the application's queue, so each action must be followed by exactly one results()
 * call before the next.
 */
package com.nc.homesecondary.ui.oneiromancy;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.homesecondary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tzy.viewpager.AutoScrollViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class OneiromancyTest {

    /**
     * Assigned inside the test rather than in a setup method, and read by results(), so results()
     * only works after the test has set it.
     */
    private Application app;

    /** The titles the search screen the last tap or search started shows. */
    private List<String> results() {
        // getNextStartedActivity removes the intent it returns. Because of this, once every
        // earlier search has been read here, the queue is empty for the final null check.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DreamSearchActivity.class.getName(), intent.getComponent().getClassName());
        DreamSearchActivity search = Robolectric.buildActivity(DreamSearchActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // The wait watches the adapter, not the views, because the list fills only after the
        // server answers.
        waitUntil("the interpretations", () -> list.getAdapter().getItemCount() > 0);
        // Only laid-out children exist as rows, so the titles collected are the rows on screen,
        // not necessarily every adapter item.
        laidOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void dreamTypesAndWordsFindTheirInterpretations() {
        server();
        app = RuntimeEnvironment.getApplication();
        AppRouter.openOneiromancy(app);
        OneiromancyActivity activity = Robolectric.buildActivity(OneiromancyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView types = activity.findViewById(R.id.recycler_view);
        waitUntil("the dream types", () -> types.getAdapter().getItemCount() == 5);
        AutoScrollViewPager banners = activity.findViewById(R.id.view_pager);
        assertEquals(1, banners.getSelfAdapter().getCount());
        // Child 1 is the second type, and the same row is tapped next, so its search screen lists
        // the three titles checked below.
        assertEquals("动物", texts(laidOut(types).getChildAt(1)).get(0));

        types.getChildAt(1).performClick();
        assertEquals(Arrays.asList("梦见蛇", "梦见鱼", "梦见白蛇"), results());

        EditText search = activity.findViewById(R.id.search_dream);
        search.setText("蛇");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The word search lists only titles holding the word: two of the three titles the type
        // listed.
        assertEquals(Arrays.asList("梦见蛇", "梦见白蛇"), results());

        search.setText("下雨");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("梦见下雨"), results());

        // an empty word is refused before any search
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        // Null shows that no search screen started for the blank input, since results() already
        // took every earlier intent.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
