/*
 * Keeps one MultiRouter per URI host, created on first request and reused afterwards, inside a
 * process-wide instance that also holds the application context and the provider set by init.
 */
package com.alibaba.ailabs.ipc.server;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class MultiRouters {

    private static MultiRouters instance;
    private final Map<String, MultiRouter> routersByHost = new HashMap<>();
    private final Context appContext;
    private MultiProvider provider;

    public MultiRouters(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context decides the application context kept; later contexts are ignored.
     */
    public static MultiRouters getInstance(Context context) {
        if(instance == null) {
            synchronized(MultiRouters.class) {
                if(instance == null) {
                    instance = new MultiRouters(context);
                }
            }
        }
        return instance;
    }

    public static MultiRouters init(MultiProvider provider, Context context) {
        MultiRouters instance = getInstance(context);
        instance.setProvider(provider);
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public MultiProvider getProvider() {
        return provider;
    }

    public MultiRouter getRouter(MultiProvider provider, Uri uri) {
        return getRouter(provider, uri.getHost());
    }

    /**
     * Creation happens under the instance lock so two queries for one host cannot build two
     * routers; a later call with a different provider still gets the router made with the first.
     */
    public MultiRouter getRouter(MultiProvider provider, String host) {
        synchronized(this) {
            MultiRouter router = routersByHost.get(host);
            if(router == null) {
                router = new MultiRouter(provider, this, host);
                routersByHost.put(host, router);
            }
            return router;
        }
    }

    /**
     * Uses the provider stored by init, which is null if init has not been called.
     */
    public MultiRouter getRouter(String host) {
        return getRouter(provider, host);
    }

    public void setProvider(MultiProvider provider) {
        this.provider = provider;
    }
}
