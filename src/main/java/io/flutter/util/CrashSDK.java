/*
 * Forwards crash-report calls to a crash reporting class that is loaded by name through
 * reflection, so the app still runs when that class is absent. Each public method first calls
 * initApi, which looks up the singleton and the three target methods once, under a class lock. If
 * a lookup left a method null, the matching call does nothing, and invocation errors are printed
 * rather than thrown.
 */
package io.flutter.util;

import android.os.Bundle;

import java.lang.reflect.Method;

public final class CrashSDK {

    /**
     * Crash type values for the type argument of addDumpFile; each is a distinct bit: 1, 16 and
     * 256.
     */
    public static final int TYPE_JAVA_CRASH = 1;
    public static final int TYPE_NATIVE_CRASH = 1 << 4;
    public static final int TYPE_ANR = 1 << 8;

    private static volatile boolean initialized;
    private static Object apiInstance;
    private static volatile Method addHeaderInfoMethod;
    private static volatile java.lang.reflect.Method generateCustomLogMethod;
    private static volatile java.lang.reflect.Method addDumpFileMethod;

    /**
     * Uses double-checked locking: the unlocked read of the volatile flag lets later calls skip
     * the lock, and the second check stops a thread that waited on the lock from repeating the
     * lookup.
     */
    private static void initApi() {
        if (initialized) {
            return;
        }
        try {
            synchronized (CrashSDK.class) {
                if (initialized) {
                    return;
                }

                Class<?> crashApiClass = Class.forName("com.uc.crashsdk.export.CrashApi");
                // getInstance
                java.lang.reflect.Method gitMethod = crashApiClass.getDeclaredMethod("getInstance");
                gitMethod.setAccessible(true);
                apiInstance = gitMethod.invoke(null);
                // addHeaderInfo
                addHeaderInfoMethod = crashApiClass.getDeclaredMethod("addHeaderInfo", String.class, String.class);
                addHeaderInfoMethod.setAccessible(true);
                // generateCustomLog
                generateCustomLogMethod = crashApiClass.getDeclaredMethod("generateCustomLog", StringBuffer.class, String.class, Bundle.class);
                // addDumpFile
                addDumpFileMethod = crashApiClass.getDeclaredMethod("addDumpFile", String.class, String.class, int.class, Bundle.class);
                initialized = true;
            }
        } catch (Throwable e) {
            // Setting the flag on failure means the lookup is never retried, and methods not yet
            // found stay null so callers return early. For example, if getInstance resolves but
            // addHeaderInfo is missing, apiInstance is set while all three method fields remain
            // null.
            initialized = true;
            e.printStackTrace();
        }
    }

    public static void addDumpFile(String pathname, String notes, int type, Bundle extraInfo) {
        initApi();
        if (addDumpFileMethod == null) {
            return;
        }
        try {
            addDumpFileMethod.invoke(apiInstance, pathname, notes, type, extraInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void addHeaderInfo(String name, String value) {
        // Null arguments are dropped before initApi, so they never reach the reflective call.
        if (name == null || value == null) {
            return;
        }
        initApi();
        if (addHeaderInfoMethod == null) {
            return;
        }
        try {
            addHeaderInfoMethod.invoke(apiInstance, name, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void generateCustomLog(StringBuffer sb, String level, Bundle extraInfo) {
        initApi();
        if (generateCustomLogMethod == null) {
            return;
        }
        try {
            generateCustomLogMethod.invoke(apiInstance, sb, level, extraInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
