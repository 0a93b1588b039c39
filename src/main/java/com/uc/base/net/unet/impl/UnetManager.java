/*
 * A singleton that defers work until engine init has finished, starts the native engine once,
 * reports the active network type and logs events from the native side. An INITIALIZED or FAILED
 * state change drains the pending list. callAfterInit and callAfterInitImmediately either queue
 * work or run it at once on the calling thread. start reads the engine from UnetEngineFactory and
 * passes a completion callback that notifies the factory.
 */
package com.uc.base.net.unet.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.alibaba.mbg.unet.internal.UNetJni;
import com.alibaba.mbg.unet.internal.UNetRequestStatJni;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unet.org.chromium.base.ContextUtils;

/**
 * Follows the engine's state, runs work queued for after init, starts the engine and receives
 * the native engine's logs and events.
 */
public class UnetManager implements UnetEngineFactory.EngineStateListener, UNetJni.Delegate {
    private static final String TAG = "UnetManager";
    private static final UnetManager INSTANCE = new UnetManager();

    /**
     * Work waiting for init; it and mInitDone are guarded by synchronizing on this list.
     */
    private final List<Runnable> mPending = new ArrayList<>();
    /**
     * Once true it stays true, and later work runs at once.
     */
    private boolean mInitDone;
    /**
     * Guarded by this; set before the native start call, so any later start returns early.
     */
    private boolean mStarted;

    public static UnetManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onEngineStateChange(UnetEngineFactory.EngineState engineState) {
        // Only INITIALIZED and FAILED end init; every other state leaves the queue untouched.
        if (engineState != UnetEngineFactory.EngineState.INITIALIZED
                && engineState != UnetEngineFactory.EngineState.FAILED) {
            return;
        }
        List<Runnable> pending;
        synchronized (mPending) {
            mInitDone = true;
            // Copied and cleared under the lock, then run outside it, so a task that calls
            // callAfterInit runs at once instead of blocking or being queued again.
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        // Tasks run in list order on the thread that reported the state change.
        for (Runnable runnable : pending) {
            runSafely(runnable);
        }
    }

    /** Runs the work once init has finished (succeeded or failed); queues it before that. */
    public void callAfterInit(Runnable runnable) {
        synchronized (mPending) {
            if (!mInitDone) {
                mPending.add(runnable);
                return;
            }
        }
        // Runs on the caller's thread, outside the lock.
        runSafely(runnable);
    }

    /** Like callAfterInit, but queued work goes ahead of what is already waiting. */
    public void callAfterInitImmediately(Runnable runnable) {
        synchronized (mPending) {
            if (!mInitDone) {
                // Inserted at index 0: queuing A and then B this way runs B before A, and both run
                // before earlier callAfterInit work.
                mPending.add(0, runnable);
                return;
            }
        }
        runSafely(runnable);
    }

    private void runSafely(Runnable runnable) {
        try {
            // A failing task is logged and the rest of the queue still runs.
            runnable.run();
        } catch (Throwable t) {
            Log.e(TAG, "callAfterInit task failed", t);
        }
    }

    /** Starts the native engine once; without an engine (library not loaded) nothing starts. */
    public void start() {
        final UnetEngine engine = UnetEngineFactory.getInstance().getEngine();
        synchronized (this) {
            // mStarted is only set when an engine exists, so a call made while the engine is null
            // leaves a later start possible.
            if (engine == null || mStarted) {
                return;
            }
            mStarted = true;
        }
        // Called outside the lock; when the native start finishes, the callback reports completion
        // to the factory.
        UNetJni.nativeStartUNet(engine.getNativeBindCallbackPointer(),
                () -> UnetEngineFactory.getInstance().onEngineStartComplete());
    }

    /** The active network's type: wifi, mobile, ethernet, other, none or unknown. */
    public String getConnectionType() {
        Context context = ContextUtils.getApplicationContext();
        // Falls back to the factory's context when ContextUtils has none.
        if (context == null) {
            context = UnetEngineFactory.getInstance().getContext();
        }
        if (context == null) {
            return "unknown";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, no active network or a network that isn't connected all count
        // as none.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only the three types below get names; any other type, such as TYPE_BLUETOOTH, maps to
        // other.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    @Override
    public void onUnetHttpDnsResolved(String domain, List<String> ips, int error) {
        Log.d(TAG, "httpdns " + domain + " -> " + ips + " error:" + error);
    }

    @Override
    public void onJavaExceptionOccured(String message) {
        Log.e(TAG, "java exception: " + message);
    }

    @Override
    public void onUnetLogMessage(String tag, String message) {
        Log.d(tag, message);
    }

    @Override
    public void onUnetUserLog(int level, String tag, String message) {
        // Native level 2 and above logs as error, 1 as warning, and anything lower as info.
        if (level >= 2) {
            Log.e(tag, message);
        } else if (level == 1) {
            Log.w(tag, message);
        } else {
            Log.i(tag, message);
        }
    }

    @Override
    public void onUnetUserTrack(String name, int type, String targetURL, String sourceURL, String nameVal,
                                Map<String, String> properities) {
        // Logs the name, type, target url and properties only.
        Log.d(TAG, "track " + name + " type:" + type + " url:" + targetURL + " " + properities);
    }

    @Override
    public void onRequestStat(UNetRequestStatJni requestJni) {
        Log.d(TAG, "request stat " + requestJni);
    }

    @Override
    public void onNqeInfo(String type, int http_rtt_ms, int downlink_kbps, int score_band) {
        Log.d(TAG, "nqe " + type + " rtt:" + http_rtt_ms + " downlink:" + downlink_kbps + " band:" + score_band);
    }
}
