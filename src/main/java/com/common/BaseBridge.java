/*
 * Holds the fragment it belongs to and receives that fragment's restore, save, activity-result and
 * destroy calls, all empty here for subclasses to override.
 */
package com.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 网页可调用的桥：页面通过@JavascriptInterface方法调用原生功能，
 * 所在的BaseWebViewFragment把自己的生命周期与页面结果转给它
 */
public class BaseBridge {
    private final BaseWebViewFragment fragment;

    public BaseBridge(BaseWebViewFragment fragment) {
        this.fragment = fragment;
    }

    public BaseWebViewFragment getFragment() {
        return fragment;
    }

    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    /**
     * The page's URL as a builder without the named query parameter, so that the caller appends
     * its new value once.
     */
    protected Uri.Builder buildUrlWithout(String parameter) {
        // Needs the fragment to have a URL set. The rest of the URL, including any fragment part,
        // is kept by buildUpon.
        Uri oldUri = Uri.parse(fragment.getUrl());
        Uri.Builder builder = oldUri.buildUpon().clearQuery();
        for (String name : oldUri.getQueryParameterNames()) {
            // Every value of every other parameter is added back, so for ?a=1&b=2&a=3 without "b"
            // the builder holds ?a=1&a=3.
            if (!parameter.equals(name)) {
                for (String value : oldUri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder;
    }
}
