/*
 * Callbacks for a version check: one for completion, and one that offers an update with the app
 * version, user check data and a banner.
 */
package com.nc.home.ui;

import com.core.bean.AppVersion;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;

public interface HomeVersionListener   {

    void onVersionChecked();
    void showUpdate(AppVersion appVersion, CheckUserInfo.Data data, BannerBean.DataBean dataBean);
}
