package com.alibaba.android.arouter.core;

import android.util.Log;

import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

/**
 * Registers the route tables of com.alibaba.android.arouter.routes by name, as the arouter
 * auto-register build plugin would: where ARouter cannot scan the dex files for them (a build
 * without that plugin, a JVM host), it would otherwise start with no routes. Registering the same
 * table again (after a dex scan) puts the same entries. A table that is absent is skipped. Call it
 * before ARouter.init, whose own set-up already looks up routes.
 */
public final class RouteTables {

    private static final String PACKAGE = "com.alibaba.android.arouter.routes.";

    private static final String[] ROOTS = {"app", "arouterapi"};

    private static final String[] PROVIDERS = {"agentruntime", "arouterapi", "audio_play", "flutter_embed",
            "gma_business", "home_proxy", "keep_alive", "login", "media_editor", "megabilitykitforwowandroid",
            "navigate", "oneservice", "router", "ut", "webview"};

    private RouteTables() {
    }

    public static synchronized void registerAll() {
        for (String module : ROOTS) {
            Object root = create("ARouter$$Root$$" + module);
            if (root instanceof IRouteRoot) {
                ((IRouteRoot) root).loadInto(Warehouse.groupsIndex);
            }
        }
        for (String module : PROVIDERS) {
            Object providers = create("ARouter$$Providers$$" + module);
            if (providers instanceof IProviderGroup) {
                ((IProviderGroup) providers).loadInto(Warehouse.providersIndex);
            }
        }
    }

    private static Object create(String simpleName) {
        try {
            return Class.forName(PACKAGE + simpleName).getConstructor().newInstance();
        } catch (Throwable e) {
            Log.w("ARouter::", "route table " + simpleName + " not loaded: " + e);
            return null;
        }
    }
}
