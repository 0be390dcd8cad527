/*
 * Collects compile-time constants shared between screens. There are path strings of the form
 * /group/aty/name, string keys that the putting side and the reading side must spell identically,
 * and small int codes grouped by name prefix. Nothing here has state or behaviour. Every member is
 * public static final with a constant value, so Java copies each value into the code that uses it
 * at compile time. A changed value here only takes effect elsewhere once that code is recompiled.
 */
package com.common;

/**
 * app常量类
 */

public class AppConstants {

    // 首页
    public static final String mainRoute = "/home/aty/main";

    // 发起快速测算
    public static final String quickTestRoute = "/home/aty/quickTest";
    /**
     * 快速测算网页
     */
    public static final String quickTestWebRoute = "/secondary/aty/quickTestWeb";
    /**
     * 快速测算网页地址
     */
    public static final String quickTestUrlKey = "key_quick_test_url";
    /**
     * Like the two keys that follow, it starts with key_home_. A key must stay distinct from every
     * other key put into the same container, because a second put under an equal string replaces
     * the first value.
     */
    public static final String homeTypeFreezeKey = "key_home_type_freeze";
    /**
     * 首页快速测算推送类型
     */
    public static final String homeQuickTestPushTypeKey = "key_home_quick_test_push_type";
    /**
     * 首页系统推送消息跳转标志
     */
    public static final String homeSystemMessageJumpFlagKey = "key_home_system_message_jump_flag";
    /**
     * Push codes run 0, 1, 2, with pushNone as 0. Zero is also the value an int field holds before
     * anything is assigned, so an unset field reads as pushNone.
     */
    public static final int pushNone = 0;
    public static final int pushOne = 1;
    public static final int pushTwo = 2;

    /**
     * Kind codes start at 1, so none of them matches an unset int; code that switches on them
     * needs its own case or default for 0.
     */
    public static final int kindOne = 1;
    public static final int kindTwo = 2;
    public static final int kindThree = 3;

    // 登录类型
    public static final int loginOne = 1;
    /**
     * Login codes reuse the numbers 1 to 3 that the kind codes also use. A value can only be told
     * apart by which group it is compared against, not by the number itself.
     */
    public static final int loginTwo = 2;
    public static final int loginThree = 3;

    /**
     * Route names here mix lowercase page names such as login and main with class-style names such
     * as AllTestActivity. A route therefore cannot be derived from a screen's class name and has
     * to be taken from its constant.
     */
    public static final String loginRoute = "/user/aty/login";

    // 搜索
    public static final String searchRoute = "/fortuneteller/aty/search";

    // 所有测算类型查看：
    public static final String allTestRoute = "/secondary/aty/AllTestActivity";

    // 测算分类
    public static final String classItemRoute = "/home/aty/ClassItemActivity";
    /**
     * 测算分类id key
     */
    public static final String classIdKey = "key_class_id";

    // 我的关注
    public static final String concernedRoute = "/secondary/aty/ConcernedActivity";
    /**
     * 关注数据
     */
    public static final String concernDataKey = "concern_data";

    // 我的消息-聊天消息
    public static final String chatRoute = "/chat/aty/ChatActivity";
    /**
     * 聊天id key
     */
    public static final String chatUserIdKey = "key_chat_user_id";
    /**
     * 聊天订单id key
     */
    public static final String chatOrderIdKey = "key_chat_order_id";
    /**
     * 聊天接收方id
     */
    public static final String chatReceiverIdKey = "key_chat_receiver_id";


    // 我的消息-通知消息
    public static final String noticeRoute = "/secondary/aty/NoticeActivity";

    // 我的消息-私信消息
    public static final String privateChatRoute = "/chat/aty/PrivateChatActivity";
    /**
     * 私信聊天id key
     */
    public static final String privateChatUserIdKey = "key_private_chat_user_id";
    /**
     * 私信聊天接收方用户id key
     */
    public static final String privateChatReceiverIdKey = "key_private_chat_receiver_id";

    // 账号中心界面
    public static final String accountCenterRoute = "/secondary/aty/AccountCenter";

    // 资金记录
    public static final String moneyRecordRoute = "/secondary/aty/MoneyRecordActivity";

    // 最近浏览
    public static final String recentBrowseRoute = "/secondary/aty/RecentBrowseActivity";

    // 设置
    public static final String settingsRoute = "/settings/aty/setting";

