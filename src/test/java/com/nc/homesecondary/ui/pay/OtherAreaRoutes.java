package com.nc.homesecondary.ui.pay;

import android.app.Activity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Routes of screens another area brings in (the order chat, the WeChat H5 pay page): until they
 * are built, a plain Activity stands at the path so that a click's ARouter navigation records its
 * Intent (path and extras) instead of being lost.
 */
public final class OtherAreaRoutes {
    private OtherAreaRoutes() {
    }

    @SuppressWarnings("unchecked")
    public static void standIn(String path) throws Exception {
        String group = path.split("/")[1];
        try {
            LogisticsCenter.completion(new Postcard(path, group));
            return; // the screen is built: its own route stays
        } catch (NoRouteFoundException e) {
            // not built yet
        }
        Field routes = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
        routes.setAccessible(true);
        Map<String, RouteMeta> map = (Map<String, RouteMeta>) routes.get(null);
        if (!map.containsKey(path)) {
            map.put(path, RouteMeta.build(RouteType.ACTIVITY, Activity.class, path, group, -1, Integer.MIN_VALUE));
        }
    }
}
