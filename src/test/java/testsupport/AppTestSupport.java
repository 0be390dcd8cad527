package testsupport;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.sdk.impl.api.ChatServiceManager;
import com.common.app.UserInfoRegister;
import com.google.gson.JsonObject;
import com.nc.home.R;
import com.nc.home.ui.HomeActivity;
import com.nc.home.ui.SplashFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the local server, a stored login, the app's start and the home's tabs,
 * waiting for the app's background work, reading the screen.
 */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the local server (once) with its seeded state, and logs the chat out: the chat service
     * manager is a process-wide singleton, and a user's address left by an earlier test would be
     * connected again by this test's app when it binds the chat service.
     */
    public static LocalServer server() {
        ChatServiceManager.getInstance().disconnect();
        LocalServer server = LocalServer.start();
        server.reset();
        forgetLocalBroadcasts();
        return server;
    }

    /**
     * The support library's LocalBroadcastManager is a process-wide singleton: it would keep the
     * receivers (and pending broadcasts) of the screens of earlier tests in this JVM.
     */
    private static void forgetLocalBroadcasts() {
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores a login of a seed user as the login screen leaves it (user id and token are the id).
     */
    public static UserInfoRegister logIn(String userId) {
        UserInfoRegister register = new UserInfoRegister(RuntimeEnvironment.getApplication());
        register.saveLoginInfo(userId, null, userId);
        return register;
    }

    /**
     * The app's start as a user taps through it: the loading screen, the guide pages, the home.
     */
    public static HomeActivity bootHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment loading = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil("the guide pages", () -> loading.getChildFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);
        ViewPager pager = loading.getChildFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        waitUntil("the last guide page", () -> pager.getChildCount() > 0);
        for (int i = 0; i < pager.getChildCount() && activity.findViewById(R.id.navigation) == null; i++) {
            pager.getChildAt(i).performClick();
        }
        waitUntil("the home", () -> activity.findViewById(R.id.navigation) != null);
        return activity;
    }

    /** Taps a tab of the home. */
    public static void tapTab(HomeActivity activity, int index) {
        tzy.tablayout.TabLayout tabs = activity.findViewById(R.id.navigation);
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
    }

    /** Selects a tab of the home by tapping it and returns its page once its view is there. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(HomeActivity activity, int index) {
        tapTab(activity, index);
        Fragment[] page = new Fragment[1];
        waitUntil("tab " + index, () -> (page[0] = activity.getSupportFragmentManager().findFragmentByTag("home")
                .getChildFragmentManager().findFragmentByTag("home:" + index)) != null && page[0].getView() != null);
        return (T) page[0];
    }

    /**
     * Runs the main looper until the condition holds; the app's requests run on other threads.
     */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                SystemClock.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for a while, letting background work arrive.
     */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
    }

    /** Lays a view out tall enough that lists show all their rows. */
    public static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /** The list once it has that many rows. */
    public static RecyclerView rows(RecyclerView list, int count) {
        waitUntil(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    /** The row at position, as laid out now. */
    public static View row(RecyclerView list, int position) {
        return laidOut(list).getChildAt(position);
    }

    /** The text of the TextView with the id under a view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A row of the local server's store from its field names and values. */
    public static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** The views of a type under a view, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * The texts of the shown TextViews under a view, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
