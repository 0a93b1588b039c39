/*
 * Decides whether SQ SR is applied to a song. It combines an MMKV-backed switch with a check for
 * quality 22, and it reports device support from arm64, model readiness and a primary ABI without
 * x86.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQuality
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.audio.supersound.sqsr.SQTapeSRController

object SQSRManager {
    private const val TAG = "SQSRManager"

    /**
     * Read from MMKV once at object init and rewritten by setSQSREnabled.
     */
    private var sqSREnabled = SimpleMMKV.mmkv.getBoolean("KEY_SQ_SR_ENABLE", false)

    fun isSQSRSong(songInfo: SongInfo?): Boolean {
        if (songInfo == null) {
            return false
        }
        // A null song returns false before this check.
        return songInfo.hasQuality(22)
    }


    fun setSQSREnabled(newMasterSQSREnabled: Boolean): Int {
        sqSREnabled = newMasterSQSREnabled
        SimpleMMKV.mmkv.putBoolean("KEY_SQ_SR_ENABLE", newMasterSQSREnabled)
        return 0
    }

    /**
     * True means unsupported; the first failing check returns.
     */
    fun isDeviceNotSupported(): Boolean {
        if (!ExcellentQualityManager.isArm64Device()) {
            MLog.warn(TAG, "isDeviceNotSupportSQSRQuality not arm64 device. return false")
            return true
        }

        if (!SQTapeSRController.isModelReady()) {
            //如果isModelReady()是true，SQ SR本地文件已经下载
            MLog.warn(TAG, "No model file，  return false")
            return true
        }

        //SUPPORTS_ABIS 为空时，默认支持
        Build.SUPPORTED_ABIS?.firstOrNull()?.run {
            if (contains("x86")) return true
        }
        return false
    }

    /**
     * When no song is passed, the current song is looked up on every call.
     */
    fun isOpenSQSR(songInfo: SongInfo? = MusicPlayerHelper.getInstance().getCurSongInfo()): Boolean {
        if (sqSREnabled) {
            MLog.info(TAG, "[isOpenSQSR] ${songInfo?.songName},${isSQSRSong(songInfo)}")
        }
        return sqSREnabled && isSQSRSong(songInfo)
    }
}
