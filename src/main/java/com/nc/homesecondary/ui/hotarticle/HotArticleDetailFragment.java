/*
 * Shows one hot article. The id comes in through the arguments and is fetched once the view
 * exists. The title, category and author go into text views and the action bar, and the HTML body
 * is formatted off the main thread by RichTextFormatter, then loaded into the WebView found
 * through findWebView. Two disposables track the fetch and the formatting, and onDestroy disposes
 * both.
 */
package com.nc.homesecondary.ui.hotarticle;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.common.BaseBeanObserver;
import com.common.BaseWebViewFragment;
import com.core.bean.HotArticleDetailBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.html.RichTextFormatter;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HotArticleDetailFragment extends BaseWebViewFragment {
    private static final String ARG_HOT_ARTICLE_ID = "extra_hot_article_id";
    private TextView titleView;
    private TextView categoryView;
    private TextView authorView;

    /**
     * Taken from the host in onAttach, so the host must be an AppCompatActivity or the cast
     * throws; it may still be null if the host has no action bar.
     */
    ActionBar actionBar;

    String articleId;

    /**
     * Handle of the HTML formatting stream started in showArticle.
     */
    Disposable htmlDisposable;

    private Disposable loadDisposable;

    /**
     * Fetched on the io scheduler and delivered on the main thread, where showArticle updates
     * views and starts the formatting.
     */
    private void loadArticle() {
        ApiClient.getInstance().getHotArticleDetail(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseBeanObserver<HotArticleDetailBean>() {
                    @Override
                    public void onSuccess(HotArticleDetailBean bean) {
                        super.onSuccess(bean);
                        showArticle(bean.data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadDisposable = null;
                    }
                });
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.title);
        categoryView = (TextView) view.findViewById(R.id.category);
        authorView = (TextView) view.findViewById(R.id.author);
    }

    public static Bundle newArguments(String articleId) {
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_HOT_ARTICLE_ID, articleId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_hot_article_detail;
    }

    @Override
    public WebView findWebView(View rootView) {
        return (WebView) rootView.findViewById(R.id.webview);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        actionBar = ((AppCompatActivity) context).getSupportActionBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is ready before onViewCreated starts the fetch.
        articleId = getArguments().getString(ARG_HOT_ARTICLE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onDestroy() {
        // Both streams are disposed before super.onDestroy so that neither callback runs on a
        // torn-down fragment.
        if (htmlDisposable != null) {
            htmlDisposable.dispose();
            htmlDisposable = null;
        }
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound before the fetch, because showArticle writes into these fields.
        initViews(view);
        loadArticle();
    }

    private void showArticle(HotArticleDetailBean.DataBean data) {
        if (actionBar != null) {
            actionBar.setTitle(data.title);
        }
        titleView.setText(data.title);
        categoryView.setText(data.name);
        authorView.setText("\u4f5c\u8005\uff1a" + data.author);
        // Captured in a final local so the anonymous observer can reach it.
        final WebView webView = getWebView();
        // Null or empty content leaves the WebView untouched, while the header fields are still
        // filled.
        if (!TextUtils.isEmpty(data.content)) {
            // Formatting runs on the io scheduler, and the result comes back on the main thread
            // because the WebView may only be used there.
            Observable.just(data.content)
                    .map(new Function<String, String>() {
                        @Override
                        public String apply(String s) throws Exception {
                            return RichTextFormatter.buildHtmlWithImageBase(s, "http://api.example");
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onNext(String s) {
                            if (webView != null) {
                                // Loads the formatted string as UTF-8 text/html with an empty base
                                // URL and an empty history URL.
                                webView.loadDataWithBaseURL("", s, "text/html", "UTF-8", "");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            htmlDisposable = d;
                        }
                    });
        }
    }
}
