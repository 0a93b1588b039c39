/*
 * Works out timing and threshold values from the player config and storage state. When
 * isSdkOnlyMode() is true and hasMatchingStoragePath() finds a match, the delay becomes 700 ms and
 * the threshold becomes 100. Otherwise the caller's own value is returned. It also holds two app
 * ID strings that can be changed at runtime.
 */
package com.tencent.qqmusicsdk.utils

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import kotlin.jvm.JvmStatic

object UtilConfig {

    private const val TAG = "UtilConfig"

    /**
     * Each ID keeps its initial default until the matching setter replaces it. The getters return
     * whatever was set most recently.
     */
    private var PRIMARY_APP_ID: String = "YOUR_PRIMARY_APP_ID"
    private var SECONDARY_APP_ID: String = "YOUR_SECONDARY_APP_ID"

    @JvmStatic
    fun getDelayMillis(delayMillis: Int): Long {
        // For example, getDelayMillis(300) returns 700 when both conditions hold, and 300 when
        // either one fails.
        return if (QQMusicConfigNew.isSdkOnlyMode() && hasMatchingStoragePath()) {
            700L
        } else {
            delayMillis.toLong()
        }
    }


    @JvmStatic
    fun getAdjustedThreshold(threshold: Int): Int {
        return if (QQMusicConfigNew.isSdkOnlyMode() && hasMatchingStoragePath()) {
            100
        } else {
            threshold
        }
    }

    /**
     * Returns its argument unchanged. keepValueAlt and keepValueExtra do the same.
     */
    @JvmStatic
    fun keepValue(duration: Int): Int {
        return duration
    }


    @JvmStatic
    fun keepValueAlt(duration: Int): Int {
        return duration
    }

    @JvmStatic
    fun getOnceClickMinDuration(duration: Int): Int {
        // In car mode the result is always 1000, whatever value is passed in. Otherwise it comes
        // from getEqualizerPreset(duration). If that call throws, the exception is logged and the
        // input is returned.
        return if (QQMusicConfigNew.getCarMode()) {
            1000
        } else {
            try {
                QQPlayerServiceNew.getSpecialNeedInterface().getEqualizerPreset(duration)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/UtilConfig", "getOnceClickMinDuration")
                duration
            }
        }
    }

    @JvmStatic
    fun keepValueExtra(delay: Int): Int {
        return delay
    }


    fun getPrimaryAppId(): String = PRIMARY_APP_ID

    fun getSecondaryAppId(): String = SECONDARY_APP_ID

    /**
     * Check if storage paths match default song path
     */
    fun hasMatchingStoragePath(): Boolean {
        // Returns true at the first raw storage path that appears as a substring of
        // defaultSongPath. For example, path "/storage/a" matches default "/storage/a/music". A
        // null list, a null default path, or no match gives false.
        var matchedPath: String? = null
        val storageProvider = PlaybackModuleStorageProvider
        val storagePaths = storageProvider.rawStoragePaths
        val defaultSongPath = storageProvider.defaultSongPath
        if (storagePaths != null) {
            for (path in storagePaths) {
                if (path != null && defaultSongPath != null && defaultSongPath.contains(path)) {
                    matchedPath = path
                    break
                }
            }
        }
        MLog.debug(TAG, "PATH:$matchedPath defaultPath:$defaultSongPath")
        return matchedPath != null
    }

    fun setPrimaryAppId(value: String) {
        PRIMARY_APP_ID = value
    }

    fun setSecondaryAppId(value: String) {
        SECONDARY_APP_ID = value
    }

}
