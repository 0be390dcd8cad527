/*
 * Keeps the login state (the UserInfoRegister, userStatus and currentUserInfo) and runs the
 * model's RxJava requests for the home tabs. Most requests are tracked in their own Disposable
 * field. The field is set in onSubscribe and mostly cleared in onFinish, so non-null means a
 * request is running. Results go to single view or listener fields, or to copies of the callback
 * lists. Tabs release their parts through disposeListeners, disposeAllViews and disposeAll;
 * onDestroy disposes every tracked request, and onDestroy2 also clears the login. Subclasses
 * supply requestChild, requestBanner and checkAndNotify.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.BaseBeanObserver;
import com.common.Presenter;
import com.common.ToastErrorObserver;
import com.common.app.UserInfo;
import com.common.app.UserInfoRegister;
import com.common.data.LoginResult;
import com.core.bean.AttentionBean;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.HotArticleBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.LoginResultBean;
import com.core.bean.QuickCalculateBean;
import com.core.bean.TagListBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;
import com.core.bean.UnreadMsgBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * The home's presenter: the login state and user status, and the loads of every home tab. A tab
 * registers its view or callback here; each load reports to the views registered for it.
 */
public abstract class BaseHomePresenter<M extends BaseHomeModel, V extends HomeView> implements Presenter {

    /**
     * Set in applyCheckResult from whether birthday is empty. It goes back to UNKNOW in onLogin,
     * resetUserStatus and onDestroy2.
     */
    public enum UserStatus {
        /**
         * Not checked with the server yet (or nobody is logged in).
         */
        UNKNOW,
        /**
         * Logged in, the profile misses the birth data the analyses need.
         */
        INCOMPLETE,
        /**
         * Logged in with a complete profile.
         */
        COMPLETE
    }

    public interface UnreadCallback {
        void onUnreadMessage(UnreadMsgBean bean);
    }

    public interface LoginCallback {
        void onUserInfoLoaded(LoginResultBean loginResultBean, CheckUserInfo userInfo);
    }

    public interface UserInfoListener {
        void onUserInfoChanged(CheckUserInfo.Data.UserInfo info);

        void onUserInfoLoaded(CheckUserInfo.Data.UserInfo info);
    }

    /**
     * The application context, so holding it here does not keep an Activity alive.
     */
    protected final Context context;
    protected final M model;
    /**
     * Set by attachView and cleared by detachView.
     */
    protected V viewRef;
    protected HomeChildListener childListener;
    /**
     * Holds the stored login and profile: user id, name, phone and token. isLoggedIn and the token
     * for every request come from it.
     */
    private final UserInfoRegister userInfoRegister;
    /**
     * When false, onCreate never starts the login check.
     */
    private final boolean needCheck;
    /**
     * The last profile applied. It is sent to the destiny analysis only while the status is
     * COMPLETE.
     */
    private CheckUserInfo.Data.UserInfo currentUserInfo;
    private UserStatus userStatus = UserStatus.UNKNOW;

    private LoadingView loadingView;
    private HomeDataView homeListener;
    private QuickCalcView quickCalcView;
    /**
     * These lists ignore duplicates on add and are copied before each dispatch, so a callback may
     * remove itself while it is being notified.
     */
    private final List<UnreadCallback> unreadCallbacks = new ArrayList<>();
    private final List<LoginCallback> loginCallbacks = new ArrayList<>();
    private final List<UserInfoListener> userInfoListeners = new ArrayList<>();

    /**
     * Each non-null handle marks a running request. dispose() cancels it before a reload or on
     * teardown.
     */
    private Disposable authDisposable, unreadDisposable, bannerDisposable, tagListDisposable,
            tagMasterDisposable, homeDataDisposable, statusDisposable, loginDisposable, fortuneDisposable;

    public BaseHomePresenter(Context context, M model, boolean needCheck) {
        this(context, model, needCheck, null);
    }

    public BaseHomePresenter(Context context, M model, boolean needCheck, CheckUserInfo.Data checkData) {
        this.context = context.getApplicationContext();
        this.model = model;
        this.needCheck = needCheck;
        this.userInfoRegister = new UserInfoRegister(this.context);
        // A check result passed in here is applied without a change notice, and only if a login is
        // stored. This moves the status off UNKNOW, so onCreate then skips the network check.
        if (checkData != null && isLoggedIn()) {
            applyCheckResult(true, checkData.userInfo, false);
        }
    }

    /**
     * Loads the order counts of one consult type.
     */
    protected abstract Observable<BaseHomeModel.OrderCountResult> requestChild(String uid, int type);

