/*
 * Sends a runnable to the main looper, to one single-thread executor, or to a cached pool, with
 * onMainThread taking precedence over inOrder. Every task is wrapped so that a Throwable it throws
 * is logged instead of propagating.
 */
package com.taobao.aranger.tools;

import android.os.Handler;
import android.os.Looper;

import com.taobao.aranger.log.IPCLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs IPC work off the caller's thread: on the main thread, on one serial worker (in order), or
 * on the shared pool.
 */
public class IPCThreadCaller {
    private static final String TAG = "IPCThreadCaller";
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> new Thread(r, "ARanger-ipc"));
    private static final ExecutorService serial = Executors.newSingleThreadExecutor(r -> new Thread(r, "ARanger-serial"));
    private static volatile Handler mainHandler;

    public static void execute(boolean onMainThread, boolean inOrder, Runnable runnable) {
        // Catching Throwable means a failing task is logged rather than thrown on the main thread
        // or a worker thread.
        Runnable safe = () -> {
            try {
                runnable.run();
            } catch (Throwable e) {
                IPCLog.e(TAG, "[execute]", "exception", e);
            }
        };
        if (onMainThread) {
            // Created on first use; two threads racing here may each build a Handler, but both
            // post to the same main looper.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            mainHandler.post(safe);
        } else if (inOrder) {
            serial.execute(safe);
        } else {
            pool.execute(safe);
        }
    }
}
