/*
 * Builds the Rx streams that load an order, its service-order record and a page of chat history
 * from ApiClient. loadChatData fetches all three at once for the first screen and packs them into
 * one array. fetchChatHistory turns raw history records into ChattingContent items, keeping only
 * those meant for the viewer's role. Only loadServiceOrder sets schedulers, so callers of the
 * other methods must choose threads themselves.
 */
package prinonia.nc.chat.ui.chat2;

import com.core.bean.ChatHistoryBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.ServiceOrderInfo;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import prinonia.nc.chat.data.ChattingContent;

import java.util.ArrayList;
import java.util.List;

public class ChattingHistoryLoader {

    /**
     * Chat type passed to every history request this loader makes; it is fixed at construction.
     */
    protected final int chatType;

    public ChattingHistoryLoader(int chatType) {
        this.chatType = chatType;
    }


    /**
     * Moves the request onto the IO scheduler and delivers the result on the Android main thread,
     * so subscribers may touch views directly.
     */
    public Observable<ServiceOrderInfo> loadServiceOrder(String orderId) {
        return fetchServiceOrder(orderId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    Observable<OrderInfoBean> fetchOrderInfo(String orderId) {
        return ApiClient.getInstance()
                .getOrderInfo(orderId);
    }

    Observable<ServiceOrderInfo> fetchServiceOrder(String orderId) {
        return ApiClient.getInstance()
                .getServiceOrderInfo(orderId);
    }

    /**
     * zip emits once all three sources have emitted, in the order order info, service order,
     * contents; if any source fails, the combined stream fails and nothing is emitted. Only page 1
     * of the history is requested here.
     */
    Observable<Object[]> loadChatData(String chatterId, String orderId, int role) {
        return Observable.zip(
                fetchOrderInfo(orderId),
                fetchServiceOrder(orderId),
                // load first page
                fetchChatHistory(chatterId, orderId, role, 1, chatType),
                new Function3<OrderInfoBean, ServiceOrderInfo, List<ChattingContent>, Object[]>() {
                    @Override
                    public Object[] apply(OrderInfoBean orderInfo, ServiceOrderInfo serviceOrder, List<ChattingContent> contents) throws Exception {
                        return new Object[]{orderInfo, serviceOrder, contents};
                    }
                });
    }

    /**
     * A response with no body, data or records yields an empty list rather than an error, so the
     * caller always receives a list.
     */
    Observable<List<ChattingContent>> fetchChatHistory(String chatterId, String orderId, final int role, int page, int chatType) {
        return ApiClient.getInstance()
                .getChatHistory(chatterId, orderId, page, chatType)
                .map(new Function<ChatHistoryBean, List<ChattingContent>>() {
                    @Override
                    public List<ChattingContent> apply(ChatHistoryBean chatHistoryBean) throws Exception {
                        List<ChatHistoryBean.DataBean.RecordsBean> items = null;
                        if (chatHistoryBean != null && chatHistoryBean.data != null && chatHistoryBean.data.records != null) {
                            items = chatHistoryBean.data.records;
                        }
                        if (items == null) {
                            items = new ArrayList<>();
                        }
                        List<ChattingContent> list = new ArrayList<>(items.size());
                        for (int i = 0; i < items.size(); i++) {
                            ChatHistoryBean.DataBean.RecordsBean record = items.get(i);
                            // check show type
                            int mShowType = role == 0 ? 1 : 2;
                            if (record.showtype == 0
                                    || record.showtype == mShowType) {
                                list.add(new ChattingContent(record.senderid,
                                        record.type, record.content, record.noticetype, 0));
                            }
                        }
                        return list;
                    }
                });
    }
}
