/*
 * Declares the app's HTTP API as a Retrofit interface: each abstract method describes one server
 * endpoint, and Retrofit generates the implementation at runtime from the annotations, so no
 * request code is written by hand. Most methods return an RxJava Observable, and the request is
 * made only when that Observable is subscribed; checkVersion instead returns a Retrofit Call that
 * must be executed or enqueued. Endpoints that need a signed-in user take the session token as a
 * header named by the AUTH_TOKEN constant, while the other arguments travel as query parameters,
 * form fields or multipart parts. List endpoints page with integer current and size arguments. The
 * constants at the end are shared string and int values, including that header name.
 */
package app.api;

import com.core.bean.AccountBalanceBean;
import com.core.bean.AccountBuyBean;
import com.core.bean.AccountRecordBean;
import com.core.bean.AccountWaterBean;
import com.core.bean.AddConcernClickNumBean;
import com.core.bean.AddQuickTestClickBean;
import com.core.bean.AppVersion;
import com.core.bean.AttentionBean;
import com.core.bean.BankInfo;
import com.core.bean.BannerBean;
import com.core.bean.BaseBean;
import com.core.bean.CaptchaResultBean;
import com.core.bean.ChangeReceiveOrderStatusBean;
import com.core.bean.ChatHistoryBean;
import com.core.bean.ChatListBean;
import com.core.bean.CheckMasterServiceStatusBean;
import com.core.bean.CheckUserInfo;
import com.core.bean.ClassInfoBean;
import com.core.bean.ClassroomBean;
import com.core.bean.ClassroomTypeBean;
import com.core.bean.CommentResultBean;
import com.core.bean.CommonCommitDataResultBean;
import com.core.bean.ConfirmPayBean;
import com.core.bean.CouponListBean;
import com.core.bean.CreateOrderBean;
import com.core.bean.DestinyAnalysisBean;
import com.core.bean.DreamSearchBean;
import com.core.bean.DreamTypeBean;
import com.core.bean.FindMasterBean;
import com.core.bean.FollowCountBean;
import com.core.bean.FollowResultBean;
import com.core.bean.FortuneBean;
import com.core.bean.FortuneBean_v_1_6;
import com.core.bean.FortunetellerOrderListBean;
import com.core.bean.HomeFortuneBean;
import com.core.bean.HotArticleBean;
import com.core.bean.HotArticleDetailBean;
import com.core.bean.HotRecommendBean;
import com.core.bean.HotSearchBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.LoginResultBean;
import com.core.bean.MasterAnswerBean;
import com.core.bean.MasterAssignedOrderBean;
import com.core.bean.MasterDetailInfoBean;
import com.core.bean.MasterDetailsAllImageBean;
import com.core.bean.MasterDetailsBean;
import com.core.bean.MasterDetailsBean_v_1_4;
import com.core.bean.MasterDetailsImageBean;
import com.core.bean.MasterEvaluationListBean;
import com.core.bean.MasterIsFollowBean;
import com.core.bean.MasterListBean;
import com.core.bean.MasterOrderListBean;
import com.core.bean.MasterServiceBean;
import com.core.bean.MoneyBean;
import com.core.bean.NewOrderBean;
import com.core.bean.OrderChatListBean;
import com.core.bean.OrderCountBean;
import com.core.bean.OrderInfoBean;
import com.core.bean.OrderList;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.core.bean.PhoneExistBean;
import com.core.bean.PraiseBean;
import com.core.bean.PrivateChatCountsBean;
import com.core.bean.ProverbsBean;
import com.core.bean.QTCreateOrderResultBean;
import com.core.bean.QTFeedbackDetailBean;
import com.core.bean.QTGatherFeedbackListBean;
import com.core.bean.QTHotQuestionListBean;
import com.core.bean.QTMasterListBean;
import com.core.bean.QTMasterOrderListBean;
import com.core.bean.QTMasterPriceBean;
import com.core.bean.QTMasterSystem;
import com.core.bean.QTOrderInfoBean;
import com.core.bean.QTOrderListBean;
import com.core.bean.QTOrderMasterListBean;
import com.core.bean.QTQuestionDetailBean;
import com.core.bean.QTQuestionFeedbackListBean;
import com.core.bean.QTQuestionListBean;
import com.core.bean.QTTypeDetailBean;
import com.core.bean.QTTypeListBean;
import com.core.bean.QuickCalculateBean;
import com.core.bean.QuickOrderInfo;
import com.core.bean.RegisterResultBean;
import com.core.bean.ResetPasswordBean;
import com.core.bean.RollAdBean;
import com.core.bean.SearchResultBean;
import com.core.bean.SendSmsBean;
import com.core.bean.ServiceBean;
import com.core.bean.ServiceListBean;
import com.core.bean.ServiceOrderInfo;
import com.core.bean.SyncIncomeBean;
import com.core.bean.SystemMessageListBean;
import com.core.bean.SystemNoticeListBean;
import com.core.bean.TagListBean;
import com.core.bean.TagMasterListBean;
import com.core.bean.TagRecommendMasterListBean;
import com.core.bean.TarotSimpleInfoBean;
import com.core.bean.TestCaptchaResultBean;
import com.core.bean.TodayRecommendListBean;
import com.core.bean.TodayRecommendPros;
import com.core.bean.UnreadMsgBean;
import com.core.bean.UpdateChatReadStatusBean;
import com.core.bean.UpdateLoadImgBean;
import com.core.bean.UpdateNoticeReadStatusResultBean;
import com.core.bean.UpdatePasswordBean;
import com.core.bean.UpdateUserInfo;
import com.core.bean.WithdrawResultBean;
import com.core.bean.ZodiacPairResultBean;
import com.core.bean.revelation.RevelationAddEvaluationResultBean;
import com.core.bean.revelation.RevelationBean;
import com.core.bean.revelation.RevelationDeleteEvaluationResultBean;
import com.core.bean.revelation.RevelationDeleteResultBean;
import com.core.bean.revelation.RevelationDetailBean;
import com.core.bean.revelation.RevelationEvaluationListBean;
import com.core.bean.revelation.RevelationFavorResultBean;
import com.core.bean.revelation.RevelationListBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    // 账单相关
    @GET("/capitalRecord/list")
    Observable<AccountRecordBean> getAccountRecords(@Header(AUTH_TOKEN) String authToken,
                                           @Query("current") int current,
                                           @Query("size") int size
    );

    /**
     * Only the authToken header identifies the user; the request carries no paging parameters,
     * unlike getAccountRecords, which pages with current and size.
     */
    @GET("/user/chargeList")
    Observable<AccountWaterBean> getChargeList(@Header(AUTH_TOKEN) String authToken);

    @FormUrlEncoded
    @POST("/lots/wxAppPay")
    Observable<PayBean> payLot(@Header(AUTH_TOKEN) String authToken,
                      @Field("lotId") String lotId,
                      @Field("lotName") String lotName,
                      @Field("payWay") String payWay,
                      @Field("patWayName") String playWayName,
                      @Field("money") String money,
                      @Field("device") String device,
                      @Field("protocol") String protocol);

    /**
     * The Java parameter id is sent under the form key tarotId. Compared with payLot there is no
     * lot name, pay-way name or protocol field, so this form carries at most four fields; a null
     * argument makes Retrofit drop that field rather than send an empty value.
     */
    @FormUrlEncoded
    @POST("/tarot/pay/wxAppPay")
    Observable<PayBean> payTarot(@Header(AUTH_TOKEN) String authToken,
                        @Field("tarotId") String id,
                        @Field("payWay") String payWay,
                        @Field("money") String money,
                        @Field("device") String device);

    /**
     * Posts to /user/buy with the same authToken header as the pay methods but returns
     * AccountBuyBean rather than PayBean, so callers read a different response bean than after
     * payLot. mark, money and lotName are all Strings sent as given; a null one is omitted from
     * the form.
     */
    @FormUrlEncoded
    @POST("/user/buy")
    Observable<AccountBuyBean> buyLot(@Header(AUTH_TOKEN) String authToken,
                             @Field("mark") String mark,
                             @Field("money") String money,
                             @Field("lotName") String lotName);

    /**
     * Takes nothing but the token; the response is parsed into AccountBalanceBean.
     */
    @GET("/user/balance")
    Observable<AccountBalanceBean> getBalance(@Header(AUTH_TOKEN) String authToken);

    // 塔罗牌 牌面信息
    @GET("/tarotInfo/getTarotSimpleInfo")
    Observable<TarotSimpleInfoBean> getTarotSimpleInfo(@Header(ApiService.AUTH_TOKEN) String authToken,
                                              @Query("time") String time);

    /**
     * Returns MasterDetailsBean_v_1_4, a different bean from the MasterDetailsBean that
     * getMasterDetails reads from /master/master, so the two endpoints' responses are parsed into
     * different shapes. This variant also sends the token, while getMasterDetails and
     * getMasterDetailInfo send masterId alone; a null masterId drops the query parameter entirely.
     */
    @GET("/master/masterBaseInfo")
    Observable<MasterDetailsBean_v_1_4> getMasterBaseInfo(@Header(AUTH_TOKEN) String authToken,
                                                 @Query("masterId") String masterId);

    // 计算生肖配对
    @GET("/zodiac/calculate")
    Observable<ZodiacPairResultBean> calculateZodiacPair(@Query("boyZodiac") String boyZodiac,
                                                @Query("girlZodiac") String girlZodiac);

    // 检查大师的服务状态
    @GET("/master/checkMasterServiceStatus")
    Observable<CheckMasterServiceStatusBean> checkMasterServiceStatus(@Query("masterId") String masterId);

    // 获取所有梦的类型
    @GET("/crazyDream/zgjmType")
    Observable<DreamTypeBean> getDreamTypes();

    // 搜索解梦
    @GET("/crazyDream/list")
    Observable<DreamSearchBean> searchDreams(@Query("id") String id, @Query("title") String title,
                                    @Query("current") int current, @Query("size") int size);

    // 获取运势详情
    @GET("/fortune/appFortuneDetail")
    Observable<FortuneBean_v_1_6> getFortuneDetail(@Header(AUTH_TOKEN) String authToken);

    // 获取验证码	/app/getCaptcha
    @GET("/app/getCaptcha")
    Observable<ResponseBody> getCaptcha(@Query("phone") String phone);

    // 发送验证码	/app/sendCaptcha
    @FormUrlEncoded
    @POST("/app/sendCaptcha")
    Observable<CaptchaResultBean> sendCaptcha(@Field("phone") String phone,
                                     @Field("imgCaptcha") String imgCaptcha);

    // 测试发送验证码	/app/testSendCaptcha
    @GET("/app/testSendCaptcha")
    Observable<TestCaptchaResultBean> testSendCaptcha(@Query("phone") String phone,
                                             @Query("imgCaptcha") String imgCaptcha);

    // 注册	/app/register
    @FormUrlEncoded
    @POST("/app/register")
    Observable<RegisterResultBean> register(@Field("phone") String phone,
                                   @Field("password") String password,
                                   @Field("captcha") String captcha,
                                   @Field("sessionUUID") String sessionUUID,
                                   @Field("agentId") String agentId,
                                   @Field("referrer") String referrer);

    // 登录	/app/login
    @GET("/app/login")
    Observable<LoginResultBean> login(@Query("phone") String phone,
                             @Query("password") String password,
                             @Query("registrationId") String registrationId);

    // 获取所有轮播广告	/getRollAdList
    @GET("/rollAd/getRollAdList")
    Observable<RollAdBean> getRollAdList();

    // 获取命理解析信息	/jieMing/getInfo
    @GET("/jieMing/getInfo")
    Observable<DestinyAnalysisBean> getDestinyAnalysis(@Header(AUTH_TOKEN) String authToken);

    // 推荐大师	/tagIndex/listRecommendation
    @GET("/tagIndex/listRecommendation")
    Observable<TagRecommendMasterListBean> getRecommendedMasters();

    //获取所有标签
    @GET("/tagIndex/list")
    Observable<TagListBean> getTagList();

    //获取标签下的大师列表
    @GET("/tagIndex/masterList")
    Observable<TagMasterListBean> getTagMasterList(@Query("id") String fortuneId);

    // 未读消息	/instationMsg/unreadMsg
    @GET("/instationMsg/unreadMsg")
    Observable<UnreadMsgBean> getUnreadMessages(@Header(AUTH_TOKEN) String authToken);

    // 根据位置获取广告图片	/ad/adListByPostion
    @GET("/ad/adListByPostion")
    Observable<BannerBean> getAdListByPosition(@Query("device") String device,
                                      @Query("postion") String position);

    // 获取测算广告图片	/ad/calculateAdList
    @GET("/ad/calculateAdList")
    Observable<BannerBean> getCalculateAdList(@Query("device") String device);

    // 获取广告图片	/ad/adList
    @GET("/ad/adList")
    Observable<BannerBean> getAdList(@Query("device") String device);

    // 获取今日推荐	/recommendDay/info
    @GET("/recommendDay/info")
    Observable<TodayRecommendPros> getTodayRecommend();


    // 获取所有的老黄历	/proverbsDay/list
    @GET("/proverbsDay/list")
    Observable<ProverbsBean> getProverbs();

    // 获取所有推荐记录	/recommendDay/list
    @GET("/recommendDay/list")
    Observable<TodayRecommendListBean> getTodayRecommendList();

    // 最新回答记录	/quickly/hotQuestionList
    @GET("/quickly/hotQuestionList")
    Observable<QTHotQuestionListBean> getHotQuestionList(@Query("size") int size);

    // 大神列表	/quicklyMaster/list
    @GET("/quicklyMaster/list")
    Observable<QTMasterListBean> getQuicklyMasterList();

    // 问题分类/quickly/quicklyTypeList
    @GET("/quickly/quicklyTypeList")
    Observable<QTTypeListBean> getQuicklyTypeList();

    // 快速回答类型详情	/quickly/quicklyTypeInfo
    @GET("/quickly/quicklyTypeInfo")
    Observable<QTTypeDetailBean> getQuicklyTypeInfo(@Query("id") String type);

    // 热门文章详情	/hotArticle/getHotArticle
    @GET("/hotArticle/getHotArticle")
    Observable<HotArticleDetailBean> getHotArticleDetail(@Query("id") String id);

    // /hotArticle/list	热门文章列表
    @GET("/hotArticle/list")
    Observable<HotArticleBean> getHotArticleList(@Query("current") int current, @Query("size") int size);

    // /knowledgeDay/list	获取命理小知识
    @GET("/knowledgeDay/list")
    Observable<KnowledgeBean> getKnowledgeList();

    // 首页推荐大师	/finaMaster/indexFindMaster
    @GET("/finaMaster/indexFindMaster")
    Observable<FindMasterBean> getIndexFindMaster();

    // 精选内容	/hotRecommend/list
    @GET("/hotRecommend/list")
    Observable<HotRecommendBean> getHotRecommendList(@Query("current") int current, @Query("size") int size);

    //	/classroom/classInfo	获取课程详情
    @GET("/classroom/classInfo")
    Observable<ClassInfoBean> getClassInfo(@Query("id") String id);

    // 类型分类/classroom/typeList
    @GET("/classroom/typeList")
    Observable<ClassroomTypeBean> getClassroomTypes(@Query("current") int current, @Query("size") int size);

    // 类别下课程分页查询	/classroom/list
    @GET("/classroom/list")
    Observable<ClassroomBean> getClassroomList(@Query("typeId") String typeId, @Query("current") int current, @Query("size") int size);

    // 热搜词汇/hotSearch/list
    @GET("/hotSearch/list")
    Observable<HotSearchBean> getHotSearch();

    // 查看系统问题下的回答/quicklyEvaluation/quicklyEvaluationList
    @GET("/quicklyEvaluation/quicklyEvaluationList")
    Observable<QTQuestionFeedbackListBean> getQuestionFeedbackList(@Query("questionSysId") String questionId, @Query("current") int current, @Query("size") int size);

    // 按照类型查看回答	/quicklyEvaluation/quicklyTypeEvaluationList
    @GET("/quicklyEvaluation/quicklyTypeEvaluationList")
    Observable<QTGatherFeedbackListBean> getQuestionFeedbackByType(@Query("typeId") String typeId, @Query("current") int current, @Query("size") int size);

    // /evaluate/evaluationListByFilter	大师点评
    @GET("/evaluate/evaluationListByFilter")
    Observable<MasterEvaluationListBean> getEvaluationList(@Query("masterId") String mastId, @Query("size") int size);

    //  根据问题id查看 系统问题	/quickly/sysQuicklyQuestionInfo
    @GET("/quickly/sysQuicklyQuestionInfo")
    Observable<QTQuestionDetailBean> getQuestionDetail(@Query("id") String questionId);

    //  快速回答问题列表	 /quickly/sysQuicklyQuestionList
    @GET("/quickly/sysQuicklyQuestionList")
    Observable<QTQuestionListBean> getQuestionList(@Query("current") int current, @Query("size") int size);

    // 回答点赞	/quicklyEvaluation/goodeValuation
    @FormUrlEncoded
    @POST("/quicklyEvaluation/goodeValuation")
    Observable<PraiseBean> praiseQuicklyEvaluation(@Header(AUTH_TOKEN) String authToken,
                                          @Query("id") String questionId,
                                          @Field("status") int status);

    // 大师按类型查看订单	/order/getMasterOrderListByType
    @GET("/order/getMasterOrderListByType")
    Observable<FortunetellerOrderListBean> getFortunetellerOrderList(
            @Header(AUTH_TOKEN) String authToken,
            @Query("type") String type,
            @Query("current") int current,
            @Query("size") int size
    );

    // 大师获取各个类型数量	/order/getMasterOrderCountByType
    @GET("/order/getMasterOrderCountByType")
    Observable<OrderCountBean> getMasterOrderCount(@Header(AUTH_TOKEN) String authToken, @Query("type") String type);

    //	快速回复-订单广场	/quicklyOrder/orderSquareList
    @GET("/quicklyOrder/orderSquareList")
    Observable<MasterOrderListBean> getOrderSquareList();

    //	/quicklyOrder/masterOrderList快速回复-大神个人订单列表
    @GET("/quicklyOrder/masterOrderList")
    Observable<MasterOrderListBean> getMasterOrderList(@Header(AUTH_TOKEN) String authToken);

    //  /quicklyEvaluation/addQuicklyEvaluation	快速回复--回答一个系统问题
    @FormUrlEncoded
    @POST("/quicklyEvaluation/addQuicklyEvaluation")
    Observable<MasterAnswerBean> addQuicklyEvaluation(
            @Header(AUTH_TOKEN) String authToken,
            @Field("questionSysId") String questionSysId,
            @Field("typeId") String typeId,
            @Field("typeName") String typeName,
            @Field("masterOrderId") String masterOrderId,
            @Field("content") String content);

    //  私聊未读数	/privateChat/PrivateChatCounts
    @GET("/privateChat/PrivateChatCounts")
    Observable<PrivateChatCountsBean> getPrivateChatCounts(@Header(AUTH_TOKEN) String authToken);

    // 大师端轮询	/master/getNotReadCounts
    @GET("/master/getNotReadCounts")
    Observable<PrivateChatCountsBean> getNotReadCounts(@Header(AUTH_TOKEN) String authToken);

    /**
     * Counts orders of one type for the signed-in user. getMasterOrderCount, getQuicklyOrderCount
     * and getMasterQuicklyOrderCount take the same token and type string and return the same
     * OrderCountBean but hit different paths, so that one bean class must parse all four
     * responses.
     */
    @GET("/order/getOrderCountByType")
    Observable<OrderCountBean> getOrderCount(@Header(AUTH_TOKEN) String authToken,
                                    @Query("type") String type);

    //抢答功能之抢答	/quicklyMaster/masterAnswer
    @FormUrlEncoded
    @POST("/quicklyMaster/masterAnswer")
    Observable<MasterAnswerBean> answerQuicklyOrder(@Header(AUTH_TOKEN) String authToken,
                                           @Field("orderId") String orderId,
                                           @Field("id") String masterId,
                                           @Field("content") String content);

    //  快速回复--大神已抢订单	/quicklyOrder/masterQuicklyOrderList
    @GET("/quicklyOrder/masterQuicklyOrderList")
    Observable<QTMasterOrderListBean> getMasterQuicklyOrderList(@Header(AUTH_TOKEN) String authToken,
                                                       @Query("type") String statusNum,
                                                       @Query("current") int current,
                                                       @Query("size") int size);

    //    /quicklyMaster/sysList	大神默认关注
    @GET("/quicklyMaster/sysList")
    Observable<QTMasterSystem> getQuicklyMasterSystem();

    //  /quicklyMaster/quicklyCouponList	查询当前可用的优惠卷列表
    @GET("/quicklyMaster/quicklyCouponList")
    Observable<CouponListBean> getQuicklyCouponList(@Header(AUTH_TOKEN) String authToken,
                                           @Query("price") String price);

    //	大师申请提现	/master/addMasterCash
    @FormUrlEncoded
    @POST("/master/addMasterCash")
    Observable<WithdrawResultBean> withdrawCash(@Header(AUTH_TOKEN) String authToken,
                                       @Field("bankCard") String bankCard,
                                       @Field("bankName") String bankName,
                                       @Field("money") String price,
                                       @Field("bankCode") String bankCode,
                                       @Field("bankCity") String bankCity,
                                       @Field("bankPro") String bankPro);

    //	/order/confirmPay	确认支付
    @FormUrlEncoded
    @POST("/order/confirmPay")
    Observable<ConfirmPayBean> confirmPay(@Header(AUTH_TOKEN) String authToken,
                                 @Field("orderId") String orderId,
                                 @Field("orderPay") String orderPay,
                                 @Field("orderName") String orderName,
                                 @Field("couponId") String couponId,
                                 @Field("actualMoney") String actualMoney);

    // 找回密码并重置	/user/resetPwd
    @FormUrlEncoded
    @POST("/user/resetPwd")
    Observable<ResetPasswordBean> resetPassword(@Field("phone") String phone,
                                       @Field("sessionUUID") String sessionUUID,
                                       @Field("captcha") String captcha,
                                       @Field("password") String password);

    //	修改密码	/user/updatePwd
    @FormUrlEncoded
    @POST("/user/updatePwd")
    Observable<UpdatePasswordBean> updatePassword(@Header(AUTH_TOKEN) String authToken,
                                         @Field("oldPwd") String oldPwd,
                                         @Field("newPwd") String newPwd,
                                         @Field("confirmPwd") String confirmPwd);

    // /order/getOrderListByType	按类型获取订单列表
    @GET("/order/getOrderListByType")
    Observable<OrderList> getOrderList(@Header(AUTH_TOKEN) String authToken,
                              @Query("type") String type,
                              @Query("current") int current,
                              @Query("size") int size);

    //	获取大师的收益	/master/getMasterIncome
    @GET("/master/getMasterIncome")
    Observable<MoneyBean> getMasterIncome(@Header(AUTH_TOKEN) String authToken);

    // /master/getMasterNewOrder	大师拿最新订单信息
    @GET("/master/getMasterNewOrder")
    Observable<NewOrderBean> getMasterNewOrder(@Header(AUTH_TOKEN) String authToken);

    // 获取首页今日运势	/fortune/getAppFortune
    @GET("/fortune/getAppFortune")
    Observable<HomeFortuneBean> getHomeFortune(@Header(AUTH_TOKEN) String authToken);

    /**
     * Returns FortuneBean, while getFortuneDetail returns FortuneBean_v_1_6 and getHomeFortune
     * returns HomeFortuneBean; all three send only the token, so which bean a caller receives
     * depends solely on the path chosen.
     */
    @GET("/fortune/getUserFortune")
    Observable<FortuneBean> getUserFortune(@Header(AUTH_TOKEN) String authToken);

    // 获取快速测算列表	/calculateQuickly/list
    @GET("/calculateQuickly/list")
    Observable<QuickCalculateBean> getQuickCalculateList();

    // 订单支付	/pay/order
    @FormUrlEncoded
    @POST("/pay/order")
    Observable<PayBean> payOrder(@Header(AUTH_TOKEN) String authToken,
                        @Field("orderId") String orderId,
                        @Field("payWay") String payWay,
                        @Field("payWayName") String payWayName,
                        @Field("money") String money,
                        @Field("device") String device,
                        @Field("protocol") String protocol);


    /**
     * 按地址下载
     */
    @GET
    Observable<ResponseBody> downloadUrl(@Url String url);

    /**
     * 上传用户头像
     *
     * @param file        文件
     */
    @Multipart
    @POST("/user/uploadImg")
    Observable<UpdateLoadImgBean> uploadHeadImage(@Header(AUTH_TOKEN) String authToken,
                                         @Part("headImage\"; filename=\"test.jpg\"") RequestBody file);

    /**
     * 修改个人信息
     */
    @Multipart
    @POST("/user/updateUserInfo")
    Observable<UpdateUserInfo> updateUserInfo(@Header(AUTH_TOKEN) String authToken,
                                     @Part("nickName") RequestBody nickName,
                                     @Part("sex") RequestBody sex,
                                     @Part("birthday") RequestBody birthday,
                                     @Part("birthPlace") RequestBody birthPlace,
                                     @Part("address") RequestBody address,
                                     @Part MultipartBody.Part file);

    /**
     * 检查用户信息
     */
    @GET("/user/checkUserInfo")
    Observable<CheckUserInfo> checkUserInfo(@Header(AUTH_TOKEN) String authToken);

    /**
     * Declares no token header, so the request can be built before the user has signed in; the
     * phone number travels in the query string, which Retrofit URL-encodes.
     */
    @GET("/user/phoneExist")
    Observable<PhoneExistBean> checkPhoneExist(@Query("phone") String phone);


    @Multipart
    @POST("/user/uploadImg")
    Observable<UpdateLoadImgBean> uploadUserImage(@Header(AUTH_TOKEN) String authToken,
                                         @Part MultipartBody.Part file);

    /**
     * 获取评论列表
     */
    @GET("/evaluate/masterEvaluationList")
    Observable<MasterEvaluationListBean> getMasterEvaluationList(@Query("masterId") String masterId,
                                                        @Query("current") int current,
                                                        @Query("size") int size);

    /**
     * 上传启示图片
     */
    @Multipart
    @POST("/qsl/uploadImg")
    Observable<UpdateLoadImgBean> uploadRevelationImage(@Header(AUTH_TOKEN) String authToken,
                                               @Part MultipartBody.Part file,
                                               @Part("id") RequestBody revelationId);
    /**
     * 按大师id获取服务列表
     */
    @GET("/fullAttention/infoList")
    Observable<ServiceListBean> getAttentionInfoList(@Header(AUTH_TOKEN) String authToken,
                                            @Query("masterIds") String masterIds);

    /**
     * 关注数量
     */
    @GET("/follow/followCount")
    Observable<FollowCountBean> getFollowCount(@Header(AUTH_TOKEN) String authToken);

    /**
     * Unlike getAttentionInfoList, which sends the token and a masterIds query, this call declares
     * no arguments, so this interface adds no header or query to the request.
     */
    @GET("/fullAttention/list")
    Observable<AttentionBean> getAttentionList();

    // 获取大师的详细信息	/master/masterDetailInfo
    @GET("/master/masterDetailInfo")
    Observable<MasterDetailInfoBean> getMasterDetailInfo(@Query("masterId") String masterId);

    /**
     * Returns MasterDetailsImageBean, while the next method returns MasterDetailsAllImageBean from
     * /master/masterDetailImageList; both key on masterId alone and declare no token header.
     */
    @GET("/master/masterDetailImage")
    Observable<MasterDetailsImageBean> getMasterDetailImages(@Query("masterId") String masterId);

    /**
     * Uses the same masterId query as getMasterDetailImages but a separate path and response bean;
     * a caller switching between the two must also switch the bean type it reads.
     */
    @GET("/master/masterDetailImageList")
    Observable<MasterDetailsAllImageBean> getMasterDetailImageList(@Query("masterId") String masterId);

    /**
     * The plainest master lookup: /master/master with masterId and no token, parsed into
     * MasterDetailsBean. getMasterBaseInfo and getMasterDetailInfo key on the same masterId but
     * return MasterDetailsBean_v_1_4 and MasterDetailInfoBean.
     */
    @GET("/master/master")
    Observable<MasterDetailsBean> getMasterDetails(@Query("masterId") String masterId);

    /**
     * 获取订单信息
     */
    @GET("/order/getOrderInfoById")
    Observable<OrderInfoBean> getOrderInfo(@Query("orderId") String orderId);

    // /sysmsg/list	系统消息列表
    @GET("/sysmsg/list")
    Observable<SystemMessageListBean> getSystemMessageList(@Header(AUTH_TOKEN) String authToken,
                                                  @Query("current") int current, @Query("size") int size);

    // /userSysnotice/list	系统通知列表
    @GET("/userSysnotice/list")
    Observable<SystemNoticeListBean> getSystemNoticeList(@Header(AUTH_TOKEN) String authToken,
                                                @Query("current") int current, @Query("size") int size);

    //	/chat/updateChatReadStatus	更新聊天已读状态
    @FormUrlEncoded
    @POST("/chat/updateChatReadStatus")
    Observable<UpdateChatReadStatusBean> markChatRead(@Header(AUTH_TOKEN) String authToken,
                                             @Field("orderId") String orderId);


    /**
     * Shares the UpdateNoticeReadStatusResultBean return type with markSystemMessageRead, and both
     * post a single id field with the token; only the path tells the server which read status to
     * update.
     */
    @FormUrlEncoded
    @POST("/userSysnotice/updateNoticeReadStatus")
    Observable<UpdateNoticeReadStatusResultBean> markNoticeRead(@Header(AUTH_TOKEN) String authToken,
                                                       @Field("id") String id);

    //	/sysmsg/updateSysMsgReadStatus	更新系统消息已读状态
    @FormUrlEncoded
    @POST("/sysmsg/updateSysMsgReadStatus")
    Observable<UpdateNoticeReadStatusResultBean> markSystemMessageRead(@Header(AUTH_TOKEN) String authToken,
                                                              @Field("id") String id);

    //	查看聊天历史记录	/chat/chatHistory
    @GET("/chat/chatHistory")
    Observable<ChatHistoryBean> getChatHistory(@Header(AUTH_TOKEN) String authToken,
                                      @Query("orderId") String orderId,
                                      @Query("current") int current,
                                      @Query("size") int size);


    // /chat/getOrderChatList	订单聊天列表
    @GET("/chat/getOrderChatList")
    Observable<OrderChatListBean> getOrderChatList(@Header(AUTH_TOKEN) String authToken,
                                          @Query("type") int type,
                                          @Query("current") int current,
                                          @Query("size") int size);

    // 获取聊天列表	/chat/getChatList
    @GET("/chat/getChatList")
    Observable<ChatListBean> getChatList(@Header(AUTH_TOKEN) String authToken,
                                @Query("size") int size);

    // 发现大师
    @GET("/finaMaster/findMasterList")
    Observable<ServiceListBean> findMasterList(@Header(AUTH_TOKEN) String authToken,
                                      @Query("current") int current,
                                      @Query("size") int size,
                                      @Query("sort") String sort,
                                      @Query("order") String order
    );

    // 按类型获取服务列表
    @GET("/service/list")
    Observable<ServiceListBean> getServiceListByType(@Header(AUTH_TOKEN) String authToken,
                                            @Query("current") int current,
                                            @Query("size") int size,
                                            @Query("typeId") String typeId,
                                            @Query("sort") String sort,
                                            @Query("order") String order);


    /**
     * 获取服务列表
     */
    @GET("/service/serviceList")
    Observable<ServiceBean> getServiceList();

    /**
     * 获取某个大师的服务
     */
    @GET("/service/master")
    Observable<MasterServiceBean> getMasterService(@Query("masterId") String masterId);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST("/order/createOrder")
    Observable<CreateOrderBean> createOrder(@Header(AUTH_TOKEN) String authToken,
                                   @Field("masterId") String masterId,
                                   @Field("masterName") String masterName,
                                   @Field("typeId") String typeId,
                                   @Field("typeName") String typeName,
                                   @Field("payMoney") String payMoney,
                                   @Field("serviceTime") String serviceTime);

    /**
     * 关注大师
     */
    @FormUrlEncoded
    @POST("/follow/follow")
    Observable<FollowResultBean> followMaster(@Header(AUTH_TOKEN) String authToken,
                                     @Field("masterId") String masterId);

    /**
     * 取消关注大师
     */
    @FormUrlEncoded
    @POST("/follow/cancelFollow")
    Observable<FollowResultBean> cancelFollow(@Header(AUTH_TOKEN) String authToken,
                                     @Field("masterId") String masterId);

    /**
     * 检测是否关注
     */
    @GET("/follow/isFollow")
    Observable<MasterIsFollowBean> checkFollowStatus(@Header(AUTH_TOKEN) String authToken,
                                            @Query("masterId") String masterId);

    /**
     * 关注列表
     */
    @GET("/follow/followList")
    Observable<MasterListBean> getFollowList(@Header(AUTH_TOKEN) String authToken);

    /**
     * 添加评论
     */
    @FormUrlEncoded
    @POST("/evaluate/addEvaluate")
    Observable<CommentResultBean> addComment(@Header(AUTH_TOKEN) String authToken,
                                    @Query("masterId") String masterId,
                                    @Query("orderId") String orderId,
                                    @Query("typeId") String typeId,
                                    @Query("typeName") String typeName,
                                    @Field("content") String content,
                                    @Field("profession") String profession,
                                    @Field("friendly") String friendly,
                                    @Field("dealSpeed") String dealSpeed);

    /**
     * 微信支付
     */
    @FormUrlEncoded
    @POST("/pay/wxpay")
    Observable<PayBean> payWechat(@Header(AUTH_TOKEN) String authToken,
                         @Field("orderId") String orderId,
                         @Field("payWay") String payWay,
                         @Field("patWayName") String playWayName,
                         @Field("money") String money,
                         @Field("device") String device,
                         @Field("protocol") String protocol);

    /**
     * Posts the same fields as payWechat, except protocol, to /pay/wxAppPay instead of /pay/wxpay.
     * Here the Java parameter already carries the name patWayName, matching the form key it is
     * sent under; payOrder's /pay/order uses the key payWayName instead.
     */
    @FormUrlEncoded
    @POST("/pay/wxAppPay")
    Observable<PayBean> payOrderByWxApp(@Header(AUTH_TOKEN) String authToken,
                               @Field("orderId") String orderId,
                               @Field("payWay") String payWay,
                               @Field("patWayName") String patWayName,
                               @Field("money") String money,
                               @Field("device") String device);

    // 启示列表	/qsl/qslList
    @GET("/qsl/qslList")
    Observable<RevelationListBean> getRevelationList(@Header(AUTH_TOKEN) String authToken,
                                            @Query("type") String type,
                                            @Query("current") int current, @Query("size") int size);

    /**
     * 获取提交启示的结果
     */
    @FormUrlEncoded
    @POST("/qsl/getAppAnswer")
    Observable<RevelationBean> getRevelationAnswer(@Header(AUTH_TOKEN) String authToken,
                                          @Field("question") String question);

    // 获取大神价格	/quicklyMaster/getMasterPrice
    @GET("/quicklyMaster/getMasterPrice")
    Observable<QTMasterPriceBean> getMasterPrice(@Query("masterId") String masterId);

    // 大师接单	/master/masterReceiveOrder
    @FormUrlEncoded
    @POST("/master/masterReceiveOrder")
    Observable<BaseBean> receiveMasterOrder(@Header(AUTH_TOKEN) String authToken,
                                   @Field("orderId") String orderId);

    /**
     * 大师提取佣金
     */
    @FormUrlEncoded
    @POST("/master/masterExtractEarnings")
    Observable<PraiseBean> extractMasterEarnings(@Header(AUTH_TOKEN) String authToken,
                                        @Field("orderId") String orderId);


    /**
     * 用户确认结束订单
     */
    @FormUrlEncoded
    @POST("/order/userConfirmEndOrder")
    Observable<BaseBean> confirmEndOrder(@Header(AUTH_TOKEN) String authToken,
                                @Field("orderId") String orderId);

    // 用户快速回复订单列表
    @GET("/quicklyOrder/userQuicklyQuestOrderList")
    Observable<QTOrderListBean> getUserQuicklyOrderList(@Header(AUTH_TOKEN) String authToken,
                                               @Query("type") String type,
                                               @Query("current") int current, @Query("size") int size);

    // 快速回复-订单已接订单大师列表	/quicklyOrder/userQuicklyMasterOrderList
    @GET("/quicklyOrder/userQuicklyMasterOrderList")
    Observable<QTOrderMasterListBean> getUserQuicklyMasterOrderList(@Header(AUTH_TOKEN) String authToken,
                                                           @Query("orderId") String orderId);

    // 支付-订单详情	/quicklyOrder/orderInfo
    @GET("/quicklyOrder/orderInfo")
    Observable<QTOrderInfoBean> getQuicklyOrderInfo(@Query("orderId") String orderId);

    // 快速回复-抢答详情	/quicklyOrder/userQuicklyMasterOrderInfo
    @GET("/quicklyOrder/userQuicklyMasterOrderInfo")
    Observable<QuickOrderInfo> getQuickOrderMasterInfo(@Header(AUTH_TOKEN) String authToken,
                                              @Query("id") String orderId);

    /**
     * 大师接已指定单
     */
    @FormUrlEncoded
    @POST("/quicklyMaster/reaveOrder")
    Observable<MasterAssignedOrderBean> receiveQuicklyOrder(@Header(AUTH_TOKEN) String authToken,
                                                   @Field("orderId") String orderId);
    /**
     * masterName goes in the query string; Retrofit percent-encodes it, so names containing
     * spaces, ampersands or non-ASCII characters arrive as one parameter. No token or paging
     * arguments are sent.
     */
    @GET("/master/searchMaster")
    Observable<SearchResultBean> searchMaster(@Query("masterName") String masterName);

    /**
     * 客户创建快速订单
     */
    @FormUrlEncoded
    @POST("/quicklyOrder/createOrder")
    Observable<QTCreateOrderResultBean> createQuicklyOrder(@Header(AUTH_TOKEN) String authToken,
                                                  @FieldMap Map<String, Object> fields);

    // 启示详情	/qsl/getUserQslDetail
    @GET("/qsl/getUserQslDetail")
    Observable<RevelationDetailBean> getRevelationDetail(@Header(AUTH_TOKEN) String authToken,
                                                @Query("id") String id);

    //删除启示	/qsl/del
    @FormUrlEncoded
    @POST("/qsl/del")
    Observable<RevelationDeleteResultBean> deleteRevelation(@Header(AUTH_TOKEN) String authToken,
                                                   @Field("id") String qsId);

    //	点赞（启示）	/qsl/great
    @FormUrlEncoded
    @POST("/qsl/great")
    Observable<RevelationFavorResultBean> favorRevelation(@Header(AUTH_TOKEN) String authToken,
                                                 @Field("id") String qsId);

    // 启示接口—评价列表	/qsl/evaluation/list
    @GET("/qsl/evaluation/list")
    Observable<RevelationEvaluationListBean> getRevelationEvaluationList(@Header(AUTH_TOKEN) String authToken,
                                                                @Query("id") String qsId,
                                                                @Query("current") int current,
                                                                @Query("size") int size);

    /**
     * Posts content together with qsId under the form key id, the same key
     * getRevelationEvaluationList uses as a query parameter. deleteRevelationEvaluation also posts
     * a field named id, so the meaning of that key depends on which endpoint receives it.
     */
    @FormUrlEncoded
    @POST("/qsl/evaluation/add")
    Observable<RevelationAddEvaluationResultBean> addRevelationEvaluation(@Header(AUTH_TOKEN) String authToken,
                                                                 @Field("id") String qsId,
                                                                 @Field("content") String content);

    //	删除评价记录	/qsl/evaluation/del
    @FormUrlEncoded
    @POST("/qsl/evaluation/del")
    Observable<RevelationDeleteEvaluationResultBean> deleteRevelationEvaluation(@Header(AUTH_TOKEN) String authToken,
                                                                       @Field("id") String qsId);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/image/upload")
    Observable<UpdateLoadImgBean> uploadImage(@Header(AUTH_TOKEN) String authToken,
                                     @Part MultipartBody.Part fileData);

    // 大师回复评价	/evaluate/masterReply
    @FormUrlEncoded
    @POST("/evaluate/masterReply")
    Observable<BaseBean> replyMasterEvaluation(@Header(AUTH_TOKEN) String authToken,
                                      @Field("orderId") String orderId,
                                      @Field("typeId") String typeId,
                                      @Field("content") String content);

    // 大师订单数量	/order/getMasterOrderCounts
    @GET("/order/getMasterOrderCounts")
    Observable<OrderCountBean> getMasterOrderCounts(@Header(AUTH_TOKEN) String authToken);

    // 同步大师收益	/master/syncMoney
    @POST("/master/syncMoney")
    Observable<SyncIncomeBean> syncIncome(@Header(AUTH_TOKEN) String authToken);

    /**
     * Multipart variant of updateUserInfo on the same path, where the token is a form part named
     * authToken instead of an HTTP header, so it does not follow changes to the AUTH_TOKEN
     * constant. The String parts go through Retrofit's registered request-body converter, whereas
     * the RequestBody file is sent as given. The quoted part name splices filename test.jpg into
     * that part's Content-Disposition header, the same technique uploadHeadImage uses, so the
     * server sees a file part named headImage.
     */
    @Multipart
    @POST("/user/updateUserInfo")
    Observable<UpdateUserInfo> updateUserInfoWithText(@Part("authToken") String authToken,
                                             @Part("nickName") String nickName,
                                             @Part("sex") String sex,
                                             @Part("birthday") String birthday,
                                             @Part("birthPlace") String birthPlace,
                                             @Part("address") String address,
                                             @Part("headImage\"; filename=\"test.jpg\"") RequestBody file);

    /**
     * 大师提前结束订单
     */
    @FormUrlEncoded
    @POST("/master/masterEarlyEndOrder")
    Observable<BaseBean> endMasterOrderEarly(@Header(AUTH_TOKEN) String authToken,
                                    @Field("orderId") String orderId);

    /**
     * 获取大师银行卡信息
     */
    @GET("/master/getBankInfo")
    Observable<BankInfo> getBankInfo(@Header(AUTH_TOKEN) String authToken);

    /**
     * 补全快速订单信息
     */
    @FormUrlEncoded
    @POST("/quicklyOrder/completOrderInfo")
    Observable<CommonCommitDataResultBean> completeQuicklyOrderInfo(@Field("orderId") String orderId,
                                                           @Field("name") String name,
                                                           @Field("sex") String sex,
                                                           @Field("birthday") String birthday,
                                                           @Field("time") String time,
                                                           @Field("address") String address,
                                                           @Field("luckyNum") String luckyNum);

    /**
     * Quick-order payment posts only orderId, money and device with the token; unlike payOrder, no
     * payWay or pay-way name field is sent.
     */
    @FormUrlEncoded
    @POST("/quickly/pay/wxAppPay")
    Observable<PayBean> payQuicklyOrder(@Header(AUTH_TOKEN) String authToken,
                               @Field("orderId") String orderId,
                               @Field("money") String money,
                               @Field("device") String device);

    /**
     * Same as payQuicklyOrder plus a protocol field, and posted to /quickly/pay/wxH5pay rather
     * than /quickly/pay/wxAppPay; both return PayBean, so callers handle the two responses through
     * one type.
     */
    @FormUrlEncoded
    @POST("/quickly/pay/wxH5pay")
    Observable<PayBean> payQuicklyOrderH5(@Header(AUTH_TOKEN) String authToken,
                                 @Field("orderId") String orderId,
                                 @Field("money") String money,
                                 @Field("device") String device,
                                 @Field("protocol") String protocol);

    // 用户快速回复订单数量
    @GET("/quicklyOrder/getOrderCountByType")
    Observable<OrderCountBean> getQuicklyOrderCount(@Header(AUTH_TOKEN) String authToken,
                                           @Query("type") String type);

    // 大神快速回复订单数量
    @GET("/quicklyOrder/getMasterOrderCountByType")
    Observable<OrderCountBean> getMasterQuicklyOrderCount(@Header(AUTH_TOKEN) String authToken,
                                                 @Query("type") String type);

    /**
     * Declares no token header, and the id form field is the only data sent, so the request can be
     * built without a signed-in user.
     */
    @FormUrlEncoded
    @POST("/fullAttention/addClickNum")
    Observable<AddConcernClickNumBean> addConcernClickNum(@Field("id") String id);

    /**
     * Same shape as addConcernClickNum, a single id field and no token, but posted to
     * /calculateQuickly/addClickNum and parsed into AddQuickTestClickBean.
     */
    @FormUrlEncoded
    @POST("/calculateQuickly/addClickNum")
    Observable<AddQuickTestClickBean> addQuickTestClickNum(@Field("id") String id);

    /**
     * Hits /order/getOrderById and returns ServiceOrderInfo, whereas getOrderInfo hits
     * /order/getOrderInfoById with the same orderId query and returns OrderInfoBean; neither sends
     * the token.
     */
    @GET("/order/getOrderById")
    Observable<ServiceOrderInfo> getServiceOrderInfo(@Query("orderId") String orderId);

    // 检查版本更新
    @GET("/version/check")
    Call<AppVersion> checkVersion(@Query("channel") String channel);

    /**
     * Returns MasterAssignedOrderBean like receiveQuicklyOrder, posting the same single orderId
     * field with the token, but to /quicklyMaster/masterReceipt instead of
     * /quicklyMaster/reaveOrder.
     */
    @FormUrlEncoded
    @POST("/quicklyMaster/masterReceipt")
    Observable<MasterAssignedOrderBean> masterReceiptOrder(@Header(AUTH_TOKEN) String authToken,
                                                  @Field("orderId") String orderId);

    // 充值
    @FormUrlEncoded
    @POST("/recharge/pay")
    Observable<PayBean> recharge(@Header(AUTH_TOKEN) String authToken,
                        @Field("payWay") String payWay,
                        @Field("money") String money,
                        @Field("protocol") String protocol);

    // 获取支付方式列表
    @GET("/payWay/list")
    Observable<PayWayListBean> getPayWayList(@Query("device") String device);

    // 忘记密码发送短信
    @FormUrlEncoded
    @POST("/user/forgetPwdSendSms")
    Observable<SendSmsBean> sendForgetPasswordSms(@Field("phone") String phone,
                                         @Field("imgCaptcha") String imgCaptcha);

    // 修改大师接单状态
    @FormUrlEncoded
    @POST("/master/serviceConf")
    Observable<ChangeReceiveOrderStatusBean> changeReceiveOrderStatus(@Header(AUTH_TOKEN) String authToken,
                                                             @Field("reciveOrder") String receiveOrder);

    // 我的优惠券列表
    @GET("/coupon/myCouponList")
    Observable<CouponListBean> getMyCouponList(@Header(AUTH_TOKEN) String authToken,
                                      @Query("type") String type);

    // 快速回复评价详情
    @GET("/quicklyEvaluation/quicklyEvaluationInfo")
    Observable<QTFeedbackDetailBean> getQuicklyEvaluationInfo(@Query("masterOrderId") String masterOrderId,
                                                     @Query("typeId") String typeId);


    /**
     * Fields declared in an interface are implicitly public static final, so this and every value
     * below is a compile-time constant that callers read as ApiService.SORT_DESC. The value is the
     * lowercase word desc, a String, so it can be passed straight to the String order and sort
     * parameters of findMasterList and getServiceListByType.
     */
    String SORT_DESC = "desc";

    /**
     * Opposite of SORT_DESC; String.equals is case-sensitive, so a string such as ASC would not
     * match this value.
     */
    String SORT_ASC = "asc";

    /**
     * Status values are digit strings, not ints, so checks against them need equals: == compares
     * references and only matches reliably when both sides are compile-time constants, not strings
     * built or parsed at runtime.
     */
    String STATUS_0 = "0";
    String STATUS_1 = "1";
    String STATUS_2 = "2";
    /**
     * The value is wxpay. Like PAY_ALIPAY it is a String, the type of the payWay parameters of
     * payOrder, payWechat and recharge, and nothing in this interface checks payWay against either
     * constant.
     */
    String PAY_WXAPP = "wxpay";
    String PAY_ALIPAY = "alipay";
    /**
     * Holds the same string as STATUS_0, MODE_0, OPTION_0 and CODE_0, so under equals a value
     * matching one of these matches all of them; only the constant's name, not its value, says
     * which group the caller means.
     */
    String STATE_0 = "0";

    String STATE_1 = "1";

    /**
     * Unlike the string groups, the flags are ints, so they fit int parameters such as the status
     * form field of praiseQuicklyEvaluation or the type query of getOrderChatList without
     * conversion, and can be compared with ==.
     */
    int FLAG_OFF = 0;

    int FLAG_ON = 1;


    /**
     * Mode values repeat the strings of STATE_0 and STATE_1.
     */
    String MODE_0 = "0";
    String MODE_1 = "1";


    /**
     * Starts at 1, not 0, and is an int, so it compares with == unlike the string constants around
     * it.
     */
    int INDEX_1 = 1;

    int INDEX_2 = 2;

    /**
     * The four type strings service, quickly, lot and tarot are distinct compile-time constants,
     * so they can serve as case labels in a switch on a String or as map keys without colliding.
     */
    String SERVICE_TYPE = "service";
    String QUICKLY_TYPE = "quickly";
    String LOT_TYPE = "lot";
    String TAROT_TYPE = "tarot";

    /**
     * Holds the same digit strings as STATUS_1 and STATUS_2 under another group name.
     */
    String BUSINESS_1 = "1";
    String BUSINESS_2 = "2";

    /**
     * 请求头参数
     */
    String AUTH_TOKEN = "authToken";

    /**
     * The CODE series runs from 0 to 17 and each value is the decimal form of its own suffix, so
     * CODE_n equals String.valueOf(n); for example CODE_12 is "12". Because they are strings, an
     * int must be converted before comparing: String.valueOf(12).equals(CODE_12) is true, while
     * comparing the int 12 to CODE_12 with equals is false.
     */
    String CODE_0 = "0";
    String CODE_1 = "1";
    String CODE_2 = "2";
    String CODE_3 = "3";
    String CODE_4 = "4";
    String CODE_5 = "5";
    String CODE_6 = "6";
    String CODE_7 = "7";
    String CODE_8 = "8";
    String CODE_9 = "9";
    String CODE_10 = "10";
    String CODE_11 = "11";
    String CODE_12 = "12";
    String CODE_13 = "13";
    String CODE_14 = "14";
    String CODE_15 = "15";
    String CODE_16 = "16";
    /**
     * Last of the series; no CODE constant exists for 18 or above, so a larger value matches none
     * of them under equals.
     */
    String CODE_17 = "17";

    /**
     * Options 0 to 3 reuse the values of CODE_0 to CODE_3 and of the other digit groups.
     */
    String OPTION_0 = "0";
    String OPTION_1 = "1";
    String OPTION_2 = "2";
    String OPTION_3 = "3";

    /**
     * Sort keys are lowercase words; equals is case-sensitive, so focusNum or Price would not
     * match SORT_FOCUS_NUM or SORT_PRICE.
     */
    String SORT_DEFAULT = "default";

    /**
     * Written as the single word focusnum, with no separator or capital letter.
     */
    String SORT_FOCUS_NUM = "focusnum";

    /**
     * Like SORT_DEFAULT and SORT_FOCUS_NUM, a String that fits the String sort parameter of
     * findMasterList and getServiceListByType without conversion.
     */
    String SORT_PRICE = "price";
}
