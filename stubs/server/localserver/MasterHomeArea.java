// Part of the local replacement of the app's server (stubs/): the master's side (order square, order chats, income, withdraw, money records).
package localserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * What a master's home and its screens read and change (inventory/home.md J7-J10,
 * secondary.md J17, J34): the order square of quick tests with the orders addressed to the
 * master (grab one, accept one), the check for a new order, the order chats of both pages with
 * marking one read, the master's income (synced from the finished service orders), the bank card,
 * withdrawals and the money records.
 *
 * <p>Tables: QuickTestArea's quickOrders (with notified [masters told of it]) and
 * quickMasterOrders: a paid order with the asker's data and no master order is open to every
 * master (the square); one with a master order not taken yet (no receivetime) waits for that
 * master to accept it; grabbing or accepting sets the receivetime. masterIncomes {masterId, monthIncom,
 * totalMoney, cancashMoney}, bankInfos {masterId, bankCard, bankName, bankCode, realName},
 * withdrawals {id, masterId, bankCard, bankName, bankCode, bankCity, bankPro, money, createtime},
 * moneyRecords {userId, remark, money, createtime, orderno, income}; orders (service orders) get
 * "settled" once their money is in the master's income.
 */
final class MasterHomeArea extends Area {

    MasterHomeArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/quicklyOrder/orderSquareList", this::squareOrders)
                .get("/quicklyOrder/masterOrderList", this::addressedOrders)
                .post("/quicklyMaster/masterReceipt", this::grab)
                .post("/quicklyMaster/reaveOrder", this::accept)
                .get("/quicklyOrder/getMasterOrderCountByType", this::quickTestCount)
                .get("/master/getMasterNewOrder", this::newOrder)
                .get("/chat/getOrderChatList", this::orderChats)
                .post("/chat/updateChatReadStatus", this::markChatRead)
                .get("/master/getMasterIncome", this::income)
                .post("/master/syncMoney", this::syncIncome)
                .get("/master/getBankInfo", this::bankInfo)
                .post("/master/addMasterCash", this::withdraw)
                .get("/user/chargeList", this::moneyRecords);
    }

    /** Null for a logged-in master; otherwise the reply: a login error, or a plain user refused. */
    private static MockResponse notMaster(Store.User u) {
        return u == null ? Reply.loginError() : u.isMaster() ? null : Reply.fail("仅限大师使用");
    }

    // ---- quick-test orders ----

    /** Whether the row's list member holds the id. */
    private static boolean listed(JsonObject row, String member, String id) {
        JsonElement list = row.get(member);
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (id.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A paid order with the asker's data: what the masters see. */
    private static boolean paid(JsonObject order) {
        return "1".equals(str(order, "status")) && QuickTestArea.completed(order);
    }

    /** The master order of this master for the order, or null. */
    private JsonObject masterOrder(String orderId, String masterId) {
        for (JsonObject t : store.where("quickMasterOrders", "orderid", orderId)) {
            if (masterId.equals(str(t, "masterid"))) {
                return t;
            }
        }
        return null;
    }

    /** A paid order nobody was chosen for and nobody has taken yet. */
    private boolean inSquare(JsonObject order) {
        return paid(order) && store.where("quickMasterOrders", "orderid", str(order, "orderid")).isEmpty();
    }

    /** A paid order the user chose this master for, which the master has not accepted yet. */
    private boolean addressedTo(JsonObject order, String masterId) {
        JsonObject mo = masterOrder(str(order, "orderid"), masterId);
        return paid(order) && mo != null && empty(str(mo, "receivetime"));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.sort(out, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return out;
    }

    private static JsonObject orderItem(JsonObject order) {
        return obj("orderId", str(order, "orderid"), "content", str(order, "content"), "createtime", str(order, "createtime"));
    }

    /** GET /quicklyOrder/orderSquareList → MasterOrderListBean: the square's open orders, newest first. */
    private MockResponse squareOrders(ApiRequest request) {
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(store.table("quickOrders"))) {
            if (inSquare(o)) {
                out.add(orderItem(o));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /quicklyOrder/masterOrderList (authToken) → MasterOrderListBean: the orders waiting for this master to accept. */
    private MockResponse addressedOrders(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : newestFirst(store.table("quickOrders"))) {
            if (addressedTo(o, m.userId)) {
                out.add(orderItem(o));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** POST /quicklyMaster/masterReceipt (authToken; orderId) → MasterAssignedOrderBean: grabs an order of the square. */
    private MockResponse grab(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        JsonObject order = store.find("quickOrders", "orderid", request.param("orderId"));
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!inSquare(order)) {
            return Reply.fail("手慢了，订单已被抢走");
        }
        store.table("quickMasterOrders").add(obj("id", store.nextId("qm"), "orderid", str(order, "orderid"),
                "masterid", m.userId, "receivetime", Store.now(), "goodevaluation", 0));
        return Reply.ok("抢单成功", null);
    }

    /** POST /quicklyMaster/reaveOrder (authToken; orderId) → MasterAssignedOrderBean: accepts an order addressed to this master. */
    private MockResponse accept(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        JsonObject order = store.find("quickOrders", "orderid", request.param("orderId"));
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!addressedTo(order, m.userId)) {
            return Reply.fail("该订单无法接单");
        }
        masterOrder(str(order, "orderid"), m.userId).addProperty("receivetime", Store.now());
        return Reply.ok("接单成功", null);
    }

    /**
     * GET /quicklyOrder/getMasterOrderCountByType (authToken, type "0" in progress / "1" done) →
     * OrderCountBean: the quick tests this master took, not answered yet or answered.
     */
    private MockResponse quickTestCount(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        boolean answered = "1".equals(request.query("type"));
        int n = 0;
        for (JsonObject t : store.where("quickMasterOrders", "masterid", m.userId)) {
            if (!empty(str(t, "receivetime")) && empty(str(t, "replaytime")) != answered) {
                n++;
            }
        }
        return Reply.ok("获取成功", new JsonPrimitive(n));
    }

    /**
     * GET /master/getMasterNewOrder (authToken) → NewOrderBean: the newest order of the square or
     * addressed to this master, when the master has not been told of it yet (then it is told);
     * otherwise no data.
     */
    private MockResponse newOrder(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        for (JsonObject o : newestFirst(store.table("quickOrders"))) {
            if (inSquare(o) || addressedTo(o, m.userId)) {
                if (listed(o, "notified", m.userId)) {
                    break;
                }
                if (!o.has("notified") || !o.get("notified").isJsonArray()) {
                    o.add("notified", new JsonArray());
                }
                o.getAsJsonArray("notified").add(m.userId);
                return Reply.ok("获取成功", orderItem(o));
            }
        }
        return Reply.ok("暂无新订单", null);
    }

    // ---- order chats ----

    /**
     * GET /chat/getOrderChatList (authToken, type 0 in progress / 1 finished, current, size) →
     * OrderChatListBean: the caller's service orders (as master or as user) with the messages the
     * caller has not read.
     */
    private MockResponse orderChats(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        boolean finished = request.intParam("type", 0) == 1;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : store.where("orders", u.isMaster() ? "masterid" : "userid", u.userId)) {
            String status = str(o, "status");
            if (finished ? !("2".equals(status) || "3".equals(status)) : !"1".equals(status)) {
                continue;
            }
            String orderId = str(o, "orderid");
            JsonObject last = null;
            int unread = 0;
            for (JsonObject msg : store.where("messages", "orderid", orderId)) {
                last = msg;
                if (u.userId.equals(str(msg, "receiverid")) && integer(msg, "read") == 0) {
                    unread++;
                }
            }
            items.add(obj("orderId", orderId, "masterId", str(o, "masterid"), "userId", str(o, "userid"),
                    "userName", str(o, "usernick"), "typeName", str(o, "typename"),
                    "content", last == null ? null : str(last, "content"),
                    "time", last == null ? str(o, "createtime") : str(last, "createtime"),
                    "unreadNum", unread));
        }
        Collections.sort(items, (a, b) -> Long.compare(Store.parse(str(b, "time")), Store.parse(str(a, "time"))));
        return Reply.ok("获取成功", array(page(items, request.intParam("current", 1), request.intParam("size", 10))));
    }

    /** POST /chat/updateChatReadStatus (authToken; orderId) → UpdateChatReadStatusBean: the order's messages to the caller are read. */
    private MockResponse markChatRead(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String orderId = request.param("orderId");
        if (empty(orderId) || store.find("orders", "orderid", orderId) == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        for (JsonObject msg : store.where("messages", "orderid", orderId)) {
            if (u.userId.equals(str(msg, "receiverid"))) {
                msg.addProperty("read", 1);
            }
        }
        return Reply.ok("已读", null);
    }

    // ---- income, bank card, withdraw, records ----

    private static BigDecimal money(String s) {
        try {
            return empty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String format(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonObject incomeOf(Store.User m) {
        JsonObject income = store.find("masterIncomes", "masterId", m.userId);
        if (income == null) {
            income = obj("masterId", m.userId, "monthIncom", "0.00", "totalMoney", "0.00", "cancashMoney", "0.00");
            store.table("masterIncomes").add(income);
        }
        return income;
    }

    private static void add(JsonObject row, String member, BigDecimal amount) {
        row.addProperty(member, format(money(str(row, member)).add(amount)));
    }

    private void record(String userId, String remark, BigDecimal amount, String orderNo, boolean income) {
        store.table("moneyRecords").add(obj("userId", userId, "remark", remark, "money", format(amount),
                "createtime", Store.now(), "orderno", orderNo, "income", income));
    }

    private static JsonObject incomeReply(JsonObject income) {
        JsonObject o = income.deepCopy();
        o.remove("masterId");
        return o;
    }

    /** GET /master/getMasterIncome (authToken) → MoneyBean: this month's, all-time and withdrawable income. */
    private MockResponse income(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        return Reply.ok("获取成功", incomeReply(incomeOf(m)));
    }

    /**
     * POST /master/syncMoney (authToken) → SyncIncomeBean: the master's service orders that are
     * served (status "2" to evaluate or "3" done) and not settled yet go into the income, each
     * with a money record.
     */
    private MockResponse syncIncome(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        JsonObject income = incomeOf(m);
        int settled = 0;
        for (JsonObject o : store.where("orders", "masterid", m.userId)) {
            String status = str(o, "status");
            if (!("2".equals(status) || "3".equals(status)) || o.has("settled")) {
                continue;
            }
            BigDecimal amount = money(empty(str(o, "actualmoney")) ? str(o, "paymoney") : str(o, "actualmoney"));
            if (amount == null) {
                continue;
            }
            add(income, "monthIncom", amount);
            add(income, "totalMoney", amount);
            add(income, "cancashMoney", amount);
            o.addProperty("settled", true);
            record(m.userId, "订单收入：" + str(o, "typename"), amount, str(o, "orderno"), true);
            settled++;
        }
        return Reply.ok("已同步" + settled + "笔订单收入", null);
    }

    /** GET /master/getBankInfo (authToken) → BankInfo: the master's bank card, no data when none is bound. */
    private MockResponse bankInfo(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        JsonObject bank = store.find("bankInfos", "masterId", m.userId);
        if (bank == null) {
            return Reply.ok("未绑定银行卡", null);
        }
        JsonObject o = bank.deepCopy();
        o.remove("masterId");
        return Reply.ok("获取成功", o);
    }

    /**
     * POST /master/addMasterCash (authToken; bankCard, bankName, money, bankCode, bankCity,
     * bankPro) → WithdrawResultBean: takes the money off the withdrawable income, with a
     * withdrawal and a money record; refused for no card, a bad amount or more than the
     * withdrawable income.
     */
    private MockResponse withdraw(ApiRequest request) {
        Store.User m = user(request);
        if (notMaster(m) != null) {
            return notMaster(m);
        }
        if (empty(request.param("bankCard"))) {
            return Reply.fail("请先绑定银行卡");
        }
        BigDecimal amount = money(request.param("money"));
        if (amount == null || amount.signum() <= 0) {
            return Reply.fail("提现金额有误");
        }
        JsonObject income = incomeOf(m);
        if (amount.compareTo(money(str(income, "cancashMoney"))) > 0) {
            return Reply.fail("可提现金额不足");
        }
        add(income, "cancashMoney", amount.negate());
        String id = store.nextId("w");
        store.table("withdrawals").add(obj("id", id, "masterId", m.userId, "bankCard", request.param("bankCard"),
                "bankName", request.param("bankName"), "bankCode", request.param("bankCode"),
                "bankCity", request.param("bankCity"), "bankPro", request.param("bankPro"),
                "money", format(amount), "createtime", Store.now()));
        record(m.userId, "提现", amount, id, false);
        return Reply.ok("提现申请已提交", null);
    }

    /** GET /user/chargeList (authToken) → AccountWaterBean: the caller's money records, newest first. */
    private MockResponse moneyRecords(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        // newest first; records of the same second with the later one first
        List<JsonObject> rows = new ArrayList<>(store.where("moneyRecords", "userId", u.userId));
        Collections.reverse(rows);
        JsonArray out = new JsonArray();
        for (JsonObject r : newestFirst(rows)) {
            JsonObject o = r.deepCopy();
            o.remove("userId");
            out.add(o);
        }
        return Reply.ok("获取成功", out);
    }
}
