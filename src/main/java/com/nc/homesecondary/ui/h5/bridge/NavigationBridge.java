/*
 * Opens other app screens through AppRouter at the page's request and handles the results of the
 * two screens it starts for a result. Each action that does something posts its work to the UI
 * thread, because page calls arrive on a WebView background thread. A successful login (code 48)
 * saves the login data, rebuilds the page URL with the new authToken, stores that URL and token on
 * the fragment, and reloads. A successful profile edit (code 49) reloads the fragment's current
 * URL. Both successes are passed to ResultNotifier before the page is touched.
 */
package com.nc.homesecondary.ui.h5.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.common.AppRouter;
import com.common.BaseBridge;
import com.common.BaseWebViewFragment;
import com.common.app.UserInfoRegister;
import com.common.data.LoginResult;
import com.common.notify.ResultNotifier;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class NavigationBridge extends BaseBridge {
    public NavigationBridge(BaseWebViewFragment fragment) {
        super(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 48 is the request code passed to openLoginType1 below, and 49 the one passed to
        // openLoginType2.
        if (requestCode == 48) {
            if (resultCode == Activity.RESULT_OK) {
                ResultNotifier.notifyResult(getFragment().getContext(), data);

                WebView webView = getFragment() == null ? null : getFragment().getWebView();
                if (webView != null) {
                    Uri.Builder builder = buildUrlWithout("authToken");

                    // An OK login result must carry a LoginResult with registerInfo.data set;
                    // otherwise reading the token below throws.
                    LoginResult loginResult =
                            data.getParcelableExtra("extra_result_login_login_data");
                    saveLoginResult(loginResult);
                    builder.appendQueryParameter(
                            "authToken", loginResult.registerInfo.data.auth_token);

                    String url = builder.build().toString();

                    // Updates the fragment's stored URL and extra params before loading, so the
                    // URL it keeps matches the page now shown.
                    openUrlWithToken(url, loginResult.registerInfo.data.auth_token);
                    webView.loadUrl(url);
                }
            }
        } else if (requestCode == 49) {
            if (resultCode == Activity.RESULT_OK) {
                ResultNotifier.notifyResult(getFragment().getContext(), data);

                WebView webView = getFragment() == null ? null : getFragment().getWebView();
                if (webView != null) {
                    // Reloads the fragment's stored URL as it is; unlike the login case, no token
                    // is added.
                    webView.loadUrl(getFragment().getUrl());
                }
            }
        }
    }

    /**
     * Clears the register first, then stores the id, nickname and token of the new login.
     */
    private void saveLoginResult(LoginResult loginResult) {
        UserInfoRegister userInfoRegister = new UserInfoRegister(getFragment().getContext());
        userInfoRegister.clear();
        userInfoRegister.saveLoginInfo(loginResult.userId, loginResult.nickname, loginResult.registerInfo.data.auth_token);
    }

    /**
     * Copies the token into the launching intent's H5 extra Bundle so the fragment's extra data
     * carries it along with the new URL. If the intent has no such Bundle, nothing is updated, not
     * even the fragment's URL.
     */
    private void openUrlWithToken(String url, String token) {
        Bundle extra =
                getFragment().getActivity().getIntent().getBundleExtra("key_h5_extra_data");
        if (extra == null) {
            return;
        }

        // The stored params are taken as a String map, and a missing map starts empty with
        // insertion order kept. For example, params {a=1} with token t become {a=1, authToken=t},
        // and an earlier authToken value is replaced.
        Map<String, String> params =
                (Map<String, String>) extra.getSerializable("key_h5_extra_data_params");
        if (params == null) {
            params = new LinkedHashMap<>();
        }

        params.put("authToken", token);

        extra.putSerializable("key_h5_extra_data_params", (Serializable) params);

        getFragment().setUrlAndExtraData(url, extra);
    }

    @JavascriptInterface
    public void actionNavigateFortunetellerList() {
        getFragment().getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AppRouter.openFortunetellerList(getFragment().getContext());
                    }
                }
        );
    }

    @JavascriptInterface
    public void actionNavigateLogin() {
        getFragment().getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Request code 48 routes the login result back to onActivityResult above.
                        AppRouter.openLoginType1(getFragment().getActivity(), 48);
                    }
                }
        );
    }

    @JavascriptInterface
    public void actionNavigateRegister() {
    }

    @JavascriptInterface
    public void actionNavigateFortuneteller(String fortunetellerId) {
        getFragment().getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        AppRouter.openFortunetellerDetails(getFragment().getContext(), fortunetellerId);
                    }
                }
        );
    }

    @JavascriptInterface
    public void actionNavigateEditPersonalData() {
        getFragment().getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        UserInfoRegister userInfoRegister
                                = new UserInfoRegister(getFragment().getContext());
                        // Passes the stored user info to the edit screen; request code 49 brings
                        // its result back to onActivityResult.
                        AppRouter.openLoginType2(getFragment().getActivity(),
                                49,
                                userInfoRegister.getUserInfo());
                    }
                }
        );
    }

    @JavascriptInterface
    public void actionContactUs() {
        getFragment().getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Opens a fixed customer-chat page in an H5 screen, with the screen title
                        // as the third argument.
                        AppRouter.openH5Type6(getFragment().getContext(),
                                "https://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=&s=1",
                                "在线客服");
                    }
                }
        );
    }
}
