package com.nc.fortuneteller;

import android.app.Activity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The order, login and private-chat screens are other issues' and not in the build yet, so ARouter
 * knows no route for them. A test maps each such path to a stand-in Activity here (in ARouter
 * 1.5.2's Warehouse, which the app's start clears for every test), so a click's started Intent
 * names the route it asked for and carries its extras.
 */
public final class RouteStandIns {
    public static class Order extends Activity {
    }

    public static class Login extends Activity {
    }

    public static class PrivateChat extends Activity {
    }

    private RouteStandIns() {
    }

    @SuppressWarnings("unchecked")
    public static void register() {
        try {
            Field field = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("routes");
            field.setAccessible(true);
            Map<String, RouteMeta> routes = (Map<String, RouteMeta>) field.get(null);
            routes.put("/secondary/aty/order", RouteMeta.build(RouteType.ACTIVITY, Order.class, "/secondary/aty/order", "secondary", -1, Integer.MIN_VALUE));
            routes.put("/user/aty/login", RouteMeta.build(RouteType.ACTIVITY, Login.class, "/user/aty/login", "user", -1, Integer.MIN_VALUE));
            routes.put("/chat/aty/PrivateChatActivity", RouteMeta.build(RouteType.ACTIVITY, PrivateChat.class, "/chat/aty/PrivateChatActivity", "chat", -1, Integer.MIN_VALUE));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
