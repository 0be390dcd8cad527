/*
 * Web page fragment that adds an H5Bridge on top of the base bridges and starts loading its page
 * as soon as its view is created.
 */
package com.nc.homesecondary.ui.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.common.BaseWebViewFragment;
import com.nc.homesecondary.ui.h5.bridge.H5Bridge;

public class BannerH5Fragment extends BaseWebViewFragment {

  @Override
  public void setupBridges() {
    super.setupBridges();

    addBridge(new H5Bridge(this));
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    loadPage();
  }
}
