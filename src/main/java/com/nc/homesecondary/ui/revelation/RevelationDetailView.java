package com.nc.homesecondary.ui.revelation;

import com.core.bean.revelation.RevelationDetailBean;
import com.core.bean.revelation.RevelationEvaluationListBean;

import java.util.List;

/**
 * Contract interface for the revelation detail screen.
 * 发现详情页面契约接口，定义 View 层的回调方法。
 */
public interface RevelationDetailView {
    /** 显示加载中 */
    void showLoading();

    /** 隐藏加载中 */
    void hideLoading();

    /** 显示详情内容 */
    void showDetail(RevelationDetailBean.DataBean detail, List<RevelationEvaluationListBean.DataBean> evaluations);

    /** 展示评论列表数据 */
    void showEvaluations(List<RevelationEvaluationListBean.DataBean> hits);

    /** 没有更多评论了 */
    void showNoMoreData();

    /** 加载失败 */
    void showFailure();

    /** 显示需要重试的状态 */
    void showRetry();

    /** 显示评论总数 */
    void showEvaluationCount(int total);

    /** 发表评论成功 */
    void onEvaluationAdded();

    /** 更新点赞状态 */
    void updateLikeState(int favor, int evaluations);

    /** 褒贬操作成功 */
    void onFavorChanged();

    /** 刷新评论列表 */
    void refreshEvaluations();

    /** 评论删除成功 */
    void onEvaluationDeleted();
}
