/*
 * Decides whether master SR is applied to a song. It combines an on/off switch kept in MMKV with a
 * song check (HD and quality 19). It also reports whether the device can run it: arm64, model
 * ready, and a primary ABI without x86.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.isHdSong
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.audio.supersound.mastertapesr.MasterTapeSRController

object MasterSRManager {
    private const val TAG = "MasterSRManager"

    /**
     * Loaded from MMKV when the object is initialized. setMasterSREnabled changes memory and
     * storage, while updateMasterSREnabled changes memory only.
     */
    private var masterSREnabled = SimpleMMKV.mmkv.getBoolean("KEY_MASTER_SR_ENABLE", false)

    fun isMasterSRSong(songInfo: SongInfo?): Boolean {
        if (songInfo == null) {
            return false
        }

        // A null song returns false.
        return songInfo.isHdSong() && songInfo.hasQuality(19)
    }


    fun setMasterSREnabled(newMasterSREnabled: Boolean): Int {
        masterSREnabled = newMasterSREnabled
        SimpleMMKV.mmkv.putBoolean("KEY_MASTER_SR_ENABLE", newMasterSREnabled)
        return 0
    }

    /**
     * Because only memory changes, a restart reloads the last value saved by setMasterSREnabled.
     */
    fun updateMasterSREnabled(newMasterSREnabled: Boolean): Int {
        masterSREnabled = newMasterSREnabled
        return 0
    }

    /**
     * True means unsupported; the checks run in order and the first failing one returns.
     */
    fun isDeviceNotSupported(): Boolean {
        if (!ExcellentQualityManager.isArm64Device()) {
            MLog.warn(TAG, "isDeviceNotSupportMasterSRQuality not arm64 device. return false")
            return true
        }

        if (!MasterTapeSRController.isMasterModeReady()) {
            //如果isMasterModeReady是true，Master SR本地文件已经下载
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
     * When no song is passed, the current song is fetched on each call.
     */
    fun isOpenMasterSR(songInfo: SongInfo? = MusicPlayerHelper.getInstance().getCurSongInfo()): Boolean {
        if (masterSREnabled) {
            MLog.info(TAG, "[isOpenMasterSR] ${songInfo?.songName},${isMasterSRSong(songInfo)}")
        }

        return masterSREnabled && isMasterSRSong(songInfo)
    }
}
