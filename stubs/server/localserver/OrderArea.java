// Part of the local replacement of the app's server (stubs/): service orders, coupons on orders, pay ways, payments, evaluations.
package localserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * The service-order jobs (inventory/secondary.md J11-J15, J32, J33): creating an order from a
 * master's service, reading it, confirming it with a coupon (the amount to pay is computed
 * here), the pay ways, the pay requests, the order lists by status and the evaluation of a
 * finished order.
 *
 * <p>Tables: orders (see MineArea; status "0" unpaid / "1" in progress / "2" to evaluate / "3"
 * done; couponid and actualmoney are set by the confirmation), coupons (MineArea; a coupon put on
 * an order gets status "1" and that orderid), payWays {id, payway, channel, image, wap, version,
 * checkshow, sort}, payments {id, orderid, userid, payway, money, status "0" waiting}: a payment
 * is settled by the payment provider, not by the app, so nothing here marks an order paid.
 * evaluations {id, masterId, userId, orderId, typeId, typeName, content, profession, friendly,
 * dealSpeed, nickName, headImage, createtime}.
 */
final class OrderArea extends Area {

    /** The reply code the pay screen treats as "the order cannot be paid any more". */
    static final int CODE_NOT_PAYABLE = 1008;

    /** How long a master has to accept an order (its overtime is its creation time plus this). */
    static final long ACCEPT_TIME = 24 * 3600_000L;

    OrderArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.post("/order/createOrder", this::createOrder)
                .get("/order/getOrderInfoById", this::orderInfo)
                .post("/order/confirmPay", this::confirmPay)
                .get("/order/getOrderListByType", r -> orderList(r, "userid"))
                .get("/order/getMasterOrderListByType", r -> orderList(r, "masterid"))
                .get("/payWay/list", this::payWays)
                .post("/pay/order", this::pay)
                .post("/pay/wxpay", this::pay)
                .post("/pay/wxAppPay", this::pay)
                .post("/evaluate/addEvaluate", this::addEvaluation);
    }

    /**
     * POST /order/createOrder (authToken; masterId, masterName, typeId, typeName, payMoney,
     * serviceTime) → CreateOrderBean, data = the new order's id. The order starts unpaid, to be
     * accepted by its overtime.
     */
    private MockResponse createOrder(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        Store.User m = store.userById(request.param("masterId"));
        if (m == null || !m.isMaster()) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "大师不存在");
        }
        String money = request.param("payMoney");
        if (amount(money) == null || amount(money).signum() <= 0 || empty(request.param("typeId"))) {
            return Reply.fail("服务信息有误");
        }
        String orderId = store.nextId("o");
        long now = System.currentTimeMillis();
        store.table("orders").add(obj("orderid", orderId,
                "orderno", orderId.substring(1),
                "userid", u.userId,
                "usernick", u.nickName,
                "masterid", m.userId,
                "mastername", m.nickName,
                "masteravatar", m.headImage,
                "typeid", request.param("typeId"),
                "typename", request.param("typeName"),
                "paymoney", money,
                "actualmoney", money,
                "servicetime", request.param("serviceTime"),
                "paystatus", "0",
                "isreceive", 0,
                "status", "0",
                "createtime", Store.format(now),
                "overtime", Store.format(now + ACCEPT_TIME),
                "isureorder", 0,
                "evaluation", 0));
        return Reply.ok("下单成功", new JsonPrimitive(orderId));
    }

    /** GET /order/getOrderInfoById (orderId) → OrderInfoBean. */
    private MockResponse orderInfo(ApiRequest request) {
        JsonObject o = store.find("orders", "orderid", String.valueOf(request.query("orderId")));
        if (o == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        return Reply.ok("获取成功", o.deepCopy());
    }

    /**
     * POST /order/confirmPay (authToken; orderId, orderPay, orderName, couponId, actualMoney) →
     * ConfirmPayBean {orderId, orderName, actualMoney}. The amount is computed here: the order's
     * price less the coupon's amount, at least 0.01; the coupon must be the user's, unused (or
     * already on this order) and its condition met. An empty couponId takes any coupon off.
     */
    private MockResponse confirmPay(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = store.find("orders", "orderid", String.valueOf(request.param("orderId")));
        if (order == null || !u.userId.equals(str(order, "userid"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!"0".equals(str(order, "status"))) {
            return Reply.fail(CODE_NOT_PAYABLE, "订单已支付");
        }
        BigDecimal price = amount(str(order, "paymoney"));
        String couponId = request.param("couponId");
        JsonObject coupon = null;
        if (!empty(couponId)) {
            coupon = store.find("coupons", "id", couponId.trim());
            if (coupon == null || !u.userId.equals(str(coupon, "userId"))) {
                return Reply.fail(Reply.CODE_NOT_FOUND, "优惠券不存在");
            }
            boolean onThisOrder = str(order, "orderid").equals(str(coupon, "orderid"));
            long end = Store.parse(str(coupon, "endtime"));
            if (!onThisOrder && ("1".equals(str(coupon, "status")) || end >= 0 && end < System.currentTimeMillis())) {
                return Reply.fail("优惠券不可用");
            }
            BigDecimal limit = amount(str(coupon, "limit"));
            if (limit != null && price.compareTo(limit) < 0) {
                return Reply.fail("未满足优惠券使用条件");
            }
        }
        // the coupon put on this order before (if another one) is free again
        for (JsonObject c : store.where("coupons", "orderid", str(order, "orderid"))) {
            if (c != coupon) {
                c.addProperty("status", "0");
                c.remove("orderid");
            }
        }
        BigDecimal actual = price;
        if (coupon != null) {
            coupon.addProperty("status", "1");
            coupon.addProperty("orderid", str(order, "orderid"));
            actual = price.subtract(amount(str(coupon, "iminus"))).max(new BigDecimal("0.01"));
        }
        order.addProperty("couponid", coupon == null ? "" : str(coupon, "id"));
        order.addProperty("actualmoney", actual.toPlainString());
        return Reply.ok("确认成功", obj("orderId", str(order, "orderid"),
                "orderName", str(order, "typename"),
                "actualMoney", actual.toPlainString()));
    }

    /**
     * GET /order/getOrderListByType and /order/getMasterOrderListByType (authToken, type =
     * status, current, size) → OrderList / FortunetellerOrderListBean: the user's (the master's)
     * orders of that status, newest first.
     */
    private MockResponse orderList(ApiRequest request, String side) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String type = request.query("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.where("orders", side, u.userId)) {
            if (type == null || type.trim().equals(str(o, "status"))) {
                rows.add(o);
            }
        }
        Collections.sort(rows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return Reply.ok("获取成功", copies(page(rows, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /** GET /payWay/list (device) → PayWayListBean: the pay ways, in their order. */
    private MockResponse payWays(ApiRequest request) {
        List<JsonObject> rows = new ArrayList<>(store.table("payWays"));
        Collections.sort(rows, (a, b) -> Integer.compare(integer(a, "sort"), integer(b, "sort")));
        return Reply.ok("获取成功", copies(rows));
    }

    /**
     * POST /pay/order, /pay/wxpay, /pay/wxAppPay (authToken; orderId, payWay = the pay way's id,
     * money, device, ...) → PayBean {url}: a payment waiting for the payment provider. The order
     * must be the user's and unpaid (else code 1008) and the money what the confirmation
     * computed.
     */
    private MockResponse pay(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = store.find("orders", "orderid", String.valueOf(request.param("orderId")));
        if (order == null || !u.userId.equals(str(order, "userid"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!"0".equals(str(order, "status"))) {
            return Reply.fail(CODE_NOT_PAYABLE, "订单已支付");
        }
        JsonObject way = store.find("payWays", "id", String.valueOf(request.param("payWay")));
        if (way == null) {
            return Reply.fail("支付方式不可用");
        }
        BigDecimal money = amount(request.param("money"));
        if (money == null || money.compareTo(amount(str(order, "actualmoney"))) != 0) {
            return Reply.fail("支付金额有误");
        }
        String paymentId = store.nextId("p");
        store.table("payments").add(obj("id", paymentId, "orderid", str(order, "orderid"), "userid", u.userId,
                "payway", str(way, "payway"), "money", money.toPlainString(), "status", "0", "createtime", Store.now()));
        String url = "0".equals(str(way, "wap"))
                ? store.base() + "/h5/pay/" + paymentId + ".html"
                : str(way, "payway") + "://pay?payment=" + paymentId;
        return Reply.ok("下单成功", obj("url", url));
    }

    /**
     * POST /evaluate/addEvaluate (authToken; masterId, orderId, typeId, typeName; content,
     * profession, friendly, dealSpeed) → CommentResultBean. Only the user's order waiting for its
     * evaluation (status "2") can be rated, once: it then is done (status "3", evaluation 1) and
     * the master's evaluations have it.
     */
    private MockResponse addEvaluation(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = store.find("orders", "orderid", String.valueOf(request.param("orderId")));
        if (order == null || !u.userId.equals(str(order, "userid"))) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (integer(order, "evaluation") != 0) {
            return Reply.fail("该订单已评价");
        }
        if (!"2".equals(str(order, "status"))) {
            return Reply.fail("订单尚未完成，不能评价");
        }
        String content = request.param("content");
        if (empty(content)) {
            return Reply.fail("请输入评价内容");
        }
        order.addProperty("evaluation", 1);
        order.addProperty("status", "3");
        store.table("evaluations").add(obj("id", store.nextId("e"),
                "masterId", str(order, "masterid"),
                "userId", u.userId,
                "orderId", str(order, "orderid"),
                "typeId", str(order, "typeid"),
                "typeName", str(order, "typename"),
                "content", content.trim(),
                "profession", request.param("profession"),
                "friendly", request.param("friendly"),
                "dealSpeed", request.param("dealSpeed"),
                "nickName", u.nickName,
                "headImage", u.headImage,
                "createtime", Store.now()));
        return Reply.ok("评价成功", null);
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
