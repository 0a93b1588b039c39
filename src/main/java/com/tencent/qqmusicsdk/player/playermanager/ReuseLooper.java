/*
 * Creates and starts a single HandlerThread when the class is initialised, and every instance
 * hands out its looper. Because quit leaves that thread running, one user's quit never stops
 * handlers that other users have posted to it.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Shares one static looper thread; quitting it does nothing.
 */
public class ReuseLooper implements OnlinePlayerLooper {

    private static final String TAG = "ReuseLooper";

    private static HandlerThread handlerThread;
    private static Looper looper;
    static {
        handlerThread = new HandlerThread("ReuseLooper");
        handlerThread.start();
        looper = handlerThread.getLooper();
    }

    @Override
    public void quit() {
        // do nothing
    }

    @Override
    public Looper getLooper() {
        return looper;
    }
}
