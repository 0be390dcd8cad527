/*
 * View for the fortuneteller home: showMasterHome receives everything checkAndNotify unpacks from
 * the combined result, and showMoney receives the balance from loadMoney.
 */
package com.nc.home.ui;

import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.MoneyBean;
import com.core.bean.PrivateChatCountsBean;

import java.util.List;

public interface FortunetellerHomeView extends HomeView {
    void showMasterHome(CheckUserInfo cik, MoneyBean moneyBean, BaseHomeModel.OrderCountResult ocr, PrivateChatCountsBean chatBean,
            boolean hasPrivateChatNews,
                        List<BannerBean.DataBean> iconBannerList);

    void showMoney(MoneyBean rsp);
}
