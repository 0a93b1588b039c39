/*
 * Resolves user identifiers and caches them in object-wide fields shared by all callers. Calls
 * without reload return the cached value and skip the providers and the main process interface.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import kotlin.jvm.JvmStatic

object DataUtil {
    const val TAG = "DataUtil"

    private var cachedUserId: String? = null
    private var cachedUin: String? = null
    private var cachedKey: String? = null

    @JvmStatic
    fun getUserIdentifier(reload: Boolean = false): String {
        val cached = cachedUserId
        if (cached != null && !reload) {
            return cached
        }
        return (QQMusicConfigNew.getCurrentUidProvider().invoke()
            .takeIf { it.isNotEmpty() } ?: run {
            getUin(reload).takeIf { it.isNotEmpty() }
        })?.also {
            cachedUserId = it
        }.orEmpty()
    }

    @JvmStatic
    fun getUin(reload: Boolean = false): String {
        val cached = cachedUin
        if (cached != null && !reload) {
            return cached
        }
        // Falls back to the main process interface's getLanguage() result. A thrown exception or a
        // null interface yields "" and caches nothing.
        return (QQMusicConfigNew.getCurrentUinProvider().invoke()
            .takeIf { it.isNotEmpty() } ?: run {
            try {
                QQPlayerServiceNew.getMainProcessInterface()?.getLanguage()
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicsdk/player/playermanager/DataUtil",
                    "getUin"
                )
                MLog.info(TAG, "getCurrentUin: $e")
                null
            }
        })?.also {
            cachedUin = it
        }.orEmpty()
    }

    @JvmStatic
    fun getMainProcessKey(): String {
        // Only a non-null getUserName() result is kept. A null result makes later calls retry the
        // IPC, and this method has no reload option.
        if (cachedKey == null) {
            val mainProcessIPC = QQPlayerServiceNew.getMainProcessInterface()
            cachedKey = mainProcessIPC?.getUserName()
        }
        return cachedKey ?: ""
    }
}
