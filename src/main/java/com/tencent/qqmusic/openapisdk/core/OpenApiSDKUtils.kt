/*
 * Clears the SDK's local caches in one call: the P2P audio stream cache directory on disk, lyrics,
 * first-piece audio, cached songs and the large-model effect cache.
 */
package com.tencent.qqmusic.openapisdk.core

import android.util.Log
import androidx.annotation.WorkerThread
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LyricCacheManage
import com.tencent.qqmusic.qplayer.baselib.util.deleteChildRecursively
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicsdk.player.playermanager.AudioFirstPieceManager
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager
import java.io.File
import kotlin.jvm.JvmStatic

object OpenApiSDKUtils {

    @JvmStatic
    @WorkerThread
    fun clearAllCache() {
        // All steps share one try, so a failure in an earlier step skips the remaining clears. The
        // exception is logged to the method monitor and to logcat rather than thrown.
        try {
            File(AudioStreamP2PConfig.getCacheDir()).deleteChildRecursively()
            LyricCacheManage.clearCache()
            AudioFirstPieceManager.getInstance().clearCache()
            CacheSongManager.getInstance().clearCache()
            LargeModelEffectManager.getEffectCache().clear()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/OpenApiSDKUtils", "clearAllCache")
            Log.e("OpenApiSDKUtils", "$e")
        }
    }
}
