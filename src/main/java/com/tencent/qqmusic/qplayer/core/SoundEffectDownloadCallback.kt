/*
 * Wraps an optional caller callback for a sound-effect download and passes each status on to it.
 * On status 2, if the caller returns true or there is no caller, the effect item is serialized to
 * JSON and saved in the player's shared preferences. If those preferences are null, nothing is
 * saved, and errors while saving are logged, not thrown. Every other status is only forwarded. The
 * caller's answer, or true without a caller, is returned.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

internal class SoundEffectDownloadCallback(
    private val downloadCallback: ((Int) -> Boolean)?,
    private val type: SoundEffectItem,
    private val playerManager: PlayerManagerImpl,
) : (Int) -> Boolean {
    override fun invoke(status: Int): Boolean {
        QLog.logError("PlayerManagerImpl", "download SoundEffect status: $status")
        return if (status == 2) {
            // A missing callback counts as success, so the effect is still saved.
            val isSuccess = downloadCallback?.invoke(status) ?: true
            if (isSuccess) {
                try {
                    val jsonString = GsonHelper.objectToJson(type)
                    playerManager.mSharedPreferences?.edit()?.putString("KEY_EFFECT_TYPE", jsonString)?.apply()
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl\$setSoundEffectType\$1",
                        "invoke"
                    )
                    QLog.logWarn("PlayerManagerImpl", "setSongEffectType", e)
                }
            }
            isSuccess
        } else {
            downloadCallback?.invoke(status) ?: true
        }
    }
}
