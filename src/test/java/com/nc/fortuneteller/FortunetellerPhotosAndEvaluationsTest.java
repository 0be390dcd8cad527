/*
 * Tests the photo album and the full evaluation list, both reached from master 20001's details
 * screen through openDetails. Each test checks the intent that was started, builds the target
 * activity from it and waits on its RecyclerView. The album shows four photos and opens a viewer
 * dialog fragment when one is tapped. The evaluation list shows ten items, then all twelve once it
 * is scrolled to the end.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nc.fortuneteller.ui.EvaluationActivity;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.fortuneteller.ui.FortunetellerDetailsPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class FortunetellerPhotosAndEvaluationsTest {

    private Application app;

    @Before
    public void setUp() {
        server();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void thePhotoAlbumShowsEveryPhotoAndATapOpensTheViewer() {
        FortunetellerDetailsActivity details = FortunetellerDetailsTest.openDetails(app, "20001");
        details.findViewById(R.id.photo_more).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsPhotoActivity.class.getName(), intent.getComponent().getClassName());

        FortunetellerDetailsPhotoActivity album = Robolectric.buildActivity(FortunetellerDetailsPhotoActivity.class, intent).setup().get();
        // The album title shows the photo count, four, in parentheses.
        assertEquals("案例相册(4)", album.getSupportActionBar().getTitle().toString());
        RecyclerView grid = album.findViewById(R.id.recycler_view);
        waitUntil("the photos", () -> grid.getChildCount() == 4);

        // Tapping the cell at index 2 must open the viewer on that photo.
        grid.getChildAt(2).performClick();
        // The viewer is a child of the fragment in the container, so it is found through that
        // fragment's child manager, not the activity's.
        Fragment photoFragment = album.getSupportFragmentManager().findFragmentById(R.id.container);
        DialogFragment[] viewer = new DialogFragment[1];
        // The wait needs both the one child fragment and its view, because the page label can only
        // be read once the view exists. The array keeps the fragment the lambda found.
        waitUntil("the viewer", () -> photoFragment.getChildFragmentManager().getFragments().size() == 1
                && (viewer[0] = (DialogFragment) photoFragment.getChildFragmentManager().getFragments().get(0)).getView() != null);
        // The label is the one-based page over the total, so index 2 of 4 reads 3/4.
        assertEquals("3/4", ((TextView) viewer[0].getView().findViewById(prinonia.nc.chat.R.id.dialog_picture_page)).getText().toString());
    }

    @Test
    public void theEvaluationsLoadPageByPage() {
        FortunetellerDetailsActivity details = FortunetellerDetailsTest.openDetails(app, "20001");
        details.findViewById(R.id.evaluation_more).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EvaluationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20001", intent.getStringExtra("fortuneteller_details_id"));

        EvaluationActivity activity = Robolectric.buildActivity(EvaluationActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The adapter is null until it is set, so it is checked first. Ten items is one full page.
        waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // In a row's texts, index 3 holds the evaluation's own text.
        assertEquals("非常满意的一次咨询。", texts(list.getChildAt(0)).get(3));

        // A scroll far past the end reaches the bottom and asks for the next page. Twelve items
        // means that page added the last two.
        list.scrollBy(0, 100000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        // Scrolling to index 11, the last item, lays it out so that its text appears among the
        // visible rows.
        list.scrollToPosition(11);
        waitUntil("the oldest evaluation", () -> texts(list).contains("分析得很准，建议很实用。"));
    }
}
