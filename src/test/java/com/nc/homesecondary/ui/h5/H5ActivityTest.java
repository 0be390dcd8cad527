/*
 * Tests that H5Activity picks its web fragment and URL from the router's intent. It also holds the
 * static helpers open() and loadedUrl(), which the other H5 tests use to reach that fragment. A
 * router call only records an intent; open() turns the newest one into a running H5Activity and
 * returns the fragment in its container. authToken and bannerId are appended only when non-empty,
 * and the action bar shows or hides according to the type.
 */
package com.nc.homesecondary.ui.h5;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseWebViewFragment;
import com.nc.homesecondary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {

    private String base;

    @Before
    public void setUp() {
        // The server base URL is read once per test and prefixes every page URL below.
        base = server().baseUrl();
    }

    /** Starts the H5Activity the last opener asked for and returns its web fragment. */
    public static BaseWebViewFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        // Clearing the queue after taking the intent means later getNextStartedActivity calls see
        // only activities started from the page itself.
        shadowOf(app).clearNextStartedActivities();
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        // Only the fragment in R.id.container is returned; it is cast to BaseWebViewFragment, so a
        // fragment of another type fails with ClassCastException.
        return (BaseWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Reads the URL last passed to loadUrl on the fragment's WebView through its shadow.
     */
    public static String loadedUrl(BaseWebViewFragment fragment) {
        return shadowOf(fragment.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void bannerPageLoadsItsUrlWithTheParamsAndShowsTheTitle() {
        AppRouter.openH5TypeTag1(RuntimeEnvironment.getApplication(), base + "h5/lots.html", "求签", "10001", "b8");
        BaseWebViewFragment fragment = open();

        assertTrue(fragment instanceof BannerH5Fragment);
        // The token comes first, then bannerId. The JavaScript interface must also be registered
        // under JS_INTERFACE_NAME so the page can call back.
        assertEquals(base + "h5/lots.html?authToken=10001&bannerId=b8", loadedUrl(fragment));
        H5Activity activity = (H5Activity) fragment.getActivity();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals("求签", activity.getSupportActionBar().getTitle());
        assertTrue(shadowOf(fragment.getWebView()).getJavascriptInterface(BaseWebViewFragment.JS_INTERFACE_NAME) != null);
    }

    @Test
    public void eachTypeGetsItsFragmentAndEmptyParamsAreLeftOut() {
        Application app = RuntimeEnvironment.getApplication();
        String url = base + "h5/page.html";

        // With a null title, token and extra, the URL loads unchanged and type 5 hides the action
        // bar.
        AppRouter.openH5TypeTag5(app, url, null, null, null);
        BaseWebViewFragment quickTest = open();
        assertTrue(quickTest instanceof QuickTestH5Fragment);
        assertEquals(url, loadedUrl(quickTest));
        assertFalse(((H5Activity) quickTest.getActivity()).getSupportActionBar().isShowing());

        AppRouter.openH5Type2(app, url, "服务", "10001");
        BaseWebViewFragment service = open();
        assertTrue(service instanceof ServiceH5Fragment);
        assertEquals(url + "?authToken=10001", loadedUrl(service));

        // An empty token is dropped just like null, so no ?authToken= is added.
        AppRouter.openH5Type7(app, url, "通知", "");
        BaseWebViewFragment notice = open();
        assertTrue(notice instanceof SystemNoticeH5Fragment);
        assertEquals(url, loadedUrl(notice));

        // A URL that already has a query is loaded as given, since this call passes no token.
        AppRouter.openH5Type6(app, url + "?s=1", "客服");
        Fragment chat = open();
        assertTrue(chat instanceof ChatServiceH5Fragment);
        assertEquals(url + "?s=1", loadedUrl((BaseWebViewFragment) chat));
    }
}
