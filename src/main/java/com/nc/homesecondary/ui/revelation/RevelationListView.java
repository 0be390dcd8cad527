package com.nc.homesecondary.ui.revelation;

import com.core.bean.revelation.RevelationListBean;

import java.util.List;

/**
 * Contract interface for the revelation list screen.
 */
public interface RevelationListView {
    /** 下拉刷新开始 */
    void onRefreshStart();

    /** 下拉刷新结束 */
    void onRefreshEnd();

    /** 上拉加载更多开始 */
    void onLoadMoreStart();

    /** 上拉加载更多结束 */
    void onLoadMoreEnd();

    /** 更新单条 item 的点赞状态 */
    void updateItemState(int count, int position);

    /** 显示发现列表数据 */
    void showRevelations(List<RevelationListBean.DataBean> hits);

    /** 更新总数量 */
    void showTotalCount(int totalSize);

    /** 加载失败 */
    void showFailure();

    /** 没有更多数据了 */
    void showNoMoreData();
}
