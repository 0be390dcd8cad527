/*
 * Display contract for the quick-test result screen: showOrderDetail renders the order, its answer
 * items, the master and the praised and removed flags, while the other methods signal refreshes
 * and finished praise or reply actions.
 */
package com.nc.homesecondary.ui.quicktest;

import com.core.bean.QuickOrderInfo;
import com.core.bean.ServiceListBean;
import com.nc.homesecondary.adapter.QuickAnswerAdapter;

import java.util.List;

public interface QuickTestView {

    void onPraiseFinished();

    void onPraised();

    void onReplyFinished();

    void refresh();

    void showOrderDetail(QuickOrderInfo.DataBean order, List<QuickAnswerAdapter.QuickAnswerItem> items, ServiceListBean.DataBean master, boolean isPraised, boolean isRemoved);

    void onReplied();
}
