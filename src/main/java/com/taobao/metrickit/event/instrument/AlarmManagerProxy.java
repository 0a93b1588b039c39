/*
 * Reports repeating alarms as event 23: reportSetRepeating gathers the alarm type, trigger time,
 * interval, creator package, a key for the PendingIntent and the uptime, then dispatchEvent posts
 * them through the instance that onStart registers. The switch is checked again at dispatch, and
 * reports arriving while no instance is set are dropped.
 */
package com.taobao.metrickit.event.instrument;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.context.Switcher;
import com.taobao.metrickit.event.StickyEventSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports repeating alarms set through AlarmManager as event 23, for the wake-up metrics.
 */
public class AlarmManagerProxy extends StickyEventSource {

    /**
     * Set in onStart and cleared in onStop. While it is null, every event is dropped.
     */
    public static AlarmManagerProxy instance;

    public AlarmManagerProxy(@NonNull Handler handler) {
        super(handler);
    }

    static void reportSetRepeating(AlarmManager alarmManager, int type, long triggerAtMillis, long intervalMillis,
            PendingIntent operation) {
        if (Switcher.isEnabled("switch_alarm_manager_proxy_event")) {
            Map<String, Object> params = new HashMap<>();
            // The PendingIntent's identity hash in hex, so repeated sets with the same object
            // share a key; a null operation gives "0".
            params.put("uniqueKey", Integer.toHexString(System.identityHashCode(operation)));
            params.put("type", type);
            params.put("triggerAtMillis", triggerAtMillis);
            params.put("intervalMillis", intervalMillis);
            params.put("creator", operation == null ? null : operation.getCreatorPackage());
            // Uptime, which does not advance during deep sleep.
            params.put("time", SystemClock.uptimeMillis());
            dispatchEvent(23, params);
        }
    }

    private static void dispatchEvent(int type, @NonNull Map<String, ?> params) {
        // Read once into a local so an onStop clearing the field cannot null it between the check
        // and the post.
        AlarmManagerProxy current = instance;
        if (current != null && Switcher.isEnabled("switch_alarm_manager_proxy_event")) {
            current.postEvent(type, params);
        }
    }

    @NonNull
    @Override
    public int[] getEventTypes() {
        return new int[]{23};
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