    // 提现界面
    public static final String withdrawRoute ="/secondary/aty/WithdrawActivity";
    /**
     * 可提现余额
     */
    public static final String withdrawAvailableKey = "key_withdraw_available";
    /**
     * Mode codes 1 to 3. modeNone, declared further down, supplies 0 for the same series, so the
     * full set is 0 to 3 even though it is split across the class.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    // 关于我们
    public static final String aboutUsRoute ="/secondary/aty/AboutUsActivity";

    // 我的优惠券
    public static final String couponsRoute = "/secondary/aty/CouponsActivity";

    // 详情
    public static final String fortunetellerDetailsRoute = "/fortuneteller/aty/details";
    /**
     * 选中的服务项id
     */
    public static final String fortunetellerDetailsSelectedServiceIdKey = "key_fortuneteller_details_selected_service_id";
    /**
     * 大师信息id
     */
    public static final String fortunetellerDetailsIdExtra = "fortuneteller_details_id";

    // 结果
    public static final String resultLoginDataExtra = "extra_result_login_login_data";
    /**
     * 登陆类型key
     */
    public static final String loginTypeExtraName = "extra_login_type";

    public static final String resultLoginInformationExtra = "extra_result_login_information_data";
    /**
     * Holds the same string as loginTypeExtraName, so the two constants address one entry. A value
     * put under either name is read back under the other, and a put under one overwrites a put
     * under the other.
     */
    public static final String loginTypeExtra = "extra_login_type";
    public static final String informationTokenExtra = "extra_information_token";

    // 我的订单
    public static final String myOrderRoute = "/secondary/aty/myOrder";

    /**
     * MyAllOrder and order are two paths next to myOrderRoute. The three differ only in their last
     * segment, so picking the wrong constant selects a different target with no compile error.
     */
    public static final String allOrderRoute = "/secondary/aty/MyAllOrder";
    public static final String orderRoute = "/secondary/aty/order";

    /**
     * 问题范围
     */
    public static final String questionScopeExtra = "extra_question_scope";
    /**
     * Level codes 1 to 4. levelTen and levelTwenty below continue the series with 10 and 20, so a
     * range test such as level <= levelFour leaves those two out.
     */
    public static final int levelOne = 1;
    public static final int levelTwo = 2;
    public static final int levelThree = 3;
    public static final int levelFour = 4;
    /**
     * 问题类型id
     */
    public static final String questionTypeIdExtra = "extra_question_type_id";
    /**
     * 问题标题
     */
    public static final String questionTitleExtra = "extra_question_title";
    /**
     * 问题详情类型
     */
    public static final String questionDetailTypeExtra = "extra_question_detail_type";
    public static final int levelTen = 10;
    public static final int levelTwenty = 20;

    /**
     * 问题id
     */
    public static final String questionIdExtra = "extra_question_id";
    /**
     * 订单id
     */
    public static final String orderIdExtra = "extra_order_id";
    /**
     * 我的快速测算列表
     */
    public static final String myQuickTestRoute = "/secondary/aty/MyQuickTestActivity";
    /**
     * 订单类型
     */
    public static final String orderTypeExtra = "extra_order_type";

    public static final String payH5OrderInfoKey = "key_pay_h5_order_info";
    /**
     * 支付订单信息
     */
    public static final String payOrderInfoKey = "key_key_pay_order_info";
    /**
     * 支付方式
     */
    public static final String payOrderWayKey = "key_pay_order_way";

    /**
     * The zero member of the mode series that begins with modeOne; an unset int field reads as
     * this value.
     */
    public static final int modeNone = 0;

    // 热门文章
    public static final String hotArticleRoute = "/secondary/aty/HotArticleActivity";
    public static final String hotArticleDataKey = "key_hot_article_data";

    // 热门文章详情
    public static final String hotArticleDetailRoute = "/secondary/aty/HotArticleDetail";

    // 解梦
    public static final String oneiromancyRoute = "/secondary/aty/Oneiromancy";

    // 生肖配对
    public static final String zodiacPairRoute = "/secondary/aty/ZodiacPair";

    // 天机
    public static final String revelationRoute = "/secondary/aty/Revelation";
    public static final String revelationListRoute = "/secondary/aty/RevelationList";
    public static final String revelationTypeExtra ="extra_revelation_type";

