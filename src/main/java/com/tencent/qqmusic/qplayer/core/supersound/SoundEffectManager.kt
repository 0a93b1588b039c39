/*
 * Switches the player's sound effect between an online effect file, a large-model effect and none,
 * by handing configuration bundles to the player service held in QQMusicServiceHelper.sService.
 * downloadAndEnableOnlineSoundEffect clears the current effect, fetches the file through
 * QualityFileManager, then calls enableOnlineSoundEffect. Every service call returns 0 when the
 * service took it, and 35 when the service is null or throws. registerEffectListener relays
 * large-model recommendation text to global event subscribers.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LargeModelEffectEvent
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LMEffectData
import com.tencent.qqmusicplayerprocess.audio.supersound.largeModel.LargeModelEffectManager
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper

object SoundEffectManager {

    private val TAG = "SoundEffectManager"

    fun resetSoundEffect() {
        MusicPlayerHelper.getInstance().setSoundEffectTypeAndId(-1, -1)
    }

    /**
     * Returns 3 when touchApeFile reports failure, otherwise whatever enableOnlineSoundEffect
     * returns; the listener gets progress values and is passed to touchApeFile unchanged.
     */
    fun downloadAndEnableOnlineSoundEffect(
        apeUrl: String,
        apeFileName: String,
        apeFileMd5: String,
        listener: ((progress: Int) -> Boolean)?
    ): Int {
        MusicPlayerHelper.getInstance().setSoundEffectTypeAndId(-1, -1)
        resetSoundEffect()
        // 文件名取 apeUrl 最后一个 "/" 之后的部分
        val fileName = apeUrl.substring(apeUrl.lastIndexOf("/") + 1)
        val downloadResult = QualityFileManager.touchApeFile(
            apeUrl,
            fileName,
            apeFileMd5,
            listener
        )
        return if (downloadResult) {
            enableOnlineSoundEffect(apeUrl, fileName)
        } else {
            3
        }
    }

    fun enableOnlineSoundEffect(apeUrl: String, apeFileName: String): Int {
        val args = Bundle()
        // The local path is resolved from the same file name used for the download, so the service
        // reads the file touchApeFile just checked.
        args.putBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", true)
        args.putString(
            "KEY_ONLINE_AEP_PATH",
            QualityFileManager.getDownloadFilePath(apeFileName)
        )
        return try {
            // sService is read once into a local, so the null check and the call use the same
            // reference.
            val service = QQMusicServiceHelper.sService
            if (service != null) {
                service.saveAudioFxConfiguration("sfx.module.supersound.GlobalEffectBuilder", 0, args)
                0
            } else {
                MLog.i(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/supersound/SoundEffectManager", "doOpenOnlineSoundEffect")
            MLog.e(TAG, "notifySoundEffectOpen", e)
            35
        }
    }

    /**
     * Uses the same keys and builder name as enableOnlineSoundEffect but sets the flag to false,
     * with the same 0/35 result codes.
     */
    fun disableOnlineSoundEffect(): Int {
        val args = Bundle()
        args.putBoolean("KEY_CAR_PLAY_ONLINE_ENABLED", false)
        args.putString("KEY_ONLINE_AEP_PATH", "")
        return try {
            val service = QQMusicServiceHelper.sService
            if (service != null) {
                service.saveAudioFxConfiguration("sfx.module.supersound.GlobalEffectBuilder", 0, args)
                0
            } else {
                MLog.i(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/supersound/SoundEffectManager", "closeOnlineSoundEffect")
            MLog.e(TAG, "notifySoundEffectOpen", e)
            35
        }
    }

    fun registerEffectListener() {
        LargeModelEffectManager.setEffectDataChangeListener(object :
                LargeModelEffectManager.EffectDataChangeListener {
            // Each data change becomes a LargeModelEffectEvent carrying the short and long
            // recommendation texts, pushed to GlobalEventHandler for its subscribers.
            override fun onEffectDataChanged(lmEffectData: LMEffectData) {
                val effectEvent =
                    LargeModelEffectEvent(lmEffectData.getRecomTxtShort(), lmEffectData.getRecomTxtLong())
                MLog.d(TAG, "onEffectChange:$effectEvent")
                GlobalEventHandler.pushEvent(effectEvent)
            }
        })
    }

    fun openLargeModelEffect(type: SoundEffectItem): Int {
        // The online effect is switched off first and its result is ignored, so the returned code
        // reflects only the large-model service call below.
        disableOnlineSoundEffect()
        MusicPlayerHelper.getInstance().setSoundEffect(type.sdkId)
        val currentEqualizer = Global.equalizerApi.getCurrentEqualizer()
        // The equalizer is closed only when the equalizer is not already CLOSE.
        if (currentEqualizer != EqualizerItem.CLOSE) {
            Global.equalizerApi.getEqualizerIndex(EqualizerItem.CLOSE)
        }
        val args = Bundle()
        args.putBoolean("KEY_OPEN_LARGE_MODEL_EFFECT", true)
        return try {
            val service = QQMusicServiceHelper.sService
            if (service != null) {
                // Unlike the online effect, this uses the SuperSoundEffectBuilder name with 16 as
                // the second argument and a single open flag.
                service.saveAudioFxConfiguration("SuperSoundEffectBuilder", 16, args)
                0
            } else {
                MLog.i(TAG, "doOpenOnlineSoundEffect failed sService is null")
                35
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/supersound/SoundEffectManager", "openLargeModelEffect")
            MLog.e(TAG, "notifySoundEffectOpen", e)
            35
        }
    }
}
