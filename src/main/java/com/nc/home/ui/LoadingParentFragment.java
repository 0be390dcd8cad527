/*
 * Drives the startup flow after the checks. It hosts LoadingFragment and receives its results in
 * onDataLoaded. With a network, it fetches the first-launch popup banner and then either shows the
 * guide pages or tells the host activity to continue. The host activity must implement
 * HomeVersionListener, whose showUpdate receives the app version, the user info and the popup data
 * gathered here. The three values live in fields and are saved in the instance state so they
 * survive recreation.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.app.AppConfig;
import com.common.utils.FragmentUtils;
import com.common.utils.ListUtils;
import com.core.bean.AppVersion;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.nc.home.R;
import com.nc.home.utils.GuidePrefs;
import com.nc.home.utils.NetworkUtils;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LoadingParentFragment extends BaseHomeChildFragment {
    final static String KEY_APP_VERSION = "saved_appversion";
    final static String KEY_SPLASH = "saved_splash";
    final static String KEY_FIRST_LAUNCH_POPUP = "saved_first_launch_popup_data";
    final static String KEY_USER_INFO = "saved_userinfo";
    private AppVersion appVersion;
    private CheckUserInfo.Data userInfoData;
    private BannerBean.DataBean firstLaunchPopupData;
    private Disposable disposable;
    HomeVersionListener listener;


    /**
     * Both outcomes lead to showGuide: a fetched banner is kept for the popup, and an error clears
     * it first.
     */
    private void loadSplash() {
        fetchBanner("17").subscribe(new Observer<BannerBean.DataBean>() {
            @Override
            public void onNext(BannerBean.DataBean bean) {
                firstLaunchPopupData = bean;
            }

            @Override
            public void onError(Throwable e) {
                firstLaunchPopupData = null;
                showGuide();
            }

            @Override
            public void onComplete() {
                disposable = null;
                showGuide();
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }
        });
    }

    /**
     * The guide pages show until they were once gone through; a returning user goes on to the
     * home at once.
     */
    private void showGuide() {
        if (GuidePrefs.isNavigationShown(getContext())) {
            notifyListener();
        } else {
            // The guide replaces LoadingFragment in the same container.
            FragmentUtils.replaceFragment(getChildFragmentManager(), SplashFragment.class, R.id.container);
        }
    }

    /**
     * Takes the ad list for the given position, sorts the entries by DataBean's natural order,
     * drops those without an image and emits the first one left. If none is left, the map returns
     * null, which RxJava 2 reports as an error, so the caller's onError runs instead of onNext.
     */
    private Observable<BannerBean.DataBean> fetchBanner(String type) {
        return ApiClient.getInstance().getAdListByPosition(AppConfig.getPlatformKey(), type).map(new Function<BannerBean, List<BannerBean.DataBean>>() {
            @Override
            public List<BannerBean.DataBean> apply(BannerBean homeBannerBean) throws Exception {
                return homeBannerBean.data;
            }
        }).flatMap(new Function<List<BannerBean.DataBean>, ObservableSource<BannerBean.DataBean>>() {
            @Override
            public ObservableSource<BannerBean.DataBean> apply(List<BannerBean.DataBean> dataBeans) throws Exception {
                return Observable.fromIterable(dataBeans);
            }
        }).sorted().filter(new Predicate<BannerBean.DataBean>() {
            @Override
            public boolean test(BannerBean.DataBean value) throws Exception {
                return !TextUtils.isEmpty(value.image);
            }
        }).toList().toObservable().map(new Function<List<BannerBean.DataBean>, BannerBean.DataBean>() {
            @Override
            public BannerBean.DataBean apply(List<BannerBean.DataBean> dataBeans) throws Exception {
                if (ListUtils.size(dataBeans) > 0) {
                    return dataBeans.get(0);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public void notifyListener() {
        HomeVersionListener listener = this.listener;
        // The listener is null after onDetach, so a late call does nothing.
        if (listener != null) {
            listener.showUpdate(appVersion, userInfoData, firstLaunchPopupData);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that does not implement HomeVersionListener fails here at attach.
        listener = (HomeVersionListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存销毁时候的状态
        setRetainInstance(true);
        // Restores what onSaveInstanceState wrote. A first start has no bundle and leaves all
        // three fields null.
        if (savedInstanceState != null) {
            appVersion = savedInstanceState.getParcelable(KEY_APP_VERSION);
            userInfoData = savedInstanceState.getParcelable(KEY_USER_INFO);
            firstLaunchPopupData = savedInstanceState.getParcelable(KEY_FIRST_LAUNCH_POPUP);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_loading_parent, container, false);
    }

    @Override
    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_APP_VERSION, appVersion);
        outState.putParcelable(KEY_USER_INFO, userInfoData);
        outState.putParcelable(KEY_FIRST_LAUNCH_POPUP, firstLaunchPopupData);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        stateListener.onStateChanged(0);
        // Adding only into an empty container keeps a recreated view from getting a second
        // LoadingFragment.
        if (getChildFragmentManager().findFragmentById(R.id.container) == null) {
            FragmentUtils.addFragment(getChildFragmentManager(), LoadingFragment.class, R.id.container);
        }
    }

    public void onDataLoaded(Object[] bean) {
        boolean hasNetwork;
        // A non-null array follows LoadingFragment's order: 0 version, 1 network flag, 2 user
        // info. On null, which means the checks failed, network availability is checked again
        // here, and the version and user info keep their previous values.
        if (bean != null) {
            appVersion = (AppVersion) bean[0];
            hasNetwork = (boolean) bean[1];
            CheckUserInfo userInfo = (CheckUserInfo) bean[2];
            userInfoData = userInfo == null || userInfo.data == null ? null : userInfo.data;
        } else {
            hasNetwork = NetworkUtils.isNetworkAvailable(getContext());
        }
        // Without a network, the banner fetch and the guide are skipped and the activity is told
        // to continue with no popup data.
        if (hasNetwork) {
            loadSplash();
        } else if (listener != null) {
            listener.showUpdate(appVersion, userInfoData, null);
        }
    }
}
