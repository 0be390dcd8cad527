/*
 * Checks the type 4 attention page. Opening it with a subject whose masterids lists two ids must
 * create a ConcernH5Fragment. Once the page has finished loading, that fragment shows a native
 * list of those masters and a footer group. Tapping a row starts the fortune-teller details screen
 * with that master's id.
 */
package com.nc.homesecondary.ui.h5;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseWebViewFragment;
import com.core.bean.AttentionBean;
import com.nc.fortuneteller.ui.FortunetellerDetailsActivity;
import com.nc.homesecondary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ConcernH5FragmentTest {

    @Test
    public void theSubjectPageListsItsMastersAndATapOpensOne() {
        LocalServer server = server();
        Application app = RuntimeEnvironment.getApplication();
        AttentionBean.DataBean subject = new AttentionBean.DataBean();
        subject.id = "a1";
        // Two comma-separated ids, so the list must end with two rows, and the second id, 20003,
        // is the one the tap below must carry.
        subject.masterids = "20001,20003";
        AppRouter.openH5Type4(app, server.baseUrl() + "h5/attention/bazi.html", "八字详批", null, subject);
        BaseWebViewFragment fragment = H5ActivityTest.open();
        assertTrue(fragment instanceof ConcernH5Fragment);

        // the native list follows the page
        WebView webView = fragment.getWebView();
        // onPageFinished is invoked by hand because the shadow WebView does not run the page, and
        // the native list only follows once the page has finished.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
        waitUntil("the masters", () -> list.getAdapter().getItemCount() == 2);
        // Rows are laid out before texts reads them. texts(list).toString() serves as the failure
        // message.
        laidOut(list);
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("张天师", "王老师")));
        assertTrue(fragment.getView().findViewById(R.id.concern_footer_group).isShown());

        // Index 1 is the second row, so the details extra must be 20003 rather than 20001.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FortunetellerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("20003", intent.getStringExtra("fortuneteller_details_id"));
    }
}
