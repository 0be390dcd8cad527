// The start of the app on this machine (the README's start command): the host's part only. It
// starts the local server replacement, boots the app from its manifest's launcher under
// Robolectric, walks through the loading screen and the guide pages to the home, and prints what
// each screen shows (saving a screenshot of each to target/screens). Part of stubs/.
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.nc.home.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;
import testsupport.AppTestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The server first: the app reads its addresses when it starts. */
    @BeforeClass
    public static void startServer() {
        LocalServer server = LocalServer.start();
        System.out.println("Local server: " + server.baseUrl());
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        AppTestSupport.idleFor(200);
        show("loading screen", activity);

        AppTestSupport.waitUntil("the guide pages", () -> activity.findViewById(R.id.viewpager) != null);
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            AppTestSupport.idleFor(200);
            show("guide page " + (page + 1), activity);
        }
        for (int i = 0; i < pager.getChildCount() && activity.findViewById(R.id.navigation) == null; i++) {
            pager.getChildAt(i).performClick();
            AppTestSupport.idleFor(200);
        }

        AppTestSupport.waitUntil("the home", () -> activity.findViewById(R.id.navigation) != null);
        AppTestSupport.idleFor(3000);
        show("home", activity);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        System.out.println(String.join(" | ", AppTestSupport.texts(root)));
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, name.replace(' ', '_') + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("(screenshot: " + file + ")");
        }
    }
}
