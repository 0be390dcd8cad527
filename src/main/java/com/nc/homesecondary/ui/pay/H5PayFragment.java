/*
 * Hosts a web payment page in a WebView and decides, for each navigation, whether it stays in the
 * page or leaves the app. initWebView, run from onViewCreated, loads the URL from the arguments
 * with a Referer header and installs H5PayWebViewClient, which intercepts the page's navigations
 * and sends them back through loadUrl with that header. loadUrl keeps http and https in the
 * WebView through loadWithScheme and hands any other scheme to the system with ACTION_VIEW. The
 * webView field must be set by initWebView before loadUrl runs.
 */
package com.nc.homesecondary.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.BaseWebViewFragment;
import com.nc.homesecondary.R;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class H5PayFragment extends BaseWebViewFragment {
    /**
     * Argument key written by newArguments and read by initWebView.
     */
    private static final String ARG_URL = "extra_url";
    /**
     * Sent as the Referer header on the first load and on every intercepted navigation.
     */
    private static final String REFERER_URL = "https://pay-referer.example";

    WebView webView;
    boolean refererSent = false;

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        // Null or empty URLs do nothing. Any exception, including the one from a URL without a
        // scheme, where getScheme returns null, is printed and swallowed, so the current page
        // stays.
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if (scheme.equals("http") || scheme.equals("https")) {
                    loadWithScheme(url, uri, header);
                } else {
                    launchViewUri(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebView() {
        webView = getWebView();
        // Arguments must come from newArguments; without them getArguments returns null and this
        // line throws.
        String url = getArguments().getString(ARG_URL);
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", REFERER_URL);
        webView.loadUrl(url, headers);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许加载javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS弹窗
        // Every load goes to the network, so the payment page is not served from cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new H5PayWebViewClient());
    }

    public static Bundle newArguments(String url){
        Bundle argument = new Bundle();
        argument.putString(ARG_URL, url);
        return argument;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_pay_h5;
    }

    @Override
    public WebView findWebView(View contentView) {
        return contentView.findViewById(R.id.webview);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWebView();
    }

    class H5PayWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Map<String, String> header = new HashMap<>();
            if (url.contains("wx.tenpay.com")) {
                header.put("Referer", REFERER_URL);
            } else if (!refererSent) {
                header.put("Referer", REFERER_URL);
                refererSent = true;
            } else {
                header.put("Referer", REFERER_URL);
            }
            loadUrl(url, header);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Map<String, String> header = new HashMap<>();
                String host = request.getUrl().getAuthority();
                // URLs with no authority, such as tel:123, are loaded with an empty header map.
                if (TextUtils.isEmpty(host)) {
                    loadUrl(request.getUrl().toString(), header);
                    return true;
                }
                if (host.contains("wx.tenpay.com")) {
                    header.put("Referer", REFERER_URL);
                } else if (!refererSent) {
                    header.put("Referer", REFERER_URL);
                    refererSent = true;
                } else {
                    header.put("Referer", REFERER_URL);
                }
                loadUrl(request.getUrl().toString(), header);
            }
            return true;
        }
    }

    private void loadWithScheme(String url, Uri uri, Map<String, String> headers) {
        Bundle arguments = uriToBundle(uri);
        if (arguments != null && arguments.containsKey("scheme")) {
            String schemeApps = arguments.getString("scheme");
            if (schemeApps != null && schemeApps.startsWith("alipays")) {
                String scheme4Alipay = URLDecoder.decode(schemeApps);
                try {
                    launchIntentUri(scheme4Alipay);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the intent cannot be parsed or started, the original URL goes to an
                    // external viewer and the hosting activity closes.
                    launchViewUri(url);
                    getActivity().finish();
                }
                return;
            }
        }
        webView.loadUrl(url, headers);
    }

    /**
     * Returns null, not an empty Bundle, when the URI has no query, so callers must check. For
     * ?a=1&a=2 getQueryParameter gives the first value, so a ends up as 1.
     */
    public static Bundle uriToBundle(Uri uri) {
        Bundle bundle = null;
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString(key, value);
        }
        return bundle;
    }

    private void launchIntentUri(String url) throws URISyntaxException {
        // URI_INTENT_SCHEME also accepts intent: URIs; a malformed one throws URISyntaxException
        // to the caller.
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        // Adding BROWSABLE and clearing the component and selector keep the parsed URI from naming
        // a specific component, so only activities that accept browsable implicit intents can
        // receive it.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        startActivity(intent);
    }


    private void launchViewUri(String url) {
        try {
            Uri uri = Uri.parse(url);
            // A scheme no app handles raises ActivityNotFoundException, which is caught here so
            // the caller carries on.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
