/*
 * Home view for the regular user. showHome receives what HomePresenter.checkAndNotify unpacks from
 * its combined result, with the coupon list reduced to its size.
 */
package com.nc.home.ui;

import com.core.bean.BannerBean;
import com.core.bean.ChatListBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.FollowCountBean;
import com.core.bean.HomeFortuneBean;
import com.core.bean.PrivateChatCountsBean;

import java.util.List;

public interface HomeView2 extends HomeView {
    void showHome(CheckUserInfo cik, HomeFortuneBean fortuneBean, int couponSize, FollowCountBean followBean,
                  BaseHomeModel.OrderCountResult ocr, ChatListBean chatListBean, PrivateChatCountsBean chatCountsBean,
                  boolean hasPrivateChatNews,
                  List<BannerBean.DataBean> iconBannerList);
}
