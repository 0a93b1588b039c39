/*
 * Keeps tuning values for the 3D, 5.1 surround and super bass effects in a config object. The
 * config is loaded from MMKV when the object is built and written back after every
 * setSoundEffectParam call. The saved values are turned into type-id/Bundle pairs for the player.
 * The supported, downloaded and playable checks all read the effect's ProfitInfo from the login
 * module's VipInfo. applySoundEffect combines these checks to enable an effect at once, refuse it,
 * or first request a trial. Turning an effect on or off goes through the player module's
 * setSoundEffectType, where null means off.
 */
package com.tencent.qqmusic.qplayer.core.impl.soundeffects

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.PlayCallback
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectSetParamStatus
import com.tencent.qqmusic.openapisdk.model.EqualizerItem
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.soundeffect.ISoundEffectParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect3DParam
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffect51Param
import com.tencent.qqmusic.openapisdk.model.soundeffect.SoundEffectSuperBassParam
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.MusicProcess

internal class SoundEffectApiImpl : SoundEffectApi {
    /**
     * Holds the last params set for each effect. getSoundEffectParam reads it, and
     * setSoundEffectParam replaces it one field at a time.
     */
    private var config: SoundEffectParamConfig

    init {
        val configStr = SimpleMMKV.mmkv.getString(CONFIG_KEY, "")
        QLog.logDebug(TAG, "mCurrentSaveSoundEffectParamConfig = $configStr")
        // If the stored JSON parses to null, a config with each effect's default params is used,
        // so config is never null after construction.
        config = GsonHelper.fromJson(configStr, SoundEffectParamConfig::class.java) ?: SoundEffectParamConfig()
    }

    /**
     * Writes the whole config as JSON under CONFIG_KEY, replacing any earlier value.
     */
    private fun saveConfig() {
        SimpleMMKV.mmkv.putString(CONFIG_KEY, GsonHelper.toJson(config))
    }

    // Maps a sound effect parameter to the audio fx type id and its bundle
    private fun ISoundEffectParam?.toBundle(): Pair<Int, Bundle>? {
        if (this == null) {
            QLog.logInfo(TAG, "toBundle error because soundEffectParam is null")
            return null
        }
        // Only the three known param types map to a fixed type id. Any other implementation is
        // logged and gives null, which callers treat as having no bundle.
        return when (this) {
            is SoundEffect3DParam -> Pair(30, this.to3DBundle())
            is SoundEffect51Param -> Pair(22, this.to51Bundle())
            is SoundEffectSuperBassParam -> Pair(19, this.toSuperBassBundle())
            else -> {
                QLog.logWarn(TAG, "toBundle ignore because soundEffectParam = $this", null)
                null
            }
        }
    }

    /**
     * Returns true only when the effect's ProfitInfo has used == 1. A missing VipInfo or
     * ProfitInfo gives false.
     */
    @Throws(NoImplFoundException::class)
    override fun isSupported(type: SoundEffectItem): Boolean {
        val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        return vipInfo?.getProfitInfoBySoundEffect(type)?.used == 1
    }

    @Throws(NoImplFoundException::class)
    override fun getProfitInfo(type: SoundEffectItem): ProfitInfo? {
        val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        return vipInfo?.getProfitInfoBySoundEffect(type)
    }

    /**
     * Applies the effect's default params through setSoundEffectParam, so it also overwrites the
     * saved params, persists the config and enables the effect. Other effects are only logged.
     */
    override fun prepareSoundEffect(soundEffectItem: SoundEffectItem) {
        if (soundEffectItem.is3DEffect()) {
            setSoundEffectParam(soundEffectItem, SoundEffect3DParam.DEFAULT)
        } else if (soundEffectItem.isSuperBass()) {
            setSoundEffectParam(soundEffectItem, SoundEffectSuperBassParam.NATURAL_IMMERSION)
        } else if (soundEffectItem.is51Surround()) {
            setSoundEffectParam(soundEffectItem, SoundEffect51Param.DEFAULT)
        } else {
            QLog.logInfo(TAG, "resetSoundEffectParam ignore name = ${soundEffectItem.name}, sdkId = ${soundEffectItem.sdkId}")
        }
    }

