/*
 * Writes and reads a pitch-style key value kept in the player service as the
 * "sfx.module.supersound.PlayKey" audio-effect configuration. The value travels inside a Bundle
 * under "KEY_PLAY_KEY". When no player service is available, a write is dropped and a read yields
 * 0.
 */
package com.tencent.qqmusic.qplayer.core

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusicplayerprocess.MusicProcess

object PlayKeyManager {
    private const val TAG = "PlayKeyManager"

    /**
     * 设置 PlayKey
     * @param key PlayKey 值
     */
    fun setPlayKey(key: Int) {
        MLog.debug(TAG, "[setPlayKey] key=$key")
        // 范围在 -12到12之间
        val maxPlayKey = 12
        val minPlayKey = -12
        // The value is clamped to -12..12, so 20 becomes 12 and -15 becomes -12.
        val realKey = key.coerceAtMost(maxPlayKey).coerceAtLeast(minPlayKey)
        val data = Bundle().apply {
            putInt("KEY_PLAY_KEY", realKey)
        }
        MusicProcess.getPlayerService()?.saveAudioFxConfiguration(
            "sfx.module.supersound.PlayKey",
            0,
            data
        )
    }

    /**
     * 获取当前 PlayKey
     * @return PlayKey 值
     */
    fun getPlayKey(): Int {
        val bundle =
            MusicProcess.getPlayerService()?.getAudioFxConfiguration("sfx.module.supersound.PlayKey", 0)
        // Returns 0 when either the service or the returned bundle is null.
        return bundle?.getInt("KEY_PLAY_KEY", 0) ?: 0
    }
}
