/*
 * Drives the user's side of an order chat: it shows the confirm, evaluate and evaluation controls
 * from the order's state, opens the evaluate editor or the read-only evaluation, and reacts to
 * notices from the fortune-teller's side. Clicks call ChatEvaluatePresenter, whose callbacks
 * redraw the buttons and send notice messages back over ChatServiceManager. Incoming messages are
 * routed by type and showtype in onReceive and dispatchMessage. Notice messages patch isureorder
 * or evaluation on the presenter's cached order before updateButtons recomputes every group. The
 * group views are assigned in onViewCreated, which must run before any redraw.
 */
package prinonia.nc.chat.ui.chat2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.chat.sdk.impl.custom.MessageSendCallback;
import com.chat.sdk.impl.custom.MyMessageResult;
import com.common.utils.TimeUtils2;
import com.common.utils.ToastUtils;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import prinonia.nc.chat.R;
import prinonia.nc.chat.ui.ChattingFragment;

import java.text.ParseException;
import java.util.Date;

public class UserChattingFragment extends ChattingFragment<ChatEvaluatePresenter,
        ChatEvaluateView> implements ChatEvaluateView {

    static final String DATE_FORMAT = "yy-MM-dd HH:mm";

    BottomSheetDialog evaluateDialog;
    BottomSheetDialog evaluationDialog;

    private View confirmGroup;
    private View evaluateGroup;
    private View evaluationGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_user_chatting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user never takes orders, so the receive control is hidden from the start, and
        // showOrderStatus never shows it again.
        receiveOrderView.setVisibility(View.GONE);

        confirmGroup = view.findViewById(R.id.confirm_group);
        view.findViewById(R.id.confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPresenter().confirmOrder()) {
                            getProgressDialog().show();
                        }
                    }
                });
        evaluateGroup = view.findViewById(R.id.evaluate_group);
        view.findViewById(R.id.evaluate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInputText()
                                .show();
                    }
                });
        evaluationGroup = view.findViewById(R.id.evaluation_group);
        view.findViewById(R.id.evaluation)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getPresenter().loadEvaluation()) {
                            getProgressDialog().show();
                        }
                    }
                });
    }

    /**
     * Returns the cached evaluate sheet with a newly inflated editor, so each opening starts with
     * an empty field and a 0/200 counter.
     */
    private BottomSheetDialog sendInputText() {
        final BottomSheetDialog dialog;
        if (evaluateDialog == null) {
            evaluateDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogEdit);
        }
        dialog = evaluateDialog;

        final View view = getLayoutInflater().inflate(R.layout.include_chatting_user_evaluate, null);
        dialog.setContentView(view);
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView textCount = view.findViewById(R.id.text_count);
        textCount.setText("0/200");

        final EditText evaluate = view.findViewById(R.id.user_evaluate);
        evaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = TextUtils.isEmpty(charSequence) ? 0 : charSequence.length();
                textCount.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        view.findViewById(R.id.evaluate_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String evaluateText = evaluate.getText().toString();
                if (TextUtils.isEmpty(evaluateText)) {
                    ToastUtils.show("评价内容不能为空");
                    return;
                }
                // Text shorter than three characters is refused locally; for example, two
                // characters show the too-short toast and no request is made.
                if (evaluateText.length() < 3) {
                    ToastUtils.show("评价内容过短，至少输入3个字");
                    return;
                }
                if (getPresenter().submitComment(evaluateText)) {
                    getProgressDialog().show();
                }
            }
        });
        return evaluateDialog;
    }

    /**
     * An order that has already been evaluated (evaluation other than 0) can never be evaluated
     * again. Otherwise, the order is evaluable when isureorder is 2, or when it is paid, received
     * and isOrderPaid is false, and in both cases only while startCountdown accepts effecttime.
     * The second branch is checked only if the first did not already return true.
     */
    private boolean isEvaluable(OrderInfoBean.DataBean order) {
        if (order == null) {
            return false;
        }
        if (order.evaluation != 0) {
            // 评价过了
            return false;
        }
        boolean evaluable = false;
        if (order.isureorder == 2) {
            // 用户已经确认完成订单
            evaluable = startCountdown(order.effecttime);
        }
        if (!evaluable && order.isPaid()) {
            // 已付款
            if (order.isreceive == 1) {
                // 命师已经接单
                if (!isOrderPaid(order)) {
                    evaluable = startCountdown(order.effecttime);
                }
            }
        }
        return evaluable;
    }

    // 界面按钮显示
    private void updateButtons(OrderInfoBean.DataBean order) {
        // 默认全部隐藏
        confirmGroup.setVisibility(View.GONE);
        evaluateGroup.setVisibility(View.GONE);
        evaluationGroup.setVisibility(View.GONE);

        if (order == null) {
            // 订单为空
            return;
        }

        if (order.isureorder == 1
                && isOrderPaid(order)) {
            // 命师已经确认完成订单
            confirmGroup.setVisibility(View.VISIBLE);
        }
        if (isEvaluable(order)) {
            // 订单可评价
            evaluateGroup.setVisibility(View.VISIBLE);
        }
        if (order.evaluation == 2) {
            // 命师回复完成
            evaluationGroup.setVisibility(View.VISIBLE);
        }
        // The payment-time label is written only for an unreceived, paid order; in every other
        // case this method leaves the label untouched.
        if (order.isreceive == 0) {
            // 未接单
            if ("1".equals(order.paystatus)) {
                // 已付款
                timeView.setText("付款时间：" + TimeUtils2.format(DATE_FORMAT, order.paytime));
            }
        }
    }

    /**
     * True while the current time is earlier than effecttime plus hoursToMillis(48). An unparsable
     * effecttime counts as expired.
     */
    private boolean startCountdown(String effecttime) {
        try {
            return new Date().getTime() <
                    (TimeUtils2.parseTime(effecttime)
                            + TimeUtils2.hoursToMillis(48));
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Noticetype 4 sets evaluation to 2. This shows the evaluation group and hides the evaluate
     * group, because isEvaluable needs evaluation 0.
     */
    private void handleEvaluatedNotice(MyMessageResult result) {
        int noticetype = result.noticetype;
        switch (noticetype) {
            case 4:
                // 命师已回复
                setEvaluation(2);
                break;
        }
    }

    /**
     * Noticetype 1 sets isureorder to 1, so the confirm group appears if isOrderPaid also holds.
     */
    private void handleConfirmNotice(MyMessageResult result) {
        int noticetype = result.noticetype;
        switch (noticetype) {
            case 1:
                // 命师确认完成订单
                scrollToPosition(1);
                break;
        }
    }


    /**
     * Showtypes 0 and 1 go into the chat list; 2 carries the confirm notice and 3 the evaluation
     * notice. Unknown showtypes are dropped.
     */
    private void dispatchMessage(MyMessageResult result) {
        int showtype = result.showtype;
        switch (showtype) {
            case 0:
            case 1:
                handleReceivedMessage(result);
                break;
            case 2:
                handleConfirmNotice(result);
                break;
            case 3:
                // 通知类型的消息
                handleEvaluatedNotice(result);
                break;
            default:
                break;
        }
    }

    @Override
    protected ChatEvaluatePresenter createPresenter() {
        return new ChatEvaluatePresenter(getContext().getApplicationContext(),
                getOrderId(), getUserId(), this);
    }

    @Override
    public void onConfirmFinished() {
        getProgressDialog().dismiss();
    }

    @Override
    public void showConfirmed(OrderInfoBean.DataBean order) {
        updateButtons(order);

        // The fortune-teller side handles a showtype 1, noticetype 2 message by setting isureorder
        // to 2.
        final MyMessageResult message = buildNoticeMessage("您已确认订单完成，咨询有效期内可继续提问",
                2, 1);
        sendPreparedMessage(message);
    }

    @Override
    public void showEvaluated(OrderInfoBean.DataBean order) {
        updateButtons(order);
        // The fortune-teller side turns a showtype 3, noticetype 3 message into evaluation 1,
        // which shows its reply button.
        final MyMessageResult message = buildNoticeMessage("", 3, 3);
        // send silent message
        ChatServiceManager.getInstance().sendMessage(message, new MessageSendCallback() {
            @Override
            public void onSendError(MyMessageResult result) {

            }

            @Override
            public void onSendMessageSuccess(MyMessageResult result) {

            }
        });
    }

    @Override
    public void showEvaluation(ServiceOrderInfo.DataBean data) {
        // Unlike the fortune-teller side, this always opens the read-only sheet, whatever the
        // evaluation value is.
        getEvaluationDialog(data)
                .show();
    }

    @Override
    public void dismissEvaluationDialog() {
        getProgressDialog().dismiss();
    }

    @Override
    public void onCommentFinished() {
        getProgressDialog().dismiss();
        // The evaluate sheet exists only after it has been opened once.
        if (evaluateDialog != null) {
            evaluateDialog.dismiss();
        }
    }

    private BottomSheetDialog getEvaluationDialog(ServiceOrderInfo.DataBean data) {
        final BottomSheetDialog dialog;
        if (evaluationDialog == null) {
            evaluationDialog = new BottomSheetDialog(getContext());
        }
        dialog = evaluationDialog;
        final View view = getLayoutInflater().inflate(R.layout.include_chatting_user_evaluation, null);
        final TextView userEvaluate = view.findViewById(R.id.evaluation_user_evaluate);
        final TextView fortunettellerReply = view.findViewById(R.id.evaluation_fortuneteller_reply);
        dialog.setContentView(view);
        userEvaluate.setText(data.content);
        fortunettellerReply.setText(data.masterReply);
        return dialog;
    }

    @Override
    public void onReceive(MyMessageResult result) {
        // Types 0 and 1 are chat messages; type 2 goes to dispatchMessage. Other types are
        // ignored.
        int type = result.type;
        switch (type) {
            case 0:
            case 1:
                handleReceivedMessage(result);
                break;
            case 2:
                dispatchMessage(result);
                break;
        }
    }

    /**
     * Stores the value in isureorder on the presenter's cached order and redraws; nothing happens
     * when no order is loaded.
     */
    protected void scrollToPosition(int isureorder) {
        final OrderInfoBean.DataBean order = getPresenter().getOrderInfo();
        if (order != null) {
            order.isureorder = isureorder;
            updateButtons(order);
        }
    }

    /**
     * Stores the value in evaluation on the cached order and redraws; nothing happens when no
     * order is loaded.
     */
    protected void setEvaluation(int evaluation) {
        final OrderInfoBean.DataBean order = getPresenter().getOrderInfo();
        if (order != null) {
            order.evaluation = evaluation;
            updateButtons(order);
        }
    }

    /**
     * The base update runs first, and then the buttons are recomputed from the same order.
     */
    @Override
    protected void updateOrderInfo(OrderInfoBean.DataBean order) {
        super.updateOrderInfo(order);
        updateButtons(order);
    }

    /**
     * Left empty on purpose: the receive control stays hidden, and updateButtons sets the
     * payment-time label instead.
     */
    @Override
    public void showOrderStatus(OrderInfoBean.DataBean order) {
        // not show
    }
}
