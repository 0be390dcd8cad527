/*
 * Wraps three server calls for the evaluation chat screen: confirming the end of an order, loading
 * chat data and posting a comment. Each returned Observable subscribes on the io scheduler and
 * delivers on the Android main thread, so presenter observers can update the view directly.
 */
package prinonia.nc.chat.ui.chat2;

import com.core.bean.BaseBean;
import com.core.bean.CommentResultBean;

import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChatEvaluateModel extends ChattingHistoryLoader {

    public ChatEvaluateModel(int maxRetryCount) {
        super(maxRetryCount);
    }

    /**
     * Sends the end-of-order confirmation for orderId on behalf of userId through confirmEndOrder;
     * ChatEvaluatePresenter.confirmOrder is the caller.
     */
    public Observable<BaseBean> fetchEvaluation(String userId,String orderId) {
        return ApiClient.getInstance().confirmEndOrder(userId,orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reuses the inherited loadChatData unchanged and only fixes its threads; the presenter reads
     * the result as order info, service order and chat list in slots 0 to 2.
     */
    public Observable<Object[]> loadChatData2(String userId,String chatId, int page){
        return loadChatData(userId, chatId,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommentResultBean> submitComment(String userId,String chatId,
                                                       String orderNo, String classId,
                                                       String className, String commentData,
                                                       String zhuanye, String shashi,
                                                       String chushi) {
        // Forwards all nine strings to addComment in the same order; the emitted CommentResultBean
        // is what the presenter's success callback receives.
        return ApiClient.getInstance().addComment(userId,chatId,orderNo,classId,className,commentData,zhuanye,shashi,chushi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