    /**
     * Loads the combined home payload of one consult type; checkAndNotify hands it to the view.
     */
    public abstract Observable<BaseHomeModel.IndexedValue> requestBanner(String uid, int type);

    public abstract void checkAndNotify(BaseHomeModel.IndexedValue result);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Once a result has set INCOMPLETE or COMPLETE, a recreated screen does not check again.
        if (needCheck && isLoggedIn() && userStatus == UserStatus.UNKNOW) {
            checkLoginState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // disposeAll and disposeUnread cover the tag, home and unread requests. The remaining
        // tracked requests are disposed one by one, and listeners and views stay registered.
        disposeAll();
        disposeUnread();
        dispose(authDisposable);
        authDisposable = null;
        dispose(statusDisposable);
        statusDisposable = null;
        dispose(loginDisposable);
        loginDisposable = null;
        dispose(bannerDisposable);
        bannerDisposable = null;
        dispose(fortuneDisposable);
        fortuneDisposable = null;
    }

    // ---- the user ----

    public UserInfoRegister getUserInfoRegister() {
        return userInfoRegister;
    }

    public UserInfo getUserInfo() {
        // The same object as getUserInfoRegister, returned as its UserInfo type.
        return userInfoRegister;
    }

    public M getModel() {
        return model;
    }

    public boolean isLoggedIn() {
        return userInfoRegister.isLoggedIn();
    }

    public UserStatus getUserStatus() {
        return userStatus;
    }

    public void resetUserStatus() {
        // With needCheck and a stored login, the next onCreate then checks with the server again.
        userStatus = UserStatus.UNKNOW;
    }

    /**
     * True while nobody is logged in: a login-gated tab then opens the login first.
     */
    public boolean canCheckUserInfo() {
        return !isLoggedIn();
    }

    /**
     * Stores a login that the login screen returned.
     */
    public void onLogin(LoginResult loginResult) {
        if (loginResult == null) {
            return;
        }
        // The token sits inside registerInfo.data. If either part is missing, a null token is
        // stored instead of failing.
        String token = loginResult.registerInfo != null && loginResult.registerInfo.data != null
                ? loginResult.registerInfo.data.auth_token : null;
        userInfoRegister.saveLoginInfo(loginResult.userId, loginResult.nickname, token);
        // A new login needs a fresh server check, so the status goes back to UNKNOW.
        userStatus = UserStatus.UNKNOW;
    }

