/*
 * Process-wide entry point that keeps one Router per content URI and forwards each server,
 * connection and event call to that Router's LocalRouter. getRouter creates Routers lazily under a
 * lock on Router.class and caches them in the routers map, so every caller asking for the same URI
 * shares one instance. getDefaultRouter builds its URI from the app's package name. The first
 * Router created also stores the application Context that getAppContext returns.
 */
package com.alibaba.ailabs.ipc;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.client.LocalRouter;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.event.OnEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程间通信路由
 *
 */
public final class Router {
    /**
     * This suffix is appended to the package name to form the content authority of the default
     * URI.
     */
    public static final String authoritySuffix = "alibaba.ailabs.ipc";
    /**
     * 全局的应用 Context
     */
    @SuppressWarnings("StaticFieldLeak")
    private static Context appContext;

    private LocalRouter localRouter;

    private static String multiRouterUri;

    private Router(Context context, String uri) {
        // Only the first Router ever constructed sets this field, and it stores the application
        // context rather than the caller's, such as an Activity.
        if (Router.appContext == null) {
            Router.appContext = context.getApplicationContext();
        }
        // LocalRouter receives the context passed in, not the stored application context.
        this.localRouter = new LocalRouter(context, uri);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Router getDefaultRouter(Context context) {
        String uri = multiRouterUri;
        if (TextUtils.isEmpty(uri)) {
            uri = "content://" + context.getPackageName() + "." + authoritySuffix + "/multiRouter";
            multiRouterUri = uri;
        }
        return getRouter(context, uri);
    }

    public static Handler getHandler() {
        return LocalRouter.getHandler();
    }

    public static Router getRouter(Context context, String uri) {
        // A null or empty URI yields null instead of a Router.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        synchronized (Router.class) {
            Router router = routers.get(uri);
            // Once a Router is cached for this URI, the context given on later calls is ignored.
            if (router == null) {
                router = new Router(context, uri);
                routers.put(uri, router);
            }

            return router;
        }
    }

    public static Router getCachedRouter(String uri){
        // Unlike getRouter, this lookup never creates a Router, so it returns null for a URI
        // nobody has requested yet.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        synchronized (Router.class) {
            return routers.get(uri);
        }
    }

    /**
     * The HashMap is not thread-safe by itself, so every access is done while holding the
     * Router.class lock.
     */
    private static final Map<String, Router> routers = new HashMap<String, Router>();

    /**
     * 根据类，取出所对应的远程服务
     *
     * @param _class 要获取的远程服务的接口的类
     * @param <T>    远程服务接口的泛型
     * @return 远程服务接口的类型
     */
    @SuppressWarnings("unchecked")
    public <T> T getServerByClass(Class<?> _class) {
        // getCanonicalName returns null for anonymous and local classes, and that null is passed
        // on unchanged as the server name.
        String paramString = _class.getCanonicalName();
        return getServer(paramString);
    }

    /**
     * 根据名字，取出所对应的远程服务
     *
     * @param _name 要获取的远程服务的名字
     * @param <T>   远程服务接口的泛型
     * @return 远程服务接口的类型
     */
    @SuppressWarnings("unchecked")
    public <T> T getServer(String _name) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) localRouter.getServer(_name);
    }

    public void publish(Event event) {
        localRouter.publish(event);
    }

    public void registerServer(Class<?> _class, RegisterInfo info) {
        localRouter.registerServer(_class, info);
    }

    public void registerServerByName(String _name, RegisterInfo info) {
        localRouter.registerServer(_name, info);
    }

    public void registerServerConnection(Class<?> _class, ISvrConn svrConn, boolean _bool) {
        // The class is reduced to its canonical name, so this and the ByName variant reach the
        // same registration.
        String paramString = _class.getCanonicalName();
        registerServerConnectionByName(paramString, svrConn, _bool);
    }

    public void registerServerConnectionByName(String _name, ISvrConn svrConn, boolean _bool) {
        localRouter.registerServerConnection(_name, svrConn, _bool);
    }

    public void setKeepConnection(boolean _boolean) {
        localRouter.setKeepConnection(_boolean);
    }

    public void subscribe(String event, OnEventListener listener) {
        localRouter.subscribe(event, listener);
    }

    public void unregisterServer(Class<?> _class) {
        localRouter.unregisterServer(_class);
    }

    public void unregisterServerByName(String _name) {
        localRouter.unregisterServer(_name);
    }

    public void unregisterServerConnection(Class<?> _class, ISvrConn svrConn) {
        String paramString = _class.getCanonicalName();
        unregisterServerConnectionByName(paramString, svrConn);
    }

    public void unregisterServerConnectionByName(String _name, ISvrConn svrConn) {
        localRouter.unregisterServerConnection(_name, svrConn);
    }

    public void unsubscribe(String event, OnEventListener listener) {
        localRouter.unsubscribe(event, listener);
    }
}
