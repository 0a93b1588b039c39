/*
 * Keeps one process-wide client for the system context server, which it reaches through the
 * Router, and lets the app register a listener that this server can query. registerListener wraps
 * the listener in a SystemClientCallback and sends that callback's binder with method code 0.
 * Method-1 calls into the callback then return the listener's context string.
 */
package com.alibaba.ailabs.genie.assistant.sdk.System;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class SystemContextManager extends CommuClient {
    private static final String CONTEXT_SERVICE_NAME = "com.ailabas.alibaba.genie.system.context";
    private static final String TAG = "DeviceMirrorManager";
    private static final int METHOD_REGISTER_CALLBACK = 0;
    public static final int METHOD_GET_CONTEXT = 1;
    private static SystemContextManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SystemContextManager(Context context) {
        super(context);
    }

    /**
     * Created once under a class lock; only the first caller's Context is used, and later Context
     * arguments are ignored.
     */
    public static SystemContextManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SystemContextManager.class) {
                if (instance == null) {
                    instance = new SystemContextManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Every call makes a new callback, so repeated registration sends a separate binder each time.
     */
    public void registerListener(OnSystemContextListener listener) {
        SystemClientCallback callback = new SystemClientCallback(getContext(), listener);
        int what = METHOD_REGISTER_CALLBACK;
        Bundle data = AbstractCommu.getBundle(null, null,callback.getBinder());
        callAsynMethod(what, data);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router.getServer(CONTEXT_SERVICE_NAME);
    }
}
