/*
 * Covers a quick-test order answered by a master and read by its asker, and an order still on the
 * square as its asker sees it, all on the local test server. paidOrder() builds the order through
 * the API and marks it paid in the store before sending the asker's data and the master's
 * acceptance. The first test therefore starts from an accepted order. Screens.login switches the
 * session between master and asker, each screen is built from the intent the previous one started,
 * and results are read back from the quickOrders and quickMasterOrders rows.
 */
package com.nc.homesecondary.ui.quicktest;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.common.AppRouter;
import com.google.gson.JsonObject;
import com.nc.home.ui.HomeActivity;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiClient;
import localserver.LocalServer;

import static com.nc.user.ui.login.LoginActivityTest.logInFromMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.waitUntil;

/** A master answers a quick test (J26) and the asker reads the answer in the thread, replies and rates it (J25); an order still on the square shows its question and data. */
@RunWith(RobolectricTestRunner.class)
public class QuickAnswerTest {
    LocalServer server;
    Application app;

    @Before
    public void setUp() {
        server = server();
        app = getApplication();
    }

    /** A paid order of 10002 to master 20002, with the asker's data filled in, accepted by the master. */
    private String paidOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("typeId", "2");
        params.put("content", "今年能遇到正缘吗？");
        params.put("masters", "20002");
        params.put("payMoney", "39.9");
        String orderId = ApiClient.getService().createQuicklyOrder("10002", params).blockingFirst().data.orderId;
        // Marked paid directly in the store, with no payment step, before the asker's data and the
        // master's acceptance are sent.
        server.store().find("quickOrders", "orderid", orderId).addProperty("status", "1");
        ApiClient.getService().completeQuicklyOrderInfo(orderId, "王五", "女", "1992-03-08", "09:00-09:59", "上海市上海市", "6").blockingFirst();
        // Master 20002 accepts the order, so it appears in that master's list of questions to
        // answer below.
        ApiClient.getInstance().receiveQuicklyOrder("20002", orderId).blockingFirst();
        return orderId;
    }

    @Test
    public void masterAnswersAndTheAskerReadsRepliesAndRates() {
        String orderId = paidOrder();

        Screens.login(app, "20002", "13900000002", true);
        AppRouter.openMyQuickTestByType(app, 1); // a master's questions to answer
        MyQuickTestActivity mine = Robolectric.buildActivity(MyQuickTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the question to answer", () -> Screens.find(mine.getWindow().getDecorView(), "今年能遇到正缘吗？") != null);
        Screens.tap(mine.getWindow().getDecorView(), "今年能遇到正缘吗？");
        ShadowActivity.IntentForResult open = shadowOf(mine).getNextStartedActivityForResult();
        Activity reply = Robolectric.buildActivity(QuickFortunetellerReplyActivity.class, open.intent).setup().get();
        waitUntil("the question", () -> Screens.find(reply.getWindow().getDecorView(), "用户提问：今年能遇到正缘吗？") != null);
        ((EditText) reply.findViewById(R.id.answer)).setText("下半年桃花旺，多参加聚会。");
        reply.findViewById(R.id.submit).performClick();
        // Idling lets whatever the first submit shows settle before the second submit confirms.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        reply.findViewById(R.id.submit).performClick(); // the confirmation step
        waitUntil("the answer sent", reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // Status 2 follows the answer, one step past the status 1 set in paidOrder().
        assertEquals("2", server.store().find("quickOrders", "orderid", orderId).get("status").getAsString());

        Screens.login(app, "10002", "13800000002", false);
        // Type 0 opens the asker's list, and type 1 above opened the master's; the same order
        // shows in both under its question text.
        AppRouter.openMyQuickTestByType(app, 0);
        MyQuickTestActivity asker = Robolectric.buildActivity(MyQuickTestActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitUntil("the answered order", () -> Screens.find(asker.getWindow().getDecorView(), "今年能遇到正缘吗？") != null);
        Screens.tap(asker.getWindow().getDecorView(), "今年能遇到正缘吗？");
        Activity thread = Robolectric.buildActivity(QuickAnswerActivity.class, shadowOf(asker).getNextStartedActivity()).setup().get();
        // startsWith allows further text after the answer in the same view.
        waitUntil("the master's answer", () -> texts(thread).stream().anyMatch(t -> t.startsWith("下半年桃花旺，多参加聚会。")));

        ((EditText) thread.findViewById(R.id.message_group).findViewById(R.id.message)).setText("谢谢大师指点");
        thread.findViewById(R.id.reply).performClick();
        waitUntil("the reply", () -> texts(thread).contains("谢谢大师指点"));
        Screens.tap(thread.getWindow().getDecorView(), "满意");
        // The master's answer row for the order is where the rating and the asker's reply end up.
        JsonObject answer = server.store().where("quickMasterOrders", "orderid", orderId).get(0);
        // goodevaluation reaches 1 after the satisfied tap, and the reply sent before it is stored
        // as userevaluation.
        waitUntil("the rating", () -> answer.get("goodevaluation").getAsInt() == 1);
        assertEquals("谢谢大师指点", answer.get("userevaluation").getAsString());
    }

    @Test
    public void theAskerOfAnOrderWaitingOnTheSquareSeesTheQuestionTheDataAndTheMatchingMessage() {
        HomeActivity home = bootHome();
        // This user and the counts below come from the server's existing data, not from
        // paidOrder().
        logInFromMineTab(home, "13800000001", "123456");
        View mine = tab(home, 3).getView();
        mine.findViewById(com.nc.home.R.id.consult_type_quick_test).performClick();
        waitUntil("the quick tests' counts", () -> text(mine, com.nc.home.R.id.wait_evaluate).equals("已完成(1)")
                && text(mine, com.nc.home.R.id.in_progress).equals("进行中(1)"));
        mine.findViewById(com.nc.home.R.id.in_progress).performClick();
        MyQuickTestActivity list = Robolectric.buildActivity(MyQuickTestActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil("the paid order on the square", () -> Screens.find(list.getWindow().getDecorView(), "现在适合换工作吗？") != null);
        Screens.tap(list.getWindow().getDecorView(), "现在适合换工作吗？");
        Intent open = shadowOf(list).getNextStartedActivity();
        ActivityController<QuickAnswerActivity> thread = Robolectric.buildActivity(QuickAnswerActivity.class, open).setup();
        View answers = thread.get().findViewById(R.id.recycler_view);
        // The second text is the asker's data, one field per line: name, sex, birth date and hour,
        // birthplace and chosen number.
        waitUntil("the question, the data and the matching message", () -> testsupport.AppTestSupport.texts(laidOut(answers)).containsAll(Arrays.asList("现在适合换工作吗？",
                "姓名：小明\n性别：男\n出生信息：1990-05-20 08:00-08:59\n出生地：北京市北京市\n选择数字：7", "信息已提交，正在为您匹配大师，请耐心等待。")));
        // No toast shows that loading the thread raised no message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // restored after the process was killed: the thread loads its order again
        Bundle saved = new Bundle();
        // pause, save and stop follow the lifecycle order, so the bundle holds what the activity
        // saves before it stops.
        thread.pause().saveInstanceState(saved).stop();
        // A new activity is built from the same intent plus the saved bundle, and it has to load
        // its order again to show the question.
        View restored = Robolectric.buildActivity(QuickAnswerActivity.class, open).setup(saved).get().findViewById(R.id.recycler_view);
        waitUntil("the question again", () -> testsupport.AppTestSupport.texts(laidOut(restored)).contains("现在适合换工作吗？"));
    }

    /**
     * Reads every text in the activity's window. No texts is statically imported in this file, so
     * view-based calls use the qualified support method.
     */
    private static java.util.List<String> texts(Activity a) {
        return testsupport.AppTestSupport.texts(a.getWindow().getDecorView());
    }
}
