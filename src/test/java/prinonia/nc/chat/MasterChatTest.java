/*
 * Drives the chat screen from the master's side, logged in as 20002, while the user 10002 is a
 * Peer websocket opened in setUp and closed in tearDown. Each test seeds order o2 in one state
 * with order(), opens the chat through openChat and ready, and clicks the screen's buttons. It
 * then checks three things together: which button groups are visible, what the server's store
 * holds for the order, its messages and its evaluation, and which notice frames reached the user's
 * socket. Reads that race the server's threads are taken under the store's monitor.
 */
package prinonia.nc.chat;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import localserver.LocalServer;
import localserver.Store;
import prinonia.nc.chat.ui.ChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static prinonia.nc.chat.ChatTestSupport.Peer;
import static prinonia.nc.chat.ChatTestSupport.frame;
import static prinonia.nc.chat.ChatTestSupport.login;
import static prinonia.nc.chat.ChatTestSupport.openChat;
import static prinonia.nc.chat.ChatTestSupport.order;
import static prinonia.nc.chat.ChatTestSupport.ready;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

/** The fortuneteller's side of an order chat; the user is a websocket client of the test. */
@RunWith(RobolectricTestRunner.class)
public class MasterChatTest {
    /**
     * The user side of every chat. It is opened before each test so it is online when the master's
     * frames are relayed.
     */
    private Peer user;

    @Before
    public void setUp() {
        ChatTestSupport.start();
        login("20002");
        // The Peer constructor returns only once the relay counts 10002 online.
        user = new Peer("10002");
    }

    @After
    public void tearDown() {
        // Each test opens a new Peer, so the socket is closed here with the normal close code
        // 1000.
        user.close();
    }

    @Test
    public void acceptsThePaidOrderAndChats() {
        // Paid but not yet accepted (isreceive 0), not declared finished and not evaluated.
        order("o2", "10002", "20002", 0, 0, 0);
        // Sent before the chat opens, so the screen must show it from history. The one frame
        // waited on is the relay's echo of this message back to the user.
        user.send(frame("o2", 0, "10002", "20002", "大师您好", 0, 0));
        waitUntil("the user's first message stored", () -> user.frames.size() == 1);
        ChatActivity chat = ready(openChat("20002", "10002", "o2"));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The title joins the order's type name, set by order(), with the user's nick name.
        assertEquals("八字详批-用户0002", chat.getSupportActionBar().getTitle());
        // An unaccepted order shows only the accept button; the input group stays hidden until the
        // accept succeeds.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.receive_order).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.group_send_message).getVisibility());

        chat.findViewById(R.id.receive_order).performClick();
        waitUntil("the accepted order", () -> chat.findViewById(R.id.group_send_message).getVisibility() == View.VISIBLE);
        // The accept is checked on the server's row as well as on the screen.
        assertEquals(1, store().find("orders", "orderid", "o2").get("isreceive").getAsInt());
        assertEquals(View.GONE, chat.findViewById(R.id.receive_order).getVisibility());
        // The list shows the history row as its sender's nick name followed by the message text.
        assertEquals(Arrays.asList("用户0002", "大师您好"), texts(list));

        user.send(frame("o2", 0, "10002", "20002", "想问问事业", 0, 0));
        waitUntil("the user's message, live", () -> texts(list).contains("想问问事业"));
        // Frame 0 is the echo of the first message and frame 1 the echo of this one; its UUID
        // names the stored row.
        String uuid = user.frames.get(1).get("UUID").getAsString();
        // A message that arrives live while the chat is open must be marked read on the server.
        waitUntil("the master's read receipt", () -> {
            synchronized (store()) {
                return store().find("messages", "UUID", uuid).get("read").getAsInt() == 1;
            }
        });
        ((EditText) chat.findViewById(R.id.message)).setText("请把生辰发来");
        chat.findViewById(R.id.send_message).performClick();
        waitUntil("the answer at the user", () -> user.texts().contains("请把生辰发来"));
    }

