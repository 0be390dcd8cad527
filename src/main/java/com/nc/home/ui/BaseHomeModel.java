/*
 * Builds the RxJava requests behind the home screen. Each method wraps calls on ApiClient's
 * service and returns an Observable for a screen to subscribe to. Small fetchers sort or trim a
 * single response. Composite methods such as loadHomeData, loadHomeOverview and getDestinyAnalysis
 * zip several fetchers into one result: either an Object[] whose slots the caller reads by
 * position, or a small holder class. Methods that set no schedulers are either zipped into one
 * that runs on Schedulers.io() and delivers on the Android main thread, or leave threading to
 * their caller; the only instance state is the application Context used for the push registration
 * id.
 */
package com.nc.home.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.common.app.AppConfig;
import com.common.utils.ListUtils;
import com.common.utils.LogUtils;
import com.common.utils.RandomUtils;
import com.common.utils.TimeUtils2;
import com.core.bean.AddConcernClickNumBean;
import com.core.bean.AddQuickTestClickBean;
import com.core.bean.AttentionBean;
import com.core.bean.BannerBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.DestinyAnalysisBean;
import com.core.bean.FindMasterBean;
import com.core.bean.FortuneBean_v_1_6;
import com.core.bean.HomeFortuneBean;
import com.core.bean.HotArticleBean;
import com.core.bean.LoginResultBean;
import com.core.bean.OrderCountBean;
import com.core.bean.QuickCalculateBean;
import com.core.bean.RollAdBean;
import com.core.bean.TagListBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;
import com.core.bean.UnreadMsgBean;
import com.core.bean.UpdateLoadImgBean;
import app.push.PushHelper;
import app.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function4;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaseHomeModel {
    static final int STATE_ZERO = 0;
    static final int STATE_ONE = 1;
    static final int STATE_TWO = 2;

    static final int KIND_ZERO = 0;
    static final int KIND_ONE = 1;
    static final int KIND_TWO = 2;
    static final int KIND_THREE = 3;
    static final int KIND_FOUR = 4;
    static final int KIND_FIVE = 5;
    static final int KIND_SIX = 6;
    static final int KIND_SEVEN = 7;
    static final int KIND_EIGHT = 8;
    static final int KIND_NINE = 9;
    static final int KIND_TEN = 10;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int. getRollAds compares it against a
     * long difference of millisecond times and also passes it as the window for random filler
     * times.
     */
    private static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * getRollAds both caps and pads to this count, so a successful result always holds exactly
     * three entries.
     */
    private static final int MAX_ROLL_ADS = 3;
    /**
     * Used as the page size of the hot-article request, which always asks for page 1.
     */
    private static final int MAX_LIST_SIZE = 5;
    static final int TYPE_ZERO = 0;
    static final int TYPE_ONE = 1;
    public static final int FILTER_ALL = 0;
    public static final int FILTER_ACTIVE = 1;

    Context context;
    static final int PAGE_LIMIT = 10;

    /**
     * Only the application context is kept, so holding this model never keeps an Activity alive.
     */
    public BaseHomeModel(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Sends the push registration id along with the credentials, so the server receives it on each
     * login.
     */
    public Observable<LoginResultBean> login(String phoneNum, String password) {
        // subscribeOn affects the whole chain wherever it is placed, so putting it after observeOn
        // still runs the request on Schedulers.io().
        return ApiClient.getService().login(
                phoneNum, password, app.push.PushHelper.getRegistrationId(context)
        ).observeOn(
                AndroidSchedulers.mainThread()
        ).subscribeOn(
                Schedulers.io()
        );
    }

    // 登录并获取用户信息
    public Observable<Object[]> loginAndCheckUser(String phoneNum, String code) {
        // Chains two requests, so the user-info check only starts after login succeeds, using the
        // auth token that login returned. If loginResult.data is null, the dereference throws
        // inside flatMap, and RxJava delivers that to the subscriber as onError.
        return ApiClient.getService().login(phoneNum, code, PushHelper.getRegistrationId(context))
                .flatMap(new Function<LoginResultBean, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(LoginResultBean loginResult)
                            throws Exception {
                        // Zipping with Observable.just(loginResult) carries the login response
                        // alongside the user info. The caller gets index 0 as LoginResultBean and
                        // index 1 as CheckUserInfo.
                        return Observable
                                .zip(Observable.just(loginResult),
                                        ApiClient.getService()
                                                .checkUserInfo(loginResult.data.auth_token),
                                        new BiFunction<LoginResultBean, CheckUserInfo, Object[]>() {
                                            @Override
                                            public Object[] apply(LoginResultBean loginResult,
                                                                     CheckUserInfo checkUserInfo)
                                                    throws Exception {
                                                return new Object[]{loginResult,
                                                        checkUserInfo};
                                            }
                                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
    /**
     * Same user-info request that loginAndCheckUser chains, exposed alone with the io and
     * main-thread schedulers applied.
     */
    public Observable<CheckUserInfo> checkUserInfo(String authToken) {
        return ApiClient.getService().checkUserInfo(authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    // 获取指定位置的广告并排序
    public Observable<BannerBean> getBanners(String slotId) {
        // Sets no scheduler, because it is mostly zipped into composite loads that apply one to
        // the whole chain. The slot id is a string key sent with the app id from AppConfig.
        return ApiClient.getService().getAdListByPosition(AppConfig.getAppId(), slotId)
                .map(
                        new Function<BannerBean, BannerBean>() {
                            @Override
                            public BannerBean apply(BannerBean bannerBean) throws Exception {
                                if (bannerBean != null && bannerBean.data != null) {
                                    // Sorts the banner list in place by the element type's own
                                    // natural order, so the first element is the one later picked
                                    // as the single banner of a slot.
                                    Collections.sort(bannerBean.data);
                                }
                                return bannerBean;
                            }
                        }
                );
    }

    public Observable<TodayRecommendListBean> getTodayRecommendList() {
        return ApiClient.getService().getTodayRecommendList()
                .map(
                        new Function<TodayRecommendListBean, TodayRecommendListBean>() {
                            @Override
                            public TodayRecommendListBean apply(
                                    TodayRecommendListBean todayRecommendListBean
                            ) throws Exception {
                                // Sorts in place only when a list is present; a response without
                                // data passes through unchanged.
                                if (todayRecommendListBean != null && todayRecommendListBean.data != null) {
                                    Collections.sort(todayRecommendListBean.data);
                                }
                                return todayRecommendListBean;
                            }
                        }
                );
    }

    /**
     * Returned as the service gives it, with no sorting and no scheduler; loadHomeOverview places
     * it at index 5.
     */
    public Observable<TodayRecommendPros> getTodayRecommendPros() {
        return ApiClient.getService().getTodayRecommend();
    }

    protected Observable<FortuneWithBanner> getFortuneWithBanner(
            final String authToken
    ) {
        // Pairs the fortune detail with banner slot "6". zip waits for both requests, and if
        // either fails, the combined result fails.
        return Observable.zip(
                ApiClient.getService().getFortuneDetail(authToken),
                getBanners("6"),
                new BiFunction<FortuneBean_v_1_6, BannerBean, FortuneWithBanner>() {
                    @Override
                    public FortuneWithBanner apply(FortuneBean_v_1_6 fortuneBean_v_1_6, BannerBean bannerBean) throws Exception {
                        return new FortuneWithBanner(
                                fortuneBean_v_1_6,
                                bannerBean != null && ListUtils.getSize(bannerBean.data) >= 1 ? bannerBean.data.get(0) : null,
                                !TextUtils.isEmpty(authToken)
                        );
                    }
                }
        );
    }

    /**
     * Adds schedulers to getUnreadMsg for callers that subscribe to it directly; loadHomeOverview
     * uses the unscheduled version because its zip applies them once.
     */
    Observable<UnreadMsgBean> getUnreadMsgOnScheduler(String authToken) {
        return getUnreadMsg(authToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    Observable<UnreadMsgBean> getUnreadMsg(String authToken) {
        // With no auth token, no request is made and a locally built UnreadMsgBean is emitted
        // instead, so guests still get a value for zips that need one.
        return TextUtils.isEmpty(authToken) ? Observable.just(UnreadMsgBean.newUnreadMsg())
                : ApiClient.getService().getUnreadMessages(authToken);
    }

    public Observable<Object[]> loadHomeData(final String authToken) {
        // The result array holds, in order, FortuneWithBanner, the BannerBean for slot "7" and the
        // QuickCalculateBean. Callers read these by index, so reordering the zip sources changes
        // what each slot holds.
        return Observable.zip(
                getFortuneWithBanner(authToken),
                getBanners("7"),
                ApiClient.getService().getQuickCalculateList(),
                new Function3<FortuneWithBanner, BannerBean, QuickCalculateBean, Object[]>() {
                    @Override
                    public Object[] apply(FortuneWithBanner fortuneWithBanner, BannerBean bannerBean, QuickCalculateBean quickCalculateBean) throws Exception {
                        if (quickCalculateBean != null && quickCalculateBean.data != null) {
                            // The quick-calculate list is sorted in place before it reaches the
                            // caller, the same way the banner lists are.
                            Collections.sort(quickCalculateBean.data);
                        }
                        return new Object[]{fortuneWithBanner, bannerBean, quickCalculateBean};
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<BannerBean> getBannerSlot13() {
        return getBanners("13");
    }

    private Observable<TagListBean> getTagList() {
        return ApiClient.getService().
                getTagList().map(new Function<TagListBean, TagListBean>() {
                    @Override
                    public TagListBean apply(TagListBean tagListBean) throws Exception {
                        if (tagListBean != null && tagListBean.data != null) {
                            Collections.sort(tagListBean.data);
                        }
                        return tagListBean;
                    }
                });

    }

    /**
     * Shared by selectTagMasters and getTagMasterList, so both see masters in the same sorted
     * order.
     */
    private Observable<TagMasterListBean> getSortedTagMasters(String tagId) {
        return ApiClient.getService().getTagMasterList(tagId).map(new Function<TagMasterListBean, TagMasterListBean>() {
            @Override
            public TagMasterListBean apply(TagMasterListBean tagMasterListBean)
                    throws Exception {
                if (tagMasterListBean != null && tagMasterListBean.data != null) {
                    Collections.sort(tagMasterListBean.data);
                }
                return tagMasterListBean;
            }
        });
    }

    /**
     * Result of selectTagMasters. index is the position of the chosen tag in tags, and masters
     * belong to that tag. When the tag list is empty, index is -1 and both lists are null.
     */
    public static class TagSelection {
        public int index;
        public List<TagListBean.DataBean> tags;
        public List<TagMasterListBean.DataBean> masters;

        TagSelection(int index, List<TagListBean.DataBean> tags, List<TagMasterListBean.DataBean> masters) {
            this.index = index;
            this.tags = tags;
            this.masters = masters;
        }
    }

    /**
     * Reloads the tag list, picks the tag matching selectedTag, then fetches that tag's masters.
     * The two requests run one after the other, because the master request needs the chosen tag's
     * id.
     */
    Observable<TagSelection> selectTagMasters(final TagListBean.DataBean selectedTag) {
        return getTagList().flatMap(
                new Function<TagListBean, ObservableSource<TagSelection>>() {
                    @Override
                    public ObservableSource<TagSelection> apply(TagListBean tagList) throws Exception {
                        List<TagListBean.DataBean> tags = tagList.data;
                        // An empty tag list ends here with index -1, and no master request is
                        // made.
                        if (ListUtils.getSize(tags) == 0) {
                            return Observable.just(new TagSelection(-1, null, null));
                        }
                        // Defaults to the first tag. It stays 0 when selectedTag is null or
                        // matches nothing by equals. Example: tags [A, B, C] with selectedTag
                        // equal to B gives selection 1; a selectedTag absent from the list gives
                        // 0.
                        int selection = 0;
                        if (selectedTag != null) {
                            for (int i = 0; i < tags.size(); i++) {
                                if (tags.get(i).equals(selectedTag)) {
                                    selection = i;
                                    break;
                                }
                            }
                        }
                        // From here on, the name selectedTag refers to this local, the tag
                        // actually chosen, not to the method parameter.
                        TagListBean.DataBean selectedTag = tags.get(selection);
                        // The TagSelection is built first with masters null; the zip fills masters
                        // once the master request answers.
                        return Observable.zip(
                                Observable.just(new TagSelection(selection, tags, null)),
                                getSortedTagMasters(selectedTag.id),
                                new BiFunction<TagSelection, TagMasterListBean, TagSelection>() {
                                    @Override
                                    public TagSelection apply(TagSelection tagSelection, TagMasterListBean tagMasterList) throws Exception {
                                        // Mutates the TagSelection created just above, so the
                                        // emitted object carries index, tags and masters together.
                                        tagSelection.masters = tagMasterList.data;
                                        return tagSelection;
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * Holder for getFortuneWithBanner. banner is the first banner of its slot or null, and
     * hasInput reflects whether an auth token was given.
     */
    public static class FortuneWithBanner {
        public FortuneBean_v_1_6 fortune;
        public BannerBean.DataBean banner;
        public boolean hasInput;

        public FortuneWithBanner(FortuneBean_v_1_6 fortune,
                                 BannerBean.DataBean banner, boolean hasInput) {
            this.fortune = fortune;
            this.banner = banner;
            this.hasInput = hasInput;
        }
    }

    static class IndexedValue {
        int index;
        Object value;

        public IndexedValue() {
        }

        IndexedValue(int index, Object value) {
            this.index = index;
            this.value = value;
        }
    }

    // 只保留一天内的滚动广告，不足 MAX_ROLL_ADS 条时用随机数据补足
    Observable<RollAdBean> getRollAds() {
        // Builds a new RollAdBean from the response header fields, so the ad list it carries is a
        // new one made here rather than the response's own list.
        return ApiClient.getService().getRollAdList()
                .flatMap(new Function<RollAdBean, ObservableSource<RollAdBean>>() {
                    @Override
                    public ObservableSource<RollAdBean> apply(RollAdBean rollAdBean) throws Exception {
                        final RollAdBean newRollAdBean = new RollAdBean(
                                rollAdBean.code, rollAdBean.message, rollAdBean.success);
                        return Observable
                                .fromIterable(rollAdBean.data)
                                .filter(new Predicate<RollAdBean.DataBean>() {
                                    @Override
                                    public boolean test(RollAdBean.DataBean adBean) throws Exception {
                                        // Keeps ads whose parsed time is less than one day before
                                        // now. Example: an ad parsed as 23 hours old passes, one
                                        // 25 hours old is dropped, and a time in the future gives
                                        // a negative difference and also passes.
                                        return System.currentTimeMillis() - TimeUtils2.parseTime(adBean.time) < ONE_DAY_MILLIS;
                                    }
                                }).take(MAX_ROLL_ADS).toList().map(new Function<List<RollAdBean.DataBean>, List<RollAdBean.DataBean>>() {
                                    @Override
                                    public List<RollAdBean.DataBean> apply(List<RollAdBean.DataBean> dataBeans) throws Exception {
                                        // The current time is read once, so all filler entries in
                                        // one result are generated from the same reference time.
                                        long refTime = System.currentTimeMillis();
                                        if (dataBeans.size() < MAX_ROLL_ADS) {
                                            for (int i = dataBeans.size(); i < MAX_ROLL_ADS; i++) {
                                                // Pads up to MAX_ROLL_ADS with random text and a
                                                // time from RandomUtils.randomTime for the current
                                                // time and one day. Example: one recent ad gets two
                                                // fillers, and zero recent ads get three.
                                                dataBeans.add(
                                                        new RollAdBean.DataBean(
                                                                RandomUtils.randomText(), RandomUtils.randomText(),
                                                                TimeUtils2.formatTime(RandomUtils.randomTime(refTime, ONE_DAY_MILLIS))
                                                        )
                                                );
                                            }
                                        }
                                        return dataBeans;
                                    }
                                }).toObservable()
                                .zipWith(Observable.just(newRollAdBean), new BiFunction<List<RollAdBean.DataBean>, RollAdBean, RollAdBean>() {
                                    @Override
                                    public RollAdBean apply(List<RollAdBean.DataBean> dataBeans, RollAdBean rollAdBean) throws Exception {
                                        // The list built above replaces the copy's data, and the
                                        // copy is what the caller receives.
                                        rollAdBean.data = dataBeans;
                                        return rollAdBean;
                                    }
                                });
                    }
                });
    }

    public static class OrderCountResult {
        public int code;
        public List<OrderCountBean> orders;

        public OrderCountResult(int code,
                                List<OrderCountBean> orders) {
            this.code = code;
            this.orders = orders;
        }
    }

    /**
     * Flattens the response into individual tag groups, drops groups without masters, sorts the
     * groups, sorts the masters inside each group, and collects everything back into one list. An
     * empty response emits an empty list.
     */
    Observable<List<TagRecommendMasterListBean.DataBean>> getRecommendMasters() {
        return ApiClient.getService().getRecommendedMasters().map(
                new Function<TagRecommendMasterListBean, List<TagRecommendMasterListBean.DataBean>>() {
                    @Override
                    public List<TagRecommendMasterListBean.DataBean> apply(TagRecommendMasterListBean body)
                            throws Exception {
                        return body.data;
                    }
                }).flatMap(
                new Function<List<TagRecommendMasterListBean.DataBean>, ObservableSource<TagRecommendMasterListBean.DataBean>>() {
                    @Override
                    public ObservableSource<TagRecommendMasterListBean.DataBean> apply(
                            List<TagRecommendMasterListBean.DataBean> dataBeans)
                            throws Exception {
                        return Observable.fromIterable(dataBeans);
                    }
                }).filter(
                new Predicate<TagRecommendMasterListBean.DataBean>() {
                    @Override
                    public boolean test(TagRecommendMasterListBean.DataBean dataBean)
                            throws Exception {
                        List<TagRecommendMasterListBean.DataBean.MasterBean> masterBeans = dataBean.masters;
                        // A group whose masters list is null or empty is removed here, which also
                        // guarantees that the later sort of dataBean.masters never sees null.
                        return masterBeans != null && masterBeans.size() > 0;
                    }
                }).sorted()
                .map(new Function<TagRecommendMasterListBean.DataBean, TagRecommendMasterListBean.DataBean>() {
                    @Override
                    public TagRecommendMasterListBean.DataBean apply(
                            TagRecommendMasterListBean.DataBean dataBean) throws Exception {
                        // The sort on the line above orders the groups by their own natural order.
                        // This line then sorts each group's masters in place.
                        Collections.sort(dataBean.masters);
                        return dataBean;
                    }
                }).toList().toObservable();
    }

    /**
     * Pairs the home fortune with banner slot "13". Unlike getFortuneWithBanner, it keeps the
     * whole banner list rather than only the first banner.
     */
    protected Observable<FortuneBundle> getHomeFortuneBundle(final String authToken) {
        return Observable.zip(getHomeFortune(authToken), getBannerSlot13(),
                new BiFunction<HomeFortuneBean, BannerBean, FortuneBundle>() {
                    @Override
                    public FortuneBundle apply(HomeFortuneBean homeFortuneBean, BannerBean bannerBean) throws Exception {
                        // hasInput is true only for a non-empty auth token. Both response beans
                        // are dereferenced, so a missing data field yields null fields rather than
                        // a failure.
                        return new FortuneBundle(homeFortuneBean.data, bannerBean.data, !TextUtils.isEmpty(authToken));
                    }
                });
    }

    Observable<HomeFortuneBean> getHomeFortune(String authToken) {
        return ApiClient.getService().getHomeFortune(authToken);
    }

    /**
     * Holder for getHomeFortuneBundle. It carries the fortune data, every banner of its slot, and
     * whether an auth token was given.
     */
    public static class FortuneBundle {
        public HomeFortuneBean.DataBean      fortune;
        public List<BannerBean.DataBean> banners;
        public boolean                       hasInput;

        FortuneBundle(HomeFortuneBean.DataBean fortune, List<BannerBean.DataBean> banners, boolean hasInput) {
            this.fortune = fortune;
            this.banners = banners;
            this.hasInput = hasInput;
        }
    }

    /**
     * Scheduled version of getSortedTagMasters, used when one tag's masters are requested alone
     * rather than through selectTagMasters.
     */
    Observable<TagMasterListBean> getTagMasterList(String tagId) {
        return getSortedTagMasters(tagId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sorted in place like the other lists. There is no scheduler, since loadHomeOverview zips it
     * at index 7.
     */
    public Observable<AttentionBean> getAttentionList() {
        return ApiClient.getService().getAttentionList()
                .map(
                        new Function<AttentionBean, AttentionBean>() {
                            @Override
                            public AttentionBean apply(AttentionBean attentionBean) throws Exception {
                                if (attentionBean != null && attentionBean.data != null) {
                                    Collections.sort(attentionBean.data);
                                }
                                return attentionBean;
                            }
                        }
                );
    }


    Observable<FindMasterBean> getFindMasters() {
        return ApiClient.getService().getIndexFindMaster();
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 on the calling thread, at the moment this
     * method is called. Only the upload request itself runs on Schedulers.io().
     */
    public Observable<UpdateLoadImgBean> uploadImage(String authToken, Bitmap bitmap) throws NullPointerException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // A failed compression throws NullPointerException straight to the caller of this method,
        // not through the returned Observable.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
            throw new NullPointerException("compress failed!");
        }
        byte[] imageBytes = outputStream.toByteArray();
        // The bytes are sent as multipart form field "file" with filename "image.jpg" and media
        // type "image/jpg".
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", "image.jpg",
                RequestBody.create(MediaType.parse("image/jpg"), imageBytes));
        return ApiClient.getService().uploadImage(authToken, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports one click on a quick test by its id, with io and main-thread schedulers applied.
     */
    public Observable<AddQuickTestClickBean> addQuickTestClick(String id) {
        return ApiClient.getService().addQuickTestClickNum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    // 命理分析，并为感情、事业、财运三部分配上对应的付费广告
    public Observable<DestinyResult> getDestinyAnalysis(final String authToken,
                                                                final CheckUserInfo.Data.UserInfo userInfo) {
        // Logs only whether user info was supplied, not any of its contents.
        LogUtils.log("(userInfo != null)=" + (userInfo != null), new Object[0]);
        // zip waits for the analysis and all three banner slots, so one failed request fails the
        // whole result.
        return Observable.zip(
                ApiClient.getService().getDestinyAnalysis(authToken),
                getBanners("14"),
                getBanners("15"),
                getBanners("16"),
                new Function4<DestinyAnalysisBean, BannerBean, BannerBean, BannerBean, DestinyResult>() {
                    @Override
                    public DestinyResult apply(DestinyAnalysisBean destinyAnalysisBean, BannerBean feelingsBanner,
                                                       BannerBean careerBanner, BannerBean fortuneBanner) throws Exception {
                        // The raw data is parsed first. When parsing yields null, everything below
                        // is skipped and DestinyResult carries a null analysis.
                        DestinyAnalysisBean.DataBean analysis = DestinyAnalysisBean.parseData(destinyAnalysisBean.data);
                        if (analysis != null) {
                            // Each of the three sections gets the first banner of its own slot as
                            // payLink, or null when that slot is empty. Slot "14" goes to
                            // fellings, "15" to career and "16" to fortune.
                            analysis.fellings.payLink = feelingsBanner != null && ListUtils.getSize(feelingsBanner.data) >= 1
                                    ? feelingsBanner.data.get(0) : null;
                            // type numbers the three sections 0, 1 and 2 in a fixed order. The
                            // sections must be non-null whenever analysis is, or the dereference
                            // fails and reaches the subscriber as an error.
                            analysis.fellings.type = 0;
                            analysis.career.payLink = careerBanner != null && ListUtils.getSize(careerBanner.data) >= 1
                                    ? careerBanner.data.get(0) : null;
                            analysis.career.type = 1;
                            analysis.fortune.payLink = fortuneBanner != null && ListUtils.getSize(fortuneBanner.data) >= 1
                                    ? fortuneBanner.data.get(0) : null;
                            analysis.fortune.type = 2;
                            // trayType numbers five sections 0 through 4 in the order shishen,
                            // zanggan, zhishen, nayin, dishi.
                            analysis.shishen.trayType = 0;
                            analysis.zanggan.trayType = 1;
                            analysis.zhishen.trayType = 2;
                            analysis.nayin.trayType = 3;
                            analysis.dishi.trayType = 4;
                            // User info from the server is never overwritten. The logged-in user's
                            // profile fills it only when the analysis has none.
                            if (analysis.userInfo == null && userInfo != null) {
                                analysis.userInfo = new DestinyAnalysisBean.DataBean.UserInfo();
                                analysis.userInfo.name = userInfo.nickName;
                                analysis.userInfo.headImage = userInfo.headImage;
                                // Birthday and birthplace are joined with one space: birthday "b"
                                // and birthPlace "p" give "b p". A null part turns into the text
                                // "null".
                                analysis.userInfo.birthday = userInfo.birthday + " " + userInfo.birthPlace;
                                analysis.userInfo.sex = userInfo.sex;
                            } else if (analysis.userInfo == null) {
                                // a guest's chart, or one without birth data: no user's info on it
                                analysis.userInfo = new DestinyAnalysisBean.DataBean.UserInfo();
                            }
                        }
                        // hasInput comes from a non-empty auth token, and hasUserInfo from whether
                        // userInfo was passed in, whichever branch above ran.
                        return new DestinyResult(analysis, !TextUtils.isEmpty(authToken), userInfo != null);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Holder for getDestinyAnalysis. analysis may be null when parsing fails, and the two flags
     * record whether an auth token and a user profile were supplied.
     */
    public static class DestinyResult {
        public DestinyAnalysisBean.DataBean analysis;
        public boolean hasInput;
        public boolean hasUserInfo;

        public DestinyResult(DestinyAnalysisBean.DataBean analysis, boolean hasInput, boolean hasUserInfo) {
            this.analysis = analysis;
            this.hasInput = hasInput;
            this.hasUserInfo = hasUserInfo;
        }
    }

    /**
     * Reports one click on a followed item by its id, with io and main-thread schedulers applied.
     */
    public Observable<AddConcernClickNumBean> addConcernClick(String id) {
        return ApiClient.getService().addConcernClickNum(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object[]> loadHomeOverview(TagListBean.DataBean selectedTag, final String authToken) {
        // zip emits only after all eleven sources emit, and fails if any one fails. Its sources
        // are scheduled together by the subscribeOn at the end.
        return Observable.zip(
                Arrays.asList(
                        getBanners("0"),
                        getRecommendMasters(),
                        getBanners("11"),
                        getHomeFortuneBundle(authToken),
                        getTodayRecommendList(),
                        getTodayRecommendPros(),
                        getBanners("5"),
                        getAttentionList(),
                        ApiClient.getService().getKnowledgeList(),
                        getHotArticles(),
                        getUnreadMsg(authToken)
                ),
                new Function<Object[], Object[]>() {
                    @Override
                    public Object[] apply(Object[] results) throws Exception {
                        // Slots follow the source list order: 0 banner slot "0", 1 recommended
                        // masters, 2 slot "11", 3 FortuneBundle, 4 today-recommend list, 5
                        // today-recommend pros, 6 slot "5", 7 attention list, 8 knowledge list, 9
                        // hot articles, 10 unread messages. Reordering the list above shifts these
                        // slots for every caller.
                        return new Object[]{
                                results[0],
                                results[1],
                                results[2],
                                results[3],
                                results[4],
                                results[5],
                                results[6],
                                results[7],
                                results[8],
                                results[9],
                                results[10]
                        };
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests page 1 with a page size of MAX_LIST_SIZE, which is 5. It sets no scheduler because
     * loadHomeOverview zips it.
     */
    private Observable<HotArticleBean> getHotArticles() {
        return ApiClient.getService().getHotArticleList(1, MAX_LIST_SIZE);
    }
}
