/*
 * Runs the startup checks behind the loading screen and passes their result to the parent
 * LoadingParentFragment. onActivityCreated zips the app version check, a network check and the
 * user check on the io scheduler. It holds the result until at least two seconds have passed since
 * the start, then passes the three values, or null on error, to parentFragment.onDataLoaded. The
 * instance is retained, and the stored disposable keeps the work from starting twice; onDestroy
 * disposes it and onDetach drops the parent.
 */
package com.nc.home.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.BaseFragment;
import com.common.app.AppConfig;
import com.common.app.UserInfoRegister;
import com.core.bean.AppVersion;
import com.core.bean.CheckUserInfo;
import com.nc.home.R;
import com.nc.home.utils.NetworkUtils;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

public class LoadingFragment extends BaseFragment {
    final static int STATE_LOADING = 0;
    final static int STATE_DONE = 1;
    final static int STATE_ERROR = 2;

    LoadingParentFragment parentFragment;

    TextView timerText;
    Disposable disposable;


    Observable<AppVersion> loadAppVersion() {
        return Observable.create(new ObservableOnSubscribe<AppVersion>() {
            @Override
            public void subscribe(ObservableEmitter<AppVersion> emitter) throws Exception {
                // The version request blocks inside the subscription, and any exception it throws
                // ends the whole zip with an error.
                emitter.onNext(ApiClient.getInstance().checkVersion(AppConfig.getAppKey()).execute().body());
                emitter.onComplete();
            }
        });
    }

    /**
     * This check never fails: a logged-out user or a failed check yields an empty CheckUserInfo,
     * so the user check alone cannot send the zip to onError.
     */
    Observable<CheckUserInfo> loadUserInfo() {
        return Observable.create(new ObservableOnSubscribe<CheckUserInfo>() {
            @Override
            public void subscribe(final ObservableEmitter<CheckUserInfo> emitter) throws Exception {
                UserInfoRegister infoRegister = new UserInfoRegister(getContext());
                if (infoRegister.isLoggedIn()) {
                    String token = infoRegister.getToken();
                    ApiClient.getInstance().checkUserInfo(token).subscribe(new Consumer<CheckUserInfo>() {
                        @Override
                        public void accept(CheckUserInfo bean) throws Exception {
                            emitter.onNext(bean);
                            emitter.onComplete();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            emitter.onNext(new CheckUserInfo());
                            emitter.onComplete();
                        }
                    });
                } else {
                    emitter.onNext(new CheckUserInfo());
                    emitter.onComplete();
                }
            }
        });
    }

    Observable<Boolean> checkNetwork() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(NetworkUtils.isNetworkAvailable(getContext()));
                emitter.onComplete();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The disposable is set on subscribe, so a second onActivityCreated on the retained
        // instance does not start loading again.
        if (disposable == null) {
            final long time = System.currentTimeMillis();
            Observable.zip(loadAppVersion(), checkNetwork(), loadUserInfo(), new Function3<AppVersion, Boolean, CheckUserInfo, Object[]>() {
                @Override
                public Object[] apply(AppVersion bean1, Boolean bean2, CheckUserInfo bean3) throws Exception {
                    // The order is what the parent reads: 0 version, 1 network flag, 2 user info.
                    Object[] values = new Object[]{bean1, bean2, bean3};
                    // Sleeps out the rest of a two-second minimum on the io thread. For example,
                    // if the checks finish after 500 ms, last is 1500 and it sleeps 1500 ms; if
                    // they took longer, last is negative and there is no wait.
                    long last = time - System.currentTimeMillis() + 2000;
                    if (last > 0) {
                        Thread.sleep(last);
                    }
                    return values;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object[]>() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {
                    // The field is read into a local because onDetach clears it, so a result
                    // arriving after detach is dropped. Null tells the parent the checks failed.
                    LoadingParentFragment parent = parentFragment;
                    if (parent != null) {
                        parent.onDataLoaded(null);
                    }
                }

                @Override
                public void onNext(Object[] bean) {
                    LoadingParentFragment parent = parentFragment;
                    if (parent != null) {
                        parent.onDataLoaded(bean);
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a LoadingParentFragment, or this cast throws.
        parentFragment = (LoadingParentFragment) getParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保存对象状态
        setRetainInstance(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_loading, container, false);
    }

    @Override
    public void onDestroy() {
        // Stops the pending checks and the delayed result if the fragment is destroyed first.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        parentFragment = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timerText = (TextView) view.findViewById(R.id.timer);
    }

    private static final long SPLASH_DELAY_MS = 2 * 1000;
}
