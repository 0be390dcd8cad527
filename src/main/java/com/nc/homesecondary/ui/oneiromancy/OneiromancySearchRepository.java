/*
 * Fetches the raw search text for a dream type together with the same banner list its parent
 * loads, and pairs the two into one array delivered on the main thread.
 */
package com.nc.homesecondary.ui.oneiromancy;

import com.core.bean.BannerBean;

import app.api.ApiClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

public class OneiromancySearchRepository extends OneiromancyRepository {
    /**
     * Slots in the array from fetchDreamSearchResults: the text sits at MODE_TEXT and the banners
     * at MODE_BANNER.
     */
    static final int MODE_TEXT = 0;
    static final int MODE_BANNER = 1;

    public OneiromancySearchRepository() {
    }

    private Observable<String> fetchDreamText(String typeId) {
        return ApiClient.getService().searchDreams(typeId, null, 1, 20)
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // A missing body becomes an empty string so that zip still has a text
                        // value to pair. Otherwise the whole body is read into a string on the io
                        // scheduler that fetchDreamSearchResults sets.
                        if (responseBody == null) {
                            return "";
                        }
                        return responseBody.string();
                    }
                });
    }

    Observable<Object[]> fetchDreamSearchResults(String typeId) {
        return Observable.zip(fetchDreamText(typeId), fetchBanners("8"), new BiFunction<String, BannerBean, Object[]>() {
            @Override
            public Object[] apply(String responseBody, BannerBean bannerBean) throws Exception {
                return new Object[]{responseBody, bannerBean};
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
