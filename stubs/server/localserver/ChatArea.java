// Part of the local replacement of the app's server (stubs/): the order chat, its websocket relay and the order's chat status.
package localserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.MockResponse;

/**
 * The order chat (inventory/chat.md J1-J13, protocol in section 0).
 *
 * <p>The websocket: a client opens {@code /chat/{userId}} (the app's chat_server_url plus its user
 * id). A text frame is either {@code HeartBeat} (counted, not answered) or a MyMessageResult JSON:
 * a message (messageType 0) is stored, echoed to the socket it came from (the sender's proof of
 * delivery) and forwarded to the receiver's sockets; a read receipt (messageType 1) marks the
 * stored message read and goes to nobody. Nothing else is ever sent to a client.
 *
 * <p>HTTP: the history of an order, the order itself (OrderInfoBean), its evaluation
 * (ServiceOrderInfo) and the steps of its chat status: the master accepts (isreceive 1) and
 * declares it finished (isureorder 1), the user confirms (isureorder 2) and evaluates
 * (evaluation 1), the master replies (evaluation 2). The master's order chat list and its
 * mark-as-read.
 *
 * <p>Tables: orders (OrderInfoBean.DataBean names, shared with MineArea), messages {id, orderid,
 * senderid, receiverid, type, noticetype, showtype, UUID, read, createtime, content = the text or
 * picture URL, nickName, headImage, time, picW, picH}; an order's evaluation (OrderArea's
 * evaluations {orderId, ...}) gets the master's masterReply here.
 */
public final class ChatArea extends Area {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    static final String HEARTBEAT = "HeartBeat";

    /** The open sockets of each user id. */
    private final Map<String, List<WebSocket>> sockets = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>();

    ChatArea(Store store) {
        super(store);
    }

    @Override
    protected void routes(Router router) {
        router.get("/chat/chatHistory", this::history)
                .get("/order/getOrderById", this::serviceOrder)
                .post("/master/masterReceiveOrder", this::receiveOrder)
                .post("/master/masterEarlyEndOrder", this::endOrder)
                .post("/order/userConfirmEndOrder", this::confirmEndOrder)
                .post("/evaluate/masterReply", this::reply)
                .prefix("/chat/", this::socket);
    }

    // ---- the websocket ----

    /** GET /chat/{userId} with a websocket upgrade. */
    private MockResponse socket(ApiRequest request) throws UnsupportedEncodingException {
        String userId = URLDecoder.decode(request.path.substring("/chat/".length()), "UTF-8");
        if (empty(userId) || userId.contains("/") || !"websocket".equalsIgnoreCase(request.header("Upgrade"))) {
            return Reply.notFound(request.method, request.path);
        }
        return new MockResponse().withWebSocketUpgrade(new Connection(userId));
    }

    /** One client's socket. */
    private final class Connection extends WebSocketListener {
        private final String userId;

