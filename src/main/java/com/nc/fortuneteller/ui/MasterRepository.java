/*
 * Builds the RxJava requests behind the master detail screen from the shared API service. Most
 * methods run their network work on the IO scheduler and deliver on the Android main thread, so
 * subscribers may touch views. loadMasterDetail zips six requests into one ordered array.
 * createOrder runs a capacity check before the order call. The follow and evaluation methods each
 * wrap a single call.
 */
package com.nc.fortuneteller.ui;

import android.text.TextUtils;

import com.core.bean.CheckMasterServiceStatusBean;
import com.core.bean.CreateOrderBean;
import com.core.bean.FollowResultBean;
import com.core.bean.MasterDetailInfoBean;
import com.core.bean.MasterDetailsAllImageBean;
import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterEvaluationListBean;
import com.core.bean.MasterIsFollowBean;
import com.core.bean.MasterServiceBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * 大师详情数据获取
 */
public class MasterRepository {

    /**
     * Numeric codes; loadMasterDetail passes TYPE_4 as the event code of the evaluation summary.
     */
    static final int TYPE_0 = 0;
    static final int TYPE_1 = 1;
    static final int TYPE_2 = 2;
    static final int TYPE_3 = 3;
    static final int TYPE_4 = 4;
    static final int TYPE_5 = 5;

    /**
     * 订单已满异常
     */
    public static class OrderFullException extends Exception {
        public OrderFullException(String message) {
            super(message);
        }
    }

    /**
     * 关注大师
     *
     * @param userId 登录用户的ID
     * @param masterId 大师ID
     */
    public Observable<FollowResultBean> followMaster(String userId, String masterId) {
        // The request runs on Schedulers.io() and results arrive on the main thread, so subscribers
        // may update views directly.
        return ApiClient.getService().followMaster(userId, masterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消关注大师
     *
     * @param userId 登录用户的ID
     * @param masterId 大师ID
     */
    public Observable<FollowResultBean> unfollowMaster(String userId, String masterId) {
        return ApiClient.getService().cancelFollow(userId, masterId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 是否关注了大师，未登录时直接返回未关注
     *
     * @param userId 登录用户的ID
     * @param masterId 大师ID
     */
    public Observable<MasterIsFollowBean> isFollowing(String userId, String masterId) {
        // With no user id, the follow state is answered locally as not followed, and no request is
        // made. This method sets no schedulers; inside loadMasterDetail the zip's subscribeOn
        // covers it.
        if (TextUtils.isEmpty(userId)) {
            return Observable.just(new MasterIsFollowBean(false));
        }
        return ApiClient.getService().checkFollowStatus(userId, masterId);
    }

    /**
     * 加载大师详情、关注状态、全部图片、详情信息、服务价格和评价，结果按此顺序放入数组
     *
     * @param userId 登录用户的ID
     * @param masterId 大师/算命先生ID
     */
    public Observable<Object[]> loadMasterDetail(String userId, String masterId) {
        // zip waits for one item from every source and emits one array. If any source errors, the
        // whole result fails; if any completes without an item, nothing is emitted. The screen
        // therefore never gets partial data.
        return Observable.zip(
                ApiClient.getService().getMasterBaseInfo(userId, masterId),
                isFollowing(userId, masterId),
                ApiClient.getService().getMasterDetailImageList(masterId).map(new Function<MasterDetailsAllImageBean, MasterDetailsAllImageBean>() {
                    @Override
                    public MasterDetailsAllImageBean apply(MasterDetailsAllImageBean bean) throws Exception {
                        // A raw List lets Collections.sort run; the elements must be Comparable or
                        // sort throws ClassCastException, which fails the whole zip.
                        List list = bean.data;
                        if (list != null) {
                            Collections.sort(list);
                        }
                        return bean;
                    }
                }),
                ApiClient.getService().getMasterDetailInfo(masterId).map(new Function<MasterDetailInfoBean, MasterDetailInfoBean>() {
                    @Override
                    public MasterDetailInfoBean apply(MasterDetailInfoBean bean) throws Exception {
                        List list = bean.data;
                        if (list != null) {
                            Collections.sort(list);
                        }
                        return bean;
                    }
                }),
                ApiClient.getService().getMasterService(masterId),
                loadEvaluationSummary(masterId, TYPE_4),
                new Function6<MasterDetailsBean_v_1_4,
                        MasterIsFollowBean,
                        MasterDetailsAllImageBean,
                        MasterDetailInfoBean,
                        MasterServiceBean,
                        MasterEvaluationListBean,
                        Object[]>() {

                    @Override
                    public Object[] apply(MasterDetailsBean_v_1_4 bean1,
                            MasterIsFollowBean bean2,
                            MasterDetailsAllImageBean bean3,
                            MasterDetailInfoBean bean4,
                            MasterServiceBean bean5,
                            MasterEvaluationListBean bean6
                    ) throws Exception {
                        // Positions 0 to 5 match the source order above; the presenter casts by
                        // these indices.
                        return new Object[]{bean1, bean2, bean3, bean4, bean5, bean6};
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分页加载大师的点评数据
     */
    public Observable<MasterEvaluationListBean> loadEvaluationPage(String masterId, int pageIndex, int pageSize) {
        // pageIndex and pageSize are passed to the API unchanged.
        return ApiClient.getService().getMasterEvaluationList(masterId, pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 按类型加载大师的点评数据
     */
    public Observable<MasterEvaluationListBean> loadEvaluationSummary(String masterId, int eventCode) {
        return ApiClient.getService().getEvaluationList(masterId, eventCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 下单，先检查大师是否可接单，不可接单时抛出{@link OrderFullException}
     */
    public Observable<CreateOrderBean> createOrder(
            final String userId,
            final String masterId,
            final String counselorType,
            final String serviceId,
            final String serviceName,
            final String servicePrice,
            final String serviceTime
    ) {
        // The capacity check runs first, and only a true result lets flatMap issue createOrder, so
        // a master who is full never receives an order request.
        return ApiClient.getService().checkMasterServiceStatus(masterId)
                .flatMap(new Function<CheckMasterServiceStatusBean, ObservableSource<CreateOrderBean>>() {
                    @Override
                    public ObservableSource<CreateOrderBean> apply(CheckMasterServiceStatusBean servicingBean) throws Exception {
                        if (!servicingBean.data) {
                            throw new OrderFullException("订单已满,暂不接单");
                        }
                        return ApiClient.getService().createOrder(userId, masterId, counselorType, serviceId, serviceName, servicePrice, serviceTime);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
