// Part of the local replacement of the app's server (stubs/): quick tests (questions, masters, quick-test orders, answers).
package localserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * The quick-test jobs (inventory/secondary.md J18-J28): a system question or a question type with
 * the hot questions and the masters' answers, the masters to ask and their prices, the quick-test
 * order (coupon, payment, the asker's birth data), the lists per user and status, and the answer
 * thread between the asker and each master.
 *
 * <p>Tables: questions and questionTypes (FeedArea's), quickSystem [{price}] (the system's
 * choice of master), quickMasters {masterId, price}, quickOrders {orderid, userid, typeid,
 * questionsysid, scope, content, masters ("" = the system's choice: the masters' order square),
 * paymoney, actualmoney, couponid, status "0" unpaid / "1" paid / "2" answered / "3" cancelled,
 * userInfoCompleted, name, sex, birthday, time, city, lucklynum, createtime, completetime,
 * notified}, quickMasterOrders {id, orderid, masterid, receivetime, content, replaytime,
 * userevaluation(time), masterevaluation(time), goodevaluation}: one per master asked, or per
 * master who grabbed the order on the square (MasterHomeArea); a master sees it among his quick
 * tests once the order is paid, its birth data filled in and he has taken it (receivetime). As
 * with the service orders, a payment is settled by the payment provider: nothing here marks an
 * order paid.
 */
final class QuickTestArea extends Area {

    QuickTestArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/quickly/sysQuicklyQuestionInfo", this::question)
                .get("/quickly/hotQuestionList", this::hotQuestions)
                .get("/quickly/quicklyTypeInfo", this::questionType)
                .get("/quicklyEvaluation/quicklyEvaluationList", r -> answers(r, "questionsysid", r.query("questionSysId"), true))
                .get("/quicklyEvaluation/quicklyTypeEvaluationList", r -> answers(r, "typeid", r.query("typeId"), false))
                .get("/quicklyEvaluation/quicklyEvaluationInfo", this::answerInfo)
                .get("/quicklyMaster/sysList", this::systemChoice)
                .get("/quicklyMaster/list", this::masters)
                .get("/quicklyMaster/quicklyCouponList", this::coupons)
                .post("/quicklyOrder/createOrder", this::createOrder)
                .get("/quicklyOrder/orderInfo", this::orderInfo)
                .post("/quickly/pay/wxAppPay", this::pay)
                .post("/quickly/pay/wxH5pay", this::pay)
                .post("/quicklyOrder/completOrderInfo", this::completeInfo)
                .get("/quicklyOrder/userQuicklyQuestOrderList", this::userOrders)
                .get("/quicklyOrder/masterQuicklyOrderList", this::masterOrders)
                .get("/quicklyOrder/userQuicklyMasterOrderInfo", this::thread)
                .post("/quicklyMaster/masterAnswer", this::masterAnswer)
                .post("/quicklyEvaluation/addQuicklyEvaluation", this::followUp)
                .post("/quicklyEvaluation/goodeValuation", this::praise)
                .get("/master/master", this::master);
    }

    // ---- questions and answers ----

    /** GET /quickly/sysQuicklyQuestionInfo (id) → QTQuestionDetailBean {id, typeid, title}. */
    private MockResponse question(ApiRequest request) {
        JsonObject q = store.find("questions", "id", String.valueOf(request.query("id")));
        return q == null ? Reply.fail(Reply.CODE_NOT_FOUND, "问题不存在") : Reply.ok("获取成功", q.deepCopy());
    }

    /** GET /quickly/hotQuestionList (size) → QTHotQuestionListBean: the first questions by sort. */
    private MockResponse hotQuestions(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>(store.table("questions"));
        Collections.sort(rows, (a, b) -> Integer.compare(integer(a, "sort"), integer(b, "sort")));
        return Reply.ok("获取成功", copies(page(rows, 1, request.intParam("size", 2))));
    }

    /** GET /quickly/quicklyTypeInfo (id) → QTTypeDetailBean {id, title, scope}. */
    private MockResponse questionType(ApiRequest request) {
        JsonObject t = store.find("questionTypes", "id", String.valueOf(request.query("id")));
        return t == null ? Reply.fail(Reply.CODE_NOT_FOUND, "分类不存在") : Reply.ok("获取成功", t.deepCopy());
    }

    /**
     * The answered master orders of the paid quick orders whose {@code field} is {@code value},
     * newest first: {total, list [{ID (the question), TYPEID, MASTERORDERID, MASTERID, MASTERNAME,
     * HEADIMAGE, CONTENT, QUESTION}]} (QTQuestionFeedbackListBean / QTGatherFeedbackListBean).
     */
    private MockResponse answers(ApiRequest request, String field, String value, boolean withTotal) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : store.where("quickOrders", field, value)) {
            for (JsonObject mo : store.where("quickMasterOrders", "orderid", str(order, "orderid"))) {
                if (!empty(str(mo, "replaytime"))) {
                    Store.User m = store.userById(str(mo, "masterid"));
                    rows.add(obj("ID", str(order, "questionsysid"), "TYPEID", str(order, "typeid"),
                            "MASTERORDERID", str(mo, "id"), "MASTERID", str(mo, "masterid"),
                            "MASTERNAME", m == null ? null : m.nickName, "HEADIMAGE", m == null ? null : m.headImage,
                            "CONTENT", str(mo, "content"), "QUESTION", str(order, "content"),
                            "REPLAYTIME", str(mo, "replaytime")));
                }
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "REPLAYTIME")), Store.parse(str(a, "REPLAYTIME"))));
        JsonObject data = new JsonObject();
        if (withTotal) {
            data.addProperty("total", String.valueOf(rows.size()));
        }
        data.add("list", array(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
        return Reply.ok("获取成功", data);
    }

    /** GET /quicklyEvaluation/quicklyEvaluationInfo (masterOrderId, typeId) → QTFeedbackDetailBean. */
    private MockResponse answerInfo(ApiRequest request) {
        JsonObject mo = store.find("quickMasterOrders", "id", String.valueOf(request.query("masterOrderId")));
        if (mo == null || empty(str(mo, "replaytime"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "解答不存在");
        }
        JsonObject order = store.find("quickOrders", "orderid", str(mo, "orderid"));
        Store.User m = store.userById(str(mo, "masterid"));
        return Reply.ok("获取成功", obj("question", str(order, "content"), "content", str(mo, "content"),
                "mastername", m == null ? null : m.nickName, "masteravatar", m == null ? null : m.headImage,
                "replaytime", str(mo, "replaytime")));
    }

    // ---- masters and coupons ----

    /** GET /quicklyMaster/sysList → QTMasterSystem {price}: the system picks the master. */
    private MockResponse systemChoice(ApiRequest request) {
        List<JsonObject> rows = store.table("quickSystem");
        return Reply.ok("获取成功", rows.isEmpty() ? null : rows.get(0).deepCopy());
    }

    /** GET /quicklyMaster/list → QTMasterListBean: the masters who answer quick tests, with their price. */
    private MockResponse masters(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject qm : store.table("quickMasters")) {
            Store.User m = store.userById(str(qm, "masterId"));
            if (m != null) {
                out.add(obj("masterId", m.userId, "masterName", m.nickName, "headImage", m.headImage,
                        "designation", m.masterField("designation"), "price", str(qm, "price")));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /quicklyMaster/quicklyCouponList (authToken, price) → CouponListBean: the coupons usable for that price, by sort. */
    private MockResponse coupons(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        BigDecimal price = amount(request.query("price"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : store.where("coupons", "userId", u.userId)) {
            if (usable(c, price, null)) {
                rows.add(c);
            }
        }
        Collections.sort(rows, (a, b) -> Integer.compare(integer(a, "sort"), integer(b, "sort")));
        return Reply.ok("获取成功", copies(rows));
    }

    private static boolean usable(JsonObject coupon, BigDecimal price, String orderId) {
        long end = Store.parse(str(coupon, "endtime"));
        boolean free = !"1".equals(str(coupon, "status")) || orderId != null && orderId.equals(str(coupon, "orderid"));
        BigDecimal limit = amount(str(coupon, "limit"));
        return free && !(end >= 0 && end < System.currentTimeMillis()) && price != null && (limit == null || price.compareTo(limit) >= 0);
    }

    // ---- the order ----

    /** The price of the masters asked ("" = the system's choice): their prices summed. Null when one is unknown. */
    private BigDecimal price(String masters) {
        if (empty(masters)) {
            List<JsonObject> system = store.table("quickSystem");
            return system.isEmpty() ? null : amount(str(system.get(0), "price"));
        }
        BigDecimal total = BigDecimal.ZERO;
        for (String id : masters.split(",")) {
            JsonObject qm = store.find("quickMasters", "masterId", id.trim());
            if (qm == null) {
                return null;
            }
            total = total.add(amount(str(qm, "price")));
        }
        return total;
    }

    /**
     * POST /quicklyOrder/createOrder (authToken; typeId, questionSysId, scope, content, masters,
     * payMoney, couponId, orderId to change an unpaid order) → QTCreateOrderResultBean {orderId,
     * actualMoney}. The price is the masters' (or the system's) price; a coupon takes its amount
     * off, down to 0.01.
     */
    private MockResponse createOrder(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = null;
        String orderId = request.param("orderId");
        if (!empty(orderId)) {
            order = store.find("quickOrders", "orderid", orderId);
            if (order == null || !u.userId.equals(str(order, "userid"))) {
                return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
            }
            if (!"0".equals(str(order, "status"))) {
                return Reply.fail("订单已支付");
            }
        }
        String masters = order != null ? str(order, "masters") : request.param("masters");
        String content = order != null ? str(order, "content") : request.param("content");
        BigDecimal price = price(masters);
        if (price == null) {
            return Reply.fail("大师不存在");
        }
        if (empty(content) && empty(request.param("questionSysId"))) {
            return Reply.fail("请输入问题");
        }
        if (order == null) {
            orderId = store.nextId("q");
            order = obj("orderid", orderId, "userid", u.userId, "typeid", request.param("typeId"),
                    "questionsysid", request.param("questionSysId"), "scope", request.param("scope"),
                    "content", content, "masters", masters == null ? "" : masters, "status", "0",
                    "userInfoCompleted", false, "createtime", Store.now());
            store.table("quickOrders").add(order);
            for (String masterId : empty(masters) ? new String[0] : masters.split(",")) {
                store.table("quickMasterOrders").add(obj("id", store.nextId("qm"), "orderid", orderId,
                        "masterid", masterId.trim(), "goodevaluation", 0));
            }
        }
        BigDecimal actual = price;
        for (JsonObject c : store.where("coupons", "orderid", orderId)) {
            c.addProperty("status", "0");
            c.remove("orderid");
        }
        String couponId = request.param("couponId");
        if (!empty(couponId)) {
            JsonObject coupon = store.find("coupons", "id", couponId);
            if (coupon == null || !u.userId.equals(str(coupon, "userId")) || !usable(coupon, price, orderId)) {
                return Reply.fail("优惠券不可用");
            }
            coupon.addProperty("status", "1");
            coupon.addProperty("orderid", orderId);
            actual = price.subtract(amount(str(coupon, "iminus"))).max(new BigDecimal("0.01"));
        }
        order.addProperty("paymoney", price.toPlainString());
        order.addProperty("actualmoney", actual.toPlainString());
        order.addProperty("couponid", empty(couponId) ? "" : couponId);
        return Reply.ok("下单成功", obj("orderId", orderId, "actualMoney", actual.toPlainString()));
    }

    /** GET /quicklyOrder/orderInfo (orderId) → QTOrderInfoBean. */
    private MockResponse orderInfo(ApiRequest request) {
        JsonObject order = store.find("quickOrders", "orderid", String.valueOf(request.query("orderId")));
        return order == null ? Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在") : Reply.ok("获取成功", order.deepCopy());
    }

    /**
     * POST /quickly/pay/wxAppPay and /quickly/pay/wxH5pay (authToken; orderId, money, device) →
     * PayBean {url}: a payment waiting for the provider. Code 1008 when the order is paid already.
     */
    private MockResponse pay(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = store.find("quickOrders", "orderid", String.valueOf(request.param("orderId")));
        if (order == null || !u.userId.equals(str(order, "userid"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!"0".equals(str(order, "status"))) {
            return Reply.fail(OrderArea.CODE_NOT_PAYABLE, "订单已支付");
        }
        BigDecimal money = amount(request.param("money"));
        if (money == null || money.compareTo(amount(str(order, "actualmoney"))) != 0) {
            return Reply.fail("支付金额有误");
        }
        String paymentId = store.nextId("p");
        store.table("payments").add(obj("id", paymentId, "orderid", str(order, "orderid"), "userid", u.userId,
                "payway", "wxpay", "money", money.toPlainString(), "status", "0", "createtime", Store.now()));
        String url = request.path.endsWith("H5pay")
                ? store.base() + "/h5/pay/" + paymentId + ".html"
                : "wxpay://pay?payment=" + paymentId;
        return Reply.ok("下单成功", obj("url", url));
    }

    /**
     * POST /quicklyOrder/completOrderInfo (orderId, name, sex, birthday, time, address, luckyNum)
     * → CommonCommitDataResultBean: the asker's data, once the order is paid; the masters see the
     * order from then on.
     */
    private MockResponse completeInfo(ApiRequest request) {
        JsonObject order = store.find("quickOrders", "orderid", String.valueOf(request.param("orderId")));
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if ("0".equals(str(order, "status"))) {
            return Reply.fail("订单未支付");
        }
        for (String f : new String[]{"name", "sex", "birthday", "time", "address", "luckyNum"}) {
            if (empty(request.param(f))) {
                return Reply.fail("请完善信息");
            }
        }
        order.addProperty("name", request.param("name"));
        order.addProperty("sex", request.param("sex"));
        order.addProperty("birthday", request.param("birthday"));
        order.addProperty("time", request.param("time"));
        order.addProperty("city", request.param("address"));
        order.addProperty("lucklynum", request.param("luckyNum"));
        order.addProperty("userInfoCompleted", true);
        order.addProperty("completetime", Store.now());
        return Reply.ok("提交成功", null);
    }

    /** The list type of MyQuickTestParentFragment (0 in progress, 1 to pay, 2 done, 3 cancelled) as an order status. */
    private static String statusOfType(String type) {
        switch (type == null ? "" : type.trim()) {
            case "0":
                return "1";
            case "1":
                return "0";
            default:
                return type == null ? "" : type.trim();
        }
    }

    static boolean completed(JsonObject order) {
        return order.has("userInfoCompleted") && order.get("userInfoCompleted").getAsBoolean();
    }

    private static JsonObject listItem(JsonObject order, String orderId) {
        return obj("orderid", orderId, "status", str(order, "status"), "userInfoCompleted", completed(order),
                "content", str(order, "content"), "paymoney", str(order, "actualmoney"), "createtime", str(order, "createtime"));
    }

    /** GET /quicklyOrder/userQuicklyQuestOrderList (authToken, type, current, size) → QTOrderListBean, newest first. */
    private MockResponse userOrders(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String status = statusOfType(request.query("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.where("quickOrders", "userid", u.userId)) {
            if (status.equals(str(o, "status"))) {
                rows.add(listItem(o, str(o, "orderid")));
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return Reply.ok("获取成功", array(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /**
     * GET /quicklyOrder/masterQuicklyOrderList (authToken, type "0" to answer / "1" answered,
     * current, size) → QTMasterOrderListBean: the master's questions of paid orders with the
     * asker's data that he has taken, each under its master order id.
     */
    private MockResponse masterOrders(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        boolean answered = "1".equals(request.query("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject mo : store.where("quickMasterOrders", "masterid", u.userId)) {
            JsonObject order = store.find("quickOrders", "orderid", str(mo, "orderid"));
            if (order != null && !"0".equals(str(order, "status")) && completed(order) && !empty(str(mo, "receivetime"))
                    && answered != empty(str(mo, "replaytime"))) {
                rows.add(listItem(order, str(mo, "id")));
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return Reply.ok("获取成功", array(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /** The master order of the id, or for a quick order's id (the asker's list) its answered master order, else its first. */
    private JsonObject masterOrder(String id) {
        JsonObject mo = store.find("quickMasterOrders", "id", id);
        if (mo != null) {
            return mo;
        }
        for (JsonObject m : store.where("quickMasterOrders", "orderid", id)) {
            if (mo == null || empty(str(mo, "replaytime")) && !empty(str(m, "replaytime"))) {
                mo = m;
            }
        }
        return mo;
    }

    /**
     * GET /quicklyOrder/userQuicklyMasterOrderInfo (authToken, id) → QuickOrderInfo: a master
     * order with its question, the asker's data and the exchange; for the asker or that master.
     * For the asker of an order that no master has taken yet, the order's own fields alone.
     */
    private MockResponse thread(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = String.valueOf(request.query("id"));
        JsonObject mo = masterOrder(id);
        JsonObject order = store.find("quickOrders", "orderid", mo == null ? id : str(mo, "orderid"));
        if (order == null || !u.userId.equals(str(order, "userid")) && (mo == null || !u.userId.equals(str(mo, "masterid")))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        Store.User asker = store.userById(str(order, "userid"));
        Store.User m = mo == null ? null : store.userById(str(mo, "masterid"));
        JsonObject o = mo == null ? new JsonObject() : mo.deepCopy();
        o.addProperty("orderid", str(order, "orderid"));
        for (String f : new String[]{"questionsysid", "typeid", "name", "sex", "birthday", "time", "city", "lucklynum", "createtime", "completetime"}) {
            o.addProperty(f, str(order, f));
        }
        o.addProperty("question", str(order, "content"));
        o.addProperty("username", asker == null ? null : asker.nickName);
        o.addProperty("useravatar", asker == null ? null : asker.headImage);
        o.addProperty("mastername", m == null ? null : m.nickName);
        o.addProperty("masteravatar", m == null ? null : m.headImage);
        if (!empty(str(order, "completetime"))) {
            o.addProperty("custome1", "信息已提交，正在为您匹配大师，请耐心等待。");
        }
        return Reply.ok("获取成功", o);
    }

    /**
     * POST /quicklyMaster/masterAnswer (authToken; orderId, id = the master order, content) →
     * MasterAnswerBean, data = the reply time. Once every master asked has answered, the order is
     * answered (status "2").
     */
    private MockResponse masterAnswer(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject mo = store.find("quickMasterOrders", "id", String.valueOf(request.param("id")));
        JsonObject order = mo == null ? null : store.find("quickOrders", "orderid", str(mo, "orderid"));
        if (order == null || !u.userId.equals(str(mo, "masterid")) || !str(order, "orderid").equals(request.param("orderId"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!empty(str(mo, "replaytime"))) {
            return Reply.fail("已解答过该问题");
        }
        if (empty(request.param("content"))) {
            return Reply.fail("请输入解答");
        }
        String now = Store.now();
        mo.addProperty("content", request.param("content").trim());
        mo.addProperty("replaytime", now);
        boolean all = true;
        for (JsonObject other : store.where("quickMasterOrders", "orderid", str(order, "orderid"))) {
            all &= !empty(str(other, "replaytime"));
        }
        if (all) {
            order.addProperty("status", "2");
        }
        return Reply.ok("解答成功", new JsonPrimitive(now));
    }

    /**
     * POST /quicklyEvaluation/addQuicklyEvaluation (authToken; questionSysId, typeId, typeName,
     * masterOrderId, content) → MasterAnswerBean, data = the time: the asker's follow-up to an
     * answer, or the master's to that follow-up; one each.
     */
    private MockResponse followUp(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject mo = masterOrder(String.valueOf(request.param("masterOrderId")));
        JsonObject order = mo == null ? null : store.find("quickOrders", "orderid", str(mo, "orderid"));
        if (order == null || empty(str(mo, "replaytime")) || empty(request.param("content"))) {
            return Reply.fail("暂不能回复");
        }
        String side = u.userId.equals(str(order, "userid")) ? "user" : u.userId.equals(str(mo, "masterid")) ? "master" : null;
        if (side == null || !empty(str(mo, side + "evaluationtime")) || "master".equals(side) && empty(str(mo, "userevaluationtime"))) {
            return Reply.fail("暂不能回复");
        }
        String now = Store.now();
        mo.addProperty(side + "evaluation", request.param("content").trim());
        mo.addProperty(side + "evaluationtime", now);
        return Reply.ok("回复成功", new JsonPrimitive(now));
    }

    /** POST /quicklyEvaluation/goodeValuation (authToken, id; status 1 good / 2 bad) → PraiseBean: the asker rates an answer once. */
    private MockResponse praise(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject mo = masterOrder(String.valueOf(request.param("id")));
        JsonObject order = mo == null ? null : store.find("quickOrders", "orderid", str(mo, "orderid"));
        int status = request.intParam("status", 0);
        if (order == null || !u.userId.equals(str(order, "userid")) || empty(str(mo, "replaytime"))
                || integer(mo, "goodevaluation") != 0 || status != 1 && status != 2) {
            return Reply.fail("暂不能评价");
        }
        mo.addProperty("goodevaluation", status);
        return Reply.ok("评价成功", null);
    }

    /** GET /master/master (masterId) → MasterDetailsBean: the master as the lists show him. */
    private MockResponse master(ApiRequest request) {
        Store.User m = store.userById(request.query("masterId"));
        return m == null || !m.isMaster() ? Reply.fail(Reply.CODE_NOT_FOUND, "大师不存在") : Reply.ok("获取成功", Views.masterService(store, m));
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
