/*
 * View contract for the main home feed. It covers banner display, a tag list, the loading state,
 * an empty state and a refresh, plus one showHomeData call that carries the whole feed at once.
 */
package com.nc.home.ui;

import com.core.bean.AttentionBean;
import com.core.bean.BannerBean;
import com.core.bean.HotArticleBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;

import java.util.List;

public interface HomeDataView {

    void showBanner(BaseHomeModel.FortuneBundle bundle);

    /**
     * Receives every feed section in one call: banners, recommended masters, roll notices,
     * fortune, today's recommendations, tag selection, icon banners, attention, Q&A and articles,
     * plus the hasMaster flag.
     */
    void showHomeData(List<BannerBean.DataBean> bannerListBeans,
                      List<TagRecommendMasterListBean.DataBean> mList,
                      List<BannerBean.DataBean> rollNoticeList,
                      BaseHomeModel.FortuneBundle fortuneBundle,
                      List<TodayRecommendListBean.DataBean> todayRecommendList,
                      TodayRecommendPros.DataBean todayProsBean,
                      BaseHomeModel.TagSelection tagBundle,
                      List<BannerBean.DataBean> iconBanners,
                      List<AttentionBean.DataBean> sevenDayAttentionList,
                      List<KnowledgeBean.DataBean>wenDaList,
                      List<HotArticleBean.DataBean> articleList,
                      boolean hasMaster);

    void showTags(List<TagMasterListBean.DataBean> tagList);

    void setLoading(boolean loading);

    void showEmpty();

    void refreshHome();
}
