/*
 * Receives the outcome of a paged evaluation request: the loaded data, a failure, and the
 * request's end.
 */
package com.nc.fortuneteller.ui;

import com.core.bean.MasterEvaluationListBean;

public interface EvaluationListener {
    /**
     * 点评数据加载成功
     */
    void onEvaluationsLoaded(MasterEvaluationListBean bean);

    /**
     * 点评数据加载结束
     */
    void onEvaluationsFinished();

    /**
     * 点评数据加载发生错误时
     */
    void onEvaluationsFailed();
}
