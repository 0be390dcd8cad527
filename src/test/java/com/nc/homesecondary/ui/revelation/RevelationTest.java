/*
 * Drives the question-and-answer flow of RevelationActivity, which setUp opens through the router
 * for logged-in user 10001. The ask helper types a question, taps ask and polls until the
 * container's fragment is the result fragment, then joins the one or two answer lines shown. The
 * tests check the answer against the set for the question's topic and check the row stored on the
 * server. They also follow the result's share dialog to what it hands to ShareHelper. tearDown
 * resets the static ShareHelper.answer so that a share result does not carry over into the next
 * test.
 */
package com.nc.homesecondary.ui.revelation;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.revelation.share.ShareRevelationResultDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.share.ShareHelper;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class RevelationTest {

    private LocalServer server;
    private RevelationActivity activity;

    @Before
    public void setUp() {
        server = server();
        Application app = RuntimeEnvironment.getApplication();
        logIn("10001");
        AppRouter.openRevelation(app);
        activity = Robolectric.buildActivity(RevelationActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        // ShareHelper.answer is static and outlives the test, so it is put back to its not-shared
        // value.
        ShareHelper.answer = ShareHelper.RESULT_NOT_SHARED;
    }

    /**
     * Returns null when the container is empty, which the empty-question test uses to tell that no
     * step fragment is shown.
     */
    private Fragment step() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * All of the user's revelations. The test takes the last one as the row just asked.
     */
    private List<JsonObject> mine() {
        return server.store().where("revelations", "userId", "10001");
    }

    /** Asks, waits for the answer card to be uploaded and returns the answer the result shows. */
    private String ask(String question) {
        ((EditText) activity.findViewById(R.id.question_input)).setText(question);
        activity.findViewById(R.id.ask).performClick();
        waitUntil("the result", () -> step() instanceof RevelationResultFragment);
        TextView first = step().getView().findViewById(R.id.revelation1);
        TextView second = step().getView().findViewById(R.id.revelation2);
        // A hidden second line adds nothing. If both lines are shown, their texts are joined with
        // no separator into one answer string.
        return first.getText().toString() + (second.isShown() ? second.getText() : "");
    }

    @Test
    public void aQuestionGetsTheAnswerOfItsTopicWithItsCardUploaded() {
        String career = ask("我的事业今年怎样");
        // The answer doubles as the failure message, so a miss shows what was actually drawn.
        assertTrue(career, Arrays.asList("稳中求进", "时机已到大胆前行", "厚积薄发", "贵人在侧宜多请教").contains(career));
        JsonObject asked = mine().get(mine().size() - 1);
        assertEquals("我的事业今年怎样", asked.get("question").getAsString());
        assertEquals(career, asked.get("answer").getAsString());
        // The stored image is a URL under the server's upload path, which shows that the answer
        // card was uploaded before the row was saved.
        assertTrue(asked.get("image").getAsString().startsWith(server.baseUrl() + "upload/"));

        // Asking again returns to the question input, so the helper can ask a second time on the
        // same activity.
        step().getView().findViewById(R.id.ask_again).performClick();
        String love = ask("什么时候遇到喜欢的人");
        assertTrue(love, Arrays.asList("缘分天定", "真心换真心", "静待花开自有佳期", "放下执念").contains(love));

        // tell friends: the card goes to the share SDK as a picture, WeChat friends as WeChat friends
        step().getView().findViewById(R.id.tell_friends).performClick();
        // Idling the main looper commits the dialog fragment, so it can then be found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShareRevelationResultDialogFragment share = (ShareRevelationResultDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareRevelationResultDialogFragment.class.getName());
        share.getView().findViewById(R.id.We_Chat).performClick();
        assertEquals(0, ShareHelper.lastPlatform());
        assertTrue(ShareHelper.lastContent() instanceof android.graphics.Bitmap);
    }

    @Test
    public void anEmptyQuestionGoesBackToTheQuestion() {
        // Counting before and after shows that an empty question stores no revelation.
        int before = mine().size();
        activity.findViewById(R.id.ask).performClick();
        // Both conditions must hold: the question view is shown again and no result fragment sits
        // in the container.
        waitUntil("the question again", () -> activity.findViewById(R.id.revelation_ask).isShown() && step() == null);
        assertEquals(before, mine().size());
    }
}
