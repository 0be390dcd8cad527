/*
 * Opens a web page in a fragment chosen by the key_h5_type intent extra, after adding any
 * non-empty query parameters from the extras bundle to the URL. Types 1, 2, 4, 5, 6 and 7 each map
 * to a BaseWebViewFragment subclass; any other type leaves the container empty. A fragment is
 * created only when the container holds none, so a recreated activity keeps its restored fragment.
 * Results for the listed request codes are passed on to that fragment.
 */
package com.nc.homesecondary.ui.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.BaseActivity;
import com.common.BaseWebViewFragment;
import com.common.utils.LogUtils;
import com.nc.homesecondary.R;

import java.util.Iterator;
import java.util.Map;

@Route(path = "/secondary/aty/H5Activity")
public class H5Activity extends BaseActivity {

  /**
   * Request codes whose results are passed on to the hosted fragment; codes 1 and 2 are passed on
   * as well.
   */
  public static final int REQUEST_FIRST = 0x21;
  public static final int REQUEST_SECOND = 0x22;
  public static final int REQUEST_THIRD = 0x30;
  public static final int REQUEST_FOURTH = 0x31;

  public static final int TYPE_BANNER = 1;
  public static final int TYPE_SERVICE = 2;

  /**
   * When titleVisible is false the bar is hidden and title is ignored.
   */
  private void setupActionBar(boolean titleVisible, String title) {
    final ActionBar actionBar = getSupportActionBar();
    if (null != actionBar) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      if (!titleVisible)
        actionBar.hide();
      else
        actionBar.setTitle(title);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    BaseWebViewFragment fragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);
    // Only these codes reach the fragment; every other code goes to the superclass.
    switch (requestCode) {
      case 1:
      case 2:
      case REQUEST_FIRST:
      case REQUEST_SECOND:
      case REQUEST_THIRD:
      case REQUEST_FOURTH:
        if (null != fragment)
          fragment.onActivityResult(requestCode, resultCode, data);
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_h5);

    // Non-null after a configuration change, when the fragment manager has already restored the
    // fragment, so no second fragment is added.
    BaseWebViewFragment fragment = (BaseWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.container);

    int type = getIntent().getIntExtra("key_h5_type", 0);

    String url = getIntent().getStringExtra("key_h5_url");

    Bundle extras = getIntent().getBundleExtra("key_h5_extra_data");

    final boolean titleVisible = getIntent().getBooleanExtra("key_h5_title_visible", false);

    final String title = getIntent().getStringExtra("key_h5_title_text");

    // Each entry with a non-empty value becomes a query parameter; for example, url "page" with
    // {uid: "7", token: ""} becomes "page?uid=7", and the empty token is dropped.
    if (null != extras) {
      @SuppressWarnings("unchecked")
      Map<String, String> params = (Map<String, String>) extras.getSerializable("key_h5_extra_data_params");
      if (null != params && params.size() > 0) {
        Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
        Uri.Builder builder = Uri.parse(url).buildUpon();

        while (iter.hasNext()) {
          Map.Entry<String, String> entry = iter.next();
          String value = entry.getValue();
          if (!TextUtils.isEmpty(value))
            builder.appendQueryParameter(entry.getKey(), value);
        }

        url = builder.build().toString();
      }
    }

    LogUtils.log("H5Activity:" + url);

    setupActionBar(titleVisible, title);

    // Stays null for any type outside the handled values, and then nothing is added.
    BaseWebViewFragment newFragment = null;

    if (null == fragment) {
      if (type == TYPE_BANNER) {
        newFragment = new BannerH5Fragment();
        newFragment.setUrl(url, extras);
      } else if (type == TYPE_SERVICE) {
        newFragment = new ServiceH5Fragment();
        newFragment.setUrl(url, extras);
      } else if (type == 4) {
        newFragment = new ConcernH5Fragment();
        newFragment.setUrl(url, extras);
      } else if (type == 5) {
        newFragment = new QuickTestH5Fragment();
        newFragment.setUrl(url, extras);
      }  else if (type == 6) {
        newFragment = new ChatServiceH5Fragment();
        newFragment.setUrl(url, extras);
      }  else if (type == 7) {
        newFragment = new SystemNoticeH5Fragment();
        newFragment.setUrl(url, extras);
      }

    }
    if (null == fragment && null != newFragment) {
      getSupportFragmentManager().beginTransaction().add(R.id.container, newFragment).commit();
    }

  }

  @Override
  public boolean onSupportNavigateUp() {
    // Up navigation takes the same path as the Back key.
    onBackPressed();
    return true;
  }
}
