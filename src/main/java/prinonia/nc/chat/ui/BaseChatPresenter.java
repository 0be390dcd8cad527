/*
 * Runs a chat screen for one order. It loads the order info, the service-order info and the
 * message history together through a subclass-supplied Observable, keeps the messages in a
 * newest-first list, and pushes each change to a view that may be null. onStart calls
 * resetIfChanged, which reloads only when the stored order info is missing or belongs to a
 * different chat id. While that load runs, canSend returns false, so local additions, replacements
 * and status updates are refused. Subclasses supply the model, loadData and three parse methods
 * that each read the same Object[] result, and onDestroy drops the view and disposes both pending
 * requests.
 */
package prinonia.nc.chat.ui;

import android.content.Context;
import android.os.Bundle;

import com.chat.sdk.impl.custom.MyMessageResult;
import com.common.ToastErrorObserver;
import com.common.app.UserInfoRegister;
import com.common.BaseBeanObserver;
import com.common.LifecyclePresenter;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import io.reactivex.Observable;

import prinonia.nc.chat.data.ChattingContent;
import prinonia.nc.chat.ui.chat2.ChattingHistoryLoader;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatPresenter<M extends ChattingHistoryLoader, V extends ChattingView> implements LifecyclePresenter {
    /**
     * Equal to Integer.MAX_VALUE.
     */
    public static final int UNLIMITED_ID = 2147483647;
    private static final String KEY_SAVED_ORDER_INFO = "saved_order_info";
    private final String userId;
    private String orderId;
    protected V view;
    /**
     * Built by createModel inside this constructor, so a subclass override runs before the
     * subclass's own field initializers have been applied.
     */
    final M model;
    protected final UserInfoRegister userInfoRegister;
    protected OrderInfoBean.DataBean orderInfo;
    public final List<ChattingContent> chattingList;
    /**
     * Non-null only while a history load is in flight; canSend reads it to block sending during a
     * reload.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * Non-null while an evaluation request is pending, which makes a second loadEvaluation call
     * return false instead of starting a duplicate request.
     */
    private io.reactivex.disposables.Disposable orderDisposable;
    ServiceOrderInfo.DataBean serviceOrderInfo;

    public BaseChatPresenter(Context context, String orderId, String userId, V view) {
        this.orderId = orderId;
        this.userId = userId;
        this.view = view;
        userInfoRegister = new UserInfoRegister(context.getApplicationContext());
        model = createModel();
        chattingList = new ArrayList<>();
    }

    protected abstract M createModel();

    /**
     * 取消加载
     */
    private void disposeLoad() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If the restored order id equals the current chat id, the resetIfChanged call in
            // onStart skips the reload.
            orderInfo = savedInstanceState.getParcelable(KEY_SAVED_ORDER_INFO);
        }
    }

    public List<ChattingContent> getChattingList() {
        return chattingList;
    }

    public M getModel() {
        return model;
    }

    /**
     * 请求订单信息
     *
     * @return true 表示已发起请求
     */
    public final boolean loadEvaluation() {
        // Starts a request only when none is pending and the order info is known; otherwise it
        // returns false without side effects.
        if (orderDisposable == null && orderInfo != null) {
            model.loadServiceOrder(orderInfo.orderid).subscribe(new BaseBeanObserver<ServiceOrderInfo>() {
                @Override
                public void onSuccess(ServiceOrderInfo orderInfo) {
                    super.onSuccess(orderInfo);
                    // 弹出评价框
                    if (view != null) {
                        view.showEvaluation(orderInfo.data);
                    }
                }

                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    // Kept until onFinish clears it, so repeated taps cannot stack requests.
                    orderDisposable = d;
                }

                @Override
                public void onFinish() {
                    if (view != null) {
                        view.dismissEvaluationDialog();
                    }
                    orderDisposable = null;
                    super.onFinish();
                }
            });
            return true;
        }
        return false;
    }

    public String getChatId() {
        return orderId;
    }

    public OrderInfoBean.DataBean getOrderInfo() {
        return orderInfo;
    }

    public String getOtherUserId() {
        if (orderInfo == null) {
            return null;
        }
        // Returns whichever party is not the current user. If the current user is the master, the
        // other party is userid; otherwise it is masterid.
        return getUserId().equals(orderInfo.masterid) ? orderInfo.userid : orderInfo.masterid;
    }

    public String getOtherUserName() {
        if (orderInfo == null) {
            return null;
        }
        // The master sees the type name joined to the user's nick with "-" (for example, type "A"
        // and nick "Bo" give "A-Bo"), and the other party sees the master's name.
        return getUserId().equals(orderInfo.masterid) ? orderInfo.typename + "-" + orderInfo.usernick : orderInfo.mastername;
    }

    public String getUserId() {
        return userId;
    }

    public UserInfoRegister getUserInfoRegister() {
        return userInfoRegister;
    }

    public void resetIfChanged() {
        String chatId = orderId;
        // Reloads when nothing is loaded yet or the loaded order belongs to another chat. For
        // example, setChatId("B") while order "A" is shown causes the list to be cleared and
        // reloaded for "B".
        if (orderInfo == null || !orderInfo.orderid.equals(chatId)) {
            orderInfo = null;
            chattingList.clear();
            // Disposes the previous load first so that its result cannot overwrite the data for
            // the new chat id.
            disposeLoad();
            if (view != null) {
                view.dismissConfirmDialog();
            }
            loadChatData(chatId);
        }
    }

    private void loadChatData(String chatId) {
        if (view != null) {
            view.dismissReplyDialog();
        }
        // Uses the user id and user type from the register, not the userId passed to the
        // constructor.
        loadData(userInfoRegister.getUserId(), chatId, userInfoRegister.getUserType())
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] objects) {
                        applyLoadedData(objects);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // While this is set, canSend returns false, so messages cannot be inserted
                        // into a list that is about to be replaced.
                        loadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clearing this re-enables canSend once the load ends.
                        loadDisposable = null;
                        if (view != null) {
                            view.dismissDialogs();
                        }
                    }
                });
    }

    protected abstract List<ChattingContent> parseChats(Object[] data);

    protected abstract ServiceOrderInfo parseServiceOrder(Object[] data);

    protected abstract OrderInfoBean parseOrderInfo(Object[] data);

    protected abstract Observable<Object[]> loadData(String userId, String chatId, int userType);

    @Override
    public void onDestroy() {
        view = null;
        disposeLoad();
        if (orderDisposable != null) {
            orderDisposable.dispose();
            orderDisposable = null;
        }
    }

    @Override
    public void onStart(Bundle savedInstanceState) {
        resetIfChanged();
    }

    public void applyLoadedData(Object[] objects) {
        // All three parsers read the same array. A null parse result leaves its field null, and a
        // null orderInfo keeps canSend false.
        OrderInfoBean resultInfo = parseOrderInfo(objects);
        orderInfo = resultInfo == null ? null : resultInfo.data;
        // This local variable shadows the orderInfo field, which is why the view call below
        // qualifies the field with BaseChatPresenter.this.
        ServiceOrderInfo orderInfo = parseServiceOrder(objects);
        serviceOrderInfo = orderInfo == null ? null : orderInfo.data;
        // 处理数据
        List<ChattingContent> chattingContents = parseChats(objects);
        // Every load brings the whole history, so it replaces the list (a reload after receiving
        // the order as well as the first load).
        chattingList.clear();
        chattingList.addAll(chattingContents);
        if (view != null) {
            view.showOrderInfo(BaseChatPresenter.this.orderInfo, serviceOrderInfo, chattingList);
        }
    }

    /**
     * Converts an SDK message into a list entry, copying sender, type, content and notice type
     * along with the given send state.
     */
    private ChattingContent createChatContent(MyMessageResult messageResult, int sendState) {
        return new ChattingContent(messageResult.senderid, messageResult.type, messageResult.content,
                messageResult.noticetype, sendState);
    }

    public void setChatId(String chatId) {
        this.orderId = chatId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_SAVED_ORDER_INFO, orderInfo);
    }

    private ChattingContent addLocalMessage(MyMessageResult messageResult, int sendState) {
        if (canSend()) {
            ChattingContent chattingContent = createChatContent(messageResult, sendState);
            // Inserts at index 0 because the list is newest-first; the view calls in addMessage
            // and addReceivedMessage therefore report position 0.
            chattingList.add(0, chattingContent);
            return chattingContent;
        }
        return null;
    }

    /**
     * 刷新消息发送状态
     *
     * @param chattingContent 聊天内容
     * @param messageResult   消息
     * @param sendState       发送状态
     * @return true 表示刷新成功
     */
    public boolean updateMessage(ChattingContent chattingContent, MyMessageResult messageResult, int sendState) {
        if (canSend()) {
            // Updates the entry in place, so its position in the list does not change; the caller
            // must hold the same instance that addMessage returned.
            chattingContent.bean = messageResult.content;
            chattingContent.sendState = sendState;
            return true;
        }
        return false;
    }

    public ChattingContent replaceMessage(ChattingContent oldChattingContent, MyMessageResult newMessageResult, int sendState) {
        if (!canSend()) {
            return null;
        }
        // Matches the old entry with indexOf (equals); if the entry is not found, nothing changes
        // and the method returns null.
        int index = chattingList.indexOf(oldChattingContent);
        if (index >= 0) {
            chattingList.remove(index);
            if (view != null) {
                // Tells the view about the index that was just removed before addMessage inserts
                // the replacement at index 0.
                view.showChatItem(index, oldChattingContent);
            }
            return addMessage(newMessageResult, sendState);
        }
        return null;
    }

    /**
     * 添加消息
     *
     * @param messageResult 消息
     * @param sendState     发送状态
     * @return 聊天内容
     */
    public ChattingContent addMessage(MyMessageResult messageResult, int sendState) {
        ChattingContent chattingContent = addLocalMessage(messageResult, sendState);
        if (chattingContent != null && view != null) {
            // Reports that one item was inserted at index 0; nothing is reported when canSend
            // rejected the message.
            view.showChatContent(0, 1, chattingContent);
        }
        return chattingContent;
    }

    /**
     * 添加接收到的消息
     *
     * @param messageResult 接收消息
     * @return 聊天内容
     */
    public ChattingContent addReceivedMessage(MyMessageResult messageResult) {
        ChattingContent chattingContent = addLocalMessage(messageResult, 0);
        if (chattingContent != null && view != null) {
            // Received messages always use send state 0, the same state that history entries get,
            // and are announced through appendChatContent instead of showChatContent.
            view.appendChatContent(0, 1, chattingContent);
        }
        return chattingContent;
    }

    public boolean canSend() {
        // Sending needs a loaded order and no load in flight; both conditions are false before the
        // first load finishes.
        return orderInfo != null && loadDisposable == null;
    }
}
