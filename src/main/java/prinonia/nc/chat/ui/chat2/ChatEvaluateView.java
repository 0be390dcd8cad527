/*
 * Callbacks the evaluation presenter uses to show order status, confirmation and evaluation
 * results, and to end pending progress.
 */
package prinonia.nc.chat.ui.chat2;

import com.core.bean.OrderInfoBean;

import prinonia.nc.chat.ui.ChattingView;

public interface ChatEvaluateView extends ChattingView {
    void showOrderStatus(OrderInfoBean.DataBean result);

    void onConfirmFinished();

    void showConfirmed(OrderInfoBean.DataBean orderInfo);

    void showEvaluated(OrderInfoBean.DataBean orderInfo);

    void onCommentFinished();
}
