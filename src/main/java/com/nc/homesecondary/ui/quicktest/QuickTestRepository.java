/*
 * Wraps quick-test ApiClient calls as Observables that do their network work on the io scheduler
 * and deliver results on the Android main thread. Callers only subscribe and handle the result.
 * fetchOrderWithMaster chains two requests, because the master id needed for the second one comes
 * from the first response.
 */
package com.nc.homesecondary.ui.quicktest;

import com.core.bean.MasterAnswerBean;
import com.core.bean.MasterDetailsBean;
import com.core.bean.PraiseBean;
import com.core.bean.QuickOrderInfo;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class QuickTestRepository {

    /**
     * Fetches the order, then loads the master named by quickOrder.data.masterid, and zips the two
     * into Object[]{QuickOrderInfo, MasterDetailsBean}, so callers must cast by index 0 and 1.
     * Observable.just emits once, so each order yields at most one pair, and an error from either
     * request ends the stream.
     */
    public Observable<Object[]> fetchOrderWithMaster(String orderId, String token) {
        return ApiClient.getInstance().getQuickOrderMasterInfo(orderId, token)
                .flatMap(new Function<QuickOrderInfo, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(final QuickOrderInfo quickOrder) throws Exception {
                        Observable<QuickOrderInfo> orderObservable = Observable.just(quickOrder);
                        return Observable.zip(orderObservable, ApiClient.getInstance().getMasterDetails(quickOrder.data.masterid),
                                new BiFunction<QuickOrderInfo, MasterDetailsBean, Object[]>() {
                                    @Override
                                    public Object[] apply(QuickOrderInfo quickOrder, MasterDetailsBean masterDetails) throws Exception {
                                        return new Object[]{
                                                quickOrder, masterDetails
                                        };
                                    }
                                });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the answer and answer info for the order and question, and emits the server's
     * MasterAnswerBean on the main thread.
     */
    public Observable<MasterAnswerBean> submitAnswer(String orderId, String questionId, String userId, String answer, String answerInfo, String token) {
        return ApiClient.getInstance().addQuicklyEvaluation(orderId, questionId, userId, answer, answerInfo, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * isPraise is passed through unchanged as an int flag for praising the master on this order.
     */
    public Observable<PraiseBean> praise(String orderId, String masterId, int isPraise) {
        return ApiClient.getInstance().praiseQuicklyEvaluation(orderId, masterId, isPraise)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
