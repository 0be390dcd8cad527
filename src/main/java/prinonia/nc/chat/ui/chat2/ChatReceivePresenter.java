/*
 * Drives the order-taking chat screen by loading order, service order and chat history through
 * ChatOrderModel. It lets the user take the order, confirm it and reply to an evaluation, and
 * tells the view which state to show. Load results go through applyLoadedData, while a successful
 * action changes orderInfo in place before calling the view. Three Disposable fields each guard
 * one kind of request against re-entry and are disposed in onDestroy.
 */
package prinonia.nc.chat.ui.chat2;

import android.content.Context;

import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.core.bean.BaseBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import prinonia.nc.chat.data.ChattingContent;
import prinonia.nc.chat.ui.BaseChatPresenter;

import java.util.List;

/**
 * Both load paths yield the same four-slot array: loadData through loadChatData, receiveOrder
 * through loadChatOrder.
 */
public class ChatReceivePresenter extends BaseChatPresenter<ChatOrderModel, ChatReceiveView> {
    /**
     * Pending confirm request; while it is non-null, confirmOrder refuses to start another.
     */
    private Disposable orderDisposable2;
    /**
     * Pending evaluation reply; while it is non-null, submitComment refuses to start another.
     */
    private Disposable commentDisposable;
    /**
     * Pending receiveOrder load; while it is non-null, receiveOrder refuses to start another.
     */
    private Disposable chatDisposable;

    public ChatReceivePresenter(Context context, String chatId, String customerId,
                                ChatReceiveView view) {
        super(context, chatId, customerId, view);
    }

    /**
     * Returns true if the request started, and false if one is pending or orderInfo is still null.
     * On success isureorder becomes 1 locally, where the evaluation screen writes 2.
     */
    public boolean confirmOrder() {
        if (orderDisposable2 == null && orderInfo != null) {
            getModel().confirmOrder(userInfoRegister.getUserId(),orderInfo.orderid)
                    .subscribe(new BaseBeanObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            super.onSuccess(baseBean);
                            orderInfo.isureorder = 1;
                            if (view != null) {
                                view.showConfirmed(orderInfo);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            orderDisposable2 = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the flag lets confirmOrder run again.
                            orderDisposable2 = null;
                            if (view != null) {
                                view.onConfirmFinished();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    public boolean submitComment(String content) {
        if (commentDisposable == null && orderInfo != null) {
            // The chat id goes in the order id position, not orderInfo.orderid, together with the
            // order type id and the reply text.
            getModel().submitFeedback(userInfoRegister.getUserId(), getChatId(), orderInfo.typeid, content)
                    .subscribe(new BaseBeanObserver<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            super.onSuccess(baseBean);
                            // evaluation becomes 2 here, while the evaluation screen writes 1, so
                            // the two screens leave different values in this field.
                            orderInfo.evaluation = 2;
                            if (view != null) {
                                view.showEvaluated(orderInfo);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            commentDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            commentDisposable = null;
                            if (view != null) {
                                view.onCommentFinished();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    protected Observable<Object[]> loadData(String userId,
                                            String chatId, int page) {
        // Base loading uses the read-only path, so slot 1 reflects isreceive == 1 and no receive
        // request is sent.
        return getModel().loadChatData(userId,chatId, page);
    }

    @Override
    protected OrderInfoBean parseOrderInfo(Object[] objects) {
        // Indices follow ChatOrderModel's four-slot array: 0 order, 2 service order, 3 chats. Slot
        // 1, the flag, is read only in applyLoadedData.
        return (OrderInfoBean) objects[0];
    }

    @Override
    protected List<ChattingContent> parseChats(Object[] objects) {
        return (List<ChattingContent>) objects[3];
    }

    @Override
    protected ServiceOrderInfo parseServiceOrder(Object[] objects) {
        return (ServiceOrderInfo) objects[2];
    }

    @Override
    protected ChatOrderModel createModel() {
        // Integer.MAX_VALUE is the retry limit the loader is built with.
        return new ChatOrderModel(Integer.MAX_VALUE);
    }

    /**
     * Runs the loadChatOrder path, which sends the receive request when the order is not yet
     * received, and feeds its array through applyLoadedData as a regular load would. Returns false
     * when orderInfo is null or a receive is already pending.
     */
    protected boolean receiveOrder() {
        if (chatDisposable == null && orderInfo != null) {
            getModel().loadChatOrder(userInfoRegister.getUserId(),getChatId(), userInfoRegister.getUserType())
                    .subscribe(new ToastErrorObserver<Object[]>() {
                        @Override
                        public void onNext(Object[] objects) {
                            // Each emitted array replaces the screen state just as a regular load
                            // does, including the view choice made in applyLoadedData.
                            applyLoadedData(objects);
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            chatDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            chatDisposable = null;
                            if (view != null) {
                                view.dismissDialogs();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    public void applyLoadedData(Object[] result) {
        super.applyLoadedData(result);
        // Slot 1 must be a Boolean: true shows the received state, and false falls back to the
        // order status when an order is loaded.
        boolean isReceive = (boolean) (result[1]);
        if(view != null){
            if(isReceive){
                view.showReceived(orderInfo);
            }else {
                if(orderInfo != null){
                    view.showOrderStatus(orderInfo);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Disposing stops pending callbacks before super.onDestroy, so none reach the view
        // afterwards.
        if (orderDisposable2 != null) {
            orderDisposable2.dispose();
            orderDisposable2 = null;
        }
        if (commentDisposable != null) {
            commentDisposable.dispose();
            commentDisposable = null;
        }
        if (chatDisposable != null) {
            chatDisposable.dispose();
            chatDisposable = null;
        }
        super.onDestroy();
    }
}
