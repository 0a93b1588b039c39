/*
 * Records wake lock creation, acquisition and release as events on the started instance of this
 * source, then passes each acquire or release on to WakelockProxy. Creation is type 18, acquire
 * (with or without timeout) is type 19 and release (with or without flags) is type 20. Every event
 * carries the lock's identity hash as uniqueKey, so the three events for one lock can be matched.
 * The static report methods are package-visible, and ReflectProxy calls them to raise the same
 * events for reflective calls. Nothing is posted unless the switch is on and onStart has run, and
 * onStop ends posting again.
 */
package com.taobao.metrickit.event.instrument;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.wow.advice.proxy.manager.WakelockProxy;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.Switcher;
import com.taobao.metrickit.event.StickyEventSource;

import java.util.HashMap;
import java.util.Map;

public class PowerManagerProxy extends StickyEventSource {

    private static final String TAG = "MetricKit.PowerManagerProxy";

    /**
     * Set in onStart and cleared in onStop; the static report methods post only to this instance,
     * so events raised before start or after stop are dropped.
     */
    public static PowerManagerProxy instance;

    public PowerManagerProxy(@NonNull Handler handler) {
        super(handler);
    }

    /**
     * uniqueKey is the identity hash in hex, so an identity hash of 305419896 gives "12345678";
     * the same lock yields the same key in its create, acquire and release events.
     */
    static void reportAcquire(PowerManager.WakeLock wakeLock) {
        if (Switcher.isEnabled("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(wakeLock)));
            params.put("startTime", SystemClock.uptimeMillis());
            dispatchEvent(19, params);
        }
    }

    static void reportAcquireTimeout(android.os.PowerManager.WakeLock wakeLock, long timeout) {
        if (Switcher.isEnabled("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(wakeLock)));
            params.put("timeout", timeout);
            params.put("startTime", SystemClock.uptimeMillis());
            dispatchEvent(19, params);
        }
    }

    static void reportCreate(android.os.PowerManager.WakeLock lock, int levelAndFlags, String tag) {
        if (Switcher.isEnabled("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("tag", tag);
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(lock)));
            params.put("levelAndFlags", levelAndFlags);
            dispatchEvent(18, params);
        }
    }

    static void reportRelease(PowerManager.WakeLock wakeLock) {
        if (Switcher.isEnabled("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(wakeLock)));
            params.put("endTime", SystemClock.uptimeMillis());
            dispatchEvent(20, params);
        }
    }

    static void reportReleaseWithFlags(PowerManager.WakeLock wakeLock, int flags) {
        if (Switcher.isEnabled("switch_power_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(wakeLock)));
            params.put("flags", flags);
            params.put("endTime", SystemClock.uptimeMillis());
            dispatchEvent(20, params);
        }
    }


    /**
     * The event is posted before the real release, so it is reported even when that release
     * throws.
     */
    public static void release(PowerManager.WakeLock wakeLock) throws Throwable {
        reportRelease(wakeLock);
        WakelockProxy.release(wakeLock);
    }

    @SuppressLint("NewApi")
    public static void releaseWithFlags(PowerManager.WakeLock wakeLock, int flags) throws Throwable {
        reportReleaseWithFlags(wakeLock, flags);
        WakelockProxy.release(wakeLock, flags);
    }

    @SuppressLint("WakelockTimeout")
    public static void acquire(PowerManager.WakeLock wakeLock) throws Throwable {
        reportAcquire(wakeLock);
        WakelockProxy.acquire(wakeLock);
    }

    public static void acquireWithTimeout(PowerManager.WakeLock wakeLock, long timeout) throws Throwable {
        reportAcquireTimeout(wakeLock, timeout);
        WakelockProxy.acquire(wakeLock, timeout);
    }


    /**
     * Reads the field once into a local so a concurrent onStop cannot clear it between the null
     * check and postEvent.
     */
    private static void dispatchEvent(int type, @NonNull Map<String, ?> params) {
        PowerManagerProxy current = instance;
        if (current != null && Switcher.isEnabled("switch_power_manager_proxy_event")) {
            current.postEvent(type, params);
        }
    }


    /**
     * The lock is created first because its identity hash becomes the uniqueKey; a newWakeLock
     * call that throws reports nothing.
     */
    public static PowerManager.WakeLock newWakeLock(PowerManager pm, int levelAndFlags, String tag) {
        PowerManager.WakeLock wakeLock = pm.newWakeLock(levelAndFlags, tag);
        reportCreate(wakeLock, levelAndFlags, tag);
        return wakeLock;
    }

    @NonNull
    @Override
    public int[] getEventTypes() {
        // These must list every type passed to dispatchEvent in this class.
        return new int[]{
                18,
                19,
                20,
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        instance = null;
    }

    @Override
    public void onStart(MetricContext context) {
        super.onStart(context);
        instance = this;
    }
}
