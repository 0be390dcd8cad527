package com.nc.homesecondary.ui.h5;

import android.app.Activity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The screen ARouter opens for a path. Screens of other areas that are not in this build yet get
 * a plain stand-in Activity of their own (one per path), so a test sees where a navigation went
 * and with which extras. Call after the Application has initialised ARouter.
 */
public final class MissingRoutes {
    public static class Screen1 extends Activity {}
    public static class Screen2 extends Activity {}
    public static class Screen3 extends Activity {}
    public static class Screen4 extends Activity {}
    public static class Screen5 extends Activity {}
    public static class Screen6 extends Activity {}

    private static final Class<?>[] SCREENS = {Screen1.class, Screen2.class, Screen3.class, Screen4.class, Screen5.class, Screen6.class};

    private MissingRoutes() {
    }

    private static java.util.Set<Class<?>> destinations(Map<String, RouteMeta> routes) {
        java.util.Set<Class<?>> out = new java.util.HashSet<>();
        for (RouteMeta meta : routes.values()) {
            out.add(meta.getDestination());
        }
        return out;
    }

    /** The class of the screen for the path: the real one, or a stand-in while the build has none. */
    @SuppressWarnings("unchecked")
    public static String screenOf(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
            return postcard.getDestination().getName();
        } catch (NoRouteFoundException e) {
            try {
                Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
                field.setAccessible(true);
                Map<String, RouteMeta> routes = (Map<String, RouteMeta>) field.get(null);
                for (Class<?> screen : SCREENS) {
                    if (!destinations(routes).contains(screen)) {
                        routes.put(path, RouteMeta.build(RouteType.ACTIVITY, screen, path, postcard.getGroup(), null, -1, Integer.MIN_VALUE));
                        return screen.getName();
                    }
                }
                throw new IllegalStateException("no stand-in screen left for " + path);
            } catch (ReflectiveOperationException r) {
                throw new IllegalStateException(r);
            }
        }
    }
}
