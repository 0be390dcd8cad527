package prinonia.nc.chat;

import android.app.Activity;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.chat.sdk.impl.api.ChatService;
import com.chat.sdk.impl.custom.Api;
import com.common.AppRouter;
import com.common.app.UserInfoRegister;
import com.core.bean.CheckUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.LocalServer;
import localserver.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import prinonia.nc.chat.ui.ChatActivity;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

/**
 * The chat tests' helpers: the logged-in user, a paid order, opening its chat as the app does,
 * and the other side of the chat as a websocket client of the test.
 */
final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /**
     * The local server with its seed; the app's chat service (bound at the app's start) is let
     * connect first, as on a device.
     */
    static LocalServer start() {
        LocalServer server = server();
        // the device is on Wi-Fi (the chat reconnects only while a network is up)
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Context app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, ChatService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                chat = (Api) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                chat = null;
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();
        return server;
    }

    /** The app's chat service, as a client bound to it sees it. */
    private static Api chat;

    /** Whether the app's chat socket is open (what its own sends wait for). */
    static boolean connected() {
        return chat != null && chat.isConnected();
    }

    /** What a login leaves in the app: the user's id, name, avatar and type. */
    static void login(String userId) {
        Store.User u = LocalServer.start().store().userById(userId);
        Context app = RuntimeEnvironment.getApplication();
        UserInfoRegister register = new UserInfoRegister(app);
        register.saveLoginInfo(u.userId, u.nickName, u.userId);
        CheckUserInfo.Data.UserInfo info = new CheckUserInfo.Data.UserInfo();
        info.userId = u.userId;
        info.flag = u.flag;
        info.nickName = u.nickName;
        info.headImage = u.headImage;
        register.saveUserInfo(info);
    }

    /** A paid order of the user with the master, in the states given. */
    static JsonObject order(String orderId, String userId, String masterId, int isreceive, int isureorder, int evaluation) {
        Store store = LocalServer.start().store();
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("orderid", orderId);
        o.addProperty("userid", userId);
        o.addProperty("usernick", store.userById(userId).nickName);
        o.addProperty("masterid", masterId);
        o.addProperty("mastername", store.userById(masterId).nickName);
        o.addProperty("typeid", "1");
        o.addProperty("typename", "八字详批");
        o.addProperty("servicetime", "24");
        o.addProperty("paystatus", "1");
        // a confirmed order (isureorder 2) is done: status "2", as the server's confirm leaves it
        o.addProperty("status", isureorder == 2 ? "2" : "1");
        o.addProperty("paytime", Store.format(now - 60000));
        o.addProperty("overtime", Store.format(now + 3600000));
        if (isreceive == 1) {
            o.addProperty("effecttime", Store.format(now - 30000));
            o.addProperty("expiretime", Store.format(now + 3600000));
        }
        o.addProperty("isreceive", isreceive);
        o.addProperty("isureorder", isureorder);
        o.addProperty("evaluation", evaluation);
        synchronized (store) {
            store.table("orders").add(o);
        }
        return o;
    }

    /** The chat screen AppRouter.openChat starts, set up. */
    static ChatActivity openChat(String userId, String receiverId, String orderId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppRouter.openChat(from, userId, receiverId, orderId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Waits until the chat shows its order (history loaded) and its socket is open. */
    static ChatActivity ready(ChatActivity chat) {
        waitUntil("the order's chat", () -> chat.getSupportActionBar().getTitle() != null && connected());
        return chat;
    }

    /** A message frame as the other side's app sends it (content: Base64 of the content JSON). */
    static JsonObject frame(String orderId, int type, String from, String to, String text, int noticeType, int showType) {
        JsonObject content = new JsonObject();
        content.addProperty("nickName", LocalServer.start().store().userById(from).nickName);
        content.addProperty("time", System.currentTimeMillis());
        content.addProperty("message", text);
        content.addProperty("picW", 0);
        content.addProperty("picH", 0);
        JsonObject m = new JsonObject();
        m.addProperty("orderid", orderId);
        m.addProperty("type", type);
        m.addProperty("senderid", from);
        m.addProperty("receiverid", to);
        m.addProperty("content", Base64.getEncoder().encodeToString(content.toString().getBytes(Charset.forName("UTF-8"))));
        m.addProperty("UUID", UUID.randomUUID().toString().replace("-", ""));
        m.addProperty("read", type == 2 ? 1 : 0);
        m.addProperty("messageType", 0);
        m.addProperty("noticetype", noticeType);
        m.addProperty("showtype", showType);
        return m;
    }

    /** The content of a frame: {nickName, headImage, time, message, picW, picH}. */
    static JsonObject content(JsonObject frame) {
        String json = new String(Base64.getMimeDecoder().decode(frame.get("content").getAsString()), Charset.forName("UTF-8"));
        return new JsonParser().parse(json).getAsJsonObject();
    }

    /** The text inside a frame's content. */
    static String text(JsonObject frame) {
        return content(frame).get("message").getAsString();
    }

    /** The other side of the chat: a websocket of the test on the chat server, as its app would open. */
    static final class Peer extends WebSocketListener {
        final String userId;
        final List<JsonObject> frames = new CopyOnWriteArrayList<>();
        private final WebSocket socket;

        Peer(String userId) {
            this.userId = userId;
            LocalServer server = LocalServer.start();
            socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.chatUrl() + "/" + userId).build(), this);
            waitUntil("the peer's socket", () -> server.chat().online(userId) > 0);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            frames.add(new JsonParser().parse(text).getAsJsonObject());
        }

        void send(JsonObject frame) {
            socket.send(frame.toString());
        }

        /** The texts received so far, in order. */
        List<String> texts() {
            List<String> out = new ArrayList<>();
            for (JsonObject f : frames) {
                out.add(text(f));
            }
            return out;
        }

        void close() {
            socket.close(1000, null);
        }
    }
}
