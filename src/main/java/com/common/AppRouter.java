/*
 * Opens app screens by route path through ARouter. Each public method builds a path, attaches its
 * arguments as extras under fixed keys and navigates. Methods that take an Activity and a request
 * code start the target for a result, so the answer returns to that Activity; the rest only need a
 * Context. The H5 openers put a LinkedHashMap of parameters into a Bundle and pass through startH5
 * or startH5ForResult, which turn a non-empty title into a visible title bar. dispatchSystemNotice
 * maps notice type strings onto these openers. The class keeps no state.
 */
package com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.core.bean.AttentionBean;
import com.core.bean.ClassInfoBean;
import com.core.bean.ClassroomTypeBean;
import com.core.bean.KnowledgeBean;
import com.core.bean.PayBean;
import com.core.bean.PayWayListBean;
import com.core.bean.ServiceBean;
import com.core.bean.SystemNoticeParamBean;

import java.util.LinkedHashMap;

/**
 * 主要用来跳转路由到UI层
 * 目前实现方案使用阿里路由
 *
 */

public class AppRouter {

    /**
     * 打开关注列表页面
     *
     * @param context
     */
    public static void openConcernedPage(Context context) {
        // No extras are attached, and navigation(context) starts the screen without a request
        // code, so nothing comes back to the caller.
        ARouter.getInstance().build("/secondary/aty/ConcernedActivity")
                .navigation(context);
    }

    /**
     * 打开私聊界面
     *
     * @param context
     * @param userId
     * @param receiverId
     */
    public static void openPrivateChat(Context context, String userId, String receiverId) {
        // Both ids travel as String extras under private-chat keys. These are different keys from
        // the ones openChat sends, so the two chat routes cannot be swapped without also changing
        // the extras.
        ARouter.getInstance().build("/chat/aty/PrivateChatActivity")
                .withString("key_private_chat_user_id", userId)
                .withString("key_private_chat_receiver_id", receiverId)
                .navigation(context);
    }

    /**
     * 打开占卜师列表页面
     *
     * @param context
     */
    public static void openFortunetellerList(Context context) {
        ARouter.getInstance().build("/fortuneteller/aty/list")
                .navigation(context);
    }

    /**
     * 打开热门文章界面
     *
     * @param context
     */
    public static void openHotArticles(Context context) {
        ARouter.getInstance().build("/secondary/aty/HotArticleActivity")
                .navigation(context);
    }

    /**
     * 打开金币明细页面
     *
     * @param context
     */
    public static void openMoneyRecords(Context context) {
        ARouter.getInstance().build("/secondary/aty/MoneyRecordActivity")
                .navigation(context);
    }

    /**
     * 打开我的全部订单页面
     *
     * @param context
     */
    public static void openAllOrders(Context context) {
        ARouter.getInstance().build("/secondary/aty/MyAllOrder")
                .navigation(context);
    }

    /**
     * 打开我的服务订单页面
     *
     * @param context
     */
    public static void openMyOrders(Context context) {
        // This uses the same path as openMyOrdersByType but leaves out extra_order_type, so the
        // target finds that extra absent rather than set to a default.
        ARouter.getInstance().build("/secondary/aty/myOrder")
                .navigation(context);
    }

    /**
     * 打开我的快速测试
     *
     * @param context
     */
    public static void openMyQuickTest(Context context) {
        // This uses the same path as openMyQuickTestByType but sends no key_quick_test_order_type,
        // so the target sees that int as missing.
        ARouter.getInstance().build("/secondary/aty/MyQuickTestActivity")
                .navigation(context);
    }

    /**
     * 打开周公解梦
     *
     * @param context
     */
    public static void openOneiromancy(Context context) {
        ARouter.getInstance().build("/secondary/aty/Oneiromancy")
                .navigation(context);
    }


    /**
     * 打开快速测试
     *
     * @param context
     */
    public static void openQuickTestList(Context context) {
        ARouter.getInstance().build("/home/aty/quickTest")
                .navigation(context);
    }

    /**
     * 打开最近浏览
     *
     * @param context
     */
    public static void openRecentBrowse(Context context) {
        ARouter.getInstance().build("/secondary/aty/RecentBrowseActivity")
                .navigation(context);
    }

