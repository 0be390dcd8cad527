/*
 * Exercises the app's chat connection against the local relay, whose ChatArea is kept from setUp
 * to count connections and heartbeats by user id. The first test follows the home screen's
 * connection from login through a heartbeat, a dropped socket and its reconnect, to the logout,
 * moving the paused main looper's clock forward by hand. The second test drives ChatServiceManager
 * directly, with a Peer websocket as the master, and checks the sender's echo, the delivery to the
 * receiver and the read receipt in the server's store. Each assertion follows the waitUntil poll
 * for the event it checks.
 */
package prinonia.nc.chat;

import android.app.Activity;
import android.content.Intent;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.chat.sdk.impl.custom.MessageSendCallback;
import com.chat.sdk.impl.custom.MyMessageResult;
import com.core.bean.ChatContentBean;
import com.google.gson.JsonObject;
import com.nc.home.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.ChatArea;
import localserver.LocalServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static prinonia.nc.chat.ChatTestSupport.Peer;
import static prinonia.nc.chat.ChatTestSupport.frame;
import static prinonia.nc.chat.ChatTestSupport.login;
import static prinonia.nc.chat.ChatTestSupport.text;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    /**
     * The relay's view of live sockets, from which each test reads online counts and heartbeats,
     * and on which it drops a user's connection.
     */
    private ChatArea relay;

    @Before
    public void setUp() {
        // Runs before every test, so the chat service is bound and the device reports an active
        // Wi-Fi network; the reconnect checked below depends on that network.
        relay = ChatTestSupport.start().chat();
    }

    @Test
    public void homeKeepsTheLoggedInUserConnectedUntilLogout() {
        // The login state must exist before bootHome, so the home screen opens a connection for
        // 10001.
        login("10001");
        HomeActivity home = bootHome();
        waitUntil("the home's chat connection", () -> relay.online("10001") == 1);

        // The main looper runs delayed tasks only when its clock is moved, so the heartbeat is
        // awaited after 60 s of looper time, and the count must then be exactly 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitUntil("a heartbeat after 60 s", () -> relay.heartbeats("10001") == 1);

        // The drop is seen at once on the relay side: the count reads 0 before the app has
        // reacted.
        relay.drop("10001");
        assertEquals(0, relay.online("10001"));
        // Each poll moves the looper by 5 s, so a delayed reconnect attempt gets the time it needs
        // to run; the poll ends once one connection is back.
        waitUntil("a new connection after the drop", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            return relay.online("10001") == 1;
        });

        // the settings screen's result after "exit login" (REQUEST_CODE_MODIFY, modify_type 3)
        home.getSupportFragmentManager().findFragmentById(com.nc.home.R.id.container).onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("modify_type", 3));
        // The count returns to 0 only if the logout path itself closes the socket.
        waitUntil("the logout closing the connection", () -> relay.online("10001") == 0);
    }

    @Test
    public void relaysEachMessageToItsReceiverEchoesItToItsSenderAndKeepsReadReceipts() {
        login("10001");
        // The Peer constructor blocks until the relay counts 20001 online, so the message sent
        // below has a receiver.
        Peer master = new Peer("20001");
        ChatServiceManager chat = ChatServiceManager.getInstance();
        List<MyMessageResult> received = new CopyOnWriteArrayList<>();
        List<MyMessageResult> delivered = new CopyOnWriteArrayList<>();
        // The lists are filled by SDK callbacks and read by the polling test thread, so they are
        // copy-on-write lists.
        chat.addReceiveCallback(received::add);
        chat.setDispatchOrderId("o1001");
        chat.connect("10001");
        // Sends need an open socket, so the test waits for the bound service to report it
        // connected.
        waitUntil("the user's connection", ChatTestSupport::connected);

        MyMessageResult hello = MyMessageResult.newTextMessage("o1001", "10001", "20001", "八字详批", "张天师",
                ChatContentBean.newTextChatContent(null, "小明", "老师好"));
        chat.sendMessage(hello, new MessageSendCallback() {
            @Override
            public void onSendMessageSuccess(MyMessageResult result) {
                delivered.add(result);
            }

            @Override
            public void onSendError(MyMessageResult result) {
            }
        });
        // The success callback fires on the relay's echo, so the message shows up in delivered
        // only after the round trip.
        waitUntil("the echo confirming the send", () -> delivered.contains(hello));
        waitUntil("the message at the master", () -> master.frames.size() == 1);
        assertEquals("老师好", text(master.frames.get(0)));

        // A text frame from the master to the user on the same order, with a fresh UUID that the
        // read-receipt check looks up.
        JsonObject answer = frame("o1001", 0, "20001", "10001", "请讲", 0, 0);
        master.send(answer);
        waitUntil("the answer at the user", () -> received.size() == 1);
        assertEquals("请讲", received.get(0).content.message);
        // The store is shared with the server's threads, so the row is read under its monitor;
        // read becomes 1 once the user's app acknowledges the answer.
        waitUntil("the user's read receipt", () -> {
            synchronized (LocalServer.start().store()) {
                return LocalServer.start().store().find("messages", "UUID", answer.get("UUID").getAsString()).get("read").getAsInt() == 1;
            }
        });
        // the master got its own message back and no read receipt
        waitUntil("the master's own echo", () -> master.frames.size() >= 2);
        // Waiting for at least two frames and then asserting exactly two catches any extra frame,
        // such as a forwarded receipt, that has arrived by then; frame 1 is matched to the answer
        // by its UUID.
        assertEquals(2, master.frames.size());
        assertEquals(answer.get("UUID"), master.frames.get(1).get("UUID"));
        master.close();
    }
}
