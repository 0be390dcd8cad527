/*
 * Drives the fortune-teller's side of an order chat: it shows or hides the receive, confirm, reply
 * and evaluation controls from the order's state, opens the matching dialogs, and reacts to notice
 * messages from the other side. Clicks go to ChatReceivePresenter, and the presenter answers
 * through showReceived, showConfirmed, showEvaluated or showEvaluation, which redraw the buttons.
 * Incoming messages enter at onReceive and are split first by type and then by showtype. Notice
 * messages write fields of the presenter's cached order in place before updateButtons runs. The
 * group views are looked up in onViewCreated, so updateButtons cannot run before it.
 */
package prinonia.nc.chat.ui.chat2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

public class FortunetellerChattingFragment extends
        ChattingFragment<ChatReceivePresenter, ChatReceiveView> implements ChatReceiveView {

    /**
     * Pattern with a two-digit year, used for the payment-time label in showOrderStatus.
     */
    static final String DATE_FORMAT = "yy-MM-dd HH:mm";

    /**
     * Each bottom sheet is created once and reused; its content view is replaced every time it is
     * opened.
     */
    BottomSheetDialog evaluationDialog;
    BottomSheetDialog replyDialog;
    AppCompatDialog confirmDialog;

    private View confirmGroup;
    private View replyGroup;
    private View evaluationGroup;

    /**
     * A fresh layout is inflated on each call and set as the content, so the texts always come
     * from the data passed in. The sheet is only read from; it has no input or send button.
     */
    private BottomSheetDialog getEvaluationDialog(ServiceOrderInfo.DataBean data) {
        final BottomSheetDialog dialog;
        if (evaluationDialog == null) {
            evaluationDialog = new BottomSheetDialog(getContext());
        }
        dialog = evaluationDialog;
        final View view = getLayoutInflater().inflate(R.layout.include_chatting_fortuneteller_evaluation, null);
        final TextView userEvaluate = view.findViewById(R.id.evaluation_user_evaluate);
        final TextView fortunettellerReply = view.findViewById(R.id.evaluation_fortuneteller_reply);
        dialog.setContentView(view);
        userEvaluate.setText(data.content);
        fortunettellerReply.setText(data.masterReply);
        return dialog;
    }


    /**
     * Noticetype 3 sets evaluation to 1, which makes updateButtons show the reply group. Other
     * notice types are ignored.
     */
    private void handleEvaluationNotice(MyMessageResult result) {
        int noticetype = result.noticetype;
        switch (noticetype) {
            case 3:
                // 用户评价
                setEvaluation(1);
                break;
        }
    }

    /**
     * Showtypes 0 and 2 go into the chat list; 1 carries the order-confirm notice and 3 carries
     * the evaluation notice. Unknown showtypes are dropped.
     */
    private void dispatchMessage(MyMessageResult result) {
        int showtype = result.showtype;
        switch (showtype) {
            case 0:
                handleReceivedMessage(result);
                break;
            case 1:
                handleReplyNotice(result);
                break;
            case 2:
                handleReceivedMessage(result);
                break;
            case 3:
                // 通知类型的消息
                handleEvaluationNotice(result);
                break;
            default:
                break;

        }
    }


    /**
     * Noticetype 2 sets isureorder to 2. Because the confirm group needs isureorder 0, it then
     * hides.
     */
    private void handleReplyNotice(MyMessageResult result) {
        int noticetype = result.noticetype;
        switch (noticetype) {
            case 2:
                scrollToPosition(2);
                break;
        }
    }

    // 界面按钮显示
    private void updateButtons(OrderInfoBean.DataBean order) {
        // 默认全部隐藏
        confirmGroup.setVisibility(View.GONE);
        replyGroup.setVisibility(View.GONE);
        evaluationGroup.setVisibility(View.GONE);

        if (order == null) {
            // 订单为空
            return;
        }
        if (order.isreceive == 1) {
            // 已经接单
            if (order.isureorder == 0 && isOrderPaid(order)) {
                // 订单未被用户确认
                confirmGroup.setVisibility(View.VISIBLE);
            }
        }
        if (order.evaluation == 1) {
            // 用户已评价，命师未回复
            replyGroup.setVisibility(View.VISIBLE);
        }
        if (order.evaluation == 2) {
            // 用户已评价，命师已回复
            evaluationGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A second tap while the confirm dialog is still showing does nothing; otherwise a new dialog
     * is built on every call.
     */
    public void sendInputText() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }
        confirmDialog = new AppCompatDialog(getContext());
        final Context context = confirmDialog.getContext();
        final int divierId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        final View divider = confirmDialog.findViewById(divierId);
        if (divider != null) {
            // remove divider
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        final Window window = confirmDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final float density = getResources().getDisplayMetrics().density;
        // Converts 300 dp to pixels, for example 600 px at density 2.0.
        final int width = (int) (300 * density);

        final View view = getLayoutInflater().inflate(R.layout.dlg_confirm_end_order, null);
        confirmDialog.setContentView(view);

        view.findViewById(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        view.findViewById(R.id.dlg_button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        // The dialog closes before the request starts. The progress dialog opens only if the
        // presenter reports that a request was actually sent.
        view.findViewById(R.id.dlg_button_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (getPresenter().confirmOrder()) {
                    getProgressDialog().show();
                }
            }
        });

        confirmDialog.show();

        // The width is applied only once show() has been called on the dialog.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        window.setAttributes(lp);
    }

    @Override
    protected ChatReceivePresenter createPresenter() {
        // The presenter gets the application context, so it does not hold on to this fragment's
        // activity context.
        return new ChatReceivePresenter(getContext().getApplicationContext(),
                getOrderId(), getUserId(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_fortuneteller_chatting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        confirmGroup = view.findViewById(R.id.confirm_group);
        view.findViewById(R.id.confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendInputText();
                    }
                });
        replyGroup = view.findViewById(R.id.reply_group);
        view.findViewById(R.id.reply)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reply and evaluation buttons both start the same load;
                        // showEvaluation then picks a dialog from the returned evaluation value.
                        if (getPresenter().loadEvaluation()) {
                            getProgressDialog().show();
                        }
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
        receiveOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPresenter().receiveOrder()) {
                    getProgressDialog().show();
                }
            }
        });
    }

    /**
     * Inflating a new view on each call clears any earlier draft and resets the counter to 0/200.
     */
    private BottomSheetDialog getReplyDialog(ServiceOrderInfo.DataBean data) {
        final BottomSheetDialog dialog;
        if (replyDialog == null) {
            replyDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialogEdit);
        }
        dialog = replyDialog;
        final View view = getLayoutInflater().inflate(R.layout.include_chatting_fortuneteller_reply, null);
        dialog.setContentView(view);

        final TextView userEvaluation = view.findViewById(R.id.user_evaluation);
        userEvaluation.setText(data.content);
        view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final TextView textCount = view.findViewById(R.id.text_count);
        textCount.setText("0/200");

        final EditText reply = view.findViewById(R.id.fortuneteller_reply);
        reply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter shows the current length against 200; this listener does not enforce
                // that limit.
                int length = TextUtils.isEmpty(charSequence) ? 0 : charSequence.length();
                textCount.setText(length + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        view.findViewById(R.id.reply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyText = reply.getText().toString();
                if (TextUtils.isEmpty(replyText)) {
                    ToastUtils.show("回复内容不能为空");
                    return;
                }
                // Replies shorter than three characters are rejected before any request; for
                // example "ok" (length 2) shows the too-short toast.
                if (replyText.length() < 3) {
                    ToastUtils.show("回复内容过短，至少输入3个字");
                    return;
                }
                if (getPresenter().submitComment(replyText)) {
                    getProgressDialog().show();
                }
            }
        });
        // This is the same object as dialog, the cached replyDialog.
        return replyDialog;
    }

    @Override
    public void showEvaluation(ServiceOrderInfo.DataBean data) {
        // Evaluation 2 opens the read-only evaluation sheet and evaluation 1 opens the reply
        // editor. Any other value opens nothing.
        final int evaluation = data.evaluation;
        if (evaluation == 2) {
            getEvaluationDialog(data)
                    .show();
        } else if (evaluation == 1) {
            // 命师查看用户评价
            getReplyDialog(data)
                    .show();
        }
    }

    @Override
    public void onCommentFinished() {
        // The reply sheet exists only if it has been opened at least once, hence the null check.
        if (replyDialog != null) {
            replyDialog.dismiss();
        }
        getProgressDialog().dismiss();
    }

    @Override
    public void showConfirmed(OrderInfoBean.DataBean order) {
        updateButtons(order);

        // The user-side fragment reacts to a showtype 2, noticetype 1 message by setting
        // isureorder to 1 and showing its confirm button.
        final MyMessageResult message = buildNoticeMessage("您已确认完成订单，等待用户确认即可完成订单",
                1, 2);
        sendPreparedMessage(message);
    }

    @Override
    public void onConfirmFinished() {
        getProgressDialog().dismiss();
    }

    /**
     * Changes the presenter's cached order in place and redraws the buttons. Nothing happens if no
     * order has been loaded yet.
     */
    protected void setEvaluation(int evaluation) {
        final OrderInfoBean.DataBean order = getPresenter().getOrderInfo();
        if (order != null) {
            order.evaluation = evaluation;
            updateButtons(order);
        }
    }

    @Override
    protected void updateOrderInfo(OrderInfoBean.DataBean order) {
        super.updateOrderInfo(order);
        updateButtons(order);
    }

    @Override
    public void showEvaluated(OrderInfoBean.DataBean order) {
        updateButtons(order);
        // The user-side fragment handles a showtype 3, noticetype 4 message by setting its
        // evaluation to 2.
        final MyMessageResult message = buildNoticeMessage("", 4, 3);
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
    public void onReceive(MyMessageResult result) {
        // Types 0 and 1 are plain chat messages; type 2 is sorted further by showtype. Other types
        // are ignored.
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

    @Override
    public void dismissDialogs() {
        super.dismissDialogs();
        // Only a progress dialog that exists and is showing is closed.
        if (getProgressDialog() != null
                && getProgressDialog().isShowing()) {
            getProgressDialog().dismiss();
        }

    }

    @Override
    public void dismissEvaluationDialog() {
        // Closes the progress dialog opened while the evaluation loads; any open evaluation or
        // reply sheet stays up.
        getProgressDialog().dismiss();
    }

    @Override
    public void showReceived(OrderInfoBean.DataBean order) {
        receiveOrderView.setVisibility(View.GONE);
        // Goes through this class's updateOrderInfo override, so updateButtons runs here as
        // well.
        updateOrderInfo(order);
    }

    /**
     * Writes the given value into isureorder and redraws. For example, handleReplyNotice passes 2,
     * which hides the confirm group.
     */
    protected void scrollToPosition(int isureorder) {
        final OrderInfoBean.DataBean order = getPresenter().getOrderInfo();
        if (order != null) {
            order.isureorder = isureorder;
            updateButtons(order);
        }
    }

    @Override
    public void showOrderStatus(OrderInfoBean.DataBean order) {
        try {
            // The receive button appears only while the order is unreceived and overtime is still
            // in the future. A parse failure hides the button instead of letting the exception
            // escape.
            if (order.isreceive == 0
                    && TimeUtils2.parseTime(order.overtime)
                    > new Date().getTime()) {
                // 未接单
                // 当前时间在出单时间内
                receiveOrderView.setVisibility(View.VISIBLE);
            } else {
                // 已经接单 或者 不在规定时间内
                receiveOrderView.setVisibility(View.GONE);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            receiveOrderView.setVisibility(View.GONE);
        }

        // The payment time is set whatever happened in the branch above.
        timeView.setText("付款时间：" + TimeUtils2.format(DATE_FORMAT, order.paytime));
    }
}
