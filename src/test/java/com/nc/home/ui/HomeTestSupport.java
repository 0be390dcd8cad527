package com.nc.home.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chat.sdk.impl.api.ChatServiceManager;
import com.common.app.UserInfoRegister;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import localserver.LocalServer;

import static testsupport.AppTestSupport.server;
import static testsupport.AppTestSupport.waitUntil;

/**
 * Helpers of the home's tests: a stored login, the home as the loading screen hands it over, its
 * tabs, and the routes of screens whose areas are not in the build yet.
 */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /**
     * The local server with its seed, and no chat address left by an earlier test: the chat
     * service manager is a process-wide singleton, and under Robolectric its service binds with
     * no binder, on which a left-over address would be connected.
     */
    static LocalServer freshStart() {
        ChatServiceManager.getInstance().disconnect();
        return server();
    }

    /** Stores a login of a seed user the way the home stores one (UserInfoRegister). */
    static void logIn(String userId) {
        new UserInfoRegister(RuntimeEnvironment.getApplication()).saveLoginInfo(userId, null, null);
    }

    /** The launcher with the home in place, as after the loading screen (no version, no popup). */
    static ActivityController<HomeActivity> openHome() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().showUpdate(null, null, null);
        return controller;
    }

    /** Selects a tab by tapping it and returns its page once its view is there. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(HomeActivity activity, int index) {
        BaseHomeFragment home = activity.getHomeFragment();
        ((View) home.tabLayout.getTabAt(index).getCustomView().getParent()).performClick();
        waitUntil("tab " + index, () -> {
            Fragment page = home.getChildFragmentManager().findFragmentByTag(BaseHomeFragment.fragmentTag(index));
            return page != null && page.getView() != null;
        });
        return (T) home.getChildFragmentManager().findFragmentByTag(BaseHomeFragment.fragmentTag(index));
    }

    /** Lays a view out tall enough that lists show all their rows. */
    static <V extends View> V laidOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    /**
     * The class a route opens. A route whose screen's area is not in the build yet gets a stand-in
     * screen (RouteStub), so that a navigation to it starts an Intent a test can read.
     */
    static String routeTarget(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
        } catch (NoRouteFoundException e) {
            routes().put(path, RouteMeta.build(RouteType.ACTIVITY, RouteStub.class, path, postcard.getGroup(), -1, Integer.MIN_VALUE));
            return RouteStub.class.getName();
        }
        return postcard.getDestination().getName();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, RouteMeta> routes() {
        try {
            java.lang.reflect.Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
            field.setAccessible(true);
            return (Map<String, RouteMeta>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen a route opens while its area is not in the build. */
    public static class RouteStub extends Activity {
    }
}
