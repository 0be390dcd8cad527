/*
 * Walks the quick-test question screens on the local test server. It covers the list and its taps,
 * one question's answers, a question type, asking with scope and text, choosing masters and their
 * price sum, the login gate and the all-tests page. Each test opens QuestionDetailActivity from
 * the intent the router or a list started, then follows whichever fragment is swapped into its
 * container. shown(), waitFor() and most taps therefore act on the current fragment. Taps find
 * views by their text through Screens, and a fragment swap after a click is flushed by idling the
 * main looper before the next check.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.common.AppRouter;
import com.nc.home.ui.QuickTestActivity;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.quicktest.alltest.AllTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

/** The quick-test list, a question, a question type, asking one's own question, choosing masters, all tests (J11, J18-J22, J27). */
@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {
    Application app;
    /**
     * The detail screen last opened; shown() and waitFor() read it, so they only work after
     * open().
     */
    QuestionDetailActivity detail;

    @Before
    public void setUp() {
        server();
        app = getApplication();
    }

    private QuestionDetailActivity open(Intent intent) {
        detail = Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get();
        return detail;
    }

    private Fragment shown() {
        // Looked up on every call, so after a swap it returns the new fragment rather than a stale
        // one.
        return detail.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void idle() {
        // Runs the main looper's queued tasks, so a fragment change posted by a click is done
        // before the next assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void waitFor(String text) {
        // Calling shown() inside the condition follows a fragment swapped in while waiting.
        waitUntil(text, () -> Screens.find(shown().getView(), text) != null);
    }

    @Test
    public void quickTestListOpensAQuestionATypeAndTheAskPage() {
        AppRouter.openQuickTestList(app);
        Activity list = Robolectric.buildActivity(QuickTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the questions", () -> Screens.find(list.getWindow().getDecorView(), "现在适合换工作吗？") != null);

        Screens.tap(list.getWindow().getDecorView(), "现在适合换工作吗？");
        Intent question = shadowOf(list).getNextStartedActivity();
        // The detail type extra is 1 for a question, 2 for a type below, and 3 for a scope in the
        // all-tests test.
        assertEquals(1, question.getIntExtra("extra_question_detail_type", 0));
        assertEquals("q3", question.getStringExtra("extra_question_id"));

        Screens.tap(list.getWindow().getDecorView(), "婚恋情感");
        Intent type = shadowOf(list).getNextStartedActivity();
        assertEquals(2, type.getIntExtra("extra_question_detail_type", 0));
        assertEquals("2", type.getStringExtra("extra_question_type_id"));
        assertEquals(QuestionDetailActivity.class.getName(), type.getComponent().getClassName());

        // the ask row's tag of a type: the ask page offers the type's scopes
        ((ViewGroup) list.findViewById(R.id.tags)).getChildAt(0).performClick();
        open(shadowOf(list).getNextStartedActivity());
        GridView scopes = shown().getView().findViewById(R.id.question_scope);
        // The ask page opened from a type's tag offers three scopes.
        assertEquals(3, scopes.getAdapter().getCount());
    }

    @Test
    public void aQuestionShowsItsAnswersAHotQuestionReplacesItAndAnAnswerLeadsToItsMaster() {
        AppRouter.openQuestionDetailById(app, "1", "q1", "今年的事业运如何？");
        open(shadowOf(app).getNextStartedActivity());
        waitFor("今年事业平稳上升，下半年有贵人相助，宜把握机会。");
        // The answer count in the header matches the single answer waited for above.
        assertTrue(texts(shown().getView()).contains("大师解答（1）"));

        Screens.tap(shown().getView(), "他是我的正缘吗？");
        waitFor("暂无解答，快来提问吧");
        // Tapping a hot question replaces the shown question in place, and the action bar title
        // follows it; this question has no answers yet.
        assertEquals("他是我的正缘吗？", detail.getSupportActionBar().getTitle());

        Screens.tap(shown().getView(), "今年的事业运如何？");
        waitFor("张天师");
        Screens.tap(shown().getView(), "张天师");
        // The feedback fragment is current right after the tap, but its content loads later, hence
        // the wait after the check.
        assertTrue(shown() instanceof FeedbackDetailFragment);
        waitFor("今年事业平稳上升，下半年有贵人相助，宜把握机会。");
        Screens.tap(shown().getView(), "向TA提问");
        assertTrue(shown() instanceof ChooseFortunetellerFragment);
        // 29 is that master's price alone, the first term of the sum in the two-masters test.
        waitFor("提问(29元)"); // that master is chosen
    }

    @Test
    public void aTypeLeadsToAskingAndAnEmptyQuestionIsRefused() {
        AppRouter.openQuestionDetailType2(app, "1", "事业财运");
        open(shadowOf(app).getNextStartedActivity());
        waitFor("可问范围：事业发展，求职跳槽，投资理财");
        shown().getView().findViewById(R.id.commit_question).performClick();
        idle();
        // On the type page, commit leads to the ask page, not to choosing masters.
        assertTrue(shown() instanceof AskQuestionFragment);

        GridView scopes = shown().getView().findViewById(R.id.question_scope);
        assertEquals(3, scopes.getAdapter().getCount());
        shown().getView().findViewById(R.id.commit_question).performClick();
        // Scope is checked before text: with no scope the scope toast shows, and after a scope tap
        // the content toast shows, still on the ask page.
        assertEquals("请选择问题大致范围", ShadowToast.getTextOfLatestToast());
        Screens.tap(shown().getView(), "求职跳槽");
        shown().getView().findViewById(R.id.commit_question).performClick();
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AskQuestionFragment);

        ((EditText) shown().getView().findViewById(R.id.edit_question)).setText("明年换工作好吗？");
        // The counter is the text length over a limit of 100; the question is eight characters,
        // counting the full-width question mark.
        assertEquals("8/100", ((TextView) shown().getView().findViewById(R.id.words_count)).getText().toString());
        shown().getView().findViewById(R.id.commit_question).performClick();
        idle();
        assertTrue(shown() instanceof ChooseFortunetellerFragment);
    }

    @Test
    public void twoMastersCostTheirSumAndOrderingNeedsALogin() {
        AppRouter.openQuestionDetailScope(app, "1", "事业发展，求职跳槽，投资理财");
        open(shadowOf(app).getNextStartedActivity());
        Screens.tap(shown().getView(), "投资理财");
        ((EditText) shown().getView().findViewById(R.id.edit_question)).setText("该买基金吗？");
        shown().getView().findViewById(R.id.commit_question).performClick();
        idle();
        waitFor("李半仙");

        Screens.tap(shown().getView(), "张天师");
        Screens.tap(shown().getView(), "李半仙");
        // Two masters cost their sum: 29 for the first plus 39.9 for the second gives 68.9.
        waitFor("提问(68.9元)");
        Screens.tap(shown().getView(), "系统推荐大师"); // the system's choice replaces the masters
        waitFor("提问(19.9元)");
        // Tapping both masters again after the system choice restores the 68.9 sum, the amount the
        // order carries below.
        Screens.tap(shown().getView(), "张天师");
        Screens.tap(shown().getView(), "李半仙");

        Screens.tap(shown().getView(), "提问(68.9元)");
        // Without a session, the ask button starts the login screen for a result, with request
        // code 33 and login type 1, instead of the order.
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(33, login.requestCode);
        assertEquals(1, login.intent.getIntExtra("extra_login_type", 0));

        // After logging in, the same button opens the order wizard.
        Screens.login(app, "10002", "13800000002", false);
        Screens.tap(shown().getView(), "提问(68.9元)");
        ShadowActivity.IntentForResult order = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(QuickTestOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        HashMap<String, Object> params = (HashMap<String, Object>) order.intent.getBundleExtra(QuickTestOrderActivity.class.getName() + ".bundle")
                .getSerializable(QuickTestOrderActivity.PARAMS_MAP_KEY);
        assertEquals("68.9", params.get("payMoney"));
        assertEquals("20001,20002", params.get("masters"));
        assertEquals("该买基金吗？", params.get("content"));
        assertEquals("投资理财", params.get("scope"));
    }

    @Test
    public void allTestsOpenAQuestionScopeOrAPage() {
        AppRouter.openAllTests(app);
        AllTestActivity all = Robolectric.buildActivity(AllTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the tests", () -> Screens.find(all.getWindow().getDecorView(), "姻缘测算") != null);
        Screens.tap(all.getWindow().getDecorView(), "事业测算");
        Intent scope = shadowOf(all).getNextStartedActivity();
        assertEquals(3, scope.getIntExtra("extra_question_detail_type", 0));
        assertEquals("事业发展，求职跳槽，投资理财", scope.getStringExtra("extra_question_scope"));

        Screens.tap(all.getWindow().getDecorView(), "姻缘测算");
        Intent page = shadowOf(all).getNextStartedActivity();
        // A test without a question scope opens a web page whose URL is passed under key_h5_url.
        assertNotNull(page);
        assertTrue(page.getStringExtra("key_h5_url").endsWith("/h5/test/marriage.html"));
    }
}
