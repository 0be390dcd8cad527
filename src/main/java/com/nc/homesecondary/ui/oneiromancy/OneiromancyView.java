/*
 * Screen operations: open a dream type, search by text, and show loaded categories and banners
 * together.
 */
package com.nc.homesecondary.ui.oneiromancy;

import com.core.bean.BannerBean;
import com.core.bean.DreamTypeBean;

import java.util.List;

public interface OneiromancyView {
    void openDreamType(String id);

    void searchDream(String text);

    void showContent(List<DreamTypeBean.DataBean> dataBeans1, List<BannerBean.DataBean> dataBeans);
}
