/*
 * Answers media questions through the native library and estimates how much system memory is free.
 * Each native-backed method first asks LibraryLoader to load its resources, and returns null or
 * false if the library is still not valid. The memory check tries three sources in turn:
 * ActivityManager's MemoryInfo, then the MemAvailable line of /proc/meminfo, then the sum of
 * MemFree, Buffers and Cached. Every public method is static synchronized, so calls made from
 * different threads run one at a time on the class lock.
 */
package com.uc.llvo2.api.toolbox;

import android.app.ActivityManager;
import android.content.Context;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.reader.LVReaderInfo;

import java.io.BufferedReader;
import java.io.FileReader;

public class LVMediaToolbox {

    /**
     * Returns null when the library cannot be made valid; otherwise the result comes straight from
     * the native reader.
     */
    public static synchronized LVReaderInfo getReaderInfo(String mediaPath) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return null;
        }

        return nativeGetReaderInfo(mediaPath);
    }

    /**
     * Supported means both the audio and the video support result equal 0; returns false when the
     * library is unavailable.
     */
    public static synchronized boolean isMediaFormatSupport(String mediaPath) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return false;
        }
        LVReaderInfo readerInfo = nativeGetReaderInfo(mediaPath);
        return (readerInfo.audioSupportResult == 0 && readerInfo.videoSupportResult == 0);
    }

    /**
     * Returns false both when no transcode is needed and when the library is unavailable.
     */
    public static synchronized boolean isNeedTranscode(String srcPath, int frameRate, float bitRate, int formatId) {
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return false;
        }

        return nativeIsNeedTranscode(srcPath, frameRate, bitRate, formatId);
    }

    /**
     * Example with a minimum of 500: 800 MB free gives ENOUGH, 300 MB gives NOT_ENOUGH, and -1
     * gives ERROR_GET_SYSTEM_MEMORY. An invalid argument reports -1 as the remaining memory.
     */
    public static synchronized MemoryAvailabilityResult checkMemoryAvailability(Context context, int minimumFreeMemoryMb) {
        if (context == null || minimumFreeMemoryMb <= 0) {
            return new MemoryAvailabilityResult(
                    minimumFreeMemoryMb,
                    -1L,
                    MemoryAvailabilityResult.MEMORY_ENOUGH_STATUS_ERROR_INVALID_PARAM
            );
        }

        long remainingSystemMemoryMb = getSystemAvailableMemoryMb(context);
        int enoughStatus;
        // A non-positive value means every memory source failed.
        if (remainingSystemMemoryMb <= 0) {
            enoughStatus = MemoryAvailabilityResult.MEMORY_ENOUGH_STATUS_ERROR_GET_SYSTEM_MEMORY;
        } else if (remainingSystemMemoryMb >= minimumFreeMemoryMb) {
            enoughStatus = MemoryAvailabilityResult.MEMORY_ENOUGH_STATUS_ENOUGH;
        } else {
            enoughStatus = MemoryAvailabilityResult.MEMORY_ENOUGH_STATUS_NOT_ENOUGH;
        }

        return new MemoryAvailabilityResult(
                minimumFreeMemoryMb,
                remainingSystemMemoryMb,
                enoughStatus
        );
    }

    /**
     * Converts availMem from bytes to MB with integer division, so 3,221,225,472 bytes becomes
     * 3072. Anything under 1 MB truncates to 0 and is reported as -1, like any exception.
     */
    private static long getAvailableMemoryBySystemServiceMb(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            Context appContext = context.getApplicationContext();
            Object service = appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (!(service instanceof ActivityManager)) {
                return -1;
            }
            ActivityManager activityManager = (ActivityManager) service;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            long availableMB = memoryInfo.availMem / (1024 * 1024);
            return availableMB > 0 ? availableMB : -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    private static long getSystemAvailableMemoryMb(Context context) {
        // A positive service value wins, and /proc/meminfo is only read when the service fails.
        long systemServiceAvailableMb = getAvailableMemoryBySystemServiceMb(context);
        if (systemServiceAvailableMb > 0) {
            return systemServiceAvailableMb;
        }

        long memAvailableKb = readMemInfoValueKb("MemAvailable:");
        if (memAvailableKb > 0) {
            return memAvailableKb / 1024;
        }

        // In this fallback each key adds to the total only if it was found, because a missing key
        // comes back as -1.
        long memFreeKb = readMemInfoValueKb("MemFree:");
        long buffersKb = readMemInfoValueKb("Buffers:");
        long cachedKb = readMemInfoValueKb("Cached:");
        long availableKb = 0;
        boolean hasData = false;

        if (memFreeKb >= 0) {
            availableKb += memFreeKb;
            hasData = true;
        }
        if (buffersKb >= 0) {
            availableKb += buffersKb;
            hasData = true;
        }
        if (cachedKb >= 0) {
            availableKb += cachedKb;
            hasData = true;
        }

        if (!hasData || availableKb <= 0) {
            return -1;
        }
        return availableKb / 1024;
    }

    /**
     * Scans /proc/meminfo for the first line starting with the key and returns that line's first
     * all-digit token. For example, "MemAvailable:   2048000 kB" gives 2048000. Returns -1 if the
     * key is absent, if the line has no numeric token, or if reading fails.
     */
    private static long readMemInfoValueKb(String keyWithColon) {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Matching is by line prefix, so the colon stops a key from matching a longer name
                // that starts with the same text.
                if (!line.startsWith(keyWithColon)) {
                    continue;
                }
                String[] fields = line.trim().split("\\s+");
                for (String field : fields) {
                    if (!isAllDigits(field)) {
                        continue;
                    }
                    // A digit string too long for a long throws NumberFormatException, which the
                    // catch turns into -1.
                    return Long.parseLong(field);
                }
                return -1;
            }
        } catch (Throwable ignored) {
            return -1;
        }
        return -1;
    }

    /**
     * True only for a non-empty string made up entirely of digit characters.
     */
    private static boolean isAllDigits(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    private static native LVReaderInfo nativeGetReaderInfo(String filePath);

    private static native boolean nativeIsNeedTranscode(String filePath, int textureWidth, float frameRate, int textureHeight);

}
