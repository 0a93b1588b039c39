/*
 * Initializes the player's audio-format, CDN, voice and effect helpers in a fixed sequence, and
 * starts the IPC player only in IPC mode. It also saves whether the device counts as a phone as
 * the text "true" or "false" rather than a boolean; for example, deviceType 3 gives "false".
 */
package com.tencent.qqmusic.qplayer.core

import android.content.Context
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.SoundEffectManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.util.DTSUtil
import com.tencent.qqmusicplayerprocess.util.DolbyUtil

internal fun initPlayerComponents(context: Context, playerManager: PlayerManagerImpl) {

    val canNotUseDolby = PlayerManagerImpl.isDolbyDisabled()

    // Dolby is turned on unless PlayerManagerImpl reports it disabled.
    DolbyUtil.init(!canNotUseDolby, false)
    DTSUtil.init(false)
    AudioCdnManager.instance.init(context)
    SuperQualityManager.init()
    TryBlockVoiceManager.init()
    if (IPCSdkManager.isUseIpc()) {
        // Skipped silently when getIpcPlayerImpl returns null.
        playerManager.getIpcPlayerImpl()?.init()
    }
    // Device type 1 is stored as a phone
    SimpleMMKV.mmkv.putString("KEY_IS_PHONE_TYPE",
        (Global.deviceConfigInfo.deviceType == 1).toString())

    // Registered last, after every manager above has been initialized.
    SoundEffectManager.registerEffectListener()

}