    /**
     * Returns the saved params from config rather than asking the player. Unknown effect kinds
     * give null.
     */
    override fun getSoundEffectParam(soundEffectItem: SoundEffectItem): ISoundEffectParam? {
        return when {
            soundEffectItem.is3DEffect() -> config.soundEffect3DParam
            soundEffectItem.is51Surround() -> config.soundEffect51Param
            soundEffectItem.isSuperBass() -> config.soundEffectSuperBassParam
            else -> {
                QLog.logInfo(TAG, "getSoundEffectParam error name = ${soundEffectItem.name}, sdkType = ${soundEffectItem.sdkType}, sdkId = ${soundEffectItem.sdkId}")
                null
            }
        }
    }

    /**
     * Supplies the bundle for the effect the player asks about by id. The effect is switched off
     * and null is returned when there is no current effect, when its sdkId differs from effectId,
     * or when no bundle can be built. The params are read through Global.getSoundEffectApi(), not
     * through this instance directly.
     */
    @Throws(NoImplFoundException::class)
    override fun getSoundEffectConfig(effectId: Int): Pair<Int, Bundle>? {
        val curSoundEffect: SoundEffectItem? = this.curSoundEffect
        var pair: Pair<Int, Bundle>? = null
        if (curSoundEffect != null) {
            pair = if (curSoundEffect.sdkId == effectId) {
                Global.getSoundEffectApi().getSoundEffectParam(curSoundEffect).toBundle()
            } else {
                QLog.logInfo(TAG, "getSoundEffectParamBundle error effectId not match close sound effect " +
                        "effectId = $effectId, sdkId = ${curSoundEffect.sdkId}")
                setSoundEffectType(null)
                null
            }
        }
        if (pair != null) {
            return pair
        }
        QLog.logInfo(TAG, "getSoundEffectParamBundle error close sound effect")
        setSoundEffectType(null)
        return null
    }

    /**
     * The item kind and the param type must agree, for example a 3D item with a
     * SoundEffect3DParam. If they do not, nothing is applied and paramMismatch is returned. On a
     * match the param is stored in config before the player is touched, so it stays saved even if
     * enabling fails.
     */
    override fun setSoundEffectParam(soundEffectItem: SoundEffectItem, soundEffectParam: ISoundEffectParam): SoundEffectSetParamStatus {
        val dataPair = when {
            soundEffectItem.is3DEffect() && soundEffectParam is SoundEffect3DParam -> {
                config.soundEffect3DParam = soundEffectParam
                Pair(30, soundEffectParam.to3DBundle())
            }
            soundEffectItem.is51Surround() && soundEffectParam is SoundEffect51Param -> {
                config.soundEffect51Param = soundEffectParam
                Pair(22, soundEffectParam.to51Bundle())
            }
            soundEffectItem.isSuperBass() && soundEffectParam is SoundEffectSuperBassParam -> {
                config.soundEffectSuperBassParam = soundEffectParam
                Pair(19, soundEffectParam.toSuperBassBundle())
            }
            else -> null
        }
        val result = if (dataPair != null) {
            QLog.logDebug(TAG, "saveAudioFxConfiguration type = ${dataPair.first}, bundle = ${dataPair.second}")
            // Turns the effect off before saving the new fx configuration and on again afterwards,
            // so the player takes the new bundle when the effect is re-enabled.
            setSoundEffectType(null)
            // If the player service is not available, the save is skipped, but the effect is still
            // re-enabled below.
            MusicProcess.getPlayerService()?.apply {
                saveAudioFxConfiguration("SuperSoundEffectBuilder", dataPair.first, dataPair.second)
            }
            val setSoundEffectResult = setSoundEffectType(soundEffectItem, null)
            // A result of 0 counts as success. Any other code is put into the enableFailure
            // message.
            if (setSoundEffectResult == 0) {
                if (Global.getEqualizerApi().getCurrentEqualizer() != EqualizerItem.CLOSE) {
                    Global.getEqualizerApi().getEqualizerIndex(EqualizerItem.CLOSE)
                }
                // Records that a custom effect has been set, and only after enabling succeeds.
                SimpleMMKV.mmkv.putBoolean("key_has_set_recommend_effect_custom", true)
                SoundEffectSetParamStatus.success
            } else {
                SoundEffectSetParamStatus.enableFailure.withMessage("设置音效失败，音效设置错误码 code = $setSoundEffectResult")
            }
        } else {
            QLog.logDebug(TAG, "setSoundEffectParam pair is null")
            SoundEffectSetParamStatus.paramMismatch
        }
        // Runs on every path, including paramMismatch, where config is unchanged.
        saveConfig()
        return result
    }

