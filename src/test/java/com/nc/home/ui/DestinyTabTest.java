package com.nc.home.ui;

import android.Manifest;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.nc.home.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
        logIn("10001");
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

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.save_image).performClick();
        waitUntil("the image saved", () -> "已保存至手机".equals(ShadowToast.getTextOfLatestToast()));
        File[] images = new File(Environment.getExternalStorageDirectory(),
                activity.getPackageName() + "/images").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }
}
