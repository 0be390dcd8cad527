package com.common;

import android.content.Intent;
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
}