    /**
     * 打开启示页面
     *
     * @param context
     */
    public static void openRevelation(Context context) {
        ARouter.getInstance().build("/secondary/aty/Revelation")
                .navigation(context);
    }

    /**
     * 打开生肖配对页面
     *
     * @param context
     */
    public static void openZodiacPair(Context context) {
        ARouter.getInstance().build("/secondary/aty/ZodiacPair")
                .navigation(context);
    }

    /**
     * 打开我的订单页面根据类型
     *
     * @param context
     * @param type
     */
    public static void openMyOrdersByType(Context context, String type) {
        // The type is sent as a String. dispatchSystemNotice passes "0", "1" or "3" here for the
        // waiting, in-progress and completed service notices.
        ARouter.getInstance().build("/secondary/aty/myOrder")
                .withString("extra_order_type", type)
                .navigation(context);
    }

    /**
     * 打开我的代金券页面
     *
     * @param context
     */
    public static void openCoupons(Context context) {
        ARouter.getInstance().build("/secondary/aty/CouponsActivity")
                .navigation(context);
    }

    /**
     * 问题详情页面(基于问题类型)
     *
     * @param context
     */
    public static void openQuestionDetailType2(Context context, String questionTypeId, String questionTitle) {
        // QuestionDetailActivity is shared by three openers, and extra_question_detail_type tells
        // it which extras to expect. Type 2 sends only the type id and title; 1 adds the question
        // id; 3 sends a scope instead of a title.
        ARouter.getInstance().build("/secondary/aty/QuestionDetailActivity")
                .withInt("extra_question_detail_type", 2)
                .withString("extra_question_type_id", questionTypeId)
                .withString("extra_question_title", questionTitle)
                .navigation(context);
    }

    /**
     * 打开启示列表
     *
     * @param context
     */
    public static void openRevelationList(Context context, String type) {
        // The type is a String. dispatchSystemNotice calls this with "2" for QSL_LIST notices.
        ARouter.getInstance().build("/secondary/aty/RevelationList")
                .withString("extra_revelation_type", type)
                .navigation(context);
    }

    /**
     * 打开测算列表
     *
     * @param context
     */
    public static void openAllTests(Context context) {
        ARouter.getInstance().build("/secondary/aty/AllTestActivity")
                .navigation(context);
    }


    /**
     * 打开占卜师详情
     *
     * @param context
     * @param detailsId
     * @param selectedServiceId
     */
    public static void openFortunetellerDetails(Context context, String detailsId, String selectedServiceId) {
        // selectedServiceId may be null. The two-argument overload below always passes null, so
        // the details screen must cope with the extra being absent or null.
        ARouter.getInstance().build("/fortuneteller/aty/details")
                .withString("fortuneteller_details_id", detailsId)
                .withString("key_fortuneteller_details_selected_service_id", selectedServiceId)
                .navigation(context);
    }

    /**
     * 打开热门文章详情
     *
     * @param context
     */
    public static void openHotArticleDetail(Context context, String data) {
        ARouter.getInstance().build("/secondary/aty/HotArticleDetail")
                .withString("key_hot_article_data", data)
                .navigation(context);
    }


    /**
     * 打开支付结果页面
     *
     * @param activity
     * @param orderId
     */
    public static void openPayResult(Activity activity,
                                     String orderId,
                                     int requestCode) {
        // This starts the screen for a result on the given Activity, and the caller matches the
        // reply by requestCode.
        ARouter.getInstance().build("/secondary/aty/PayResultActivity")
                .withString("key_pay_order_id", orderId)
                .navigation(activity, requestCode);
    }

    /**
     * 打开我的提现界面
     * @param activity
     * @param requestCode
     */
    public static void openWithdraw(Activity activity,
                                    int requestCode) {
        // No extras are sent; only requestCode links the reply back to the caller.
        ARouter.getInstance().build("/secondary/aty/WithdrawActivity")
                .navigation(activity, requestCode);
    }

    /**
     * 打开我的快速测试
     *
     * @param context
     * @param type
     */
    public static void openMyQuickTestByType(Context context, int type) {
        // The int type goes under key_quick_test_order_type. dispatchSystemNotice passes 0 for
        // ORDER_COMPLETED and 1 for ORDER_CARRY.
        ARouter.getInstance().build("/secondary/aty/MyQuickTestActivity")
                .withInt("key_quick_test_order_type", type)
                .navigation(context);
    }

