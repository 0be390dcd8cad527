/*
 * Tests sharing a trait card from the trait H5 page. actionShareTrait shows
 * ShareTraitDialogFragment, which renders the card into shareBitmap and, on a platform click,
 * hands it to ShareHelper. ShareHelper.answer is a static reply: 0 makes the page load the unlock
 * URL, while RESULT_NOT_SHARED leaves the page unchanged. tearDown resets it so one test's reply
 * does not carry into the next.
 */
package com.nc.homesecondary.ui.h5.share;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.common.AppRouter;
import com.common.BaseWebViewFragment;
import com.nc.homesecondary.R;
import com.nc.homesecondary.ui.h5.H5ActivityTest;
import com.nc.homesecondary.ui.h5.bridge.H5Bridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.share.ShareHelper;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ShareTraitTest {

    private LocalServer server;
    private BaseWebViewFragment page;
    private H5Bridge bridge;

    @Before
    public void setUp() {
        server = server();
        Application app = RuntimeEnvironment.getApplication();
        // The login must precede opening, because the card text is built for user 10001.
        logIn("10001");
        AppRouter.openH5TypeTag1(app, server.baseUrl() + "h5/trait.html", null, "10001", "b9");
        page = H5ActivityTest.open();
        bridge = (H5Bridge) shadowOf(page.getWebView()).getJavascriptInterface(BaseWebViewFragment.JS_INTERFACE_NAME);
    }

    @After
    public void tearDown() {
        ShareHelper.answer = ShareHelper.RESULT_NOT_SHARED;
    }

    /**
     * Triggers the share and waits until the dialog is added under its class name and its bitmap
     * exists, since the bitmap is produced after the dialog appears.
     */
    private ShareTraitDialogFragment shareCard() {
        FragmentActivity activity = page.getActivity();
        bridge.actionShareTrait(server.baseUrl() + "h5/trait.html?unlock=1", "t5", "2024");
        waitUntil("the share card", () -> dialog(activity) != null && dialog(activity).shareBitmap != null);
        return dialog(activity);
    }

    /**
     * Returns null until the dialog's transaction has run; the tag is the class's full name.
     */
    private static ShareTraitDialogFragment dialog(FragmentActivity activity) {
        return (ShareTraitDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareTraitDialogFragment.class.getName());
    }

    @Test
    public void theCardOfTheUsersTarotGoesToTheShareSdk() {
        ShareTraitDialogFragment dialog = shareCard();
        // 10001 was born on 05-20: Taurus
        assertEquals("[小明的金牛座特质, 特质：稳重务实, 宫位：第二宫 财富, 星座：金牛座, 你的塔罗：, 教皇：守住根本，循序渐进]",
                texts(dialog.shareView).toString());

        dialog.getView().findViewById(R.id.We_Circle).performClick();
        // The We_Circle button records platform 1, and the content must be the very bitmap object,
        // hence == rather than equals.
        assertEquals(1, ShareHelper.lastPlatform());
        assertTrue(ShareHelper.lastContent() == dialog.shareBitmap);
        // not shared (no share app here): the page stays
        assertEquals(server.baseUrl() + "h5/trait.html?authToken=10001&bannerId=b9", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aSharedCardUnlocksTheTrait() {
        ShareHelper.answer = 0;
        ShareTraitDialogFragment dialog = shareCard();
        dialog.getView().findViewById(R.id.We_Circle).performClick();
        // The unlock URL already has ?unlock=1, so authToken=10001 and id=t5 are appended with &.
        assertEquals(server.baseUrl() + "h5/trait.html?unlock=1&authToken=10001&id=t5", shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aCardClosedWhileItLoadsLeavesNoProgressUp() {
        FragmentActivity activity = page.getActivity();
        bridge.actionShareTrait(server.baseUrl() + "h5/trait.html?unlock=1", "t5", "2024");
        // executePendingTransactions adds the dialog at once, so its progress dialog is caught
        // while the card is still loading. Dismissing mid-load must then hide it.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShareTraitDialogFragment dialog = dialog(activity);
        assertTrue(dialog.getProgressDialog().isShowing());

        dialog.dismiss();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.getProgressDialog().isShowing());
    }
}
