/*
 * Robolectric tests of the login activity's pages (login, register, user agreement, retrieve and
 * reset), run against the local server, together with static helpers that other test classes
 * import. server is static so the static helpers codeDialog and passCaptcha can read the store;
 * setUp assigns it before each test here. startLogin and openLoginFromMineTab supply the intent,
 * and logIn fills the login form and returns the result the activity finishes with. passCaptcha
 * answers the image captcha with the text the store holds for the phone and returns the SMS code
 * the server recorded. Each test checks both the screens and the stored users.
 */
package com.nc.user.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.common.data.LoginResult;
import com.nc.home.ui.HomeActivity;
import com.nc.user.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tapTab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.views;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Static so the static helpers can reach the store; reassigned before each test in this class.
     */
    static LocalServer server;

    @Before
    public void setUp() {
        server = server();
    }

    @Test
    public void logsInFromTheMineTabAndTheHomeStoresIt() {
        HomeActivity home = bootHome();
        ShadowActivity.IntentForResult request = openLoginFromMineTab(home);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // The result's LoginResult carries the typed phone as userId and the server's user id as
        // auth_token, as the next assertions check.
        Intent result = logIn(login, "13800000001", "123456");
        LoginResult loginResult = result.getParcelableExtra("extra_result_login_login_data");
        assertEquals("13800000001", loginResult.userId);
        assertEquals("10001", loginResult.registerInfo.data.auth_token);

        // Handing the result to the home, as the framework would, is what makes the home store the
        // login.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, result);
        UserInfoRegister register = new UserInfoRegister(home);
        // the home checks the stored login with the server and keeps the user's profile
        waitUntil("the checked login", () -> "小明".equals(register.getUserName()));
        // The stored token is the server's user id, not the phone.
        assertEquals("10001", register.getToken());
    }

    @Test
    public void registersANewPhoneWhichThenLogsIn() {
        HomeActivity home = bootHome();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, openLoginFromMineTab(home).intent).setup().get();
        ((LoginFragment) current(login)).binding.registerButton.performClick();
        // The register page replaces the login form in the same container.
        waitUntil("the register screen", () -> current(login) instanceof RegisterFragment);

        // the user agreement, and back
        RegisterFragment register = (RegisterFragment) current(login);
        register.binding.agreementText.performClick();
        // The agreement page is shown over the register page, and back returns to it.
        waitUntil("the user agreement", () -> current(login) instanceof RegisterProtocolFragment);
        login.onBackPressed();
        waitUntil("the register screen again", () -> current(login) instanceof RegisterFragment);

        // The register page is looked up again after back rather than reusing the earlier
        // reference.
        register = (RegisterFragment) current(login);
        register.binding.phoneInput.setText("13700000009");
        // Asking for a code opens the image captcha dialog. passCaptcha answers it and returns the
        // SMS code the server stored.
        register.binding.getCodeButton.performClick();
        String sms = passCaptcha(register, "13700000009");
        register.binding.smsCodeInput.setText(sms);
        register.binding.passwordInput.setText("abc123");
        register.binding.registerButton.performClick();
        waitUntil("the register success screen", () -> current(login) instanceof RegisterSuccessFragment);
        // The new account is stored with its password as typed.
        assertEquals("abc123", server.store().userByPhone("13700000009").password);

        ((RegisterSuccessFragment) current(login)).binding.lookAroundButton.performClick();
        assertTrue(login.isFinishing());
        LoginResult result = shadowOf(login).getResultIntent().getParcelableExtra("extra_result_login_login_data");
        // The auth token in the result is the new user's id in the store.
        assertEquals(server.store().userByPhone("13700000009").userId, result.registerInfo.data.auth_token);
        Intent homeAgain = shadowOf(login).getNextStartedActivity();
        // Besides finishing, the success page starts the home again, with key_home_type_freeze 3.
        assertEquals(3, homeAgain.getIntExtra("key_home_type_freeze", 0));

        // a fresh start: the new phone logs in
        LoginActivity again = startLogin();
        logIn(again, "13700000009", "abc123");
    }

    @Test
    public void resetsAForgottenPasswordAndOnlyTheNewOneLogsIn() {
        LoginActivity login = startLogin();
        ((LoginFragment) current(login)).binding.forgotPasswordText.performClick();
        waitUntil("the retrieve screen", () -> current(login) instanceof RetrieveFragment);
        RetrieveFragment retrieve = (RetrieveFragment) current(login);
        retrieve.binding.inputEmail.setText("13800000002");
        // The retrieve page's first Button submits the phone.
        views(retrieve.getView(), Button.class).get(0).performClick();
        waitUntil("the reset screen", () -> current(login) instanceof ResetFragment);

        ResetFragment reset = (ResetFragment) current(login);
        // firstButton asks for the reset code, which brings up the captcha dialog that passCaptcha
        // answers.
        reset.binding.firstButton.performClick();
        reset.binding.firstEditText.setText(passCaptcha(reset, "13800000002"));
        reset.binding.secondEditText.setText("newpass1");
        reset.binding.secondButton.performClick();
        // After the reset, the activity goes back to the login form.
        waitUntil("back at the login", () -> current(login) instanceof LoginFragment);
        assertEquals("newpass1", server.store().userByPhone("13800000002").password);

        LoginFragment form = (LoginFragment) current(login);
        form.binding.usernameInput.setText("13800000002");
        // The old password is refused by the server, and the activity stays open.
        form.binding.passwordInput.setText("123456");
        form.binding.loginButton.performClick();
        waitUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        logIn(login, "13800000002", "newpass1");
    }

    @Test
    public void refusesBadInputWithTheCodesOwnChecksAndTheServersMessages() {
        LoginActivity login = startLogin();
        LoginFragment form = (LoginFragment) current(login);
        // The count taken before the click equals the count after it, so the missing phone was
        // refused without any request to the server.
        int requests = server.mockWebServer().getRequestCount();
        form.binding.passwordInput.setText("123456");
        form.binding.loginButton.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.mockWebServer().getRequestCount());

        // a phone nobody registered cannot retrieve a password
        form.binding.forgotPasswordText.performClick();
        waitUntil("the retrieve screen", () -> current(login) instanceof RetrieveFragment);
        RetrieveFragment retrieve = (RetrieveFragment) current(login);
        retrieve.binding.inputEmail.setText("13711112222");
        views(retrieve.getView(), Button.class).get(0).performClick();
        waitUntil("the refusal", () -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the retrieve page current.
        assertTrue(current(login) instanceof RetrieveFragment);

        // a wrong image captcha is refused in the dialog; in test mode the SMS code is shown
        login.onBackPressed();
        // Test mode is set before the register page asks for a code and cleared in finally, so it
        // does not carry over to later tests.
        System.setProperty("captcha.test.mode", "true");
        try {
            waitUntil("the login screen", () -> current(login) instanceof LoginFragment);
            ((LoginFragment) current(login)).binding.registerButton.performClick();
            waitUntil("the register screen", () -> current(login) instanceof RegisterFragment);
            RegisterFragment register = (RegisterFragment) current(login);
            register.binding.phoneInput.setText("13700000008");
            register.binding.getCodeButton.performClick();
            CodeDialog dialog = codeDialog(register, "13700000008");
            // The dialog's first EditText takes the captcha text. A wrong text is refused inside
            // the dialog, and no SMS is stored for the phone.
            views(dialog.getView(), EditText.class).get(0).setText("wrong");
            dialog.binding.confirmButton.performClick();
            waitUntil("the captcha refusal", () -> texts(dialog.getView()).contains("图形验证码错误"));
            assertNull(server.store().lastSms("13700000008"));

            // Answering with the right captcha then sends the SMS, and test mode shows its code in
            // an alert message.
            String sms = passCaptcha(register, "13700000008");
            TextView shown = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
            assertEquals("验证码：" + sms, shown.getText().toString());
        } finally {
            System.clearProperty("captcha.test.mode");
        }
    }

    /** Types phone and password, logs in and returns the result the activity finishes with. */
    public static Intent logIn(LoginActivity login, String phone, String password) {
        // Works only while the login form is the current fragment. It returns the result intent
        // once the activity is finishing with RESULT_OK.
        LoginFragment form = (LoginFragment) current(login);
        form.binding.usernameInput.setText(phone);
        form.binding.passwordInput.setText(password);
        form.binding.loginButton.performClick();
        waitUntil("the login result", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        return shadowOf(login).getResultIntent();
    }

    /** The login screen as the home opens it (AppRouter.openLoginType1). */
    public static LoginActivity startLogin() {
        // A plain activity acts as the caller, so the login intent can be captured from its shadow
        // and built.
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openLoginType1(starter, 1);
        Intent intent = shadowOf(starter).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    static Fragment current(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The captcha dialog of a screen, with the captcha the server drew for the phone. */
    static CodeDialog codeDialog(Fragment host, String phone) {
        // Both the dialog, tagged with its class name in the host's child manager, and the
        // server's captcha for the phone must exist before the captcha can be answered.
        waitUntil("the captcha", () -> host.getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName()) != null
                && server.store().imageCaptcha(phone) != null);
        CodeDialog dialog = (CodeDialog) host.getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName());
        // The captcha image has to be loaded before anything is typed into the dialog.
        waitUntil("the captcha image", () -> dialog.viewModel.getCaptchaBitmap() != null);
        return dialog;
    }

    /** Types the image captcha the server drew; returns the SMS code it then sent. */
    static String passCaptcha(Fragment host, String phone) {
        CodeDialog dialog = codeDialog(host, phone);
        // Types the captcha text the store holds for this phone into the dialog's first EditText.
        views(dialog.getView(), EditText.class).get(0).setText(server.store().imageCaptcha(phone));
        dialog.binding.confirmButton.performClick();
        // Done once the server has stored an SMS for the phone and the dialog has been removed
        // from the host.
        waitUntil("the SMS code", () -> server.store().lastSms(phone) != null
                && host.getChildFragmentManager().findFragmentByTag(CodeDialog.class.getName()) == null);
        return server.store().lastSms(phone).code;
    }

    /** 我的 asks for a login first. */
    public static ShadowActivity.IntentForResult openLoginFromMineTab(HomeActivity home) {
        tapTab(home, 3);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // Without a login, tab 3 must start LoginActivity for a result; a null here means the tab
        // started nothing.
        assertNotNull(request);
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** Logs in through the Mine tab's login screen and hands its result back to the home. */
    public static void logInFromMineTab(HomeActivity home, String phone, String password) {
        ShadowActivity.IntentForResult request = openLoginFromMineTab(home);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // The login result goes back to the home under the tab's own request, so the home stores
        // the login.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, logIn(login, phone, password));
    }
}
