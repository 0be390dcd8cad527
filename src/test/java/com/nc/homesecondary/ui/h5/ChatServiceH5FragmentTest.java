/*
 * Checks file picking on the type 6 customer-service page. Calling the WebChromeClient's
 * onShowFileChooser must start a chooser for result that wraps a GET_CONTENT intent. The Uri
 * returned with RESULT_OK must then reach the page's callback once, as a one-element array.
 */
package com.nc.homesecondary.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceH5FragmentTest {

    @Test
    public void thePickedFileGoesToThePage() {
        AppRouter.openH5Type6(RuntimeEnvironment.getApplication(), server().baseUrl() + "h5/service.html", "在线客服");
        // open() builds the H5Activity from the intent the router has just started and returns its
        // web fragment.
        BaseWebViewFragment fragment = H5ActivityTest.open();
        WebView webView = fragment.getWebView();
        List<Uri[]> handed = new ArrayList<>();

        // The callback is a method reference to handed.add, so every delivery is recorded. Null is
        // passed in place of FileChooserParams.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, (ValueCallback<Uri[]>) handed::add, null);
        ShadowActivity activity = shadowOf(fragment.getActivity());
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/7");
        // receiveResult feeds the chooser's answer back to the activity as if it had returned,
        // with the picked Uri carried as the result intent's data.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, handed.size());
        assertArrayEquals(new Uri[]{picked}, handed.get(0));
    }
}