    /**
     * 大师列表
     */
    public static final String fortunetellerListRoute = "/fortuneteller/aty/list";
    /**
     * State codes are 1, 2, 4, 5, 6 and 7, with no named constant for 3. A switch written against
     * these names has no case for 3 and sends it to its default branch.
     */
    public static final int stateOne = 1;
    public static final int stateTwo = 2;
    public static final int stateFour = 4;
    public static final int stateFive = 5;
    public static final int stateSix = 6;
    public static final int stateSeven = 7;

    // 评价
    public static final String fortunetellerEvaluationRoute = "/fortuneteller/aty/evaluation";



    //选择优惠劵结果
    public static final String resultCouponKey = "key_result_coupon";
    //优惠劵使用条件金额
    public static final String couponsConditionMoneyKey = "key_coupons_condition_money";
    //可用优惠劵界面
    public static final String usableCouponsRoute = "/secondary/aty/UsableCouponsActivity";
    //选中的优惠劵id值
    public static final String couponsSelectedIdKey = "key_coupons_selected_id";
    /**
     * Coupon codes 0 to 2 with couponNone as 0, the same zero-as-none layout as the push and jump
     * codes.
     */
    public static final int couponNone = 0;
    public static final int couponOne = 1;
    public static final int couponTwo = 2;

    //微信支付
    public static final String wxPayEntryRoute = "/secondary/aty/WXPayEntryActivity";
    //微信H5支付
    public static final String wxPayH5Route = "/secondary/aty/WXPayH5Activity";
    //支付结果
    public static final String payResultRoute = "/secondary/aty/PayResultActivity";
    //Lots 支付结果
    public static final String lotsPayResultRoute = "/secondary/aty/LotsPayResultActivity";
    //支付订单号
    public static final String payOrderIdKey = "key_pay_order_id";
    /**
     * The string's word order (pay_lots_order) differs from the constant name's (lotsPayOrder), so
     * search for the constant rather than rebuilding the string by hand.
     */
    public static final String lotsPayOrderMoneyKey = "key_pay_lots_order_money";
    //订单聊天结果
    public static final String resultOrderChatKey = "key_result_order_chat";
    //快速测算订单类型
    public static final String quickTestOrderTypeKey = "key_quick_test_order_type";


    // 问题详情
    public static final String questionDetailRoute = "/secondary/aty/QuestionDetailActivity";
    /**
     * Jump codes 0 to 3 with jumpNone as 0, the default of an unset int field.
     */
    public static final int jumpNone = 0;
    public static final int jumpOne = 1;
    public static final int jumpTwo = 2;
    public static final int jumpThree = 3;

    // 修改密码
    public static final String modifyTypeKey = "modify_type";
    /**
     * The two success keys share the modify_type prefix with modifyTypeKey but are separate
     * entries, each carrying its own value.
     */
    public static final String modifyTypeOldPasswordSuccessKey = "modify_type_modify_success_old_password";
    public static final String modifyTypeNewPasswordSuccessKey = "modify_type_modify_success_new_password";
    /**
     * authToken, and bannerId and typeId below, are camelCase with no key_ prefix, unlike most
     * keys here; both sides must match the exact string.
     */
    public static final String authTokenKey = "authToken";

    /**
     * 轮播图id
     */
    public static final String bannerIdKey = "bannerId";

    /**
     * 类型id
     */
    public static final String typeIdKey = "typeId";

    // 经典学堂
    public static final String classroomRoute = "/secondary/aty/classroom";
    /**
     * 经典学堂数据
     */
    public static final String classroomDataKey = "key_classroom_data";
    /**
     * 知识库
     */
    public static final String knowledgeRoute = "/secondary/aty/knowledge";
    public static final String knowledgeDataKey = "key_knowledge_data";

    // h5界面
    /**
     * h5界面路由地址
     */
    public static final String h5Route = "/secondary/aty/H5Activity";
    /**
     * h5界面url
     */
    public static final String h5UrlKey = "key_h5_url";
    /**
     * h5类型
     */
    public static final String h5TypeKey = "key_h5_type";
    /**
     * h5界面标题文字
     */
    public static final String h5TitleTextKey = "key_h5_title_text";
    /**
     * h5界面标题是否可见
     */
    public static final String h5TitleVisibleKey = "key_h5_title_visible";
    /**
     * h5界面附带的数据
     */
    public static final String h5ExtraDataKey = "key_h5_extra_data";
    /**
     * h5界面附带的参数
     */
    public static final String h5ExtraDataParamsKey = "key_h5_extra_data_params";
}
