/*
 * Wraps the API calls for the dream-category and banner lists, and can combine both into one
 * result delivered on the main thread.
 */
package com.nc.homesecondary.ui.oneiromancy;

import com.common.app.AppConfig;
import com.core.bean.BannerBean;
import com.core.bean.DreamTypeBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

public class OneiromancyRepository {
    /**
     * Indices into the Object array emitted by fetchDreamTypesAndBanners.
     */
    static final int TYPE_DREAM_TYPE = 0;
    static final int TYPE_BANNER = 1;
    public OneiromancyRepository() {
    }

    public Observable<DreamTypeBean> fetchDreamTypes() {
        return ApiClient.getService().getDreamTypes();
    }

    public Observable<Object[]> fetchDreamTypesAndBanners() {
        // zip waits for one response from each call and emits them together as a two-element
        // array; if either call fails, the combined stream fails. The network work runs on the io
        // scheduler and results arrive on the Android main thread.
        return Observable.zip(fetchDreamTypes(), fetchBanners("8"), new BiFunction<DreamTypeBean, BannerBean, Object[]>() {
            @Override
            public Object[] apply(DreamTypeBean response, BannerBean bannerBean) throws Exception {
                return new Object[] { response, bannerBean };
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BannerBean> fetchBanners(String typeId) {
        return ApiClient.getService().getAdListByPosition(AppConfig.getChannel(), typeId).map(new Function<BannerBean, BannerBean>() {
            @Override
            public BannerBean apply(BannerBean response) throws Exception {
                if (response != null && response.data != null) {
                    // Banner items are sorted in place by their natural ordering before delivery;
                    // a null response or a null list passes through unsorted.
                    Collections.sort(response.data);
                }

                return response;
            }
        });
    }
}