    /**
     * 打開登錄界面
     *
     * @param activity
     * @param requestCode
     * @param url
     */
    public static void openLoginWithToken(Activity activity, int requestCode, String url) {
        // This is one of three login openers that share "/user/aty/login" and differ by
        // extra_login_type. Type 3 sends the url parameter under extra_information_token, type 2
        // sends a token under the same key, and type 1 sends no token.
        ARouter.getInstance().build("/user/aty/login")
                .withInt("extra_login_type", 3)
                .withString("extra_information_token", url)
                .navigation(activity, requestCode);
    }

    /**
     * 打开问题详情页面
     *
     * @param context
     * @param questionTypeId
     * @param questionId
     * @param questionTitle
     */
    public static void openQuestionDetailById(Context context, String questionTypeId, String questionId, String questionTitle) {
        // Type 1 of the shared question-detail route is the only variant that carries a specific
        // question id.
        ARouter.getInstance().build("/secondary/aty/QuestionDetailActivity")
                .withInt("extra_question_detail_type", 1)
                .withString("extra_question_type_id", questionTypeId)
                .withString("extra_question_id", questionId)
                .withString("extra_question_title", questionTitle)
                .navigation(context);
    }

    /**
     * 打开订单详情
     *
     * @param activity
     * @param orderId
     */
    public static void openOrder(Activity activity, String orderId, int requestCode) {
        // Callers get a result back on activity, keyed by requestCode.
        ARouter.getInstance().build("/secondary/aty/order")
                .withString("extra_order_id", orderId)
                .navigation(activity, requestCode);
    }

    public static void startOrderForResult(Activity activity, String orderId, int requestCode) {
        // This only forwards to openOrder with the same arguments, so both names open the same
        // route with identical extras.
        openOrder(activity, orderId, requestCode);
    }

    /**
     * 打开占卜界面
     *
     * @param context
     * @param detailsId
     */
    public static void openFortunetellerDetails(Context context, String detailsId) {
        // Passing null for the selected service means this overload never preselects a service.
        openFortunetellerDetails(context, detailsId, null);
    }

    /**
     * 跳转H5通用界面
     *
     * @param activity
     * @param url
     * @param title
     * @param authToken
     */
    public static void openH5Type7(Context activity, String url, String title, String authToken) {
        // authToken is put into the map only when it is neither null nor empty. The map itself is
        // always put under key_h5_extra_data_params, so the H5 screen finds the key even when the
        // map is empty.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        startH5(activity, 7, url, title, extraBundle);
    }

    /**
     * Type 6 takes no token, so the params map sent here is always empty.
     */
    public static void openH5Type6(Context activity, String url, String title) {
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        startH5(activity, 6, url, title, extraBundle);
    }


    /**
     * 跳转H5通用界面
     *
     * @param activity
     * @param url
     * @param authToken
     */
    public static void openH5Type2(Context activity, String url, String title, String authToken) {
        // Same map-building rule as type 7: the token is added only if non-empty, then type 2 is
        // passed to startH5.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        startH5(activity, 2, url, title, extraBundle);
    }

    /**
     * 跳转H5通用界面
     * @param activity
     * @param url
     * @param authToken
     */
    public static void openH5TypeTag5(Context activity, String url, String title, String authToken, String orderId) {
        // The LinkedHashMap keeps insertion order, so when both are present authToken comes before
        // typeId.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        // typeId is put unconditionally, so a null orderId is stored as a null value in the map
        // rather than being skipped as an empty token is.
        params.put("typeId", orderId);
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        startH5(activity, 5, url, title, extraBundle);
    }

    /**
     * 跳转H5通用界面(带banner参数)
     *
     * @param activity
     * @param url
     * @param authToken
     * @param bannerId
     */
    public static void openH5TypeTag1(Context activity,
                                      String url,
                                      String title,
                                      String authToken,
                                      String bannerId) {
        // The title may be null or empty; startH5 then sends the title-visible flag as false.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        // bannerId is added even when null, unlike authToken, which is dropped when empty.
        params.put("bannerId", bannerId);
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        startH5(activity, 1, url, title, extraBundle);
    }

