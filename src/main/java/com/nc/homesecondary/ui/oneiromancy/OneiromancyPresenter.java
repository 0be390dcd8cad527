/*
 * Loads dream categories and banners together in a single request and passes them to the attached
 * view, keeping the subscription so the request can be cancelled. onCreate starts the load and
 * onDestroy disposes any request still running. Results are shown only if attachView has run by
 * the time they arrive, because onNext skips delivery while no view is set.
 */
package com.nc.homesecondary.ui.oneiromancy;

import android.os.Bundle;

import com.common.Presenter;
import com.common.ToastErrorObserver;
import com.core.bean.BannerBean;
import com.core.bean.DreamTypeBean;

import io.reactivex.disposables.Disposable;

public class OneiromancyPresenter implements Presenter {
    private final OneiromancyRepository repository;
    private OneiromancyView view;
    private Disposable disposable;

    public OneiromancyPresenter() {
        repository = new OneiromancyRepository();
    }

    private void loadDreamTypes() {
        repository.fetchDreamTypesAndBanners()
                .subscribe(new ToastErrorObserver<Object[]>() {
                    @Override
                    public void onNext(Object[] values) {
                        if (view != null) {
                            // The combined array holds dream types at TYPE_DREAM_TYPE and banners
                            // at TYPE_BANNER, matching the order the repository's zip builds.
                            view.showContent(((DreamTypeBean) values[OneiromancyRepository.TYPE_DREAM_TYPE]).data,
                                    ((BannerBean) values[OneiromancyRepository.TYPE_BANNER]).data);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved so that onDestroy can cancel a request that is still in flight.
                        disposable = d;
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Once the request ends the subscription is dropped, so onDestroy has
                        // nothing to dispose.
                        disposable = null;
                    }
                });
    }

    public void attachView(OneiromancyView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadDreamTypes();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // A null disposable means the request already finished or never started; disposing a live
        // one keeps onNext from reaching the view after destroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
