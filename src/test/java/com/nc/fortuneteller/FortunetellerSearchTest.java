/*
 * Drives the master search screen under Robolectric: it opens the screen the way the app does,
 * types a keyword and fires the keyboard's search action, then polls the views until the results
 * and the stored history match. setUp empties the search history table on a separate thread and
 * joins that thread, so the delete finishes before any screen reads the history. History order is
 * checked by opening new instances of the screen, each of which reads the stored history again.
 * Picking an entry from the history and the delete button are both checked against that stored
 * list.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.db.AppDatabase;
import com.nc.fortuneteller.ui.FortunetellerSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.idleFor;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.views;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class FortunetellerSearchTest {

    /**
     * Application context used both to navigate and to reach the database.
     */
    private Application app;

    @Before
    public void setUp() throws InterruptedException {
        server();
        app = RuntimeEnvironment.getApplication();
        // the database outlives the test's application: start from an empty history
        Thread clear = new Thread(() -> AppDatabase.getInstance(app).searchHistoryDao().deleteAll());
        clear.start();
        clear.join();
    }

    /** Opens the search as the expert tab's search box does. */
    private FortunetellerSearchActivity openSearch() {
        // Under Robolectric, navigating with the application context only records the started
        // Intent. openSearch takes that Intent back and builds the activity from it, so any extras
        // the route adds still reach the screen.
        ARouter.getInstance().build("/fortuneteller/aty/search").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(FortunetellerSearchActivity.class, intent).setup().get();
    }

    private static void search(FortunetellerSearchActivity activity, String keyword) {
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText(keyword);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor action handling,
        // as the keyboard's search key would, without a soft keyboard.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The search results (their list is built in code, without ids), or null before any. */
    static RecyclerView results(FortunetellerSearchActivity activity) {
        List<RecyclerView> lists = views(activity.findViewById(R.id.container), RecyclerView.class);
        // Null until a RecyclerView exists under the container, which is why the first wait below
        // checks for null before reading texts.
        return lists.isEmpty() ? null : lists.get(0);
    }

    @Test
    public void searchesAreStoredNewestFirstAndClearedFromTheHistory() {
        FortunetellerSearchActivity activity = openSearch();
        // Typing is held back until the hot searches have loaded, and they must match in the
        // server's order.
        waitUntil("the hot searches", () -> texts(activity.findViewById(R.id.hot_flow_layout)).equals(Arrays.asList("张天师", "李半仙")));

        // the code's own check: a blank keyword is refused and not stored
        search(activity, "  ");
        assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());

        search(activity, "张");
        waitUntil("the result by name", () -> results(activity) != null
                && texts(results(activity)).contains("张天师"));
        // The second wait also requires 张天师 to be gone, so a result list that is appended to
        // instead of replaced would fail here.
        search(activity, "风水");
        waitUntil("the result by skill", () -> texts(results(activity)).contains("李半仙")
                && !texts(results(activity)).contains("张天师"));

        // A new screen instance reads the history again, with the later search 风水 first.
        FortunetellerSearchActivity again = openSearch();
        View history = again.findViewById(R.id.flow_layout);
        waitUntil("both searches, newest first", () -> texts(history).equals(Arrays.asList("风水", "张")));

        // a search picked from the history moves to the top
        ((android.view.ViewGroup) history).getChildAt(1).performClick();
        FortunetellerSearchActivity third = openSearch();
        waitUntil("the repeated search on top", () -> texts(third.findViewById(R.id.flow_layout)).equals(Arrays.asList("张", "风水")));

        third.findViewById(R.id.delete).performClick();
        waitUntil("the history hidden", () -> third.findViewById(R.id.layout_search_history).getVisibility() == View.GONE);
        // Gives the delete time to reach the database before the DAO is queried directly.
        // blockingFirst takes the first list the stream emits.
        idleFor(100);
        assertTrue(AppDatabase.getInstance(app).searchHistoryDao().getAll().blockingFirst().isEmpty());
        assertEquals(Collections.emptyList(), texts(third.findViewById(R.id.flow_layout)));
    }
}
