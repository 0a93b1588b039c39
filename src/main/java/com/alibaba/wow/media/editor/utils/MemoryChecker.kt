/*
 * Estimates whether the app can take a given number of bytes, and reads the system low-memory
 * flag. hasEnoughMemory starts from the runtime's maximum heap and subtracts the Dalvik PSS from
 * Debug.MemoryInfo. It then adds back two more Dalvik figures read by reflection. Their Field
 * handles are cached in this object after the first successful lookup.
 */
package com.alibaba.wow.media.editor.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import java.lang.reflect.Field

object MemoryChecker {
    private const val TAG = "MemoryChecker"

    /**
     * Stays null when the lookup fails, so the lookup is retried on every call; a missing or
     * unreadable field counts as zero.
     */
    private var dalvikSwappablePssField: Field? = null
    private var dalvikPrivateCleanField: Field? = null

    fun hasEnoughMemory(memory: Long): Boolean {
        val runtime = Runtime.getRuntime()
        val maxMem = runtime.maxMemory()
        WowLog.i(
            TAG, ("request mem " + memory + ","
                    + "runtime max mem " + maxMem + ","
                    + "total free mem " + runtime.totalMemory() + ","
                    + "free mem " + runtime.freeMemory())
        )

        val memoryInfo = Debug.MemoryInfo()
        Debug.getMemoryInfo(memoryInfo)

        // Debug.MemoryInfo reports kilobytes; every term is converted to bytes to match maxMemory
        // and the memory argument.
        val dalvikPss = memoryInfo.dalvikPss.toLong() * 1024

        val dalvikSwappablePss: Int
        if (dalvikSwappablePssField == null) {
            try {
                dalvikSwappablePssField =
                    Debug.MemoryInfo::class.java.getDeclaredField("dalvikSwappablePss")
            } catch (e: NoSuchFieldException) {
                WowLog.w(TAG, "could not reflect private clean")
            }
        }
        dalvikSwappablePss = if (dalvikSwappablePssField != null) {
            try {
                dalvikSwappablePssField!!.getInt(memoryInfo) * 1024
            } catch (ignored: IllegalAccessException) {
                WowLog.w(TAG, "could not get private clean")
                0
            }
        } else {
            0
        }

        val dalvikPrivateClean: Int
        if (dalvikPrivateCleanField == null) {
            try {
                dalvikPrivateCleanField =
                    Debug.MemoryInfo::class.java.getDeclaredField("dalvikPrivateClean")
            } catch (e: NoSuchFieldException) {
                WowLog.w(TAG, "could not reflect private clean")
            }
        }
        dalvikPrivateClean = if (dalvikPrivateCleanField != null) {
            try {
                dalvikPrivateCleanField!!.getInt(memoryInfo) * 1024
            } catch (ignored: IllegalAccessException) {
                WowLog.w(TAG, "could not get private clean")
                0
            }
        } else {
            0
        }

        // Example: max 256 MB, PSS 100 MB, swappable 10 MB and private clean 5 MB give 171 MB, so
        // a 150 MB request passes and a 200 MB one fails.
        val considerMemory = maxMem - dalvikPss + dalvikSwappablePss + dalvikPrivateClean

        WowLog.i(TAG, ("consider memory " + considerMemory + "," +
                "dalvik pss " + dalvikPss + ", private swappable " + dalvikSwappablePss + "," +
                "private clean " + dalvikPrivateClean))

        /**
         * 如果需要的内存小于当前考虑内存用量，可以继续
         **/
        return considerMemory >= memory
    }

    /**
     * Returns the device-wide flag from ActivityManager, which does not depend on this app's heap.
     */
    fun isLowMemory(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val info = ActivityManager.MemoryInfo()
        manager.getMemoryInfo(info)
        WowLog.i(
            TAG,
            "availMem:" + info.availMem + "  totalMem:" + info.totalMem + " threshold:" + info.threshold + " lowMemory:" + info.lowMemory + " "
        )
        return info.lowMemory
    }
}
