/*
 * Extends the shared home presenter for the fortuneteller home. It gives that base its order-count
 * and home-data observables and turns the combined home result into one showMasterHome call. Side
 * requests cover chat counts, new orders, balance, order lists, and grabbing or transferring an
 * order. Each request stores its Disposable in onSubscribe, so a dispose helper or clear method
 * can cancel it. Results go to separately registered listeners, each set through its own setter.
 */
package com.nc.home.ui;

import android.content.Context;

import com.common.BaseBeanObserver;
import com.common.ToastErrorObserver;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.MasterAssignedOrderBean;
import com.core.bean.MasterOrderListBean;
import com.core.bean.MoneyBean;
import com.core.bean.NewOrderBean;
import com.core.bean.OrderChatListBean;
import com.core.bean.PrivateChatCountsBean;
import com.core.bean.UnreadMsgBean;
import com.core.bean.UpdateChatReadStatusBean;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FortunetellerHomePresenter extends BaseHomePresenter<FortunetellerHomeModel, FortunetellerHomeView> {
    /**
     * Last two order lists stored by loadOrders; null until the first result arrives.
     */
    List<MasterOrderListBean.DataBean> firstOrders, secondOrders;
    private Disposable chatDisposable, moneyDisposable;
    private Disposable newOrderDisposable;
    NewOrderListener newOrderListener;
    /**
     * assignDisposable and grabDisposable are set on subscribe and cleared on finish.
     * orderListDisposable is set on subscribe and reset only by disposeOrderListRequest.
     */
    private Disposable orderListDisposable, assignDisposable, grabDisposable;
    private AssignedOrderListener assignedListener;
    private ChatCountView callback;
    Disposable readStatusDisposable;

    public FortunetellerHomePresenter(Context context, FortunetellerHomeModel model, boolean needCheck) {
        super(context, model, needCheck);
    }

    /**
     * Cancels any in-flight assign request so a new transferOrder replaces it; the grab and
     * order-list helpers below do the same for their own fields.
     */
    private void disposeAssignRequest() {
        if (assignDisposable != null) {
            assignDisposable.dispose();
            assignDisposable = null;
        }
    }

    private void disposeGrabRequest() {
        if (grabDisposable != null) {
            grabDisposable.dispose();
            grabDisposable = null;
        }
    }

    private void disposeOrderListRequest() {
        if (orderListDisposable != null) {
            orderListDisposable.dispose();
            orderListDisposable = null;
        }
    }

    @Override
    public void detachView() {
        if (moneyDisposable != null && !moneyDisposable.isDisposed()) {
            moneyDisposable.dispose();
            moneyDisposable = null;
        }
        super.detachView();
    }

    /**
     * Loads two order chat lists and the private chat counts.
     */
    public void loadChatCounts() {
        String uid = getUserInfoRegister().getUserId();
        model.getSortedTagMasters(uid).subscribe(new ToastErrorObserver<Object[]>() {
            @Override
            public void onNext(Object[] result) {
                if (callback != null) {
                    // The combined result is read by position: elements 0 and 1 are order chat
                    // lists and element 2 is the private chat counts. onChatCounts gets both
                    // lists' data as a two-element array.
                    PrivateChatCountsBean chatCountsBean = (PrivateChatCountsBean) result[2];
                    callback.onChatCounts(new List[]{((OrderChatListBean) result[0]).data, ((OrderChatListBean) result[1]).data}, chatCountsBean);
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
                chatDisposable = d;
            }
            // Clearing chatDisposable here makes hasChatRequest return false once the request
            // ends; the callback is then told through onLoading.
            @Override
            public void onFinish() {
                super.onFinish();
                chatDisposable = null;
                if (callback != null) {
                    callback.onLoading();
                }
            }
            @Override
            public void handleError(Exception e) {
                super.handleError(e);
                if (callback != null) {
                    callback.onChatFailed();
                }

            }
        });
    }
    /**
     * Fetches a new order for the current user and forwards it only when its data is non-null.
     * newOrderDisposable lets clearNewOrderListener cancel the request.
     */
    public void loadNewOrder() {
        model.getNewOrder(getUserInfoRegister().getUserId()).subscribe(new BaseBeanObserver<NewOrderBean>() {
            @Override
            public void onSuccess(NewOrderBean data) {
                super.onSuccess(data);
                if (data.data != null) {
                    newOrderListener.onNewOrder(data);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                newOrderDisposable = d;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                newOrderDisposable = null;
            }
        });
    }
    public List<MasterOrderListBean.DataBean> getFirstOrders() {
        return firstOrders;
    }

    public List<MasterOrderListBean.DataBean> getSecondOrders() {
        return secondOrders;
    }
    /**
     * True while loadChatCounts has a request running, because chatDisposable is set in
     * onSubscribe and cleared in onFinish.
     */
    public boolean hasChatRequest() {
        return chatDisposable != null;
    }
    /**
     * Stays true after a loadOrders subscription until clearAll or the next loadOrders disposes
     * it, because that request's onFinish does not reset the field.
     */
    public boolean hasOrderListRequest() {
        return orderListDisposable != null;
    }
    public void cancelChatRequest() {
        if (chatDisposable != null) {
            chatDisposable.dispose();
            chatDisposable = null;
        }
    }
    /**
     * Drops the listener and cancels any pending new-order request, so a late result is not
     * delivered.
     */
    public void clearNewOrderListener() {
        newOrderListener = null;
        if (newOrderDisposable != null && !newOrderDisposable.isDisposed()) {
            newOrderDisposable.dispose();
            newOrderDisposable = null;
        }
    }
    /**
     * Cancels the order-list, assign and grab requests and detaches the order listener; the chat,
     * balance and new-order requests are left as they are.
     */
    public void clearAll() {
        disposeOrderListRequest();
        disposeAssignRequest();
        disposeGrabRequest();
        assignedListener = null;
    }
    /**
     * Starts a balance request only when the base reports the banner list loading and no balance
     * request is pending, and returns whether it started one. Example: a second call before the
     * first finishes returns false, because moneyDisposable is still set.
     */
    public boolean loadMoney() {
        boolean loadingMasterList = isBannerListLoading();
        if (loadingMasterList && moneyDisposable == null) {
            model.getSyncedMoney(getUserInfoRegister().getUserId()).subscribe(new BaseBeanObserver<MoneyBean>() {
                @Override
                public void onSuccess(MoneyBean data) {
                    super.onSuccess(data);
                    viewRef.showMoney(data);
                }

                @Override
                public void onSubscribe(Disposable d) {
                    moneyDisposable = d;
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    moneyDisposable = null;
                }
            });
            return true;
        }
        return false;
    }

    public FortunetellerHomePresenter(Context context, FortunetellerHomeModel model, boolean needCheck, CheckUserInfo.Data checkData) {
        super(context, model, needCheck, checkData);
    }

    /**
     * Reports the chat as read for the current user. The base observer handles the response, and
     * only the disposable is tracked.
     */
    public void markChatRead(String chatId) {
        model.getChatReadStatus(getUserInfoRegister().getUserId(),chatId).subscribe(new BaseBeanObserver<UpdateChatReadStatusBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                readStatusDisposable = d;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                readStatusDisposable = null;
            }
        });
    }

    public void setCallback(ChatCountView callback) {
        this.callback = callback;
    }

    /**
     * Base hook for order counts, answered here by the model's async variant with the given type.
     */
    @Override
    protected Observable<BaseHomeModel.OrderCountResult> requestChild(String uid, int type) {
        return model.getOrderCountsAsync(uid, type);
    }

    @Override
    public Observable<BaseHomeModel.IndexedValue> requestBanner(String uid, int type) {
        return model.getHomeData(uid, type);
    }

    /**
     * Cancels any earlier grab, then requests getAssignedOrderList with the user ID and order id.
     * On success, onAssigned receives the caller's id and extra; on completion the listener's
     * clearOrders is called.
     */
    public void grabOrder(final String id, final Object extra) {
        disposeGrabRequest();
        model.getAssignedOrderList(getUserInfoRegister().getUserId(), id)
                .subscribe(new BaseBeanObserver<MasterAssignedOrderBean>() {
                    @Override
                    public void onSuccess(MasterAssignedOrderBean data) {
                        super.onSuccess(data);
                        if(assignedListener != null) {
                            assignedListener.onAssigned(data, id, extra);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        grabDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        grabDisposable = null;
                        if(assignedListener != null) {
                            assignedListener.clearOrders();
                        }
                    }
                });
    }
    @Override
    public void checkAndNotify(BaseHomeModel.IndexedValue result) {
        if (viewRef != null) {

            Object[] array = (Object[]) result.value;
            CheckUserInfo cik = (CheckUserInfo) array[0];
            handleCheckResult(cik, true);
            MoneyBean moneyBean = (MoneyBean) array[1];
            BaseHomeModel.OrderCountResult ocr = (BaseHomeModel.OrderCountResult) array[2];
            PrivateChatCountsBean chatBean = (PrivateChatCountsBean) array[3];
            boolean hasPrivateChatNews = ((UnreadMsgBean) array[4]).data;
            List<BannerBean.DataBean> iconBannerList = ((BannerBean) array[5]).data;
            viewRef.showMasterHome(cik, moneyBean, ocr,chatBean, hasPrivateChatNews, iconBannerList);
        }
    }

    public void setNewOrderListener(NewOrderListener l) {
        this.newOrderListener = l;
    }

    public void setAssignedListener(AssignedOrderListener l) {
        assignedListener = l;
    }
    /**
     * Replaces any earlier order-list request with a poll for the given mid. Each emitted pair of
     * lists is stored in firstOrders and secondOrders and passed to showOrders.
     */
    public void loadOrders(final long mid) {
        disposeOrderListRequest();
        model.pollMasterOrders(mid, getUserInfoRegister().getUserId()).subscribe(new ToastErrorObserver<Object[]>() {
            @Override
            public void onNext(Object[] result) {
                firstOrders = ((MasterOrderListBean) result[0]).data;
                secondOrders = ((MasterOrderListBean) result[1]).data;
                if (assignedListener != null) {
                    assignedListener.showOrders(firstOrders, secondOrders);
                }
                // Calling onFinish here makes every emission also trigger onRefresh, not only the
                // completion of the stream.
                onFinish();
            }
            @Override
            public void onSubscribe(Disposable d) {
                orderListDisposable = d;
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if (assignedListener != null) {
                    assignedListener.onRefresh();
                }
            }
        });
    }
    /**
     * Cancels any earlier transfer, then requests getMasterAssignedOrder. On success, onGrabbed
     * receives the caller's id and extra; on completion the listener's onCancelled is called.
     */
    public void transferOrder(final String id, final Object extra) {
        disposeAssignRequest();
        model.getMasterAssignedOrder(getUserInfoRegister().getUserId(), id)
                .subscribe(new BaseBeanObserver<MasterAssignedOrderBean>() {
                    @Override
                    public void onSuccess(MasterAssignedOrderBean data) {
                        super.onSuccess(data);
                        if(assignedListener != null) {
                            assignedListener.onGrabbed(data, id, extra);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        assignDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        assignDisposable = null;
                        if(assignedListener != null) {
                            assignedListener.onCancelled();
                        }
                    }
                });
    }
}
