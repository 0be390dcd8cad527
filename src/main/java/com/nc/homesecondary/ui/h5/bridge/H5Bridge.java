/*
 * Gathers five feature bridges behind one JavaScript interface. Each page call is forwarded
 * unchanged to the sub-bridge that owns it. Each lifecycle callback the fragment delivers
 * (restore, save, activity result, destroy) goes to all five, always in the same order. The
 * sub-bridges keep their own state and do their own hop to the UI thread, so this class holds
 * nothing beyond the five references.
 */
package com.nc.homesecondary.ui.h5.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;

import com.common.BaseBridge;
import com.common.BaseWebViewFragment;

public class H5Bridge extends BaseBridge {
    final ExitBridge exitBridge;
    final NavigationBridge navigationBridge;
    final PayBridge payBridge;
    final ShareBridge shareBridge;
    final TraitPayBridge traitPayBridge;

    /**
     * All five sub-bridges get the same fragment, so they share its activity, web view, page URL
     * and auth token.
     */
    public H5Bridge(BaseWebViewFragment fragment) {
        super(fragment);
        exitBridge = new ExitBridge(fragment);
        navigationBridge = new NavigationBridge(fragment);
        payBridge = new PayBridge(fragment);
        shareBridge = new ShareBridge(fragment);
        traitPayBridge = new TraitPayBridge(fragment);
    }

    /**
     * The Bundle may be null here; the sub-bridges shown that read it check for null themselves.
     */
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        exitBridge.onRestoreInstanceState(savedInstanceState);
        navigationBridge.onRestoreInstanceState(savedInstanceState);
        payBridge.onRestoreInstanceState(savedInstanceState);
        shareBridge.onRestoreInstanceState(savedInstanceState);
        traitPayBridge.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * All sub-bridges write into the same Bundle. shareBridge and traitPayBridge both use the keys
     * "tarot_id" and "tarot_unlock_url", and traitPayBridge writes after shareBridge, so its
     * values are the ones saved and both read them back on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        exitBridge.onSaveInstanceState(outState);
        navigationBridge.onSaveInstanceState(outState);
        payBridge.onSaveInstanceState(outState);
        shareBridge.onSaveInstanceState(outState);
        traitPayBridge.onSaveInstanceState(outState);
    }

    /**
     * Every result reaches every sub-bridge, and each acts only on its own request codes (48 and
     * 49 navigation, 1 and 33 pay, 2 and 34 trait pay), so a new code must not reuse any of these.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        exitBridge.onActivityResult(requestCode, resultCode, data);
        navigationBridge.onActivityResult(requestCode, resultCode, data);
        payBridge.onActivityResult(requestCode, resultCode, data);
        shareBridge.onActivityResult(requestCode, resultCode, data);
        traitPayBridge.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        exitBridge.onDestroy();
        navigationBridge.onDestroy();
        payBridge.onDestroy();
        shareBridge.onDestroy();
        traitPayBridge.onDestroy();
    }

    @JavascriptInterface
    public void exit() {
        exitBridge.exit();
    }

    @JavascriptInterface
    public void actionNavigateFortunetellerList() {
        navigationBridge.actionNavigateFortunetellerList();
    }

    @JavascriptInterface
    public void actionNavigateLogin() {
        navigationBridge.actionNavigateLogin();
    }

    @JavascriptInterface
    public void actionNavigateRegister() {
        navigationBridge.actionNavigateRegister();
    }

    @JavascriptInterface
    public void actionNavigateFortuneteller(String fortunetellerId) {
        navigationBridge.actionNavigateFortuneteller(fortunetellerId);
    }

    @JavascriptInterface
    public void actionNavigateEditPersonalData() {
        navigationBridge.actionNavigateEditPersonalData();
    }

    @JavascriptInterface
    public void actionContactUs() {
        navigationBridge.actionContactUs();
    }

    @JavascriptInterface
    public void actionCreateOrder(String lotId, String productId, String money) {
        payBridge.actionCreateOrder(lotId, productId, money);
    }

    @JavascriptInterface
    public void actionShareTrait(String unlockUrl, String tarotId, String shareTitle) {
        shareBridge.actionShareTrait(unlockUrl, tarotId, shareTitle);
    }

    @JavascriptInterface
    public void actionCreateOrderTrait(String unlockUrl, String tarotId, String money) {
        traitPayBridge.actionCreateOrderTrait(unlockUrl, tarotId, money);
    }
}
