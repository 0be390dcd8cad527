// Part of the local replacement of the app's server (stubs/): the mine tab's counts and lists, follows, notices.
package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;

/**
 * What the mine tab and the home's polling read (inventory/home.md J2, J6, J7): coupons, follows
 * (count, list, follow/unfollow), order counts, ongoing consultations, unread counts, and the
 * system notices and messages behind the unread flag.
 *
 * <p>Tables: coupons {userId, status "0" unused / "1" used, endtime}, follows {userId, masterId},
 * orders (OrderInfoBean.DataBean names: orderid, userid, masterid, status "0" unpaid / "1" in
 * progress / "2" to evaluate / "3" done), quickOrders {userid, status} (QuickTestArea's), messages {orderid (empty for a private chat), senderid,
 * receiverid, read}, notices and sysmsgs {userId (absent = everybody), readers [user ids]}.
 */
final class MineArea extends Area {

    MineArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/coupon/myCouponList", this::myCoupons)
                .get("/follow/followCount", this::followCount)
                .get("/follow/followList", this::followList)
                .get("/follow/isFollow", this::isFollow)
                .post("/follow/follow", this::follow)
                .post("/follow/cancelFollow", this::cancelFollow)
                .get("/order/getOrderCountByType", this::orderCount)
                .get("/order/getMasterOrderCountByType", this::masterOrderCount)
                .get("/quicklyOrder/getOrderCountByType", this::quickTestOrderCount)
                .get("/order/getMasterOrderCounts", this::masterOrderCounts)
                .get("/chat/getChatList", this::chatList)
                .get("/privateChat/PrivateChatCounts", this::privateChatCounts)
                .get("/master/getNotReadCounts", this::masterNotReadCounts)
                .get("/instationMsg/unreadMsg", this::unreadMsg)
                .get("/userSysnotice/list", this::notices)
                .post("/userSysnotice/updateNoticeReadStatus", this::markNoticeRead)
                .get("/sysmsg/list", this::sysMessages)
                .post("/sysmsg/updateSysMsgReadStatus", this::markSysMessageRead);
    }

    // ---- coupons ----

    /** GET /coupon/myCouponList (authToken, type: "0" usable, "1" used, "2" expired, absent all) → CouponListBean. */
    private MockResponse myCoupons(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String type = request.query("type");
        long now = System.currentTimeMillis();
        JsonArray out = new JsonArray();
        for (JsonObject c : store.where("coupons", "userId", u.userId)) {
            long end = Store.parse(str(c, "endtime"));
            String state = "1".equals(str(c, "status")) ? "1" : end >= 0 && end < now ? "2" : "0";
            if (empty(type) || type.trim().equals(state)) {
                JsonObject o = c.deepCopy();
                o.addProperty("status", state);
                out.add(o);
            }
        }
        return Reply.ok("获取成功", out);
    }

    // ---- follows ----

    private JsonObject follow(String userId, String masterId) {
        for (JsonObject f : store.where("follows", "userId", userId)) {
            if (masterId.equals(str(f, "masterId"))) {
                return f;
            }
        }
        return null;
    }

    /** GET /follow/followCount (authToken) → FollowCountBean, data = how many masters the user follows. */
    private MockResponse followCount(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(store.where("follows", "userId", u.userId).size()));
    }

    /** GET /follow/followList (authToken) → MasterListBean: the followed masters, newest follow first. */
    private MockResponse followList(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        List<JsonObject> follows = new ArrayList<>(store.where("follows", "userId", u.userId));
        Collections.sort(follows, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        JsonArray out = new JsonArray();
        for (JsonObject f : follows) {
            Store.User m = store.userById(str(f, "masterId"));
            if (m != null) {
                out.add(Views.masterService(store, m));
            }
        }
        return Reply.ok("获取成功", out);
    }

    /** GET /follow/isFollow (authToken, masterId) → MasterIsFollowBean, data boolean. */
    private MockResponse isFollow(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String masterId = request.query("masterId");
        return Reply.ok("获取成功", new JsonPrimitive(masterId != null && follow(u.userId, masterId) != null));
    }

    /** POST /follow/follow (authToken; masterId) → FollowResultBean, data = the master's new follower count. */
    private MockResponse follow(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String masterId = request.param("masterId");
        Store.User m = store.userById(masterId);
        if (m == null || !m.isMaster()) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "大师不存在");
        }
        if (follow(u.userId, masterId) != null) {
            return Reply.fail("已关注该大师");
        }
        store.table("follows").add(obj("userId", u.userId, "masterId", masterId, "createtime", Store.now()));
        return Reply.ok("关注成功", new JsonPrimitive(Views.focusNum(store, m)));
    }

    /** POST /follow/cancelFollow (authToken; masterId) → FollowResultBean; code 400 when not followed. */
    private MockResponse cancelFollow(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String masterId = request.param("masterId");
        JsonObject f = masterId == null ? null : follow(u.userId, masterId);
        if (f == null) {
            return Reply.fail("尚未关注该大师");
        }
        store.table("follows").remove(f);
        Store.User m = store.userById(masterId);
        return Reply.ok("已取消关注", new JsonPrimitive(m == null ? 0 : Views.focusNum(store, m)));
    }

    // ---- orders and chats ----

    private int countOrders(String side, String id, String status) {
        int n = 0;
        for (JsonObject o : store.where("orders", side, id)) {
            if (status == null || status.trim().equals(str(o, "status"))) {
                n++;
            }
        }
        return n;
    }

    /** GET /order/getOrderCountByType (authToken, type = order status) → OrderCountBean, data int. */
    private MockResponse orderCount(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(countOrders("userid", u.userId, request.query("type"))));
    }

    /**
     * GET /quicklyOrder/getOrderCountByType (authToken, type "0" in progress / "1" done, the mine
     * tab's) → OrderCountBean: the user's quick-test orders paid ("1") or answered ("2").
     */
    private MockResponse quickTestOrderCount(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String status = "1".equals(request.query("type")) ? "2" : "1";
        int n = 0;
        for (JsonObject o : store.where("quickOrders", "userid", u.userId)) {
            if (status.equals(str(o, "status"))) {
                n++;
            }
        }
        return Reply.ok("获取成功", new JsonPrimitive(n));
    }

    /** GET /order/getMasterOrderCountByType (authToken, type) → OrderCountBean: the master's orders of that status. */
    private MockResponse masterOrderCount(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(countOrders("masterid", u.userId, request.query("type"))));
    }

    /** GET /order/getMasterOrderCounts (authToken) → OrderCountBean: all of the master's orders. */
    private MockResponse masterOrderCounts(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(countOrders("masterid", u.userId, null)));
    }

    /**
     * GET /chat/getChatList (authToken, size) → ChatListBean: the user's consultations in progress
     * (orders of status "1"), each with its last message and unread count.
     */
    private MockResponse chatList(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        int size = request.intParam("size", 10);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : store.where("orders", "userid", u.userId)) {
            if (!"1".equals(str(o, "status"))) {
                continue;
            }
            String orderId = str(o, "orderid");
            JsonObject last = null;
            int unread = 0;
            for (JsonObject m : store.where("messages", "orderid", orderId)) {
                last = m;
                if (u.userId.equals(str(m, "receiverid")) && integer(m, "read") == 0) {
                    unread++;
                }
            }
            Store.User master = store.userById(str(o, "masterid"));
            items.add(obj("orderId", orderId,
                    "userId", u.userId,
                    "masterId", str(o, "masterid"),
                    "masterName", master == null ? str(o, "mastername") : master.nickName,
                    "headImage", master == null ? str(o, "masteravatar") : master.headImage,
                    "typeName", str(o, "typename"),
                    "content", last == null ? null : str(last, "content"),
                    "time", last == null ? str(o, "createtime") : str(last, "createtime"),
                    "unreadNum", unread));
        }
        Collections.sort(items, (a, b) -> Long.compare(Store.parse(str(b, "time")), Store.parse(str(a, "time"))));
        return Reply.ok("获取成功", array(page(items, 1, size)));
    }

    private int unreadMessages(String receiverId, boolean privateOnly) {
        int n = 0;
        for (JsonObject m : store.where("messages", "receiverid", receiverId)) {
            if (integer(m, "read") == 0 && (!privateOnly || empty(str(m, "orderid")))) {
                n++;
            }
        }
        return n;
    }

    /** GET /privateChat/PrivateChatCounts (authToken) → PrivateChatCountsBean: unread private-chat messages. */
    private MockResponse privateChatCounts(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(unreadMessages(u.userId, true)));
    }

    /** GET /master/getNotReadCounts (authToken) → PrivateChatCountsBean: all messages the master has not read. */
    private MockResponse masterNotReadCounts(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(unreadMessages(u.userId, false)));
    }

    // ---- notices ----

    private boolean visible(JsonObject row, Store.User u) {
        String owner = str(row, "userId");
        return owner == null || owner.isEmpty() || owner.equals(u.userId);
    }

    private boolean read(JsonObject row, Store.User u) {
        JsonElement readers = row.get("readers");
        if (readers != null && readers.isJsonArray()) {
            for (JsonElement r : readers.getAsJsonArray()) {
                if (u.userId.equals(r.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The rows the user sees, newest first, as replies: readStatus "1" read / "0" unread, no bookkeeping members. */
    private List<JsonObject> visibleRows(String table, Store.User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (visible(row, u)) {
                JsonObject o = row.deepCopy();
                o.remove("readers");
                o.remove("userId");
                o.addProperty("readStatus", read(row, u) ? "1" : "0");
                out.add(o);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(Store.parse(str(b, "createtime")), Store.parse(str(a, "createtime"))));
        return out;
    }

    private boolean anyUnread(String table, Store.User u) {
        for (JsonObject row : store.table(table)) {
            if (visible(row, u) && !read(row, u)) {
                return true;
            }
        }
        return false;
    }

    /** GET /instationMsg/unreadMsg (authToken) → UnreadMsgBean, data: any unread notice or system message. */
    private MockResponse unreadMsg(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        return Reply.ok("获取成功", new JsonPrimitive(anyUnread("notices", u) || anyUnread("sysmsgs", u)));
    }

    /** GET /userSysnotice/list (authToken, current, size) → SystemNoticeListBean, data {userSysNoticeList, unread}. */
    private MockResponse notices(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject data = new JsonObject();
        data.add("userSysNoticeList", array(page(visibleRows("notices", u), request.intParam("current", 1), request.intParam("size", 10))));
        data.addProperty("unread", anyUnread("notices", u));
        return Reply.ok("获取成功", data);
    }

    /** GET /sysmsg/list (authToken, current, size) → SystemMessageListBean, data {sysMsgList, unread}. */
    private MockResponse sysMessages(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject data = new JsonObject();
        data.add("sysMsgList", array(page(visibleRows("sysmsgs", u), request.intParam("current", 1), request.intParam("size", 10))));
        data.addProperty("unread", anyUnread("sysmsgs", u));
        return Reply.ok("获取成功", data);
    }

    private MockResponse markRead(ApiRequest request, String table) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        String id = request.param("id");
        JsonObject row = id == null ? null : store.find(table, "id", id);
        if (row == null || !visible(row, u)) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "消息不存在");
        }
        if (!read(row, u)) {
            if (!row.has("readers") || !row.get("readers").isJsonArray()) {
                row.add("readers", new JsonArray());
            }
            row.getAsJsonArray("readers").add(u.userId);
        }
        return Reply.ok("已读", null);
    }

    /** POST /userSysnotice/updateNoticeReadStatus (authToken; id) → UpdateNoticeReadStatusResultBean. */
    private MockResponse markNoticeRead(ApiRequest request) {
        return markRead(request, "notices");
    }

    /** POST /sysmsg/updateSysMsgReadStatus (authToken; id) → UpdateNoticeReadStatusResultBean. */
    private MockResponse markSysMessageRead(ApiRequest request) {
        return markRead(request, "sysmsgs");
    }
}
