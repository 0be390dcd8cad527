/*
 * Exercises the revelation list and its detail screen against the local server, with user 10001
 * logged in before each test. Each test routes to the list, builds the started activity from the
 * captured intent, taps views in its rows, and then polls until both the screen and the server's
 * store show the change. The likers helper reads a revelation's stored likers field as text, so a
 * wait can check that the user's id was added to it.
 */
package com.nc.homesecondary.ui.revelation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.row;
import static testsupport.AppTestSupport.rows;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class RevelationListTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server is kept so that assertions can read its store after the screen has acted.
        server = server();
        app = RuntimeEnvironment.getApplication();
        logIn("10001");
    }

    /**
     * The whole stored likers value is turned into a string, so contains("10001") matches the id
     * anywhere in it. For an id that has no row, find returns null, as the assertNull checks below
     * rely on, and the call would then fail.
     */
    private String likers(String id) {
        return server.store().find("revelations", "id", id).get("likers").toString();
    }

    @Test
    public void oneOfOnesOwnIsDeleted() {
        AppRouter.openRevelationList(app, "2");
        // getNextStartedActivity hands back the intent the router started from the application, so
        // the activity gets the same extras it would get in the app.
        RevelationListActivity activity = Robolectric.buildActivity(RevelationListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Opened with argument "2", the list holds a single row here, which is the user's own q3
        // that the test then deletes.
        RecyclerView mine = rows(activity.findViewById(R.id.recyclerview), 1);

        row(mine, 0).findViewById(R.id.delete).performClick();
        // Deleting asks for confirmation first, and the latest dialog is the one the delete tap
        // just showed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_button_confirm).performClick();
        // The removal finishes after the server replies, so the test waits on the adapter before
        // it checks the store.
        waitUntil("the row gone", () -> mine.getAdapter().getItemCount() == 0);
        assertNull(server.store().find("revelations", "id", "q3"));
    }

    @Test
    public void othersAreLikedAndTheDetailShowsTheEvaluations() {
        // A plain host activity is built so that start has an Activity to launch from, and the
        // started intent is read from that activity's shadow.
        Activity result = Robolectric.buildActivity(Activity.class).setup().get();
        RevelationListActivity.start(result);
        RevelationListActivity activity = Robolectric.buildActivity(RevelationListActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        RecyclerView all = rows(activity.findViewById(R.id.recyclerview), 3);

        // newest first: q3 (one's own), q2, q1; like q2
        row(all, 1).findViewById(R.id.favor_area).performClick();
        waitUntil("the like", () -> likers("q2").contains("10001"));
        // The count reads "1" only after the like, so q2 starts this test with no likers.
        waitUntil("the count", () -> "1".equals(((TextView) row(all, 1).findViewById(R.id.favor_count)).getText().toString()));

        row(all, 2).findViewById(R.id.revelation_image).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RevelationDetailActivity detail = Robolectric.buildActivity(RevelationDetailActivity.class, intent).setup().get();
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // The detail has three rows: the revelation's header at position 0, followed by two
        // evaluations.
        waitUntil("the evaluations", () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("张天师", ((TextView) row(rows, 0).findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("2", ((TextView) row(rows, 0).findViewById(R.id.favor_count)).getText().toString());

        // the header's like (its click was never wired) and deleting one's own evaluation
        row(rows, 0).findViewById(R.id.favor_area).performClick();
        waitUntil("the detail's like", () -> likers("q1").contains("10001"));
        // The header's count goes from the "2" asserted above to "3" once this user's like is
        // stored.
        waitUntil("the detail's count", () -> "3".equals(((TextView) row(rows, 0).findViewById(R.id.favor_count)).getText().toString()));
        View own = row(rows, 1);
        assertEquals("受教了", ((TextView) own.findViewById(R.id.evaluation)).getText().toString());
        // Only the evaluation written by the logged-in user shows a delete button, and the other
        // user's row hides it.
        assertTrue(own.findViewById(R.id.delete).isShown());
        assertTrue(!row(rows, 2).findViewById(R.id.delete).isShown());
        // Unlike deleting a revelation, this delete brings up no confirmation dialog before the
        // row is removed.
        own.findViewById(R.id.delete).performClick();
        waitUntil("the evaluation gone", () -> rows.getAdapter().getItemCount() == 2);
        assertNull(server.store().find("revelationEvaluations", "id", "e2"));
    }
}