    @Test
    public void declaresTheOrderFinished() {
        // Accepted (isreceive 1) but not finished (isureorder 0), which is the state that shows
        // the finish button group.
        order("o2", "10002", "20002", 1, 0, 0);
        ChatActivity chat = ready(openChat("20002", "10002", "o2"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.confirm_group).getVisibility());

        chat.findViewById(R.id.confirm).performClick();
        // The finish click only opens a confirmation dialog; the request goes out when its confirm
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button_confirm).performClick();
        waitUntil("the finish notice", () -> texts(chat.findViewById(R.id.recycler_view)).contains("您已确认完成订单，等待用户确认即可完成订单"));
        assertEquals(1, store().find("orders", "orderid", "o2").get("isureorder").getAsInt());
        assertEquals(View.GONE, chat.findViewById(R.id.confirm_group).getVisibility());
        // No message was sent in this test, so the user's first frame must be the notice.
        waitUntil("the notice at the user", () -> user.frames.size() == 1);
        JsonObject notice = user.frames.get(0);
        // type, noticetype and showtype are compared as one list, so a mismatch shows all three
        // values.
        assertEquals(Arrays.asList(2, 1, 2), Arrays.asList(notice.get("type").getAsInt(),
                notice.get("noticetype").getAsInt(), notice.get("showtype").getAsInt()));
    }

    @Test
    public void repliesToTheUsersEvaluation() {
        // Already confirmed by the user (isureorder 2), but not evaluated, so no reply button
        // shows yet.
        order("o2", "10002", "20002", 1, 2, 0);
        ChatActivity chat = ready(openChat("20002", "10002", "o2"));
        assertEquals(View.GONE, chat.findViewById(R.id.reply_group).getVisibility());

        // the user evaluates (its app stores the evaluation, then sends the silent notice)
        synchronized (store()) {
            // The rows are written under the store's monitor, in the state the user's app leaves
            // them before it sends its notice.
            store().table("evaluations").add(evaluation("o2", "说得很准"));
            store().find("orders", "orderid", "o2").addProperty("evaluation", 1);
        }
        // A type-2 frame with empty text; frame() marks type 2 as already read.
        user.send(frame("o2", 2, "10002", "20002", "", 3, 3));
        waitUntil("the reply button, live", () -> chat.findViewById(R.id.reply_group).getVisibility() == View.VISIBLE);
        // The silent notice must change only the buttons and add no row to the chat list.
        assertTrue(texts(chat.findViewById(R.id.recycler_view)).isEmpty());

        chat.findViewById(R.id.reply).performClick();
        // The sheet appears after a delay, so the wait requires a showing dialog that holds the
        // reply field, not just any latest dialog.
        waitUntil("the reply sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.fortuneteller_reply) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first two texts in the sheet are the stored evaluation and the reply label.
        assertEquals(Arrays.asList("说得很准", "回复用户"), texts(sheet.findViewById(R.id.user_evaluation).getRootView()).subList(0, 2));
        ((EditText) sheet.findViewById(R.id.fortuneteller_reply)).setText("感谢您的认可");
        sheet.findViewById(R.id.reply_send).performClick();
        waitUntil("the reply", () -> chat.findViewById(R.id.evaluation_group).getVisibility() == View.VISIBLE);
        // The reply is stored on the evaluation row, and the order's evaluation moves from 1 to 2.
        assertEquals("感谢您的认可", store().find("evaluations", "orderId", "o2").get("masterReply").getAsString());
        assertEquals(2, store().find("orders", "orderid", "o2").get("evaluation").getAsInt());
        // Frame 0 is the echo of the user's own notice from above, and frame 1 the master's reply
        // notice.
        waitUntil("the silent notice at the user", () -> user.frames.size() == 2);
        assertEquals(4, user.frames.get(1).get("noticetype").getAsInt());
    }

    /**
     * An evaluations row with just the order id and text that the reply sheet shows; the master's
     * reply is added to it later.
     */
    private static JsonObject evaluation(String orderId, String content) {
        JsonObject e = new JsonObject();
        e.addProperty("orderId", orderId);
        e.addProperty("content", content);
        return e;
    }

    /**
     * The store the server's threads also write to; callers that need a consistent read lock it.
     */
    private static Store store() {
        return LocalServer.start().store();
    }
}