    /**
     * 跳转H5通用界面(返回结果)
     *
     * @param activity
     * @param url
     * @param authToken
     * @param requestCode
     */
    public static void openH5TypeTag1ForResult(Activity activity,
                                               String url,
                                               String title,
                                               String authToken,
                                               int requestCode) {
        // This is the for-result form of H5 type 1, but unlike openH5TypeTag1 it sends no
        // bannerId.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        // startH5ForResult differs from startH5 only in navigating with requestCode, so the H5
        // screen's reply returns to this activity.
        startH5ForResult(activity, 1, url, title, extraBundle, requestCode);
    }

    /**
     * 跳转H5通用界面(带关注数据)
     *
     * @param context
     * @param url
     * @param title
     * @param authToken
     * @param concernData
     */
    public static void openH5Type4(Context context,
                                   String url,
                                   String title,
                                   String authToken,
                                   AttentionBean.DataBean concernData) {
        // Only the authToken goes into the string map; the attention bean travels beside it in the
        // same Bundle.
        Bundle extraBundle = new Bundle();
        //参数
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(authToken)) {
            params.put("authToken", authToken);
        }
        extraBundle.putSerializable("key_h5_extra_data_params", params);
        // The bean is stored as a Parcelable under concern_data, so the H5 screen must read it
        // from the extra bundle, not from the params map.
        extraBundle.putParcelable("concern_data", concernData);
        startH5(context, 4, url, title, extraBundle);
    }

    /**
     * 跳转到登录(登录类型1)
     *
     * @param activity
     * @param requestCode
     */
    public static void openLoginType1(Activity activity, int requestCode) {
        // Login type 1 carries no token extra.
        ARouter.getInstance().build("/user/aty/login")
                .withInt("extra_login_type", 1)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转到登录(登录类型2)
     *
     * @param activity
     */
    public static void openLoginType2(Activity activity, int requestCode, String informationToken) {
        // Login type 2 sends informationToken under the same key that openLoginWithToken uses for
        // its url argument.
        ARouter.getInstance().build("/user/aty/login")
                .withInt("extra_login_type", 2)
                .withString("extra_information_token", informationToken)
                .navigation(activity, requestCode);
    }


    /**
     * 跳转到公告界面
     *
     * @param activity
     */
    public static void openNotice(Activity activity, int requestCode) {
        // No extras are sent; the result comes back to activity under requestCode.
        ARouter.getInstance().build("/secondary/aty/NoticeActivity")
                .navigation(activity, requestCode);
    }

    /**
     * 跳转到H5界面(返回结果)
     *
     * @param activity
     * @param type
     * @param url
     * @param title
     * @param extraBundle
     */
    private static void startH5ForResult(Activity activity, int type, String url, String title, Bundle extraBundle, int requestCode) {
        // The visible flag is derived from the title. For example, null or "" gives false, while
        // "Help" gives true and "Help" is also sent as the title text.
        startH5ForResultActivity(activity, type, url, !TextUtils.isEmpty(title), title, extraBundle, requestCode);
    }


    /**
     * 跳转到H5界面
     *
     * @param context
     * @param type
     * @param url
     * @param title
     * @param extraBundle
     */
    private static void startH5(Context context, int type, String url, String title, Bundle extraBundle) {
        // This applies the same title rule as startH5ForResult but calls the non-result
        // navigation, so no reply reaches the caller.
        startH5Activity(context, type, url, !TextUtils.isEmpty(title), title, extraBundle);
    }

    /**
     * 打开h5Activity
     *
     * @param context
     * @param h5Type
     * @param url
     * @param showTitle
     * @param title
     * @param extraBundle
     */
    private static void startH5ForResultActivity(Activity context, int h5Type, String url, boolean showTitle, String title, Bundle extraBundle, int requestCode) {
        // The five extras here must stay the same as in startH5Activity, because both paths open
        // the same H5 route; only the navigation call differs.
        ARouter.getInstance().build("/secondary/aty/H5Activity")
                .withInt("key_h5_type", h5Type)
                .withString("key_h5_url", url)
                .withBoolean("key_h5_title_visible", showTitle)
                .withString("key_h5_title_text", title)
                .withBundle("key_h5_extra_data", extraBundle)
                .navigation(context, requestCode);
    }

    /**
     * 打开h5Activity
     *
     * @param context
     * @param h5Type
     * @param url
     * @param showTitle
     * @param title
     * @param extraBundle
     */
    private static void startH5Activity(Context context, int h5Type, String url, boolean showTitle, String title, Bundle extraBundle) {
        // navigation(context) works with any Context, which is why the H5 openers that do not need
        // a reply accept a Context instead of an Activity.
        ARouter.getInstance().build("/secondary/aty/H5Activity")
                .withInt("key_h5_type", h5Type)
                .withString("key_h5_url", url)
                .withBoolean("key_h5_title_visible", showTitle)
                .withString("key_h5_title_text", title)
                .withBundle("key_h5_extra_data", extraBundle)
                .navigation(context);
    }


    /**
     * 跳转个人中心
     *
     * @param context
     */
    public static void openAccountCenter(Context context) {
        ARouter.getInstance().build("/secondary/aty/AccountCenter")
                .navigation(context);
    }


    /**
     * 跳转到知识界面
     *
     * @param context
     * @param data
     */
    public static void openKnowledge(Context context, KnowledgeBean.DataBean data) {
        // The whole knowledge item travels as a Parcelable, so the screen can render it without
        // another lookup by id.
        ARouter.getInstance().build("/secondary/aty/knowledge")
                .withParcelable("key_knowledge_data", data)
                .navigation(context);
    }

    /**
     * 跳转到课程详情界面
     *
     * @param context
     * @param data
     */
    public static void openClassroom(Context context, ClassInfoBean.DataBean data) {
        // The class info bean is passed whole as a Parcelable under key_classroom_data.
        ARouter.getInstance().build("/secondary/aty/classroom")
                .withParcelable("key_classroom_data", data)
                .navigation(context);
    }

    /**
     * 跳转到微信支付结果界面
     *
     * @param activity
     */
    public static void openWxPay(Activity activity,
                                 PayBean.DataBean data,
                                 PayWayListBean.DataBean payMethod,
                                 int requestCode) {
        // The order info and the chosen pay method are both sent as Parcelables, and the outcome
        // returns to activity under requestCode.
        ARouter.getInstance().build("/secondary/aty/WXPayEntryActivity")
                .withParcelable("key_key_pay_order_info", data)
                .withParcelable("key_pay_order_way", payMethod)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转到可用代金券页面
     *
     * @param activity
     * @param requestCode
     * @param conditionMoney
     * @param selectedId
     */
    public static void openUsableCoupons(Activity activity,
                                         int requestCode,
                                         String conditionMoney,
                                         String selectedId) {
        // The threshold amount and the currently selected coupon id are both Strings. The selected
        // id may be null when nothing is chosen yet.
        ARouter.getInstance().build("/secondary/aty/UsableCouponsActivity")
                .withString("key_coupons_condition_money", conditionMoney)
                .withString("key_coupons_selected_id", selectedId)
                .navigation(activity, requestCode);
    }

    /**
     * 跳转到微信支付结果H5界面
     *
     * @param activity
     */
    @Deprecated
    public static void openWxPayH5(Activity activity, PayBean.DataBean data, int requestCode) {
        ARouter.getInstance().build("/secondary/aty/WXPayH5Activity")
                .withParcelable("key_pay_h5_order_info", data)
                .navigation(activity, requestCode);
    }


    /**
     * 跳转聊天界面
     *
     * @param activity
     */
    public static void openChat(Activity activity, String userId, String receiverId, String orderId) {
        // An Activity is required here, but navigation(activity) is called without a request code,
        // so no result comes back.
        ARouter.getInstance().build("/chat/aty/ChatActivity")
                .withString("key_chat_user_id", userId)
                .withString("key_chat_receiver_id", receiverId)
                .withString("key_chat_order_id", orderId)
                .navigation(activity);
    }

    /**
     * 跳转评论界面
     *
     * @param context
     * @param detailsId
     */
    public static void openFortunetellerEvaluation(Context context, String detailsId) {
        // The same fortuneteller_details_id key as the details screen carries the id here.
        ARouter.getInstance().build("/fortuneteller/aty/evaluation")
                .withString("fortuneteller_details_id", detailsId)
                .navigation(context);
    }

    public static void openFortunetellerListByService(Context context, ServiceBean.DataBean service) {
        ARouter.getInstance().build("/fortuneteller/aty/list")
                .withParcelable("extra_login_type", service)
                .navigation(context);
    }

    /**
     * 打开关于我们界面
     *
     * @param context
     */
    public static void openAboutUs(Context context) {
        ARouter.getInstance().build("/secondary/aty/AboutUsActivity")
                .navigation(context);
    }

    public static void openClassItem(Context context, ClassroomTypeBean.DataBean.RecordBean data) {
        // The full record bean is sent as a Parcelable, even though the key name is key_class_id.
        ARouter.getInstance().build("/home/aty/ClassItemActivity")
                .withParcelable("key_class_id", data)
                .navigation(context);
    }


    /**
     * 跳转到HOME(类型1)
     *
     * @param context
     */
    public static void openHomeMode1(Context context, int flags) {
        // All home openers share "/home/aty/main" and differ by key_home_type_freeze: 1, 2 and 3
        // here, 20 for system messages and 4 for quick-test pushes. The caller supplies the Intent
        // flags through withFlags.
        ARouter.getInstance().build("/home/aty/main")
                .withInt("key_home_type_freeze", 1)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * 跳转到HOME(类型2)
     *
     * @param context
     */
    public static void openHomeMode2(Context context, int flags) {
        ARouter.getInstance().build("/home/aty/main")
                .withInt("key_home_type_freeze", 2)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * 跳转到HOME(类型3)
     *
     * @param context
     */
    public static void openHomeMode3(Context context, int flags) {
        ARouter.getInstance().build("/home/aty/main")
                .withInt("key_home_type_freeze", 3)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * 跳转系统通知
     *
     * @param context
     */
    public static void openHomeSystemMessage(Context context, int flags, int pushType) {
        // Mode 20 adds key_home_system_message_jump_flag. dispatchSystemNotice passes 0 for
        // ORDER_WAIT, 2 for FORTUNE and 3 for JIEMING.
        ARouter.getInstance().build("/home/aty/main")
                .withInt("key_home_type_freeze", 20)
                .withInt("key_home_system_message_jump_flag", pushType)
                .withFlags(flags)
                .navigation(context);
    }

    /**
     * 跳转到HOME, 并打开指定页面
     *
     * @param context
     * @param type
     */
    public static void openHomeQuickTestPush(Context context, int flags, int type) {
        // Mode 4 adds key_home_quick_test_push_type. MyReceiver passes 0 for SQUARE, 1 for
        // ORDER_COMPLETED and 2 for ORDER_CARRY.
        ARouter.getInstance().build("/home/aty/main")
                .withInt("key_home_type_freeze", 4)
                .withInt("key_home_quick_test_push_type", type)
                .withFlags(flags)
                .navigation(context);
    }

    public static void openLotsPayResult(Activity activity,
                                         String money,
                                         int requestCode) {
        // The amount is passed as a String and is not parsed here; the reply returns under
        // requestCode.
        ARouter.getInstance().build("/secondary/aty/LotsPayResultActivity")
                .withString("key_pay_lots_order_money", money)
                .navigation(activity, requestCode);
    }

    public static void openQuestionDetailScope(Context context,
                                               String questionTypeId,
                                               String questionScope) {
        // Type 3 of the shared question-detail route replaces the title with a scope string and
        // sends no question id.
        ARouter.getInstance().build("/secondary/aty/QuestionDetailActivity")
                .withInt("extra_question_detail_type", 3)
                .withString("extra_question_type_id", questionTypeId)
                .withString("extra_question_scope", questionScope)
                .navigation(context);
    }

    /**
     * These strings are matched exactly, including case, by the switch in dispatchSystemNotice. An
     * incoming type that differs in any character opens nothing.
     */
    private final static String SERVICE_COMPLETED_TYPE = "SERVICE_COMPLETED"; // 服务已经完成
    private final static String SERVICE_CARRY_TYPE = "SERVICE_CARRY"; // 服务进行中
    private final static String SERVICE_WAIT_TYPE = "SERVICE_WAIT"; // 待服务

    private final static String ORDER_COMPLETED_TYPE = "ORDER_COMPLETED"; // 快速测试
    private final static String ORDER_CARRY_TYPE = "ORDER_CARRY"; // 快速测试
    private final static String ORDER_WAIT_TYPE = "ORDER_WAIT"; // 快速测试

    private final static String MASTER_LIST_TYPE = "MASTER_LIST"; // 大师列表
    private final static String MASTER_DETAIL_TYPE = "MASTER_DETAIL"; // 大师详情

    private final static String QUICKLY_LIST_TYPE = "QUICKLY_LIST"; // 快速测试列表
    private final static String QUICKLY_DETAIL_TYPE = "QUICKLY_DETAIL"; // 快速测试详情

    private final static String COUPON_NOT_USE_LIST_TYPE = "COUPON_NOT_USE_LIST"; // 未使用的优惠券列表

    private final static String ZGJM_TYPE = "ZGJM";  // 周公解梦
    private final static String ZODIAC_MATCHED_TYPE = "ZODIAC_MATCHED";
    private final static String QSL_TYPE = "QSL";
    private final static String QSL_LIST_TYPE = "QSL_LIST";
    private final static String GOD_EVIL_SPIRIT_TYPE = "GOD_EVIL_SPIRIT";
    private final static String CALCULATE_LIST_TYPE = "CALCULATE_LIST";   // 算命测算
    private final static String FORTUNE_TYPE = "FORTUNE";
    private final static String JIEMING_TYPE = "JIEMING";   // 解命


    /**
     * The switch on a String uses equals(), so a null type throws NullPointerException before any
     * case runs. A type with no matching case falls through and opens nothing. param is read only
     * by MASTER_DETAIL and QUICKLY_DETAIL, and both fall back to "" when it is null.
     */
    public static void dispatchSystemNotice(Context context, String type, SystemNoticeParamBean param) {
        switch (type) {
            case SERVICE_COMPLETED_TYPE:
                openMyOrdersByType(context, "3");
                break;
            case SERVICE_CARRY_TYPE:
                openMyOrdersByType(context, "1");
                break;
            case SERVICE_WAIT_TYPE:
                openMyOrdersByType(context, "0");
                break;

            case ORDER_COMPLETED_TYPE:
                openMyQuickTestByType(context, 0);
                break;
            case ORDER_CARRY_TYPE:
                openMyQuickTestByType(context, 1);
                break;
            case ORDER_WAIT_TYPE:
                // Starting an activity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK.
                // CLEAR_TOP with SINGLE_TOP reuses a running home instance, which gets the new
                // extras through onNewIntent instead of being created again.
                openHomeSystemMessage(context,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 0);
                break;

            case MASTER_LIST_TYPE:
                openFortunetellerList(context);
                break;
            case MASTER_DETAIL_TYPE:
                // A null param sends "" as the id rather than null.
                openFortunetellerDetails(context, param != null ? param.id : "");
                break;

            case QUICKLY_LIST_TYPE:
                openQuickTestList(context);
                break;

            case JIEMING_TYPE:
                openHomeSystemMessage(context,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 3);
                break;

            case FORTUNE_TYPE:
                openHomeSystemMessage(context,
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, 2);
                break;

            case QUICKLY_DETAIL_TYPE:
                // The title is always "", and each missing field of a null param becomes "".
                openQuestionDetailById(context, param != null ? param.typeId : "", param != null ? param.id : "", "");
                break;

            case COUPON_NOT_USE_LIST_TYPE:
                openCoupons(context);
                break;

            case ZGJM_TYPE:
                openOneiromancy(context);
                break;

            case ZODIAC_MATCHED_TYPE:
                openZodiacPair(context);
                break;

            case QSL_TYPE:
                openRevelation(context);
                break;

            case QSL_LIST_TYPE:
                // The fixed "2" is the revelation list type string handed to openRevelationList.
                openRevelationList(context, "2");
                break;

            case GOD_EVIL_SPIRIT_TYPE:
                break;

            case CALCULATE_LIST_TYPE:
                openAllTests(context);
                break;
        }

    }
}
