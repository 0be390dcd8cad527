/*
 * Shows one classroom's rich-text content in a web view. The classroom record travels in the
 * argument bundle built by newInstance and is read back in onCreate. onViewCreated turns the
 * content into an HTML page on the io scheduler and loads it on the main thread. The subscription
 * is kept in disposable so onDestroy can cancel a conversion that is still running.
 */
package com.nc.homesecondary.ui.classroom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.common.BaseWebViewFragment;
import com.core.bean.ClassInfoBean;
import com.nc.homesecondary.R;
import com.nc.homesecondary.html.RichTextFormatter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

public class ClassRoomFragment extends BaseWebViewFragment {

  ClassInfoBean.DataBean classInfo;

  private static final String EXTRA_CLASS_ROOM_KEY = "extra_class_room";

  Disposable disposable;

  /**
   * Returns only the argument bundle, not a fragment; the caller creates the fragment and attaches
   * this bundle, as ClassRoomWebActivity does through FragmentUtils.
   */
  public static Bundle newInstance(ClassInfoBean.DataBean classroom) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(EXTRA_CLASS_ROOM_KEY, classroom);
    return bundle;
  }

  @Override
  public int getLayoutId() {
    return R.layout.frag_knowledge;
  }

  @Override
  public WebView findWebView(View view) {
    return view.findViewById(R.id.webview);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is null if the fragment was created without the bundle from newInstance, so
    // this line depends on that factory being used.
    classInfo = getArguments().getParcelable(EXTRA_CLASS_ROOM_KEY);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    return view;
  }

  @Override
  public void onDestroy() {
    // Disposing stops a pending result from reaching onNext after the fragment is gone.
    if (disposable != null) {
      disposable.dispose();
      disposable = null;
    }
    super.onDestroy();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    WebView webView = getWebView();
    // Empty or null content skips loading entirely and leaves the web view blank.
    if (!TextUtils.isEmpty(classInfo.content))
      Observable.just(classInfo.content)
          .map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
              // subscribeOn moves this map to the io scheduler, so building the HTML does not
              // block the main thread.
              return RichTextFormatter.buildHtmlWithImageBase(s, "http://api.example");
            }
          })
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
              disposable = d;
            }

            @Override
            public void onNext(String content) {
              // The web view may be gone by the time the formatted page arrives; the null check
              // avoids calling into it.
              if (getWebView() != null) {
                getWebView().loadData(content,
                    "text/html;charset=UTF-8", null);
              }
            }

            // Errors are dropped here, so a failed conversion leaves the page empty and shows no
            // message.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
          });
  }

}
