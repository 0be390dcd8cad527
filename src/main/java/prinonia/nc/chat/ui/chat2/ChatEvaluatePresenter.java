/*
 * Drives the evaluation chat screen by loading order, service order and chat history through
 * ChatEvaluateModel and unpacking that array into the base presenter's state. It also lets the
 * user confirm the order or submit a comment. Each of the two actions keeps its pending
 * subscription in a field; a non-null field means a request is in flight and blocks a repeat call,
 * and onFinish clears it. Success callbacks change fields of the shared orderInfo before telling
 * the view, and onDestroy disposes whatever is still pending.
 */
package prinonia.nc.chat.ui.chat2;

import android.content.Context;

import com.common.BaseBeanObserver;
import com.core.bean.BaseBean;
import com.core.bean.CommentResultBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import prinonia.nc.chat.data.ChattingContent;
import prinonia.nc.chat.ui.BaseChatPresenter;

import java.util.List;

public class ChatEvaluatePresenter extends BaseChatPresenter<ChatEvaluateModel, ChatEvaluateView> {
    /**
     * Subscription of the pending confirm request; it is set in onSubscribe, is null when idle and
     * doubles as the re-entry guard.
     */
    private Disposable orderDisposable3;
    /**
     * Same role for the pending comment request.
     */
    private Disposable commentDisposable;

    public ChatEvaluatePresenter(Context context, String chatId, String userId,
                                 ChatEvaluateView view) {
        super(context, chatId, userId, view);
    }

    /**
     * Returns true when a confirm request was started, and false when one is already pending or no
     * order has been loaded into orderInfo yet.
     */
    public boolean confirmOrder() {
        if(orderDisposable3 == null && orderInfo != null){
            getModel().fetchEvaluation(userInfoRegister.getUserId(),orderInfo.orderid)
                    .subscribe(new BaseBeanObserver<BaseBean>(){
                        @Override
                        public void onSuccess(BaseBean baseBean) {
                            super.onSuccess(baseBean);
                            // Writes 2 into isureorder on the shared object, so the view that is
                            // handed the same object shows the new state without a reload.
                            orderInfo.isureorder = 2;
                            if (view != null) {
                                view.showConfirmed(orderInfo);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // RxJava calls onSubscribe synchronously during subscribe, so the
                            // guard is already set when confirmOrder returns true.
                            orderDisposable3 = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the handle lets confirmOrder start a new request.
                            orderDisposable3 = null;
                            if (view != null) {
                                view.onConfirmFinished();
                            }
                        }
                    });
            return true;
        }
        return false;
    }

    @Override
    protected ServiceOrderInfo parseServiceOrder(Object[] objects) {
        // Expects this slot layout from the inherited loadChatData: 0 order info, 1 service order,
        // 2 chat list. An array with any other layout fails in these casts with a
        // ClassCastException.
        return (ServiceOrderInfo) objects[1];
    }

    @Override
    protected Observable<Object[]> loadData(String userId,
                                            String chatId, int page) {
        // Routes base loading through the model wrapper so results arrive on the main thread.
        return getModel().loadChatData2(userId,chatId, page);
    }

    @Override
    protected List<ChattingContent> parseChats(Object[] objects) {
        return (List<ChattingContent>) objects[2];
    }

    @Override
    protected OrderInfoBean parseOrderInfo(Object[] objects) {
        return (OrderInfoBean) objects[0];
    }

    @Override
    public void applyLoadedData(Object[] result) {
        super.applyLoadedData(result);
        // Only an order whose isreceive is 0 gets its status shown here; for other values this
        // override adds nothing to the base handling.
        if(orderInfo != null && orderInfo.isreceive == 0){
            if(view != null){
                view.showOrderStatus(orderInfo);
            }
        }
    }

    /**
     * Submits the user's evaluation of the order. commentDisposable guards against a second
     * submit while one is in flight.
     */
    public boolean submitComment(String data){
        if (commentDisposable == null && orderInfo != null) {
            // Sends masterid in the chatId position and orderid as the order number. The three
            // trailing arguments are fixed strings, so only data varies between calls.
            getModel().submitComment(userInfoRegister.getUserId(), orderInfo.masterid,orderInfo.orderid,orderInfo.typeid,orderInfo.typename,data,"5","5","5")
                    .subscribe(new BaseBeanObserver<CommentResultBean>(){
                        @Override
                        public void onSuccess(CommentResultBean baseBean) {
                            super.onSuccess(baseBean);
                            // Sets evaluation to 1 on the shared orderInfo so the view, given that
                            // object, can show the evaluated state.
                            orderInfo.evaluation = 1;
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
    protected ChatEvaluateModel createModel() {
        // Passes Integer.MAX_VALUE as the retry limit the loader is built with.
        return new ChatEvaluateModel(Integer.MAX_VALUE);
    }

    @Override
    public void onDestroy() {
        // Pending requests are disposed before super.onDestroy so no callback reaches the view
        // afterwards.
        if(orderDisposable3 != null){
            orderDisposable3.dispose();
            orderDisposable3 = null;
        }
        if(commentDisposable != null){
            commentDisposable.dispose();
            commentDisposable = null;
        }
        super.onDestroy();
    }
}