        Connection(String userId) {
            this.userId = userId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (sockets) {
                List<WebSocket> list = sockets.get(userId);
                if (list == null) {
                    list = new ArrayList<>();
                    sockets.put(userId, list);
                }
                list.add(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (HEARTBEAT.equals(text)) {
                synchronized (sockets) {
                    Integer n = heartbeats.get(userId);
                    heartbeats.put(userId, n == null ? 1 : n + 1);
                }
                return;
            }
            JsonObject message;
            try {
                message = new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                // not the protocol: dropped, as the client would choke on anything but JSON
                return;
            }
            if (integer(message, "messageType") == 1) {
                markRead(str(message, "UUID"));
                return;
            }
            synchronized (store) {
                store.table("messages").add(row(message));
            }
            webSocket.send(text);
            String receiver = str(message, "receiverid");
            if (receiver != null && !receiver.equals(userId)) {
                for (WebSocket other : socketsOf(receiver)) {
                    other.send(text);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            remove(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            remove(webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            remove(webSocket);
        }

        private void remove(WebSocket webSocket) {
            synchronized (sockets) {
                List<WebSocket> list = sockets.get(userId);
                if (list != null) {
                    list.remove(webSocket);
                }
            }
        }
    }

    private List<WebSocket> socketsOf(String userId) {
        synchronized (sockets) {
            List<WebSocket> list = sockets.get(userId);
            return list == null ? Collections.<WebSocket>emptyList() : new ArrayList<>(list);
        }
    }

    /** How many sockets the user has open. */
    public int online(String userId) {
        return socketsOf(userId).size();
    }

    /** How many heartbeats the user has sent. */
    public int heartbeats(String userId) {
        synchronized (sockets) {
            Integer n = heartbeats.get(userId);
            return n == null ? 0 : n;
        }
    }

    /** Breaks the user's sockets off without a close handshake, as a lost network does. */
    public void drop(String userId) {
        List<WebSocket> dropped;
        synchronized (sockets) {
            dropped = sockets.remove(userId);
        }
        for (WebSocket s : dropped == null ? Collections.<WebSocket>emptyList() : dropped) {
            breakOff(s);
        }
    }

    /**
     * Closes the connection under the socket: the client's read ends and its socket fails.
     * (MockWebServer's own close of a websocket leaves the connection open until the client
     * writes, so the streams are closed here.)
     */
    private static void breakOff(WebSocket s) {
        try {
            Field streams = RealWebSocket.class.getDeclaredField("streams");
            streams.setAccessible(true);
            RealWebSocket.Streams connection = (RealWebSocket.Streams) streams.get(s);
            if (connection != null) {
                connection.sink.close();
                connection.source.close();
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("cannot drop the chat connection", e);
        }
    }

    /** Breaks off every socket (a reset: the next test starts with nobody online). */
    void closeAll() {
        List<WebSocket> all = new ArrayList<>();
        synchronized (sockets) {
            for (List<WebSocket> list : sockets.values()) {
                all.addAll(list);
            }
            sockets.clear();
            heartbeats.clear();
        }
        for (WebSocket s : all) {
            breakOff(s);
        }
    }

    private void markRead(String uuid) {
        if (uuid == null) {
            return;
        }
        synchronized (store) {
            JsonObject row = store.find("messages", "UUID", uuid);
            if (row != null) {
                row.addProperty("read", 1);
            }
        }
    }

    /** The stored row of a message: its routing fields and its content taken apart. */
    private static JsonObject row(JsonObject message) {
        JsonObject content = content(message.get("content"));
        JsonObject row = obj("orderid", str(message, "orderid"),
                "senderid", str(message, "senderid"),
                "receiverid", str(message, "receiverid"),
                "type", integer(message, "type"),
                "noticetype", integer(message, "noticetype"),
                "showtype", integer(message, "showtype"),
                "UUID", str(message, "UUID"),
                "read", integer(message, "read"),
                "createtime", Store.now());
        for (String name : new String[]{"nickName", "headImage", "time", "picW", "picH"}) {
            row.add(name, content.has(name) ? content.get(name) : null);
        }
        row.addProperty("content", str(content, "message"));
        return row;
    }

    /** ChatContentBean as sent: a Base64 string of its JSON (ChatContentSerializer), or the JSON itself. */
    private static JsonObject content(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return new JsonObject();
        }
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        try {
            String json = new String(Base64.getMimeDecoder().decode(e.getAsString()), UTF_8);
            JsonElement parsed = new JsonParser().parse(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }

    // ---- history and lists ----

    private JsonObject order(ApiRequest request) {
        String orderId = request.param("orderId");
        return orderId == null ? null : store.find("orders", "orderid", orderId);
    }

    private static boolean partyOf(JsonObject order, Store.User u) {
        return u.userId.equals(str(order, "userid")) || u.userId.equals(str(order, "masterid"));
    }

    /**
     * GET /chat/chatHistory (authToken, orderId, current, size) → ChatHistoryBean: data.records
     * newest first, each {senderid, type, content, noticetype, showtype} with content the
     * ChatContentBean JSON.
     */
    private MockResponse history(ApiRequest request) {
        Store.User u = user(request);
        if (u == null) {
            return Reply.loginError();
        }
        JsonObject order = order(request);
        if (order == null || !partyOf(order, u)) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject m : store.where("messages", "orderid", str(order, "orderid"))) {
            Store.User sender = store.userById(str(m, "senderid"));
            JsonObject content = obj("nickName", m.has("nickName") ? m.get("nickName") : sender == null ? null : sender.nickName,
                    "headImage", m.has("headImage") ? m.get("headImage") : sender == null ? null : sender.headImage,
                    "time", m.has("time") ? m.get("time") : Store.parse(str(m, "createtime")),
                    "message", str(m, "content"),
                    "picW", integer(m, "picW"),
                    "picH", integer(m, "picH"));
            records.add(obj("senderid", str(m, "senderid"), "type", integer(m, "type"), "content", content,
                    "noticetype", integer(m, "noticetype"), "showtype", integer(m, "showtype")));
        }
        Collections.reverse(records);
        JsonObject data = new JsonObject();
        data.add("records", array(page(records, request.intParam("current", 1), request.intParam("size", 10))));
        return Reply.ok("获取成功", data);
    }

    /**
     * GET /chat/getOrderChatList (authToken, type 0 in progress / 1 finished, current, size) →
     * OrderChatListBean: the master's paid orders, each {orderId, masterId, userId, unreadNum}.
     */
    // ---- the order ----

    /** GET /order/getOrderById (orderId) → ServiceOrderInfo: {content (the user's evaluation), masterReply, evaluation}. */
    private MockResponse serviceOrder(ApiRequest request) {
        JsonObject order = order(request);
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        JsonObject evaluation = store.find("evaluations", "orderId", str(order, "orderid"));
        return Reply.ok("获取成功", obj("content", evaluation == null ? null : str(evaluation, "content"),
                "masterReply", evaluation == null ? null : str(evaluation, "masterReply"),
                "evaluation", integer(order, "evaluation")));
    }

    /** The order named by the request, when the requester is its user (side "userid") or master ("masterid"). */
    private JsonObject ownOrder(ApiRequest request, String side) {
        Store.User u = user(request);
        JsonObject order = order(request);
        return u == null || order == null || !u.userId.equals(str(order, side)) ? null : order;
    }

    /**
     * POST /master/masterReceiveOrder (authToken; orderId) → BaseBean: the master accepts a paid
     * order before its overtime; the consultation runs from now for servicetime hours.
     */
    private MockResponse receiveOrder(ApiRequest request) {
        if (user(request) == null) {
            return Reply.loginError();
        }
        JsonObject order = ownOrder(request, "masterid");
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (!"1".equals(str(order, "paystatus"))) {
            return Reply.fail("订单未支付");
        }
        if (integer(order, "isreceive") != 0) {
            return Reply.fail("订单已接");
        }
        long overtime = Store.parse(str(order, "overtime"));
        long now = System.currentTimeMillis();
        if (overtime >= 0 && overtime < now) {
            return Reply.fail("订单已超过接单时间");
        }
        int hours = integer(order, "servicetime");
        order.addProperty("isreceive", 1);
        order.addProperty("effecttime", Store.format(now));
        order.addProperty("expiretime", Store.format(now + (hours > 0 ? hours : 24) * 3600_000L));
        return Reply.ok("接单成功", null);
    }

    /** POST /master/masterEarlyEndOrder (authToken; orderId) → BaseBean: the master declares an accepted order finished. */
    private MockResponse endOrder(ApiRequest request) {
        if (user(request) == null) {
            return Reply.loginError();
        }
        JsonObject order = ownOrder(request, "masterid");
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (integer(order, "isreceive") != 1 || integer(order, "isureorder") != 0) {
            return Reply.fail("订单当前不能结束");
        }
        order.addProperty("isureorder", 1);
        return Reply.ok("已提交完成", null);
    }

    /** POST /order/userConfirmEndOrder (authToken; orderId) → BaseBean: the user confirms the finish the master declared. */
    private MockResponse confirmEndOrder(ApiRequest request) {
        if (user(request) == null) {
            return Reply.loginError();
        }
        JsonObject order = ownOrder(request, "userid");
        if (order == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "订单不存在");
        }
        if (integer(order, "isureorder") != 1) {
            return Reply.fail("大师尚未完成订单");
        }
        order.addProperty("isureorder", 2);
        order.addProperty("status", "2");
        return Reply.ok("订单已完成", null);
    }

    /** POST /evaluate/masterReply (authToken; orderId, typeId, content) → BaseBean: the master answers the evaluation once. */
    private MockResponse reply(ApiRequest request) {
        if (user(request) == null) {
            return Reply.loginError();
        }
        JsonObject order = ownOrder(request, "masterid");
        JsonObject evaluation = order == null ? null : store.find("evaluations", "orderId", str(order, "orderid"));
        if (evaluation == null) {
            return Reply.fail(Reply.CODE_NOT_FOUND, "评价不存在");
        }
        if (integer(order, "evaluation") != 1) {
            return Reply.fail("已回复过该评价");
        }
        String content = request.param("content");
        if (empty(content)) {
            return Reply.fail("回复内容不能为空");
        }
        evaluation.addProperty("masterReply", content);
        order.addProperty("evaluation", 2);
        return Reply.ok("回复成功", null);
    }
}
