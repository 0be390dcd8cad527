/*
 * Tests the destiny tab, at index 1 of the home. It covers a logged-in user's birth chart and
 * analysis, saving the card image to external storage, and the chart's edit button, which sends a
 * guest to log in and a user without birth data to the profile screen. Those screens are built
 * from the captured request Intent, and their results go back to the home through receiveResult,
 * using helpers from the login and profile tests. Native graphics is set for the whole class
 * because saving decodes a real image.
 */
package com.nc.home.ui;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nc.home.R;
import com.nc.user.ui.login.LoginActivity;
import com.nc.user.ui.login.LoginActivityTest;
import com.nc.user.ui.login.ProfileTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.nc.home.ui.HomeTestSupport.openHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.laidOut;
import static testsupport.AppTestSupport.logIn;
import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.tab;
import static testsupport.AppTestSupport.text;
import static testsupport.AppTestSupport.texts;
import static testsupport.AppTestSupport.waitUntil;

// the gallery decodes the saved picture (ImageDecoder): native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DestinyTabTest {

    @Before
    public void setUp() {
        server();
    }

    @Test
    public void showsTheUsersAnalysisAndSavesItsImageToTheGallery() {
        // Logs in as 10001, the account whose chart the assertions below expect to carry a birth
        // date.
        logIn("10001");
        // Storage permissions are granted up front so the save below can write the image file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity activity = openHome().get();
        DestinyAnalysisFragment destiny = tab(activity, 1);
        RecyclerView list = destiny.getView().findViewById(R.id.recyclerview);
        waitUntil("the analysis", () -> texts(laidOut(list)).contains("小明"));

        List<String> shown = texts(laidOut(list));
        // 1990-05-20 08:00: the year, month, day and hour pillars, and the three destiny cards
        for (String text : new String[]{"1990年05月20日 08时 北京市 北京市", "庚午", "辛巳", "乙酉", "庚辰", "先天感情", "先天事业", "先天财运"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // the basic analysis: each entry whole, a blank line between two
        String[] analysis = shown.stream().filter(t -> t.startsWith("日主") && t.contains("\n\n")).findFirst().get().split("\n\n");
        assertEquals("日主乙木，生于巳月", analysis[0]);
        assertTrue(analysis[3], analysis[3].matches("喜用神：[木火土金水]"));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.save_image).performClick();
        waitUntil("the image saved", () -> "已保存至手机".equals(ShadowToast.getTextOfLatestToast()));
        // The image is expected under <external storage>/<package name>/images. Exactly one
        // non-empty file there shows that one image was written.
        File[] images = new File(Environment.getExternalStorageDirectory(),
                activity.getPackageName() + "/images").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }

    /** The chart's login or complete-profile button, once the chart is there. */
    private static View editButton(RecyclerView list) {
        // Waits for the chart row at position 0, then asserts that its edit button is visible
        // before returning it.
        waitUntil("the chart", () -> list.getAdapter().getItemCount() > 0);
        View edit = laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit);
        assertEquals(View.VISIBLE, edit.getVisibility());
        return edit;
    }

    @Test
    public void aGuestSeesTheChartAndItsLoginButtonLeadsToTheUsersOwnAnalysis() {
        HomeActivity activity = openHome().get();
        RecyclerView list = ((Fragment) tab(activity, 1)).getView().findViewById(R.id.recyclerview);
        editButton(list).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).setup().get();
        // The built LoginActivity is logged in by the helper, and its result reaches the home as
        // if the login screen had finished.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, LoginActivityTest.logIn(login, "13800000001", "123456"));
        waitUntil("the user's analysis", () -> texts(laidOut(list)).contains("1990年05月20日 08时 北京市 北京市"));
        // Once the user's own data is shown, the chart hides the edit button.
        assertEquals(View.GONE, laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void aUserWithoutBirthDataCompletesTheProfileFromTheChartAndSeesItThereAndOnTheMineTab() {
        // Logs in as 10002, an account without birth data, whose name shows as 用户0002 until the
        // profile is completed.
        logIn("10002");
        HomeActivity activity = openHome().get();
        View mine = ((Fragment) tab(activity, 3)).getView();
        waitUntil("the user", () -> text(mine, R.id.user_name).equals("用户0002"));
        RecyclerView list = ((Fragment) tab(activity, 1)).getView().findViewById(R.id.recyclerview);
        editButton(list).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // editProfile fills in the name 小二 and a birth time of 1995-10-20, 14h, for the profile
        // request captured from the chart.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, ProfileTest.editProfile(request.intent, "小二", 1995, 10, 20, 14));
        waitUntil("the user's analysis", () -> texts(laidOut(list)).contains("小二"));

        // the header of 我的 shows the new profile at once
        tab(activity, 3);
        assertEquals("小二", text(mine, R.id.user_name));
        assertEquals("1995年10月20日 14时", text(mine, R.id.birthday));
        assertEquals("猪", text(mine, R.id.attribute));
        // Age depends on the current date, so only its format is checked.
        assertTrue(text(mine, R.id.age).matches("\\[ \\d+岁 ]"));
    }
}
