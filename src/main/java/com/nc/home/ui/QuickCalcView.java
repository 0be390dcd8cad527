/*
 * View contract for the quick calculation section: a full display with fortune, banners and quick
 * data, a state-only update, and a refresh.
 */
package com.nc.home.ui;

import com.core.bean.BannerBean;
import com.core.bean.QuickCalculateBean;

import java.util.List;

public interface QuickCalcView {
    void showQuickCalc(BaseHomeModel.FortuneWithBanner fb, List<BannerBean.DataBean> fortuneBanner, QuickCalculateBean quick);
    void showQuickCalcState(BaseHomeModel.FortuneWithBanner result);

    void refreshQuickCalc();
}
