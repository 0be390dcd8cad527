/*
 * Web page fragment that lets the loaded page pick files to upload. Its WebChromeClient stores the
 * web view's callback and opens a system content chooser; onActivityResult then hands the picked
 * Uri to that callback and clears it. There are two callback fields because API 21 and later use
 * onShowFileChooser with a Uri array, while older platforms call openFileChooser with a single
 * Uri.
 */
package com.nc.homesecondary.ui.h5;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.BaseWebViewFragment;

public class ChatServiceH5Fragment extends BaseWebViewFragment {

  /**
   * Pending callback from the older openFileChooser path; while it is non-null, new chooser
   * requests are ignored.
   */
  private ValueCallback<Uri> filePathCallback;
  /**
   * Pending callback from onShowFileChooser; it is answered and then cleared, so each request gets
   * exactly one reply.
   */
  private ValueCallback<Uri[]> filePathCallbackLollipop;

  private final static int REQUEST_FILE_CHOOSER = 0xF1;

  @Override
  public boolean handleBackPressed() {
    return super.handleBackPressed();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // On API 21 and later this branch is chosen by platform level alone; requestCode is checked
    // only on older platforms.
    if (Build.VERSION.SDK_INT >= 21) {
      if (filePathCallbackLollipop == null)
        return;

      // Stays null when the user cancels or no data string comes back; passing null still tells
      // the page that the pick has ended.
      Uri[] results = null;

      //Check if response is positive
      if (resultCode == Activity.RESULT_OK) {
        if (intent != null) {
          String dataString = intent.getDataString();
          if (dataString != null) {
            results = new Uri[]{Uri.parse(dataString)};
          }
        }
      }

      filePathCallbackLollipop.onReceiveValue(results);
      // Cleared so a later chooser request is not mistaken for this one.
      filePathCallbackLollipop = null;

    } else if (requestCode == REQUEST_FILE_CHOOSER) {
      if (filePathCallback == null)
        return;

      // A cancel or a missing intent gives null, which still completes the page's upload request.
      Uri result = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;

      filePathCallback.onReceiveValue(result);
      filePathCallback = null;
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadPage();
  }

  @Override
  public void configureSettings(WebSettings webSettings) {
    super.configureSettings(webSettings);

    getWebView().setWebChromeClient(new WebChromeClient() {

      // Not an override; older web views call this method by name. A second request while one is
      // pending is dropped, not swapped for the first.
      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (filePathCallback != null) {
          return;
        }
        filePathCallback = uploadMsg;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        i.setType("*/*");

        startActivityForResult(
            Intent.createChooser(i, "File Chooser"),
            ChatServiceH5Fragment.REQUEST_FILE_CHOOSER);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

      }

      @Override
      public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Answers any still-pending callback with null before taking the new one, because the web
        // view waits for every callback to be answered.
        if (filePathCallbackLollipop != null) {
          filePathCallbackLollipop.onReceiveValue(null);
        }

        filePathCallbackLollipop = filePathCallback;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(
            Intent.createChooser(i, "File Browser"),
            REQUEST_FILE_CHOOSER);
        // Returning true tells the web view that this code will call filePathCallback itself.
        return true;
      }

      // These overloads cover the other openFileChooser signatures and all lead to the
      // two-argument form.
      public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "");
      }

      public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
      }
    });
  }
}