    /**
     * After a password change the stored login is renewed with the new password.
     */
    public void saveLogin(String oldPassword, final String newPassword) {
        final String phone = userInfoRegister.getPhone();
        // Skips when no phone is stored, the new password is empty, or a re-login is already
        // running.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(newPassword) || loginDisposable != null) {
            return;
        }
        model.loginAndCheckUser(phone, newPassword).subscribe(new ToastErrorObserver<Object[]>(false) {
            @Override
            public void onSubscribe(Disposable d) {
                loginDisposable = d;
            }

            @Override
            public void onNext(Object[] result) {
                // loginAndCheckUser emits a pair: index 0 is the login and index 1 is the user
                // check.
                LoginResultBean login = (LoginResultBean) result[0];
                CheckUserInfo check = (CheckUserInfo) result[1];
                if (login.data != null) {
                    // Only the token is replaced; the stored user id and name are kept.
                    userInfoRegister.saveLoginInfo(userInfoRegister.getUserId(), userInfoRegister.getUserName(), login.data.auth_token);
                }
                // The profile is applied as a change, so listeners that already loaded it get
                // onUserInfoChanged.
                handleCheckResult(check, true);
                // Login callbacks run after the profile is applied, so they already see the
                // updated status.
                for (LoginCallback callback : new ArrayList<>(loginCallbacks)) {
                    callback.onUserInfoLoaded(login, check);
                }
            }

            @Override
            public void onFinish() {
                loginDisposable = null;
            }
        });
    }

    /**
     * Checks the stored login with the server. The loading view shows progress; a valid login
     * ends with onLoginChecked (which closes the progress and connects the chat), an incomplete
     * profile also with onProfileIncomplete (which asks for the profile), a refused login with
     * onLoginRefused (which opens the login).
     */
    public void checkLoginState() {
        // Only one check runs at a time, and only with a stored login.
        if (authDisposable != null || !isLoggedIn()) {
            return;
        }
        if (loadingView != null) {
            loadingView.showLoading();
        }
        model.checkUserInfo(userInfoRegister.getToken()).subscribe(new BaseBeanObserver<CheckUserInfo>(false) {
            @Override
            public void onSubscribe(Disposable d) {
                authDisposable = d;
            }

            @Override
            public void onSuccess(CheckUserInfo checkUserInfo) {
                handleCheckResult(checkUserInfo, true);
                if (loadingView != null) {
                    // onLoginChecked comes first, then onProfileIncomplete when the birthday is
                    // missing.
                    loadingView.onLoginChecked();
                    if (userStatus == UserStatus.INCOMPLETE) {
                        loadingView.onProfileIncomplete();
                    }
                }
            }

            @Override
            public void onFailure(CheckUserInfo checkUserInfo) {
                // Both a refused check and a login error run the base handling first, then open
                // the login through onLoginRefused.
                super.onFailure(checkUserInfo);
                if (loadingView != null) {
                    loadingView.onLoginRefused();
                }
            }

            @Override
            public void onLoginError(Exception e) {
                super.onLoginError(e);
                if (loadingView != null) {
                    loadingView.onLoginRefused();
                }
            }

            @Override
            public void onFinish() {
                authDisposable = null;
                // Ends the progress whenever the check left the status UNKNOW, e.g. a success
                // whose data or profile was null.
                if (loadingView != null && userStatus == UserStatus.UNKNOW) {
                    loadingView.onLoginChecked();
                }
            }
        });
    }

    /**
     * Takes the user check from the server: stores the profile and tells the listeners.
     */
    public void handleCheckResult(CheckUserInfo checkUserInfo, boolean notify) {
        // Ignored when the response or its data is missing, or when the user logged out while the
        // request ran.
        if (checkUserInfo == null || checkUserInfo.data == null || !isLoggedIn()) {
            return;
        }
        applyCheckResult(checkUserInfo.success, checkUserInfo.data.userInfo, notify);
    }

    /**
     * Applies a user's profile (from the server's check, or from the profile editor): the user
     * status is complete when the birth data the analyses need is there, the profile is stored,
     * and the listeners hear of it (as a change when changed and the status was known).
     */
    public void applyCheckResult(boolean success, CheckUserInfo.Data.UserInfo userInfo, boolean changed) {
        if (!success || userInfo == null) {
            return;
        }
        // Read before the status changes, so the first profile after UNKNOW is always reported as
        // loaded, never as changed.
        boolean first = userStatus == UserStatus.UNKNOW;
        currentUserInfo = userInfo;
        // Only birthday decides completeness: an empty or null birthday gives INCOMPLETE.
        userStatus = TextUtils.isEmpty(userInfo.birthday) ? UserStatus.INCOMPLETE : UserStatus.COMPLETE;
        userInfoRegister.saveUserInfo(userInfo);
        for (UserInfoListener listener : new ArrayList<>(userInfoListeners)) {
            // E.g. with status COMPLETE and changed true, listeners get onUserInfoChanged. With
            // status UNKNOW they get onUserInfoLoaded even when changed is true.
            if (changed && !first) {
                listener.onUserInfoChanged(userInfo);
            } else {
                listener.onUserInfoLoaded(userInfo);
            }
        }
    }

    /**
     * The logged-in user is gone (log out, or an error that resets the home): the stored login is
     * cleared and every request stops.
     */
    public void onDestroy2() {
        userInfoRegister.clear();
        userStatus = UserStatus.UNKNOW;
        currentUserInfo = null;
        // Only the tracked requests stop here; the registered views, callbacks and listeners stay
        // in place.
        onDestroy();
    }

    public boolean isAuthChecking() {
        // True while checkLoginState's request is running.
        return authDisposable != null;
    }

    // ---- views and listeners ----

    public void setView(LoadingView view) {
        this.loadingView = view;
    }

    public void attachView(V view) {
        this.viewRef = view;
    }

    public void detachView() {
        this.viewRef = null;
    }

    /**
     * Each of these setters fills a single slot, so a second listener replaces the first.
     */
    public void setHomeListener(HomeDataView listener) {
        this.homeListener = listener;
    }

    public void setListener(QuickCalcView view) {
        this.quickCalcView = view;
    }

    public void setChildListener(HomeChildListener listener) {
        this.childListener = listener;
    }

    public void addUnreadCallback(UnreadCallback callback) {
        if (!unreadCallbacks.contains(callback)) {
            unreadCallbacks.add(callback);
        }
    }

    public void removeUnreadCallback(UnreadCallback callback) {
        unreadCallbacks.remove(callback);
    }

    public void addLoginCallback(LoginCallback callback) {
        if (!loginCallbacks.contains(callback)) {
            loginCallbacks.add(callback);
        }
    }

    public void removeLoginCallback(LoginCallback callback) {
        loginCallbacks.remove(callback);
    }

    public void addUserInfoListener(UserInfoListener listener) {
        if (!userInfoListeners.contains(listener)) {
            userInfoListeners.add(listener);
        }
    }

    /**
     * The destiny tab is gone: its listeners are dropped and its request stops.
     */
    public void disposeListeners() {
        // Clears every user-info listener, not only the destiny tab's.
        userInfoListeners.clear();
        childListener = null;
        dispose(statusDisposable);
        statusDisposable = null;
    }

    /**
     * The luck tab is gone: its view is dropped and its request stops.
     */
    public void disposeAllViews() {
        quickCalcView = null;
        // Login callbacks are dropped here together with the luck tab's view.
        loginCallbacks.clear();
        dispose(bannerDisposable);
        bannerDisposable = null;
    }

    /**
     * The expert tab's requests stop.
     */
    public void disposeAll() {
        dispose(tagListDisposable);
        tagListDisposable = null;
        disposeTagMaster();
        dispose(homeDataDisposable);
        homeDataDisposable = null;
    }

    public void disposeTagMaster() {
        dispose(tagMasterDisposable);
        tagMasterDisposable = null;
    }

    public void disposeUnread() {
        dispose(unreadDisposable);
        unreadDisposable = null;
    }

    // ---- loads ----

    private String token() {
        return userInfoRegister.getToken();
    }

    public boolean isUnreadLoading() {
        return unreadDisposable != null;
    }

    /**
     * Whether a master's home is in place: the money of the master is loaded only then.
     */
    public boolean isBannerListLoading() {
        // Only the login state decides this; bannerDisposable is not consulted.
        return isLoggedIn();
    }

    public boolean isBannerLoading() {
        return bannerDisposable != null;
    }

    /**
     * Unread notices for the message icon.
     */
    public void loadUnread() {
        // A running unread request is dropped first, so only the newest result reaches the
        // callbacks.
        disposeUnread();
        model.getUnreadMsgOnScheduler(token()).subscribe(new ToastErrorObserver<UnreadMsgBean>(false) {
            @Override
            public void onSubscribe(Disposable d) {
                unreadDisposable = d;
            }

            @Override
            public void onNext(UnreadMsgBean bean) {
                for (UnreadCallback callback : new ArrayList<>(unreadCallbacks)) {
                    callback.onUnreadMessage(bean);
                }
            }

            @Override
            public void onFinish() {
                unreadDisposable = null;
            }
        });
    }

    /**
     * The luck tab: today's fortune with its banner, the slot "7" banners and the quick tests.
     */
    public void loadBannerData() {
        dispose(bannerDisposable);
        model.loadHomeData(token()).subscribe(new ToastErrorObserver<Object[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                bannerDisposable = d;
            }

            @Override
            public void onNext(Object[] result) {
                // loadHomeData emits three parts: 0 is the fortune with its banner, 1 the banners,
                // 2 the quick tests. A null banner response passes null data.
                if (quickCalcView != null) {
                    BannerBean banners = (BannerBean) result[1];
                    quickCalcView.showQuickCalc((BaseHomeModel.FortuneWithBanner) result[0],
                            banners == null ? null : banners.data, (QuickCalculateBean) result[2]);
                }
            }

            @Override
            public void onFinish() {
                bannerDisposable = null;
                // The view is told to refresh whenever onFinish runs, whether or not onNext
                // delivered data.
                if (quickCalcView != null) {
                    quickCalcView.refreshQuickCalc();
                }
            }
        });
    }

    /**
     * The expert tab's fortune part alone, after a login changed whose fortune it is.
     */
    public void loadTodayRecommend() {
        // Threads are set here: the bundle is loaded on io and delivered on the main thread.
        model.getHomeFortuneBundle(token()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToastErrorObserver<BaseHomeModel.FortuneBundle>(false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fortuneDisposable = d;
                    }

                    @Override
                    public void onNext(BaseHomeModel.FortuneBundle bundle) {
                        if (homeListener != null) {
                            homeListener.showBanner(bundle);
                        }
                    }
                });
    }

    /**
     * The expert tab's whole feed with the masters of the selected tag.
     */
    public void loadTagList(TagListBean.DataBean selectedTag) {
        dispose(tagListDisposable);
        // zip emits once, after both the overview and the tag selection have emitted. Only the tag
        // selection stream is given threads here.
        Observable.zip(model.loadHomeOverview(selectedTag, token()),
                model.selectTagMasters(selectedTag).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                new BiFunction<Object[], BaseHomeModel.TagSelection, Object[]>() {
                    @Override
                    public Object[] apply(Object[] overview, BaseHomeModel.TagSelection selection) {
                        // The overview array goes at index 0 and the tag selection at 1.
                        return new Object[]{overview, selection};
                    }
                }).subscribe(new ToastErrorObserver<Object[]>() {
            @Override
            public void onSubscribe(Disposable d) {
                tagListDisposable = d;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object[] result) {
                if (homeListener == null) {
                    return;
                }
                // The overview is read by index: 0 banners, 1 recommended masters, 2 banners, 3
                // fortune, 4 today's list, 5 pros, 6 banners, 7 attention, 8 knowledge, 9 hot
                // articles, 10 unread. Only pros and unread are null-checked.
                Object[] o = (Object[]) result[0];
                TodayRecommendPros pros = (TodayRecommendPros) o[5];
                // A null unread response counts as no unread messages.
                UnreadMsgBean unread = (UnreadMsgBean) o[10];
                homeListener.showHomeData(((BannerBean) o[0]).data,
                        (List<TagRecommendMasterListBean.DataBean>) o[1],
                        ((BannerBean) o[2]).data,
                        (BaseHomeModel.FortuneBundle) o[3],
                        ((TodayRecommendListBean) o[4]).data,
                        pros == null ? null : pros.data,
                        (BaseHomeModel.TagSelection) result[1],
                        ((BannerBean) o[6]).data,
                        ((AttentionBean) o[7]).data,
                        ((KnowledgeBean) o[8]).data,
                        ((HotArticleBean) o[9]).data,
                        unread != null && unread.data);
            }

            @Override
            public void onFinish() {
                tagListDisposable = null;
                if (homeListener != null) {
                    homeListener.refreshHome();
                }
            }
        });
    }

    /**
     * The masters of one tag of the expert tab.
     */
    public void loadTagMaster(String tagId) {
        // The earlier tag's request is dropped, so a tag selected before cannot overwrite the
        // newest result.
        disposeTagMaster();
        model.getTagMasterList(tagId).subscribe(new ToastErrorObserver<TagMasterListBean>(false) {
            @Override
            public void onSubscribe(Disposable d) {
                tagMasterDisposable = d;
            }

            @Override
            public void onNext(TagMasterListBean bean) {
                if (homeListener != null) {
                    homeListener.showTags(bean.data);
                }
            }

            @Override
            public void onFinish() {
                tagMasterDisposable = null;
                if (homeListener != null) {
                    homeListener.showEmpty();
                }
            }
        });
    }

    /**
     * The destiny tab: the analysis of the logged-in user, with the profile once it is complete.
     */
    public void checkUserStatus() {
        dispose(statusDisposable);
        // The profile goes with the request only when the status is COMPLETE. For UNKNOW or
        // INCOMPLETE, null is passed.
        model.getDestinyAnalysis(token(), userStatus == UserStatus.COMPLETE ? currentUserInfo : null)
                .subscribe(new ToastErrorObserver<BaseHomeModel.DestinyResult>(false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        statusDisposable = d;
                    }

                    @Override
                    public void onNext(BaseHomeModel.DestinyResult result) {
                        if (childListener != null) {
                            childListener.onResult(result);
                        }
                    }

                    @Override
                    public void onFinish() {
                        statusDisposable = null;
                        if (childListener != null) {
                            childListener.onLoading();
                        }
                    }
                });
    }

    /**
     * The mine tab: the combined home payload of a consult type (0 service orders, 1 quick tests).
     */
    public void loadBanner(int type) {
        // A running load of either type is dropped, so only the latest type's value reaches
        // checkAndNotify.
        dispose(homeDataDisposable);
        requestBanner(token(), type).subscribe(new ToastErrorObserver<BaseHomeModel.IndexedValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                homeDataDisposable = d;
            }

            @Override
            public void onNext(BaseHomeModel.IndexedValue value) {
                // The subclass decides how the value reaches the view.
                checkAndNotify(value);
            }

            @Override
            public void onFinish() {
                homeDataDisposable = null;
            }
        });
    }

    public void addQuickTestClick(String id) {
        // The handle is not kept and the result is ignored, so onDestroy cannot stop this request.
        model.addQuickTestClick(id).subscribe(new ToastErrorObserver<Object>(false) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    public void addConcern(String id) {
        // The same untracked pattern as addQuickTestClick.
        model.addConcernClick(id).subscribe(new ToastErrorObserver<Object>(false) {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
            }
        });
    }

    private static void dispose(Disposable disposable) {
        // Null and already-disposed handles are skipped, so any field can be passed as it is.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
