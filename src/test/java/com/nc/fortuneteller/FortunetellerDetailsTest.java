/*
 * Robolectric tests of the master details screen. openDetails logs in user 10001, routes to a
 * master's details through AppRouter, builds the activity from the intent the router started, and
 * waits for the name to appear. The test checks the profile fields, the evaluations and the
 * recently-browsed record. It then walks the service sheet to the order screen and reads the
 * created order back from the server's store, and ends with the menu's chat entry. The follow,
 * album and rules tests reuse openDetails, and the rules tests also reuse startedForResult.
 */
package com.nc.fortuneteller;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.db.AppDatabase;
import com.common.db.entity.RecentBrowse;
import com.google.gson.JsonObject;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.homesecondary.ui.pay.OrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import localserver.LocalServer;
import prinonia.nc.chat.ui.PrivateChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class FortunetellerDetailsTest {

    private Application app;
    private LocalServer server;

    @Before
    public void setUp() {
        // The server returned here is kept so that its store can later be read to check what the
        // screens wrote.
        server = server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens a master's details as the lists do, for the user 10001 (小明). */
    public static FortunetellerDetailsActivity openDetails(Application app, String masterId) {
        // The login comes first because every caller of this helper expects a logged-in user. The
        // logged-out case in the rules tests builds the activity itself instead.
        logIn("10001");
        AppRouter.openFortunetellerDetails(app, masterId);
        // The router starts the screen on the application, so the intent is taken from there and
        // the activity is built with the same extras the app passes.
        Intent intent = shadowOf(app).getNextStartedActivity();
        FortunetellerDetailsActivity activity = Robolectric.buildActivity(FortunetellerDetailsActivity.class, intent).setup().get();
        // An empty name means the profile has not loaded yet, and a name of any length ends the
        // wait.
        waitUntil("the profile", () -> ((TextView) activity.findViewById(R.id.tvName)).getText().length() > 0);
        return activity;
    }

    /** Waits for the screen started for a result, passing over the ones started before. */
    static ShadowActivity.IntentForResult startedForResult(ShadowActivity shadow, Class<?> screen) {
        // The lambda cannot assign a local variable, so the match is kept in this one-element
        // array.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(screen.getSimpleName(), () -> {
            // Each poll takes the next started-for-result intent off the queue. Intents for other
            // screens are dropped, so a later call cannot see them.
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void detailsShowTheMasterAndAServiceOrderedOpensTheOrder() throws Exception {
        // The assertions below expect master 20001 to be followed already by user 10001, with four
        // photos and three evaluations.
        FortunetellerDetailsActivity activity = openDetails(app, "20001");
        assertEquals("张天师", text(activity.getWindow().getDecorView(), R.id.tvName));
        assertEquals("八字、合婚、事业", text(activity.getWindow().getDecorView(), R.id.skill));
        assertEquals("已关注", text(activity.getWindow().getDecorView(), R.id.tvConcern));
        assertEquals("4张", text(activity.getWindow().getDecorView(), R.id.photo_more));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo2).getVisibility());
        // texts returns the skill list's texts in order: each heading followed by its paragraph.
        List<String> profile = texts(activity.findViewById(R.id.skill_recycler_view));
        assertEquals(Arrays.asList("师承", "自幼随祖父研习周易，后拜入龙虎山门下。", "擅长", "八字命理、婚姻合婚、事业抉择。"), profile);
        RecyclerView evaluations = activity.findViewById(R.id.evaluation_recyclerview);
        // Evaluations arrive after the profile, so the test waits for the three rows instead of
        // checking them at once.
        waitUntil("three evaluations", () -> evaluations.getChildCount() == 3);
        assertTrue(texts(evaluations).contains("非常满意的一次咨询。"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evaluation_more).getVisibility());

        // opening a master stores it as recently browsed
        waitUntil("the recent browse", () -> {
            // blockingFirst takes the first emission of the DAO's stream. The wait ends only when
            // the entry at index 0 is this master and carries its name.
            List<RecentBrowse> browsed = AppDatabase.getInstance(app).recentBrowseDao().getAll().blockingFirst();
            return !browsed.isEmpty() && browsed.get(0).masterId.equals("20001") && "张天师".equals(browsed.get(0).masterName);
        });

        // order: the sheet of services, pick the second, pay
        activity.findViewById(R.id.chat).performClick();
        // The chat button opens a dialog of services rather than a chat, and the latest dialog is
        // taken to be that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView services = sheet.findViewById(R.id.lvService);
        waitUntil("the services", () -> services.getChildCount() == 2);
        // Each service shows its name, duration and price. Picking index 1 makes the stored order
        // below the 129 one.
        assertEquals(Arrays.asList("八字详批", "30分钟", "¥ 99", "八字合婚", "45分钟", "¥ 129"), texts(services));
        services.getChildAt(1).performClick();
        sheet.findViewById(R.id.pay).performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The details screen starts the order screen for a result, using its own details request
        // code.
        ShadowActivity.IntentForResult order = startedForResult(shadow, OrderActivity.class);
        assertEquals(OrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(FortunetellerDetailsActivity.REQUEST_CODE_DETAILS, order.requestCode);
        JsonObject stored;
        // The store is read while holding its lock, the same lock the other tests hold when they
        // touch it.
        synchronized (server.store()) {
            // The order id passed in the intent extra is the key that finds the record the server
            // created for this order.
            stored = server.store().find("orders", "orderid", order.intent.getStringExtra("extra_order_id"));
        }
        assertEquals("10001", stored.get("userid").getAsString());
        assertEquals("八字合婚", stored.get("typename").getAsString());
        // The amount is stored as the string 129, which matches the ¥ 129 shown for the chosen
        // service.
        assertEquals("129", stored.get("paymoney").getAsString());

        // chat entry of the menu: the private chat between the user and the master
        shadow.clickMenuItem(R.id.action_fortuneteller_details_chat);
        // The chat entry is started without a result, so its intent is read from the application's
        // started activities.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("key_private_chat_user_id"));
        assertEquals("20001", chat.getStringExtra("key_private_chat_receiver_id"));
    }
}
