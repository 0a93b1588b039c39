/*
 * Answers two memory questions before work starts: whether the app heap can still fit a requested
 * number of bytes, and whether the system reports low memory. The heap check combines Runtime
 * limits with Debug.MemoryInfo figures. Two of those figures are read by reflection, and their
 * Field objects are cached in static fields across calls.
 */
package com.sytara.algoprocessor.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import java.lang.reflect.Field;

public class MemoryChecker {
    private static final String TAG = "MemChecker";

    private static Field PRIVATE_SWAPPABLE;
    private static Field PRIVATE_CLEAN;

    public static boolean checkAppHeapMemory(long neededMem) {
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory(); //runtime heap max size
        StringBuilder sb = new StringBuilder();
        sb.append("request mem ").append(neededMem).append(",runtime max mem ").append(maxMemory).append(",total free mem ").append(runtime.totalMemory()).append(",free mem ").append(runtime.freeMemory());

        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // dalvikPss is in kilobytes, so multiplying by 1024L gives bytes before the long
        // arithmetic below.
        long vmpss = memoryInfo.dalvikPss * 1024L;
        int privateSwappable = 0;
        int privateClean = 0;

        // The reflected Field is looked up once and kept. If the lookup fails, the field stays
        // null, the value stays 0 and the lookup is tried again on the next call.
        if (PRIVATE_SWAPPABLE == null) {
            try {
                PRIVATE_SWAPPABLE = Debug.MemoryInfo.class.getDeclaredField("dalvikSwappablePss");
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "could not reflect private clean");
            }
        }
        if (PRIVATE_SWAPPABLE != null) {
            try {
                privateSwappable = PRIVATE_SWAPPABLE.getInt(memoryInfo) * 1024;
            } catch (IllegalAccessException e) {
                Log.e(TAG, "could not get private clean");
            }
        }
        if (PRIVATE_CLEAN == null) {
            try {
                PRIVATE_CLEAN = Debug.MemoryInfo.class.getDeclaredField("dalvikPrivateClean");
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "could not reflect private clean");
            }
        }
        if (PRIVATE_CLEAN != null) {
            try {
                privateClean = PRIVATE_CLEAN.getInt(memoryInfo) * 1024;
            } catch (IllegalAccessException e) {
                Log.e(TAG, "could not get private clean");
            }
        }
        // Swappable and private clean pages are added back as reclaimable. For example, a 512 MiB
        // max with 300 MiB PSS and 20 MiB reclaimable gives 232 MiB.
        long availableMem = maxMemory - vmpss + privateSwappable + privateClean;
        sb.append("consider memory ").append(availableMem).append(",dalvik pss ").append(vmpss)
                .append(", private swappable ").append(privateSwappable).append(",private clean ").append(privateClean);
        return availableMem >= neededMem;
    }

    public static boolean checkSystemAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        Log.e(TAG, "available system mem is " + memoryInfo.availMem);
        // Only the lowMemory flag decides the result; availMem is logged but not compared.
        return !memoryInfo.lowMemory;
    }
}
