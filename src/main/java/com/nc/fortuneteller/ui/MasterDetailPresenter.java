/*
 * Drives the master detail screen. It loads all detail data for one master in a single combined
 * request, toggles following, creates orders and pages through evaluations. Outcomes go to a
 * MasterDetailView and, for evaluations, to an EvaluationListener; either may be null, and every
 * use is checked first. Each action keeps its own Disposable, and the follow and order actions
 * refuse to start while their previous request is pending. The user id is read from the stored
 * user info on each call, and the follow and order actions ask the view for a login when it is
 * empty.
 */
package com.nc.fortuneteller.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.BaseBeanObserver;
import com.common.Presenter;
import com.common.ToastErrorObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.db.UseCaseProvider;
import com.common.db.entity.RecentBrowse;
import com.core.bean.CreateOrderBean;
import com.core.bean.FollowResultBean;
import com.core.bean.MasterDetailInfoBean;
import com.core.bean.MasterDetailsAllImageBean;
import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterEvaluationListBean;
import com.core.bean.MasterIsFollowBean;
import com.core.bean.MasterServiceBean;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class MasterDetailPresenter implements Presenter {
    /**
     * Holds the application context, so the presenter keeps no activity alive; it is also used for
     * the recent-browse cache.
     */
    final Context context;
    final UserInfo userInfo;
    final MasterRepository repository;
    final String masterId;

    MasterDetailView view;
    EvaluationListener evaluationListener;

    Disposable loadDisposable;
    Disposable followDisposable;
    private Disposable orderDisposable;
    Disposable evaluationDisposable;

    /**
     * Becomes true when the detail load subscribes and nothing in this class clears it. So
     * loadMasterDetail starts at most one load per presenter, and toggleFollow works only after
     * that load has begun.
     */
    boolean loading;

    public MasterDetailPresenter(Context context, String masterId) {
        this.context = context.getApplicationContext();
        userInfo = new UserInfoRegister(context.getApplicationContext());
        repository = new MasterRepository();
        this.masterId = masterId;
    }

    /**
     * Detaches the listener and cancels a running evaluation request. onDestroy does not touch
     * evaluationDisposable, so users of loadEvaluations need this call to release that request.
     */
    public void clearEvaluationCallback() {
        evaluationListener = null;
        if (evaluationDisposable != null && !evaluationDisposable.isDisposed()) {
            evaluationDisposable.dispose();
            evaluationDisposable = null;
        }
    }

    public void setView(MasterDetailView view) {
        this.view = view;
    }

    public void setEvaluationListener(EvaluationListener listener) {
        this.evaluationListener = listener;
    }

    @Override
    public void onCreate(Bundle arguments) {
        // The detail load starts as soon as the presenter is created; the arguments are not read.
        loadMasterDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle arguments) {

    }

    @Override
    public void onRestoreInstanceState(Bundle arguments) {

    }

    @Override
    public void onDestroy() {
        // Cancels pending detail, order and follow requests so no result arrives after the screen
        // is gone; disposing an already finished request would be harmless.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (orderDisposable != null && !orderDisposable.isDisposed()) {
            orderDisposable.dispose();
            orderDisposable = null;
        }
        if (followDisposable != null && !followDisposable.isDisposed()) {
            followDisposable.dispose();
            followDisposable = null;
        }
    }

    void loadMasterDetail() {
        if (!loading) {
            final String uid = userInfo.getUserId();
            repository.loadMasterDetail(uid, masterId)
                    .subscribe(new ToastErrorObserver<Object[]>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            loading = true;
                            loadDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clearing the handle marks the detail request as done; loading itself
                            // stays true.
                            loadDisposable = null;
                        }

                        @Override
                        public void onNext(Object[] results) {
                            //results顺序同请求顺序
                            if (view != null) {
                                // The indices follow the zip order in
                                // MasterRepository.loadMasterDetail: 0 base info, 1 follow state,
                                // 2 images, 3 detail info, 4 services, 5 evaluation summary.
                                // Reordering the sources there means changing these casts.
                                view.showMasterDetail((MasterDetailsBean_v_1_4) results[0],
                                        (MasterIsFollowBean) results[1], (MasterDetailsAllImageBean) results[2],
                                        (MasterDetailInfoBean) results[3], (MasterServiceBean) results[4],
                                        (MasterEvaluationListBean) results[5]);
                                // The master is cached as a recent browse only while a view is
                                // attached, because this call sits inside the view check.
                                cacheMaster((MasterDetailsBean_v_1_4) results[0]);
                            }
                        }
                    });
        }
    }

    private void cacheMaster(MasterDetailsBean_v_1_4 bean) {
        // Nothing is cached when the response, its data or the master id is missing, so every
        // stored entry has a key.
        if (bean != null && bean.data != null && !TextUtils.isEmpty(bean.data.masterId)) {
            RecentBrowse recentBrowse = new RecentBrowse(bean.data.masterId).withData(bean.data);
            UseCaseProvider.provideRecentBrowseUseCase(context)
                    .insert(recentBrowse);
        }
    }

    //isFollowing为true时取消关注，否则关注
    public boolean toggleFollow(final boolean isFollowing) {
        // Returns true only when a request was sent. The detail load must have begun and no follow
        // request may be pending; for example, a second tap while the first request is in flight
        // returns false and sends nothing.
        if (loading && followDisposable == null) {
            String uid = userInfo.getUserId();
            // A logged-out user gets a login prompt instead of a request, and the method returns
            // false.
            if (TextUtils.isEmpty(uid)) {
                if (view != null) {
                    view.onLoginRequired();
                }
                return false;
            }
            Observable<FollowResultBean> follow = isFollowing ? repository.unfollowMaster(uid, masterId) : repository.followMaster(uid, masterId);
            follow
                    .subscribe(new BaseBeanObserver<FollowResultBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            followDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            if (view != null) {
                                view.hideFollowLoading();
                            }
                            // Clearing the handle here allows toggleFollow again for the next tap.
                            followDisposable = null;
                        }

                        @Override
                        public void onSuccess(FollowResultBean followResultBean) {
                            if (view != null) {
                                if (isFollowing) {
                                    view.onUnfollowSuccess(followResultBean);
                                } else {
                                    view.onFollowSuccess(followResultBean);
                                }
                            }
                        }

                        @Override
                        public void onFailure(FollowResultBean resultBean) {
                            super.onFailure(resultBean);
                            // Only an unfollow rejected with code 400 reaches the view. Any other
                            // failure, such as a follow rejected with 400, stops at the base class
                            // handling.
                            if (view != null && resultBean.code == 400 && isFollowing) {
                                view.onFollowFailed(resultBean);
                            }
                        }

                    });
            return true;
        }
        return false;
    }

    public void createOrder(String counselorType, final MasterServiceBean.DataBean bean) {
        String uid = userInfo.getUserId();
        if (TextUtils.isEmpty(uid)) {
            if (view != null) {
                view.onOrderLoginRequired();
            }
            return;
        }
        // A pending order blocks new ones, so repeated taps send one order until onFinish clears
        // the handle. The login check runs first, so a logged-out user is prompted even while an
        // order is pending.
        if (orderDisposable == null) {
            // bean must be non-null, because its service id, name, price and time are read before
            // the request is built.
            repository.createOrder(uid, masterId, counselorType, bean.ID, bean.NAME, bean.PRICE, bean.SERVICETIME)
                    .subscribe(new BaseBeanObserver<CreateOrderBean>() {

                        @Override
                        public void onSubscribe(Disposable d) {
                            orderDisposable = d;
                        }

                        @Override
                        public void onFinish() {
                            orderDisposable = null;
                            if (view != null) {
                                view.onOrderFinished();
                            }
                        }

                        @Override
                        public void onSuccess(CreateOrderBean createOrderBean) {
                            super.onSuccess(createOrderBean);
                            if (view != null) {
                                view.onOrderCreated(createOrderBean);
                            }
                        }

                        @Override
                        public void handleError(Exception e) {
                            super.handleError(e);
                            if (view != null) {
                                view.onOrderFailed();
                            }
                        }
                    });
        }
    }

    /**
     * Each call starts a new page request and stores its handle for clearEvaluationCallback.
     * Results go to whatever listener is set when they arrive, and to none if it has been cleared.
     */
    public void loadEvaluations(final int pageIndex, int pageSize) {
        repository.loadEvaluationPage(masterId, pageIndex, pageSize)
                .subscribe(new BaseBeanObserver<MasterEvaluationListBean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        evaluationDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        if (evaluationListener != null) {
                            evaluationListener.onEvaluationsFinished();
                        }
                    }

                    @Override
                    public void onSuccess(MasterEvaluationListBean evaluationListBean) {
                        super.onSuccess(evaluationListBean);
                        if (evaluationListener != null) {
                            evaluationListener.onEvaluationsLoaded(evaluationListBean);
                        }
                    }

                    @Override
                    public void handleError(Exception e) {
                        super.handleError(e);
                        if (evaluationListener != null) {
                            evaluationListener.onEvaluationsFailed();
                        }
                    }

                });
    }
}
