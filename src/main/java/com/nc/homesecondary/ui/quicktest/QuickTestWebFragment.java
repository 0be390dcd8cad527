/*
 * WebView page that loads the url of the QuickCalculateBean.DataBean passed in its arguments. The
 * base fragment supplies the page's layout and WebView through getLayoutId and findWebView, and
 * this class only starts the load once the view exists.
 */
package com.nc.homesecondary.ui.quicktest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;

import com.common.BaseWebViewFragment;
import com.core.bean.QuickCalculateBean;
import com.nc.homesecondary.R;

public class QuickTestWebFragment extends BaseWebViewFragment {

    /**
     * Holds the whole parcelable bean, not just a url string; onViewCreated reads the url field
     * from it.
     */
    private static final String EXTRA_URL = "extra_url";

    public static Bundle newArguments(QuickCalculateBean.DataBean entity) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_URL, entity);
        return arguments;
    }

    @Override
    public int getLayoutId() {
        // frag_quick_test is also the home's quick-test list (another module's layout of that name)
        return R.layout.frag_quick_test_web;
    }

    @Override
    public WebView findWebView(View rootView) {
        return rootView.findViewById(R.id.webview);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        QuickCalculateBean.DataBean entity = arguments.getParcelable(EXTRA_URL);
        // Runs after super.onViewCreated so that getWebView() is used only once the base setup has
        // run. The arguments must carry a non-null bean, or reading entity.url throws.
        getWebView().loadUrl(entity.url);
    }
}
