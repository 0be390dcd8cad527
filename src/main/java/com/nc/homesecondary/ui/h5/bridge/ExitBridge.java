/*
 * Lets the page's JavaScript close the screen: exit() posts finish() of the hosting activity to
 * the UI thread, because JavaScript interface calls arrive on a WebView background thread.
 */
package com.nc.homesecondary.ui.h5.bridge;

import android.webkit.JavascriptInterface;

import com.common.BaseBridge;
import com.common.BaseWebViewFragment;

public class ExitBridge extends BaseBridge {
    public ExitBridge(BaseWebViewFragment fragment) {
        super(fragment);
    }

    @JavascriptInterface
    public void exit() {
        getFragment()
                .getActivity()
                .runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                getFragment().getActivity().finish();
                            }
                        });
    }
}
