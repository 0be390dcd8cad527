/*
 * Drives the chat screen from the user's side, with a Peer websocket playing the master. The first
 * test reaches the chat through the app's own screens and checks live messages both ways and the
 * reloaded history. The others log in with login(), open the chat for the seeded order o1001 or a
 * fresh o2 through openChat and ready, and cover several flows: the send guards, a picture picked
 * from the gallery and uploaded, a picture opened full screen, a resend after a dropped socket,
 * and the confirm and evaluate flows. Checks compare the list's texts, the server's stored rows
 * and the frames the Peer received. The gallery test backs MediaStore with a provider serving one
 * PNG written to disk.
 */
package prinonia.nc.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nc.home.ui.HomeActivity;
import com.nc.homesecondary.ui.user.MyOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import localserver.LocalServer;
import localserver.Store;
import prinonia.nc.chat.ui.ChatActivity;
import prinonia.nc.chat.ui.ImageActivity;
import prinonia.nc.chat.ui.PictureDialog;

import static android.os.Looper.getMainLooper;
import static com.nc.user.ui.login.LoginActivityTest.logInFromMineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinonia.nc.chat.ChatTestSupport.Peer;
import static prinonia.nc.chat.ChatTestSupport.content;
import static prinonia.nc.chat.ChatTestSupport.frame;
import static prinonia.nc.chat.ChatTestSupport.login;
import static prinonia.nc.chat.ChatTestSupport.openChat;
import static prinonia.nc.chat.ChatTestSupport.order;
import static prinonia.nc.chat.ChatTestSupport.ready;
import static testsupport.AppTestSupport.bootHome;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class UserChatTest {

    @Before
    public void setUp() {
        // Before every test: the local server, an active Wi-Fi network and the bound chat service.
        ChatTestSupport.start();
    }

    @Test
    public void opensTheOrderChatFromMyOrdersWithItsHistoryAndTalksLive() {
        // Opened before the login, so the master is already online when the first message is
        // relayed.
        Peer master = new Peer("20001");
        // logged in through the screens, 我的 → 进行中 → 在线咨询
        HomeActivity home = bootHome();
        // Logs in through the screens with a phone number and password, not with login(), so the
        // app's own login flow leaves the user state.
        logInFromMineTab(home, "13800000001", "123456");
        // The fragment at tab index 3 holds the in-progress entry.
        tab(home, 3).getView().findViewById(R.id.in_progress).performClick();
        // Robolectric records started intents without running them, so each next screen is built
        // by hand from the recorded intent; the same happens for the chat below.
        Activity orders = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitUntil("the order in progress", () -> texts(orders.getWindow().getDecorView()).contains("在线咨询"));
        orders.findViewById(R.id.first_button).performClick();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The assertions below need the order loaded, shown by the title, and the socket open.
        ready(chat);
        // On the user's side the title is the master's nick name.
        assertEquals("张天师", chat.getSupportActionBar().getTitle());
        assertTrue(texts(list).contains("您好，请说说您想问的事情。"));

        // Two sends back to back; the master must receive them in the same order.
        for (String text : Arrays.asList("最近工作不顺", "想换个工作")) {
            ((EditText) chat.findViewById(R.id.message)).setText(text);
            chat.findViewById(R.id.send_message).performClick();
        }
        waitUntil("the messages at the master", () -> master.texts().equals(Arrays.asList("最近工作不顺", "想换个工作")));
        // The resend label is absent only once no message in the list is marked as failed.
        waitUntil("the messages shown as sent", () -> texts(list).contains("想换个工作") && !texts(list).contains("重发"));
        // A sent message must appear once, with no second row from its echo.
        assertEquals(1, Collections.frequency(texts(list), "最近工作不顺"));
        // Each send is stored on the server exactly once.
        assertEquals(2, store().where("messages", "senderid", "10001").size());
        // The content of the first frame carries the sender's nick name and avatar from the login.
        JsonObject sender = content(master.frames.get(0));
        assertEquals("小明", sender.get("nickName").getAsString());
        assertEquals(LocalServer.start().store().userById("10001").headImage, sender.get("headImage").getAsString());

        master.send(frame("o1001", 0, "20001", "10001", "请说说您的生辰", 0, 0));
        waitUntil("the answer, live", () -> texts(list).contains("请说说您的生辰"));
        chat.finish();

        // Opened again with no receiver id, as in the other user-side tests; both the sent and the
        // received message must come back from history.
        RecyclerView reopened = openChat("10001", null, "o1001").findViewById(R.id.recycler_view);
        waitUntil("both in the history", () -> texts(reopened).containsAll(Arrays.asList("最近工作不顺", "请说说您的生辰")));
        master.close();
    }

    @Test
    public void refusesAnEmptyMessageAndChatsOnlyOnAnAcceptedOrder() {
        login("10002");
        // Not accepted (isreceive 0), so the input group must stay hidden once the order has
        // loaded.
        order("o2", "10002", "20002", 0, 0, 0);
        ChatActivity waiting = openChat("10002", null, "o2");
        // The title becomes the master's nick name only after the order has loaded, so the
        // visibility check below is not made too early.
        waitUntil("the order", () -> "李半仙".equals(waiting.getSupportActionBar().getTitle()));
        assertEquals(View.GONE, waiting.findViewById(R.id.group_send_message).getVisibility());

        order("o3", "10002", "20002", 1, 0, 0);
        ChatActivity chat = openChat("10002", null, "o3");
        waitUntil("the accepted order", () -> chat.findViewById(R.id.group_send_message).getVisibility() == View.VISIBLE);
        ((EditText) chat.findViewById(R.id.message)).setText("   ");
        chat.findViewById(R.id.send_message).performClick();
        assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, store().where("messages", "orderid", "o3").size());
    }

    @Test
    public void sendsAPictureFromTheGallery() throws Exception {
        login("10001");
        Peer master = new Peer("20001");
        ChatActivity chat = ready(openChat("10001", null, "o1001"));
        // The photo and its provider row must exist before the gallery queries MediaStore.
        File photo = photo(64, 48);

        chat.findViewById(R.id.image).performClick();
        // The click starts the gallery for a result; the recorded request is kept so its result
        // can be sent back to the chat later.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        ImageActivity gallery = Robolectric.buildActivity(ImageActivity.class, pick.intent).setup().get();
        // The grid fills after its query finishes, so the wait is for the one child matching the
        // provider's single row.
        waitUntil("the gallery's photos", () -> ((GridView) gallery.findViewById(R.id.gridview)) != null
                && ((GridView) gallery.findViewById(R.id.gridview)).getChildCount() == 1);
        GridView grid = gallery.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The confirm button uploads the chosen photo and finishes the gallery with the result.
        gallery.findViewById(R.id.textview_image_browse).performClick();
        waitUntil("the upload", gallery::isFinishing);
        Intent picked = shadowOf(gallery).getResultIntent();
        String url = picked.getStringExtra(ImageActivity.EXTRA_IMAGE_SERVER_URL);
        // 64 is the width that photo() drew, passed on with the server URL.
        assertEquals(64, picked.getIntExtra(ImageActivity.EXTRA_IMAGE_WIDTH, 0));
        // The URL must point into the local server's upload path.
        assertTrue(url.startsWith(LocalServer.start().baseUrl() + "upload/"));
        assertTrue(photo.length() > 0);

        // Delivers the gallery's result to the chat under the original request, as the platform
        // would after the gallery finishes.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitUntil("the picture at the master", () -> master.frames.size() == 1);
        // The picture goes out as a type-1 frame whose message is the uploaded URL.
        assertEquals(1, master.frames.get(0).get("type").getAsInt());
        assertEquals(url, ChatTestSupport.text(master.frames.get(0)));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // The wait is for two laid-out children, the first showing its picture view.
        waitUntil("the picture in the chat", () -> list.getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.picture).getVisibility() == View.VISIBLE);
        master.close();
    }

    @Test
    public void opensAPictureFullScreen() {
        login("10001");
        Peer master = new Peer("20001");
        ChatActivity chat = ready(openChat("10001", null, "o1001"));
        String url = LocalServer.start().baseUrl() + "img/photo_1.png";
        // A type-1 frame carrying a picture URL served by the local server.
        JsonObject picture = frame("o1001", 1, "20001", "10001", url, 0, 0);
        master.send(picture);
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Once the list has two children, the first holds the received picture.
        waitUntil("the picture", () -> list.getChildCount() == 2);

        list.getChildAt(0).findViewById(R.id.picture).performClick();
        // Runs the fragment transaction the click posted, so the dialog fragment can be found.
        shadowOf(getMainLooper()).idle();
        // The dialog is added to the child fragment manager of the activity's first fragment,
        // under the tag PictureDialog.
        Fragment shown = chat.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("PictureDialog");
        assertTrue(shown instanceof PictureDialog);
        assertEquals(Collections.singletonList(url), shown.getArguments().getStringArrayList("extra_picture_urls"));
        waitUntil("the page", () -> shown.getView() != null);
        // A single URL gives the page indicator 1/1.
        assertEquals("1/1", ((TextView) shown.getView().findViewById(R.id.dialog_picture_page)).getText().toString());
        master.close();
    }

    @Test
    public void resendsAMessageThatFailed() {
        login("10001");
        Peer master = new Peer("20001");
        ChatActivity chat = ready(openChat("10001", null, "o1001"));
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Closes the user's socket from the server side; the wait below makes sure the app has
        // seen it close before the send.
        LocalServer.start().chat().drop("10001");
        waitUntil("the drop", () -> !ChatTestSupport.connected());

        ((EditText) chat.findViewById(R.id.message)).setText("在吗");
        // Sent while disconnected, so the message must fail and show the resend label.
        chat.findViewById(R.id.send_message).performClick();
        waitUntil("the failed message", () -> texts(list).contains("重发"));
        // Each poll moves the looper by 5 s, so the service's delayed reconnect can run.
        waitUntil("the connection back", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
            return ChatTestSupport.connected();
        });

        // The failed message is child 0, and its resend button sends it again.
        list.getChildAt(0).findViewById(R.id.resend).performClick();
        waitUntil("the message at the master", () -> master.texts().equals(Collections.singletonList("在吗")));
        waitUntil("the message sent", () -> !texts(list).contains("重发"));
        // The resend updates the failed row, so the text still appears only once.
        assertEquals(1, Collections.frequency(texts(list), "在吗"));
        master.close();
    }

    @Test
    public void confirmsTheFinishedOrder() {
        login("10002");
        Peer master = new Peer("20002");
        // Accepted and declared finished by the master (isureorder 1), which shows the confirm
        // group on the user's side.
        order("o2", "10002", "20002", 1, 1, 0);
        ChatActivity chat = ready(openChat("10002", null, "o2"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.confirm_group).getVisibility());

        chat.findViewById(R.id.confirm).performClick();
        waitUntil("the confirmation", () -> texts(chat.findViewById(R.id.recycler_view)).contains("您已确认订单完成，咨询有效期内可继续提问"));
        // Confirming moves the order to isureorder 2, hides the confirm group and shows the
        // evaluate group.
        assertEquals(2, store().find("orders", "orderid", "o2").get("isureorder").getAsInt());
        assertEquals(View.GONE, chat.findViewById(R.id.confirm_group).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.evaluate_group).getVisibility());
        waitUntil("the notice at the master", () -> master.frames.size() == 1);
        JsonObject notice = master.frames.get(0);
        // The triple is compared as one list; the master's finish notice in MasterChatTest carries
        // a different triple.
        assertEquals(Arrays.asList(2, 2, 1), Arrays.asList(notice.get("type").getAsInt(),
                notice.get("noticetype").getAsInt(), notice.get("showtype").getAsInt()));
        master.close();
    }

    @Test
    public void evaluatesTheMasterAndSeesTheReply() {
        login("10002");
        Peer master = new Peer("20002");
        // Confirmed but not evaluated, so the evaluate button group shows.
        order("o2", "10002", "20002", 1, 2, 0);
        ChatActivity chat = ready(openChat("10002", null, "o2"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.evaluate_group).getVisibility());

        chat.findViewById(R.id.evaluate).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText evaluation = sheet.findViewById(R.id.user_evaluate);
        evaluation.setText("准");
        sheet.findViewById(R.id.evaluate_send).performClick();
        // One character is rejected with a toast, because the evaluation needs at least 3
        // characters.
        assertEquals("评价内容过短，至少输入3个字", ShadowToast.getTextOfLatestToast());
        evaluation.setText("大师说得很准");
        sheet.findViewById(R.id.evaluate_send).performClick();
        waitUntil("the evaluation", () -> chat.findViewById(R.id.evaluate_group).getVisibility() == View.GONE);
        assertEquals("大师说得很准", store().find("evaluations", "orderId", "o2").get("content").getAsString());
        waitUntil("the silent notice at the master", () -> master.frames.size() == 1);
        // The evaluation is stored first, then announced to the master with noticetype 3.
        assertEquals(3, master.frames.get(0).get("noticetype").getAsInt());

        // the master replies (its app stores the reply, then sends the silent notice)
        store().find("evaluations", "orderId", "o2").addProperty("masterReply", "谢谢您的信任");
        // The order's evaluation state becomes 2, the state the master's reply leaves, before the
        // notice that makes the screen reload it.
        store().find("orders", "orderid", "o2").addProperty("evaluation", 2);
        // Noticetype 4 is the frame that tells the user's screen the reply exists.
        master.send(frame("o2", 2, "20002", "10002", "", 4, 3));
        waitUntil("the reply shown", () -> chat.findViewById(R.id.evaluation_group).getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.evaluation).performClick();
        // The sheet may take a moment, so the wait is for it to be showing and to hold the
        // evaluation view.
        waitUntil("the evaluation sheet", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.evaluation_user_evaluate) != null);
        // The first four texts in the sheet are the labels and contents of the evaluation and the
        // reply.
        assertEquals(Arrays.asList("用户评价", "大师说得很准", "大师回复", "谢谢您的信任"),
                texts(ShadowDialog.getLatestDialog().findViewById(R.id.evaluation_user_evaluate).getRootView()).subList(0, 4));
        master.close();
    }

    private static Store store() {
        return LocalServer.start().store();
    }

    /** A photo in the device's gallery: a PNG file and its MediaStore row. */
    private static File photo(int width, int height) throws Exception {
        // The file goes under the app's cache directory, in a DCIM folder.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, "photo.png");
        // A blank RGB image of the given size; its width is what the gallery later reports.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        // The two MediaStore columns given here are a file path and a bucket name.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
        rows.addRow(new Object[]{file.getAbsolutePath(), "Camera"});
        // Registers the provider under the MediaStore authority, so content-resolver queries for
        // images reach it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(rows));
        // The storage permission is granted up front, so no permission request interrupts the
        // test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return file;
    }

    /** The device's MediaStore as far as the gallery reads it: its image rows. */
    private static final class Gallery extends ContentProvider {
        /**
         * The same cursor instance is returned for every images query.
         */
        private final Cursor rows;

        Gallery(Cursor rows) {
            this.rows = rows;
        }

        @Override
        public boolean onCreate() {
            // The provider needs no setup before it serves rows.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Only the external images URI gets the rows; any other URI gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
