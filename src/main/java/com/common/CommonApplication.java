/*
 * Saves the application context in a static for other code to use. It then registers ARouter's
 * generated route classes, starts ARouter, and initialises the chat service with the configured
 * server URL. The context is stored first because AppConfig reads every setting through it.
 */
package com.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chat.sdk.impl.api.ChatServiceManager;
import com.common.app.AppConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

/**
 * 应用入口：保存全局Context，初始化路由和聊天服务
 */
public class CommonApplication extends Application {
    private static final String ROUTES_PACKAGE = "com.alibaba.android.arouter.routes";
    private static Context context;
    private static boolean routerInitialized;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initRouter(this);
        // Runs after initRouter, and its URL comes from AppConfig, which needs the context set
        // above.
        ChatServiceManager.getInstance().initialize(this, AppConfig.getChatServerUrl());
    }

    /**
     * ARouter finds its generated route classes by scanning the APK's dex files, which the Gradle
     * plug-in arouter-register replaces by registering them at build time. Neither exists on this
     * host, so the generated Root, Providers and Interceptors classes are registered here before
     * init, through ARouter 1.5.2's private LogisticsCenter.register(String).
     */
    static void initRouter(Application app) {
        if (routerInitialized) {
            // ARouter keeps its state in statics: a new Application in the same process
            // (a new test) starts it again.
            ARouter.openDebug();
            ARouter.getInstance().destroy();
        }
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : findRouteClasses(app.getClassLoader())) {
                // Only Root, Providers and Interceptors classes are registered. Other generated
                // classes in the package, such as groups, are not passed to register.
                if (name.contains("$$Root$$") || name.contains("$$Providers$$") || name.contains("$$Interceptors$$")) {
                    register.invoke(null, name);
                }
            }
        } catch (Exception e) {
            // Any reflection or scanning failure stops application start-up.
            throw new IllegalStateException("ARouter routes could not be registered", e);
        }
        ARouter.init(app);
        // Set last, so a failed registration or init does not count as initialised.
        routerInitialized = true;
    }

    private static List<String> findRouteClasses(ClassLoader loader) throws IOException {
        List<String> names = new ArrayList<>();
        String path = ROUTES_PACKAGE.replace('.', '/');
        // Yields one URL for each classpath root that holds the routes package, either inside a
        // jar or as a directory.
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("jar".equals(url.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    // Matches every class under the package path, including subpackages. An entry
                    // loses its six-character ".class" suffix and its slashes become dots, so
                    // routes/X.class yields the routes package name plus ".X".
                    if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                        names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                    }
                }
            } else if ("file".equals(url.getProtocol())) {
                // Lists only the directory's direct files, so subpackages are not searched here,
                // unlike the jar case.
                File[] files = new File(url.getPath()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.getName().endsWith(".class")) {
                            names.add(ROUTES_PACKAGE + "." + file.getName().substring(0, file.getName().length() - 6));
                        }
                    }
                }
            }
        }
        return names;
    }
}
