// Stand-in for the AppMonitor performance/alarm SDK (com.alibaba.mtl.appmonitor.AppMonitor).
// No monitor server is reachable here: registrations are kept, and each commit is sampled by the
// set sampling (of 10000) and written to android.util.Log when logging is on.
package com.alibaba.mtl.appmonitor;

import android.util.Log;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitor {
    private static final String TAG = "AppMonitor";
    private static final Map<String, Object[]> REGISTERED = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
    private static volatile int sampling = 10000;
    private static volatile boolean logEnabled;

    public static void setSampling(int value) {
        sampling = Math.max(0, Math.min(10000, value));
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions) {
        register(module, monitorPoint, measures, dimensions, false);
    }

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions,
                                boolean isCommitDetail) {
        REGISTERED.put(module + "/" + monitorPoint, new Object[]{measures, dimensions, isCommitDetail});
    }

    public static boolean isRegistered(String module, String monitorPoint) {
        return REGISTERED.containsKey(module + "/" + monitorPoint);
    }

    static void record(String kind, String module, String monitorPoint, String detail) {
        if (sampling < 10000 && RANDOM.nextInt(10000) >= sampling) return;
        if (logEnabled) Log.d(TAG, kind + " " + module + "/" + monitorPoint + " " + detail);
    }

    public static class Counter {
        public static void commit(String module, String monitorPoint, double value) {
            commit(module, monitorPoint, null, value);
        }

        public static void commit(String module, String monitorPoint, String arg, double value) {
            record("counter", module, monitorPoint, "arg=" + arg + " value=" + value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitorPoint) {
            commitSuccess(module, monitorPoint, null);
        }

        public static void commitSuccess(String module, String monitorPoint, String arg) {
            record("alarm-success", module, monitorPoint, "arg=" + arg);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg) {
            commitFail(module, monitorPoint, errorCode, errorMsg, null);
        }

        public static void commitFail(String module, String monitorPoint, String errorCode, String errorMsg, String arg) {
            record("alarm-fail", module, monitorPoint, "arg=" + arg + " code=" + errorCode + " msg=" + errorMsg);
        }
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensions,
                                  MeasureValueSet measures) {
            record("stat", module, monitorPoint, "dimensions=" + dimensions + " measures=" + measures);
        }
    }
}
