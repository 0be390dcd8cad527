/*
 * Shows the withdrawal agreement page in a WebView that the fragment builds itself in
 * onCreateView. The WebView outlives the view hierarchy: it is destroyed and replaced when the
 * view is rebuilt, and destroyed for good in onDestroy. viewActive tracks whether the current
 * WebView is attached, so getWebView returns it only between onCreateView and onDestroyView. Pause
 * and resume are passed on to the WebView, and links load inside it instead of going to another
 * app.
 */
package com.nc.homesecondary.ui.user;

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

import com.common.BaseFragment;

public class WithdrawProtocolFragment extends BaseFragment {
    private WebView webView;
    private boolean viewActive;

    public WebView getWebView() {
        return this.viewActive ? this.webView : null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Releases the WebView from a previous view before making a new one when the fragment is
        // shown again.
        if (this.webView != null)
            this.webView.destroy();

        WebView webView = new WebView(getContext());
        this.webView = webView;
        this.viewActive = true;

        return webView;
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        this.viewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        this.webView.onResume();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation inside this WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // On Lollipop and later, the request overload hands the URL to the string
                // overload, so both paths follow the same rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    return shouldOverrideUrlLoading(view, url);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.loadUrl("http://app.example/H5/help/shareprotocol.html");
    }
}
