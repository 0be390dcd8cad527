/*
 * Robolectric tests for the settings screen as the home's 我的 tab opens it, run against the local
 * server. openSettings saves a login and a phone, boots the home and waits for the login check. It
 * then taps tab 3, clicks the settings view and builds SettingsActivity from the intent started
 * with request code 3. The server, home and request it keeps in fields are reused later, for
 * example to hand the logout result back to the home. current() returns the fragment in the
 * settings container, and row() finds a row in it by its exact text.
 */
package com.nc.settings.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.common.app.UserInfoRegister;
import com.google.gson.JsonObject;
import com.nc.home.ui.HomeActivity;
import com.nc.settings.R;
import com.nc.user.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

import static com.nc.user.ui.login.LoginActivityTest.logIn;
import static com.nc.user.ui.login.LoginActivityTest.startLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tapTab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.views;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * These fields are set by openSettings. The server is used to read the store; home and request
     * are used to deliver a settings result back to the home.
     */
    LocalServer server;
    HomeActivity home;
    ShadowActivity.IntentForResult request;

    @Test
    public void showsTheAccountAndSwitchesReceivingOrdersForAMaster() {
        SettingsActivity settings = openSettings("20001", "13900000001");
        View root = settings.getWindow().getDecorView();
        // User 20001 is a master whose orders are on. The screen shows the saved phone, the
        // version label and the on state.
        assertTrue(texts(root).containsAll(java.util.Arrays.asList("13900000001", "V1.0", "(已开启)")));

        Switch receive = views(root, Switch.class).get(0);
        // For a master the switch's parent row is visible; for user 10001 the next test expects it
        // to be GONE.
        assertEquals(View.VISIBLE, ((View) receive.getParent()).getVisibility());
        receive.setPressed(true);
        receive.performClick();
        waitUntil("the switched setting", () -> texts(root).contains("(已关闭)"));
        // Switching off stores "1" both in the server's reciveOrder field and as the local
        // receive-order status, so 1 goes with the off label shown here.
        assertEquals("1", server.store().userById("20001").masterField("reciveOrder"));
        assertEquals(1, new UserInfoRegister(settings).getReceiveOrderStatus());
    }

    @Test
    public void checksForUpdatesAndSaysWhenThereIsNone() {
        SettingsActivity settings = openSettings("10001", "13800000001");
        // User 10001 is not a master, so the first Switch's parent row is hidden.
        assertEquals(View.GONE, ((View) views(settings.getWindow().getDecorView(), Switch.class).get(0).getParent()).getVisibility());
        // With only the seeded version in appVersions, the check answers that there is no update.
        row(settings, "检查更新").performClick();
        waitUntil("the answer", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // A record on the default channel with versionCode 2 makes the next check offer an update.
        // The dialog title is V followed by its versionName.
        JsonObject newer = new JsonObject();
        newer.addProperty("channel", "default");
        newer.addProperty("versionCode", 2);
        newer.addProperty("versionName", "2.0.0");
        newer.addProperty("content", "新的测算");
        server.store().table("appVersions").add(newer);
        row(settings, "检查更新").performClick();
        waitUntil("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.0.0", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void personalDataOpensTheProfileEditorAndComesBack() {
        SettingsActivity settings = openSettings("10001", "13800000001");
        // The click goes to the second child of the label's grandparent, which is the row's tap
        // area, not to the label.
        View tapArea = ((android.view.ViewGroup) row(settings, "个人资料").getParent().getParent()).getChildAt(1);
        tapArea.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(settings).getNextStartedActivityForResult();
        // The editor is LoginActivity in login type 2, with the user id as its information token.
        assertEquals(2, editor.intent.getIntExtra("extra_login_type", 0));
        assertEquals("10001", editor.intent.getStringExtra("extra_information_token"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, editor.intent).setup().get();
        waitUntil("the loaded profile", () -> texts(login.getWindow().getDecorView()).contains("小明"));
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // The editor's result is handed back under the same intent. Settings stays open and still
        // shows the phone.
        shadowOf(settings).receiveResult(editor.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertFalse(settings.isFinishing());
        assertTrue(texts(settings.getWindow().getDecorView()).contains("13800000001"));
    }

    @Test
    public void changesThePasswordWhichThenLogsIn() {
        SettingsActivity settings = openSettings("10001", "13800000001");
        row(settings, "修改密码").performClick();
        waitUntil("the password form", () -> current(settings) instanceof ModifyPwdFragment);
        View form = current(settings).getView();
        EditText oldPwd = views(form, EditText.class).get(0);
        EditText newPwd = views(form, EditText.class).get(1);
        EditText repeat = views(form, EditText.class).get(2);
        // The submit control is taken to be the last TextView in the form.
        TextView submit = views(form, TextView.class).get(views(form, TextView.class).size() - 1);

        newPwd.setText("newpass1");
        repeat.setText("newpass1");
        submit.performClick();
        // The new password is typed twice but the old one is empty, so the form refuses locally.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        oldPwd.setText("654321");
        submit.performClick();
        // A wrong old password reaches the server, which refuses it.
        waitUntil("the refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        oldPwd.setText("123456");
        submit.performClick();
        waitUntil("the success screen", () -> current(settings) instanceof ModifyPwdSuccessFragment);
        // The store now holds the new password exactly as typed.
        assertEquals("newpass1", server.store().userById("10001").password);

        current(settings).getView().findViewById(R.id.confirmSuccess).performClick();
        assertTrue(settings.isFinishing());
        Intent result = shadowOf(settings).getResultIntent();
        // modify_type 2 marks a password change, and the new password travels in the result. The
        // login below then proves it works on the server.
        assertEquals(2, result.getIntExtra("modify_type", 0));
        assertEquals("newpass1", result.getStringExtra("modify_type_modify_success_new_password"));
        logIn(startLogin(), "13800000001", "newpass1");
    }

    @Test
    public void feedbackWantsTextAndThenCloses() {
        SettingsActivity settings = openSettings("10001", "13800000001");
        row(settings, "意见与反馈").performClick();
        waitUntil("the feedback form", () -> current(settings) instanceof FeedbackFragment);
        View form = current(settings).getView();
        form.findViewById(R.id.tvConfirm).performClick();
        // An empty feedback is refused and the screen stays open.
        assertEquals("请输入你的意见或反馈", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        ((EditText) form.findViewById(R.id.editContent)).setText("很准");
        form.findViewById(R.id.tvConfirm).performClick();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit the screen closes itself.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logsOutToTheLoggedOutHome() {
        SettingsActivity settings = openSettings("10001", "13800000001");
        row(settings, "退出登录").performClick();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // modify_type 3 marks a logout in the result sent to the home.
        assertEquals(3, shadowOf(settings).getResultIntent().getIntExtra("modify_type", 0));

        // The home receives the logout under its original request, as the framework would deliver
        // it, and then clears the stored login.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        waitUntil("the logged-out home", () -> !new UserInfoRegister(home).isLoggedIn());
        // With no login, the 我的 tab starts LoginActivity again.
        tapTab(home, 3);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /**
     * The home with a login (the server's user id as the token, and the phone) opens the settings
     * from the 我的 tab.
     */
    SettingsActivity openSettings(String userId, String phone) {
        server = server();
        // logIn stores the user id as the token. The phone is saved separately, because the
        // settings screen shows it.
        UserInfoRegister register = logIn(userId);
        register.savePhone(phone);
        home = bootHome();
        // A user name appears only after the home's check of the stored login with the server has
        // returned.
        waitUntil("the checked login", () -> register.getUserName() != null);
        tapTab(home, 3);
        // The tab's content appears after the tap, so the test waits until the settings view
        // exists before clicking it.
        waitUntil("the mine tab", () -> home.findViewById(com.nc.home.R.id.settings) != null);
        home.findViewById(com.nc.home.R.id.settings).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        // Request code 3 is how the home recognises the result coming back from settings.
        assertEquals(3, request.requestCode);
        return Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
    }

    static Fragment current(SettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The settings row showing a text. */
    public static TextView row(SettingsActivity settings, String text) {
        // Returns the first TextView in the current fragment whose text matches exactly; if none
        // matches, the test fails naming the text.
        for (TextView view : views(current(settings).getView(), TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
