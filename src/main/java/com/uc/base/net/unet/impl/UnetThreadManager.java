/*
 * Starts its own looper thread at construction and runs posted runnables on it one at a time, in
 * posting order.
 */
package com.uc.base.net.unet.impl;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The thread on which unet delivers callbacks.
 */
public class UnetThreadManager {
    private final Handler mHandler;

    public UnetThreadManager() {
        HandlerThread thread = new HandlerThread("UnetCallbackThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
