/*
 * Callbacks the order-taking presenter uses to show received, confirmed, status and evaluated
 * states, and to end pending progress.
 */
package prinonia.nc.chat.ui.chat2;

import com.core.bean.OrderInfoBean;

import prinonia.nc.chat.ui.ChattingView;

public interface ChatReceiveView extends ChattingView {
    void showReceived(OrderInfoBean.DataBean result);

    void showConfirmed(OrderInfoBean.DataBean orderInfo);

    void onConfirmFinished();

    void showOrderStatus(OrderInfoBean.DataBean result);

    void showEvaluated(OrderInfoBean.DataBean orderInfo);

    void onCommentFinished();
}
