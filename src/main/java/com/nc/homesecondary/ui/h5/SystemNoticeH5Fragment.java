package com.nc.homesecondary.ui.h5;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.common.BaseWebViewFragment;
import com.nc.homesecondary.ui.h5.bridge.H5Bridge;

/**
 * System notice page (type 7): the page with the same bridge as BannerH5Fragment.
 */
public class SystemNoticeH5Fragment extends BaseWebViewFragment {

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
