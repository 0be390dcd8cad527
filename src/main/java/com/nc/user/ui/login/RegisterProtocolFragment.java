/*
 * Shows an agreement page in a WebView built in code rather than from a layout, with JavaScript
 * enabled and every link opened inside the same view. The WebView can outlive the fragment's view:
 * getWebView returns it only between createContentView and onDestroyView, and it is destroyed when
 * the view is recreated or the fragment is destroyed. There is no view model, as createViewModel
 * returns null.
 */
package com.nc.user.ui.login;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nc.user.ui.login.viewmodel.BaseUserInfoViewModel;

public class RegisterProtocolFragment extends BaseLoginFragment<BaseUserInfoViewModel> {

    private WebView webView;
    private boolean webViewAttached;

    public WebView getWebView() {
        return webViewAttached ? webView : null;
    }

    /**
     * Any WebView left from an earlier view is destroyed before a new one replaces it, so only one
     * is alive at a time.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView != null) {
            webView.destroy();
        }
        webView = new WebView(getContext());
        webViewAttached = true;
        return webView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the up arrow with a fixed title.
        setActionBarStyle(true, "用户协议");
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        webViewAttached = false;
        super.onDestroyView();
    }

    /**
     * Pauses and resumes the WebView along with the fragment; both rely on the WebView existing at
     * these points.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing the link to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On API 21 and up the request's URL goes through the string overload, so both
                // callbacks behave alike.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl("http://app.example/H5/help/user-agreement.html");
    }

    @Override
    protected BaseUserInfoViewModel createViewModel() {
        return null;
    }
}
