/*
 * Thin gateway from the revelation screens to the API service: each public method issues one
 * request, or two combined ones in loadDetailWithEvaluations, and returns it subscribed on the io
 * scheduler with delivery on the main thread. The two private fetch methods return bare service
 * observables without schedulers, so they can be composed inside this class before scheduling is
 * applied once. No state is held between calls.
 */
package com.nc.homesecondary.ui.revelation;

import com.core.bean.revelation.RevelationAddEvaluationResultBean;
import com.core.bean.revelation.RevelationDeleteEvaluationResultBean;
import com.core.bean.revelation.RevelationDeleteResultBean;
import com.core.bean.revelation.RevelationDetailBean;
import com.core.bean.revelation.RevelationEvaluationListBean;
import com.core.bean.revelation.RevelationFavorResultBean;
import com.core.bean.revelation.RevelationListBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;

/**
 * Every public method subscribes on io.reactivex.schedulers.Schedulers.io() and delivers on the Android main thread, so
 * callers can touch views directly in their observers.
 */
public class RevelationRepository {

    /**
     * Int codes for the list ordering; listRevelations itself takes the mode as a String.
     */
    static final int LIST_MODE_NEW = 0;
    static final int LIST_MODE_HOT = 1;

    /**
     * No schedulers here; the public wrappers add them, which lets the raw call also be zipped
     * with the detail request.
     */
    private Observable<RevelationEvaluationListBean> fetchEvaluations(String uid, String revelationId, int page, int limit) {
        return ApiClient.getService().getRevelationEvaluationList(uid, revelationId, page, limit);
    }

    private Observable<RevelationDetailBean> fetchDetail(String uid, String revelationId) {
        return ApiClient.getService().getRevelationDetail(uid, revelationId);
    }

    public Observable<RevelationEvaluationListBean> listEvaluations(String uid, String revelationId, int page, int limit) {
        return fetchEvaluations(uid, revelationId, page, limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RevelationAddEvaluationResultBean> addEvaluation(String uid, String loreId, String content) {
        return ApiClient.getService().addRevelationEvaluation(uid, loreId, content)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RevelationFavorResultBean> favorRevelation(String uid, String loreId) {
        return ApiClient.getService().favorRevelation(uid, loreId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RevelationDeleteResultBean> deleteRevelation(String uid, String loreId) {
        return ApiClient.getService().deleteRevelation(uid, loreId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RevelationListBean> listRevelations(String uid, String mode, int page, int limit) {
        return ApiClient.getService().getRevelationList(uid, mode, page, limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits a two-element array, detail at index 0 and evaluation list at index 1, so callers must
     * cast by position. The array appears only once both responses arrive; an error from either
     * request ends the stream with that error and no partial result.
     */
    public Observable<Object[]> loadDetailWithEvaluations(String uid, String revelationId, int page, int limit) {
        Observable<RevelationDetailBean> detailObs = fetchDetail(uid, revelationId);
        Observable<RevelationEvaluationListBean> evalObs = fetchEvaluations(uid, revelationId, page, limit);
        // subscribeOn after zip moves the subscription of both requests onto the io scheduler.
        return Observable.zip(detailObs, evalObs, new BiFunction<RevelationDetailBean, RevelationEvaluationListBean, Object[]>() {
            @Override
            public Object[] apply(RevelationDetailBean detailBean, RevelationEvaluationListBean evaluationListBean) throws Exception {
                return new Object[]{detailBean, evaluationListBean};
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * commentId identifies the single evaluation to remove, unlike the loreId used by the
     * revelation-level calls.
     */
    public Observable<RevelationDeleteEvaluationResultBean> deleteEvaluation(String uid, String commentId) {
        return ApiClient.getService().deleteRevelationEvaluation(uid, commentId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
