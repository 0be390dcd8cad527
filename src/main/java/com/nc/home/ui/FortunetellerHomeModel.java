/*
 * Wraps the API client's calls for a master's home into RxJava observables that run on the IO
 * scheduler and deliver on the main thread. Several screens combine calls with zip, which emits
 * one combined array only after every source has emitted, and fails as a whole when any of them
 * fails. getHomeData first checks the user and then loads income, order counts, unread counts,
 * messages and banners together. pollMasterOrders repeats the square and own-order requests on a
 * timer.
 */
package com.nc.home.ui;

import android.content.Context;

import com.core.bean.CheckUserInfo;
import com.core.bean.MasterAssignedOrderBean;
import com.core.bean.MasterOrderListBean;
import com.core.bean.MoneyBean;
import com.core.bean.NewOrderBean;
import com.core.bean.OrderChatListBean;
import com.core.bean.OrderCountBean;
import com.core.bean.PrivateChatCountsBean;
import com.core.bean.SyncIncomeBean;
import com.core.bean.UpdateChatReadStatusBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

/**
 * Network calls of a master's home, returned on the main thread.
 */
public class FortunetellerHomeModel extends BaseHomeModel {

    public FortunetellerHomeModel(Context context) {
        super(context);
    }

    private static <T> Observable<T> onMain(Observable<T> source) {
        // Requests run on the IO scheduler and results arrive on the Android main thread, so
        // callers may touch views in their handlers.
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The order chats in progress (type 0) and done (type 1), with the unread count:
     * [OrderChatListBean, OrderChatListBean, PrivateChatCountsBean].
     */
    public Observable<Object[]> getSortedTagMasters(String uid) {
        // Both chat lists ask for page 1 with PAGE_LIMIT items, so only the first page of each
        // type is returned.
        return onMain(Observable.zip(ApiClient.getInstance().getOrderChatList(uid, 0, 1, PAGE_LIMIT),
                ApiClient.getInstance().getOrderChatList(uid, 1, 1, PAGE_LIMIT),
                ApiClient.getInstance().getNotReadCounts(uid),
                new Function3<OrderChatListBean, OrderChatListBean, PrivateChatCountsBean, Object[]>() {
                    @Override
                    public Object[] apply(OrderChatListBean doing, OrderChatListBean done, PrivateChatCountsBean counts) {
                        return new Object[]{doing, done, counts};
                    }
                }));
    }

    public Observable<NewOrderBean> getNewOrder(String uid) {
        return onMain(ApiClient.getInstance().getMasterNewOrder(uid));
    }

    /**
     * Syncs the master's income, then reads it.
     */
    public Observable<MoneyBean> getSyncedMoney(final String uid) {
        // The income is read only after the sync call emits; if the sync fails, no income read is
        // made.
        return onMain(ApiClient.getInstance().syncIncome(uid).flatMap(new Function<SyncIncomeBean, ObservableSource<MoneyBean>>() {
            @Override
            public ObservableSource<MoneyBean> apply(SyncIncomeBean syncIncomeBean) {
                return ApiClient.getInstance().getMasterIncome(uid);
            }
        }));
    }

    public Observable<UpdateChatReadStatusBean> getChatReadStatus(String uid, String chatId) {
        return onMain(ApiClient.getInstance().markChatRead(uid, chatId));
    }

    /**
     * Left without onMain because getHomeData zips it inside a stream that is already scheduled;
     * getOrderCountsAsync adds the scheduling for direct use.
     */
    private Observable<OrderCountResult> loadOrderCounts(String uid, final int type) {
        List<Observable<OrderCountBean>> sources = new ArrayList<>();
        // Type 1 asks for two quick-order counts, and any other type asks for three service-order
        // counts; BaseMineChildFragment.setOrderCounts uses this size to choose the tabs.
        if (type == 1) {
            sources.add(ApiClient.getInstance().getMasterQuicklyOrderCount(uid, "0"));
            sources.add(ApiClient.getInstance().getMasterQuicklyOrderCount(uid, "1"));
        } else {
            sources.add(ApiClient.getInstance().getMasterOrderCount(uid, "0"));
            sources.add(ApiClient.getInstance().getMasterOrderCount(uid, "1"));
            sources.add(ApiClient.getInstance().getMasterOrderCount(uid, "2"));
        }
        return Observable.zip(sources, new Function<Object[], OrderCountResult>() {
            @Override
            public OrderCountResult apply(Object[] counts) {
                List<OrderCountBean> orders = new ArrayList<>();
                // Zip hands the values over in source order, so the list keeps the order of the
                // calls above, and the tabs rely on that order.
                for (Object count : counts) {
                    orders.add((OrderCountBean) count);
                }
                return new OrderCountResult(type, orders);
            }
        });
    }

    public Observable<OrderCountResult> getOrderCountsAsync(String uid, int type) {
        return onMain(loadOrderCounts(uid, type));
    }

    /**
     * The master's home payload: [CheckUserInfo, MoneyBean, OrderCountResult,
     * PrivateChatCountsBean, UnreadMsgBean, BannerBean], indexed by the user's flag.
     */
    public Observable<IndexedValue> getHomeData(final String uid, final int type) {
        // The user check must finish first, because its flag becomes the index of the combined
        // result.
        return onMain(ApiClient.getInstance().checkUserInfo(uid).flatMap(new Function<CheckUserInfo, ObservableSource<IndexedValue>>() {
            @Override
            public ObservableSource<IndexedValue> apply(final CheckUserInfo check) {
                return Observable.zip(Arrays.asList(Observable.just(check), ApiClient.getInstance().getMasterIncome(uid),
                        loadOrderCounts(uid, type), ApiClient.getInstance().getNotReadCounts(uid), getUnreadMsg(uid), getBanners("3")),
                        new Function<Object[], IndexedValue>() {
                            @Override
                            public IndexedValue apply(Object[] values) {
                                // A missing data or userInfo block gives index 0, the same flag as
                                // an ordinary user.
                                return new IndexedValue(check.data == null || check.data.userInfo == null ? 0 : check.data.userInfo.flag, values);
                            }
                        });
            }
        }));
    }

    /**
     * Grabs an order of the square.
     */
    public Observable<MasterAssignedOrderBean> getAssignedOrderList(String uid, String orderId) {
        return onMain(ApiClient.getInstance().masterReceiptOrder(uid, orderId));
    }

    /**
     * Accepts an order addressed to this master.
     */
    public Observable<MasterAssignedOrderBean> getMasterAssignedOrder(String uid, String orderId) {
        return onMain(ApiClient.getInstance().receiveQuicklyOrder(uid, orderId));
    }

    /**
     * The square's open orders and the orders addressed to this master, now and then every
     * interval: [MasterOrderListBean square, MasterOrderListBean own].
     */
    public Observable<Object[]> pollMasterOrders(long intervalMs, final String uid) {
        // The first tick fires at once, then one fires every intervalMs, on the IO scheduler.
        return Observable.interval(0, intervalMs, TimeUnit.MILLISECONDS, Schedulers.io())
                .concatMap(new Function<Long, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(Long tick) {
                        return Observable.zip(ApiClient.getInstance().getOrderSquareList(), ApiClient.getInstance().getMasterOrderList(uid),
                                new BiFunction<MasterOrderListBean, MasterOrderListBean, Object[]>() {
                                    @Override
                                    public Object[] apply(MasterOrderListBean square, MasterOrderListBean own) {
                                        return new Object[]{square, own};
                                    }
                                });
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }
}
