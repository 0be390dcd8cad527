/*
 * Builds its view either from a subclass layout or as a bare WebView, then configures that WebView
 * and collects bridges for it. The page URL and extra data are kept in the fragment arguments.
 * Bridges are rebuilt each time the view is created and receive the fragment's saved state,
 * activity results and destroy call. The page is not loaded when the view is created; loadPage
 * does that once a URL is set. After each page finishes loading, refreshData lets subclasses
 * update native parts.
 */
package com.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.common.app.UserInfoRegister;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 网页Fragment的基类：一个WebView，加载arguments里的url（附加数据在"arguments_extra_data"下），
 * 页面可调用的桥（BaseBridge）随Fragment的生命周期与页面结果
 */
public class BaseWebViewFragment extends BaseFragment {
    private static final String ARGUMENTS_URL = "arguments_url";
    private static final String ARGUMENTS_EXTRA_DATA = "arguments_extra_data";
    /**
     * 页面调用桥的名字：window.android.exit()
     */
    public static final String JS_INTERFACE_NAME = "android";

    private WebView webView;
    private final List<BaseBridge> bridges = new ArrayList<>();
    private Dialog dialog;

    /**
     * 布局；0为只有一个WebView
     */
    public int getLayoutId() {
        return 0;
    }

    /**
     * 在布局中找到WebView
     */
    public WebView findWebView(View view) {
        // The default accepts only a view that is itself a WebView. A subclass that gives a layout
        // must override this, or the WebView stays null and no settings or bridges are applied.
        return view instanceof WebView ? (WebView) view : null;
    }

    public WebView getWebView() {
        return webView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId returns 0 by default, which makes a plain WebView the whole view.
        View view = getLayoutId() != 0
                ? inflater.inflate(getLayoutId(), container, false)
                : new WebView(inflater.getContext());
        webView = findWebView(view);
        if (webView != null) {
            configureSettings(webView.getSettings());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    refreshData();
                }
            });
            // Cleared first so that a recreated view does not keep the bridges of the previous
            // one.
            bridges.clear();
            setupBridges();
            for (BaseBridge bridge : bridges) {
                // savedInstanceState is null on a first creation, so every bridge must cope with
                // null.
                bridge.onRestoreInstanceState(savedInstanceState);
            }
        }
        return view;
    }

    public void configureSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * 添加页面可调用的桥，子类覆盖时先调用super
     */
    public void setupBridges() {
    }

    public void addBridge(BaseBridge bridge) {
        bridges.add(bridge);
        // Needs the WebView, so call this only from setupBridges or later, after onCreateView has
        // found it.
        webView.addJavascriptInterface(bridge, JS_INTERFACE_NAME);
    }

    /**
     * 加载当前url
     */
    public void loadPage() {
        String url = getUrl();
        // Does nothing when there is no WebView or the URL is null or empty.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void loadUrl(String url, Map<String, String> header) {
        webView.loadUrl(url, header);
    }

    /**
     * 页面加载完成后刷新原生部分的数据
     */
    protected void refreshData() {
    }

    /**
     * 网页能后退时后退并返回true
     */
    public boolean handleBackPressed() {
        // Returns false when the WebView is missing or has no history, leaving the back press to
        // the caller.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void setUrl(String url, Bundle extras) {
        // Creates the arguments bundle if it is missing. Null extras store null under the
        // extra-data key.
        Bundle arguments = arguments();
        arguments.putString(ARGUMENTS_URL, url);
        arguments.putBundle(ARGUMENTS_EXTRA_DATA, extras);
    }

    public void setUrlAndExtraData(String url, Bundle extras) {
        setUrl(url, extras);
    }

    public void setUrl(String url) {
        // Leaves any stored extra data as it is.
        arguments().putString(ARGUMENTS_URL, url);
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARGUMENTS_URL);
    }

    private Bundle arguments() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    /**
     * 请求用的用户标识（即authToken）
     */
    public String getRequestKey() {
        return getAuthToken();
    }

    public String getAuthToken() {
        // Read anew from UserInfoRegister on each call.
        return new UserInfoRegister(getContext()).getUserId();
    }

    /**
     * 请求中的等待框
     */
    public Dialog getDialog() {
        // Created once on first use and reused afterwards; needs the fragment to have a context.
        if (dialog == null) {
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("\u8bf7\u7a0d\u5019...");
            dialog = progressDialog;
        }
        return dialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (BaseBridge bridge : bridges) {
            bridge.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (BaseBridge bridge : bridges) {
            bridge.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // Bridges are told first, while the WebView still exists.
        for (BaseBridge bridge : bridges) {
            bridge.onDestroy();
        }
        // A showing dialog is dismissed so that it does not outlive the fragment.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
