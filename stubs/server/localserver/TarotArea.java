// Part of the local replacement of the app's server (stubs/): the web pages' orders (lots, tarot unlocks) and the tarot reading.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

/**
 * What the web pages' bridges call (inventory/secondary.md J5-J7), besides the pay ways (OrderArea): the orders for
 * a lot and for unlocking a tarot trait (created unpaid: paying happens in the payment app), and
 * the user's tarot reading, which follows from the star sign of the user's birthday.
 *
 * <p>Tables: payWays (read: PayWayListBean.DataBean names), tarots {sign, from "MM-dd", trait,
 * position, tarot, content} one per star sign; lotOrders and tarotOrders are created here.
 */
final class TarotArea extends Area {

    private static final Pattern MONTH_DAY = Pattern.compile("\\d{4}\\D+(\\d{1,2})\\D+(\\d{1,2})");

    TarotArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        // the pay ways (/payWay/list) are OrderArea's
        router.post("/lots/wxAppPay", this::lotOrder)
                .post("/tarot/pay/wxAppPay", this::tarotOrder)
                .get("/tarotInfo/getTarotSimpleInfo", this::tarotInfo);
    }

    /** The pay way whose id or name is {@code key}, or null. */
    private JsonObject payWay(String key) {
        JsonObject way = key == null ? null : store.find("payWays", "id", key);
        return way != null ? way : key == null ? null : store.find("payWays", "payway", key);
    }

    private static boolean positive(String money) {
        try {
            return money != null && Double.parseDouble(money.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** An unpaid order in {@code table}; the reply's url is where the payment app pays it. */
    private MockResponse order(String table, Store.User u, JsonObject way, JsonObject fields) {
        String orderNo = store.nextId("P");
        fields.addProperty("orderno", orderNo);
        fields.addProperty("userId", u.userId);
        fields.addProperty("payway", str(way, "payway"));
        fields.addProperty("paystatus", "0");
        fields.addProperty("createtime", Store.now());
        store.table(table).add(fields);
        return Reply.ok("下单成功", obj("url", store.base() + "/pay/" + str(way, "payway") + "/" + orderNo));
    }

    /**
     * POST /lots/wxAppPay (authToken; lotId, lotName, payWay = pay way id, patWayName, money,
     * device, protocol) → PayBean.
     */
    private MockResponse lotOrder(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject way = payWay(request.param("payWay"));
        if (empty(request.param("lotId")) || way == null || !positive(request.param("money"))) {
            return Reply.fail("订单信息不完整");
        }
        return order("lotOrders", u, way, obj("lotId", request.param("lotId"), "lotName", request.param("lotName"),
                "money", request.param("money")));
    }

    /** POST /tarot/pay/wxAppPay (authToken; tarotId, payWay = pay way name, money, device) → PayBean. */
    private MockResponse tarotOrder(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject way = payWay(request.param("payWay"));
        if (empty(request.param("tarotId")) || way == null || !positive(request.param("money"))) {
            return Reply.fail("订单信息不完整");
        }
        return order("tarotOrders", u, way, obj("tarotId", request.param("tarotId"), "money", request.param("money")));
    }

    /**
     * GET /tarotInfo/getTarotSimpleInfo (authToken, time) → TarotSimpleInfoBean: the reading of
     * the star sign of the user's birthday (the last sign whose start is not after it).
     */
    private MockResponse tarotInfo(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        Matcher m = u.birthday == null ? null : MONTH_DAY.matcher(u.birthday);
        if (m == null || !m.find()) {
            return Reply.fail("请先完善出生信息");
        }
        String monthDay = String.format("%02d-%02d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
        List<JsonObject> signs = new ArrayList<>(store.table("tarots"));
        Collections.sort(signs, Comparator.comparing(r -> str(r, "from")));
        // before the first start of the year: the sign that started late in the previous year
        JsonObject sign = signs.get(signs.size() - 1);
        for (JsonObject s : signs) {
            if (str(s, "from").compareTo(monthDay) <= 0) {
                sign = s;
            }
        }
        return Reply.ok("获取成功", obj("title", u.nickName + "的" + str(sign, "sign") + "特质",
                "trait", str(sign, "trait"),
                "position", str(sign, "position"),
                "constellation", str(sign, "sign"),
                "tarot", str(sign, "tarot") + "：" + str(sign, "content"),
                "url", store.base() + "/img/tarot_" + str(sign, "from") + ".png"));
    }
}