    /**
     * Returns true only when ProfitInfo.status == 1. applySoundEffect treats this as a trial that
     * still has time left.
     */
    @Throws(NoImplFoundException::class)
    override fun isDownloaded(type: SoundEffectItem): Boolean {
        val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        return vipInfo?.getProfitInfoBySoundEffect(type)?.status == 1
    }

    /**
     * Not cached here; each read asks the player module.
     */
    @get:Throws(NoImplFoundException::class)
    override val curSoundEffect: SoundEffectItem?
        get() = Global.getPlayerModuleApi().getCurSoundEffect()

    /**
     * The order of checks matters. No VipInfo fails with code 210. A non-playable effect returns
     * without a callback. Status 1 enables the effect at once. used 1 fails with code 211.
     * Otherwise a trial is requested, and the effect is enabled only if that request succeeds.
     */
    @Throws(NoImplFoundException::class)
    override fun applySoundEffect(type: SoundEffectItem, callback: PlayCallback?) {
        val vipInfo = Global.getLoginModuleApi().getVipInfo()
        if (vipInfo == null) {
            callback?.onFailure(210)
            return
        }
        if (!isPlayable(type)) {
            return
        }
        if (isDownloaded(type)) {
            QLog.logError(TAG, "try effect:$type, user is trying and still have time.")
            setSoundEffectType(type)
            callback?.onSuccess()
            return
        }
        if (isSupported(type)) {
            callback?.onFailure(211, "该用户已试听过，且试听已到期")
            return
        }
        QLog.logError(TAG, "trySuperQuality: effect:$type, not tried before, start request...")
        val soundEffectInfo = ProfitInfo.SoundEffectInfo(type.sdkType, type.sdkId)
        // The request is asynchronous, so the effect is set and onSuccess is called only inside
        // the response lambda. A failed response passes its ret and errorMsg to onFailure.
        Global.getOpenApiModule().trySuperQuality(20, soundEffectInfo) { openApiResponse: OpenApiResponse<Boolean> ->
            if (openApiResponse.isSuccess()) {
                MLog.info(TAG, "try suc setPreferQuality:$type")
                setSoundEffectType(type)
                callback?.onSuccess()
            } else {
                callback?.onFailure(openApiResponse.ret, openApiResponse.errorMsg)
            }
        }
    }

    /**
     * Playable only when canTry is true. If used == 1, it also needs remainTime > 0: used 1 with
     * remainTime 0 gives false, while used 0 gives true whatever remainTime is. A null VipInfo or
     * ProfitInfo gives false.
     */
    @Throws(NoImplFoundException::class)
    override fun isPlayable(type: SoundEffectItem): Boolean {
        val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        val profitInfoBySoundEffect: ProfitInfo? = vipInfo?.getProfitInfoBySoundEffect(type)
        if (profitInfoBySoundEffect?.canTry == true) {
            return if (profitInfoBySoundEffect.used == 1) {
                profitInfoBySoundEffect.remainTime > 0
            } else {
                true
            }
        }
        return false
    }

    /**
     * Returns the player module's result code, and setSoundEffectParam treats 0 as success.
     */
    override fun setSoundEffectType(type: SoundEffectItem?, downloadCallback: ((Int) -> Boolean)?): Int {
        return Global.getPlayerModuleApi().setSoundEffectType(type, downloadCallback)
    }

    companion object {
        private const val TAG = "SoundEffectApiImpl"
        private const val CONFIG_KEY = "SOUND_EFFECT_PARAM_CONFIG"
    }
}
