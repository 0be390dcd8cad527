/*
 * Extends the shared home presenter for the regular user home. It gives the base its order-count
 * and home-data observables, and unpacks the combined result into one showHome call when the
 * result's index is 0. It also saves a bitmap and captures the home screen as an image. Each of
 * these two jobs is guarded by a Disposable field that is set on subscribe and cleared on finish,
 * so only one of each runs at a time. Results go to the base's childListener when it is set.
 */
package com.nc.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.common.ToastErrorObserver;
import com.core.bean.BannerBean;
import com.core.bean.ChatListBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.CouponListBean;
import com.core.bean.FollowCountBean;
import com.core.bean.HomeFortuneBean;
import com.core.bean.PrivateChatCountsBean;
import com.core.bean.UnreadMsgBean;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class HomePresenter extends BaseHomePresenter<HomeModel, HomeView2> {
    private Disposable headerDisposable;
    private Disposable uploadDisposable;
    public HomePresenter(Context context, HomeModel model, boolean needCheck) {
        super(context, model, needCheck);
    }

    private void disposeHeader() {
        if (headerDisposable != null && !headerDisposable.isDisposed()) {
            headerDisposable.dispose();
            headerDisposable = null;
        }
    }

    private void disposeUpload() {
        if (uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
    }

    public HomePresenter(Context context, HomeModel model, boolean needCheck, CheckUserInfo.Data checkData) {
        super(context, model, needCheck, checkData);
    }

    @Override
    protected Observable<BaseHomeModel.OrderCountResult> requestChild(String uid, int checkType) {
        return model.getOrderCounts(uid, checkType);
    }

    @Override
    public Observable<BaseHomeModel.IndexedValue> requestBanner(String uid, int postType) {
        return model.loadHomeData(uid, postType);
    }

    @Override
    public void checkAndNotify(BaseHomeModel.IndexedValue result) {
        if (result.index == 0) {
            Object[] array = (Object[]) result.value;
            CheckUserInfo cik = (CheckUserInfo) array[0];
            handleCheckResult(cik, true);
            HomeFortuneBean fortuneBean = (HomeFortuneBean) array[1];
            // Only the coupon count reaches the view, taken from the list size; for example, three
            // coupons give a couponSize of 3.
            int couponSize = ((CouponListBean) array[2]).data.size();
            FollowCountBean followBean = (FollowCountBean) array[3];
            BaseHomeModel.OrderCountResult ocr = (BaseHomeModel.OrderCountResult) array[4];
            ChatListBean chatListBean = (ChatListBean) array[5];
            PrivateChatCountsBean chatCountsBean = (PrivateChatCountsBean) array[6];
            boolean hasPrivateChatNews = ((UnreadMsgBean) array[7]).data;
            List<BannerBean.DataBean> iconBannerList = ((BannerBean) array[8]).data;
            viewRef.showHome(cik, fortuneBean, couponSize, followBean, ocr, chatListBean, chatCountsBean,
                    hasPrivateChatNews,
                    iconBannerList);
        }
    }

    /**
     * Returns at once while a save is pending. The Boolean result maps to a tab index for
     * onTabChanged: true gives 0 and false gives 1.
     */
    public void saveImage(Bitmap bitmap) {
        if (uploadDisposable != null) {
            return;
        }
        model.saveBitmap(bitmap)
                .subscribe(new ToastErrorObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean rsp) {
                        if (childListener != null) {
                            childListener.onTabChanged(rsp ?  0:1);

                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    uploadDisposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        uploadDisposable = null;
                    }
                });
    }

    /**
     * Returns at once while a capture is pending. A non-null bitmap goes to onImage. A null
     * bitmap, an error from the observable or an exception thrown while subscribing each end in
     * onTimeout.
     */
    public void createImage(View root) {
        if (headerDisposable != null) {
            return;
        }
        try {
            model.captureHomeScreen(root).subscribe(new ToastErrorObserver<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {
                    headerDisposable = d;
                }

                @Override
                public void onNext(Bitmap rsp) {
                    if (childListener != null) {
                        if (rsp != null) {
                            childListener.onImage(rsp);
                        } else {
                            childListener.onTimeout();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    headerDisposable = null;
                }

                @Override
                public void handleError(Exception ex) {
                    super.handleError(ex);
                    if (childListener != null) {

                        childListener.onTimeout();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            if (childListener != null) {
                childListener.onTimeout();
            }
        }
    }
}
