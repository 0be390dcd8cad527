/*
 * Fetches an order and its chat history through ApiClient and turns the history records into
 * ChattingContent entries. loadOrderWithHistory requests the order first, then zips it with page 1
 * of the history into an Object[] of {OrderInfoBean, List<ChattingContent>}, the shape that a
 * presenter's parsers unpack by position. Both observables subscribe on the io scheduler and
 * deliver on the Android main thread.
 */
package prinonia.nc.chat.ui;

import app.api.ApiClient;

import com.core.bean.ChatHistoryBean;
import com.core.bean.OrderInfoBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import prinonia.nc.chat.data.ChattingContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天加载器
 */
public class ChatLoader {
    /**
     * Page size used by loadOrderWithHistory; loadHistory takes its own pageSize argument.
     */
    private final int pageSize;

    public ChatLoader(int pageSize) {
        this.pageSize = pageSize;
    }

    public Observable<Object[]> loadOrderWithHistory(final String chatId, final String orderId) {
        return ApiClient.getService().getOrderInfo(chatId).flatMap(new Function<OrderInfoBean, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(final OrderInfoBean orderInfoBean) throws Exception {
                return Observable.just(orderInfoBean)
                        .zipWith(loadHistory(chatId, orderId, 1, pageSize), new BiFunction<OrderInfoBean, List<ChattingContent>, Object[]>() {
                            @Override
                            public Object[] apply(OrderInfoBean orderInfoBean, List<ChattingContent> chattingContents) throws Exception {
                                return new Object[]{orderInfoBean, chattingContents};
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<List<ChattingContent>> loadHistory(String roomId, String orderId, int lastId, int pageSize) {
        return ApiClient.getService().getChatHistory(roomId, orderId, lastId, pageSize).map(new Function<ChatHistoryBean, List<ChattingContent>>() {
            @Override
            public List<ChattingContent> apply(ChatHistoryBean chatHistoryBean) throws Exception {
                // A null response, null data or null records all produce an empty list instead of
                // an error.
                List<ChatHistoryBean.DataBean.RecordsBean> records = chatHistoryBean == null || chatHistoryBean.data == null
                        || chatHistoryBean.data.records == null
                        ? new ArrayList<ChatHistoryBean.DataBean.RecordsBean>()
                        : chatHistoryBean.data.records;
                List<ChattingContent> chattingContents = new ArrayList<>(records.size());
                for (int i = 0; i < records.size(); i++) {
                    ChatHistoryBean.DataBean.RecordsBean recordsBean = records.get(i);
                    // Every history entry gets send state 0, the same value used for received
                    // messages.
                    ChattingContent chattingContent = new ChattingContent(recordsBean.senderid, recordsBean.type,
                            recordsBean.content, recordsBean.noticetype, 0);
                    chattingContents.add(chattingContent);
                }
                return chattingContents;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
