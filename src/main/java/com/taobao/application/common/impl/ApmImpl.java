package com.taobao.application.common.impl;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The APM's own worker: listener groups add, remove and notify on its one thread, in order.
 */
public class ApmImpl {

    private static final class Holder {
        static final ApmImpl INSTANCE = new ApmImpl();
    }

    private final Handler handler;

    private ApmImpl() {
        HandlerThread thread = new HandlerThread("APM-Listener");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static ApmImpl instance() {
        return Holder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }
}
