/*
 * Lets the page unlock a trait by sharing. It records a "traits_unlock_share" event, keeps the
 * unlock URL and tarot id, and shows a ShareTraitDialogFragment whose callback is this bridge's
 * ShareHelper. When sharing reports result 0, the web view loads the unlock URL with id=tarotId
 * appended, adding authToken when the URL is on the current page's http or https host. The two
 * values are kept in instance state so a share result that arrives after recreation still finds
 * them.
 */
package com.nc.homesecondary.ui.h5.bridge;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.BaseBridge;
import com.common.BaseWebViewFragment;
import com.nc.homesecondary.ui.h5.share.ShareTraitDialogFragment;

import app.share.ShareEvents;
import app.share.ShareHelper;

public class ShareBridge extends BaseBridge {
    private static final String TAROT_ID_KEY = "tarot_id";
    private static final String TAROT_UNLOCK_URL_KEY = "tarot_unlock_url";

    private String unlockUrl;
    private String tarotId;

    private ShareHelper shareDialog;
    private ProgressDialog progressDialog;

    public ShareBridge(BaseWebViewFragment baseWebViewFragment) {
        super(baseWebViewFragment);
    }

    /**
     * Runs on the WebView's background thread: the fields and token are taken here, and only the
     * dialog work is posted to the UI thread.
     */
    @JavascriptInterface
    public void actionShareTrait(final String unlockUrl, String tarotId, final String shareTitle) {
        ShareEvents.recordEvent(getFragment().getContext(), "traits_unlock_share");

        this.unlockUrl = unlockUrl;
        this.tarotId = tarotId;

        final String authToken = getFragment().getAuthToken();

        getFragment().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog already found by its tag is reused instead of adding a second one; its
                // arguments stay as first set, so a new title or token is not applied to it.
                ShareTraitDialogFragment fragment = (ShareTraitDialogFragment)
                        (getFragment().getActivity().getSupportFragmentManager()
                                .findFragmentByTag(ShareTraitDialogFragment.class.getName()));
                if (fragment == null) {
                    fragment = new ShareTraitDialogFragment();
                    fragment.setArguments(ShareTraitDialogFragment.newArguments(authToken, shareTitle));
                }
                // The callback is set on both a found and a new dialog, so either one reports to
                // this bridge's helper.
                fragment.setCallback(getShareDialog());
                if (!fragment.isAdded()) {
                    fragment.show(getFragment().getActivity().getSupportFragmentManager(),
                            ShareTraitDialogFragment.class.getName());
                }
            }
        });
    }

    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getFragment().getContext());
            progressDialog.setMessage("分享中...");
        }

        return progressDialog;
    }

    /**
     * Built once and reused. Its listener reads unlockUrl and tarotId when a result arrives, so it
     * uses the latest values from actionShareTrait or from a restore.
     */
    public ShareHelper getShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareHelper(getFragment().getActivity());
            shareDialog.setShareListener(new ShareHelper.ShareListener() {
                @Override
                public void onShareStart() {
                    getProgressDialog().show();
                }

                @Override
                public void onShareResult(int result) {
                    getProgressDialog().dismiss();

                    // Any result other than 0 only closes the progress dialog.
                    if (result == 0) {
                        WebView webView = getFragment() == null ? null : getFragment().getWebView();
                        if (webView != null && !TextUtils.isEmpty(unlockUrl)) {
                            Uri unlockUri = Uri.parse(unlockUrl);
                            Uri.Builder builder = unlockUri.buildUpon();
                            if (isPageHost(unlockUri)) {
                                // For example, with the page and the unlock URL both on host h
                                // over https, authToken is appended; an unlock URL on another host
                                // gets no token.
                                builder.appendQueryParameter("authToken", getFragment().getAuthToken());
                            }
                            builder.appendQueryParameter("id", tarotId);

                            String url = builder.build().toString();
                            getFragment().setUrl(url);
                            webView.loadUrl(url);
                        }
                    }
                }
            });
        }
        return shareDialog;
    }

    /**
     * True only for an http or https URI whose host equals the current page's host, ignoring case;
     * an empty page URL or a URI without a host gives false.
     */
    private boolean isPageHost(Uri uri) {
        String pageUrl = getFragment().getUrl();
        String host = uri.getHost();
        if (TextUtils.isEmpty(pageUrl) || host == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            unlockUrl = savedInstanceState.getString(TAROT_UNLOCK_URL_KEY);
            tarotId = savedInstanceState.getString(TAROT_ID_KEY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(TAROT_UNLOCK_URL_KEY, unlockUrl);
        outState.putString(TAROT_ID_KEY, tarotId);
    }
}
