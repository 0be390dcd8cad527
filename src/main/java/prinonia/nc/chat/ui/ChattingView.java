/*
 * Declares the callbacks a chat screen implements so that order details, an evaluation, single
 * chat items or appended chat text can be pushed into it, and so that its open dialogs can be
 * closed on request.
 */
package prinonia.nc.chat.ui;

import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import prinonia.nc.chat.data.ChattingContent;

import java.util.List;

public interface ChattingView {
    void showOrderInfo(OrderInfoBean.DataBean order, ServiceOrderInfo.DataBean data, List<ChattingContent> contents);

    void showEvaluation(ServiceOrderInfo.DataBean data);

    void showChatItem(int position, ChattingContent content);

    void appendChatContent(int index, int length, ChattingContent content);

    void showChatContent(int index, int length, ChattingContent content);

    void dismissDialogs();

    void dismissEvaluationDialog();

    void dismissReplyDialog();

    void dismissConfirmDialog();
}
