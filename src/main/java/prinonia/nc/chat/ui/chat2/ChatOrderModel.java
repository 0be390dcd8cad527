/*
 * Loads everything the order-taking chat screen needs and sends its order actions. Two load paths
 * zip three sources into one four-slot array: order info, service order info and a page of chat
 * history, laid out as order bean, boolean flag, service order, chat list. loadChatData only reads
 * the order. loadChatOrder first issues the receive request when the order is not yet received and
 * then reads the order again. Both loaders and the action methods run on io and deliver on the
 * Android main thread.
 */
package prinonia.nc.chat.ui.chat2;

import com.core.bean.BaseBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import prinonia.nc.chat.data.ChattingContent;

import java.util.List;

/**
 * 请求历史信息数据
 */
public class ChatOrderModel extends ChattingHistoryLoader {

    public ChatOrderModel(int maxRetryCount) {
        super(maxRetryCount);
    }

    /**
     * Emits [OrderInfoBean, Boolean, ServiceOrderInfo, List<ChattingContent>]. Example: if the
     * first fetch returns isreceive 0, the chain sends the receive request, fetches the order
     * again and pairs that fresh bean with true. If isreceive is 1, the first bean is paired with
     * false and no receive call is made. Here the flag means a receive was just sent, not the
     * stored isreceive value.
     */
    public Observable<Object[]> loadChatOrder(final String userId,
                                              final String orderId, final int page) {
        // zip waits for one item from each of the three sources before combining them, and an
        // error in any source ends the whole load.
        return Observable.zip(
                //判断OrderInfoBean status信息
                fetchOrderInfo(orderId).flatMap(
                        new Function<OrderInfoBean, ObservableSource<Object[]>>() {
                            @Override
                            public ObservableSource<Object[]> apply(
                                    final OrderInfoBean orderInfoBean) throws Exception {
                                // isreceive 0 selects the receive path; any other value skips it.
                                if (orderInfoBean.data.isreceive == 0) {
                                    return fetchOrderInfo(userId, orderId)
                                            .flatMap(new Function<BaseBean, ObservableSource<Object[]>>() {
                                                @Override
                                                public ObservableSource<Object[]> apply(BaseBean baseBean)
                                                        throws Exception {
                                                    // Reading the order again after the receive call
                                                    // means the emitted bean reflects the state after
                                                    // that call rather than before it.
                                                    return fetchOrderInfo(orderId)
                                                            .map(new Function<OrderInfoBean, Object[]>() {
                                                                @Override
                                                                public Object[] apply(
                                                                        OrderInfoBean orderInfoBean2)
                                                                        throws Exception {
                                                                    return new Object[]{orderInfoBean2,
                                                                            true};
                                                                }
                                                            });
                                                }
                                            });
                                } else {
                                    return Observable.just(new Object[]{orderInfoBean, false});
                                }
                            }
                        }),
                fetchServiceOrder(orderId),
                fetchChatHistory(userId, orderId, page, 1, chatType),
                new Function3<Object[], ServiceOrderInfo, List<ChattingContent>, Object[]>() {
                    @Override
                    public Object[] apply(Object[] objects, ServiceOrderInfo serviceOrderInfo,
                            List<ChattingContent>
                                    chattingObjects) throws Exception {
                        // Flattens the nested pair so slot 0 is the order bean and slot 1 is the
                        // flag, matching loadChatData's layout.
                        return new Object[]{objects[0], objects[1], serviceOrderInfo, chattingObjects};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Overrides the base loader with the four-slot layout. Slot 1 is true exactly when the fetched
     * isreceive equals 1, so any other value is reported as not received. Unlike loadChatOrder, no
     * request is sent.
     */
    @Override
    public Observable<Object[]> loadChatData(final String userId,
            final String orderId, final int page) {
        return Observable.zip(
                //判断OrderInfoBean status信息
                fetchOrderInfo(orderId),
                fetchServiceOrder(orderId),
                fetchChatHistory(userId, orderId, page, 1, chatType),
                new Function3<OrderInfoBean, ServiceOrderInfo, List<ChattingContent>, Object[]>() {
                    @Override
                    public Object[] apply(OrderInfoBean objects, ServiceOrderInfo serviceOrderInfo,
                            List<ChattingContent>
                                    chattingObjects) throws Exception {
                        return new Object[]{objects, objects.data.isreceive == 1, serviceOrderInfo, chattingObjects};
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the receive request through receiveMasterOrder rather than reading order info,
     * overloading the one-argument fetch. It applies no schedulers of its own, leaving threading
     * to the enclosing chain in loadChatOrder.
     */
    final Observable<BaseBean> fetchOrderInfo(String userId, String orderId) {
        return ApiClient.getInstance().receiveMasterOrder(userId, orderId);
    }

    /**
     * ChatReceivePresenter.confirmOrder calls this; the request it sends is endMasterOrderEarly.
     */
    public Observable<BaseBean> confirmOrder(String userId, String orderId) {
        return ApiClient.getInstance().endMasterOrderEarly(userId, orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseBean> submitFeedback(String userId, String orderId,
            String orderTypeId, String customContent) {
        // Posts the reply to an evaluation; the presenter passes the chat id as orderId.
        return ApiClient.getInstance().replyMasterEvaluation(userId, orderId, orderTypeId, customContent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
