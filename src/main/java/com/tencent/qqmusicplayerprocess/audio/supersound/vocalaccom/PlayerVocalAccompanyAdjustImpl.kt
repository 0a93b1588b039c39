/*
 * Lets callers switch the vocal-accompaniment effect on or off and set its current and default
 * vocal scale. Each setter packs the values into a Bundle and saves it through the player service
 * under VocalAccomEffectBuilder.MODULE_ID with audio id 0, and the enabled flag is read back the
 * same way. Every setter returns false instead of throwing when the service call yields null or
 * raises an exception. Pure helpers map a vocal scale, nominally 80 to 160, to vocal and
 * accompaniment volume ratios and to a level. A process-wide singleton also carries a
 * pending-disable flag that this class only stores.
 */
package com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom

import android.os.Bundle
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.MusicProcess
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode

class PlayerVocalAccompanyAdjustImpl {

    /**
     * Only stored and read here; AtomicBoolean keeps the value visible across threads without
     * locking.
     */
    private val pendingDisable = AtomicBoolean(false)

    /**
     * 开关人声伴奏
     * @param enable true 打开, false 关闭
     * @param defaultVocalScale 人声比例，为 null 时不设置
     * @return true 操作成功, false 操作失败
     */
    fun setVocalAccompanyStatus(enable: Boolean, defaultVocalScale: Int? = null): Boolean {
        // A null defaultVocalScale leaves the scale key out of the bundle, so only the enabled
        // flag is sent.
        val bundle = Bundle().apply {
            putBoolean(VocalAccomEffectBuilder.VOCAL_ACCOM_ENABLED_KEY, enable)
            defaultVocalScale?.let {
                putInt(VocalAccomEffectBuilder.VOCAL_SCALE_KEY, it)
            }
        }
        try {
            // The Elvis branch runs when the chained result is null, for example when there is no
            // player service; exceptions from the call are caught below and also give false.
            MusicProcess.getPlayerService()?.saveAudioFxConfiguration(
                VocalAccomEffectBuilder.MODULE_ID,
                0,
                bundle
            ) ?: run {
                MLog.error(TAG, "setVocalAccompanyStatus error playEnv is null")
                return false
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setVocalAccompanyStatus"
            )
            MLog.error(TAG, "setVocalAccompanyStatus error = ${e.message}")
            return false
        }
        return true
    }

    /**
     * 获取人声伴奏状态
     * @return true 打开, false 关闭
     */
    fun isVocalAccompanyOpened(): Boolean {
        val bundle = try {
            MusicProcess.getPlayerService()?.getAudioFxConfiguration(VocalAccomEffectBuilder.MODULE_ID, 0)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "isVocalAccompanyOpened"
            )
            MLog.error(TAG, "isVocalAccompanyOpened error = ${e.message}")
            null
        }
        // A missing service, a failed call or an absent key all read as closed.
        return bundle?.getBoolean(VocalAccomEffectBuilder.VOCAL_ACCOM_ENABLED_KEY, false) ?: false
    }

    /**
     * 设置人声伴奏的人声比例
     * @param vocalScale 人声比例
     * @return true 操作成功, false 操作失败
     */
    fun setVocalAccompanyVocalScale(vocalScale: Int): Boolean {
        val bundle = Bundle().apply {
            putInt(VocalAccomEffectBuilder.VOCAL_SCALE_KEY, vocalScale)
        }
        try {
            MusicProcess.getPlayerService()?.saveAudioFxConfiguration(
                VocalAccomEffectBuilder.MODULE_ID,
                0,
                bundle
            ) ?: run {
                MLog.error(TAG, "setVocalAccompanyVocalScale error playEnv is null")
                return false
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setVocalAccompanyVocalScale"
            )
            MLog.error(TAG, "setVocalAccompanyVocalScale error = ${e.message}")
            return false
        }
        return true
    }

    /**
     * 人声比例的上下限(最大值160, 最小值80)
     */
    private fun getMaxVocalScale() = 160
    private fun getMinVocalScale() = 80

    /**
     * 获取人声音量占比
     * @param vocalScale 人声比例
     * @return 实际输出的人声音量占比(0-1)
     */
    fun getVocalVolumeRatio(vocalScale: Int): Float {
        // Below the minimum, the vocal ratio falls linearly: scale 40 gives 40/80 = 0.5, and 80 or
        // above gives 1.0.
        return vocalScale.takeIf { it < getMinVocalScale() }?.let {
            vocalScale * 1f / getMinVocalScale()
        } ?: 1.0f
    }

    /**
     * 获取伴奏音量占比
     * @param vocalScale 人声比例
     * @return 实际输出的伴奏音量占比(0-1)
     */
    fun getAccompanyVolumeRatio(vocalScale: Int): Float {
        // Above the minimum, the accompaniment ratio falls from 1 at 80 to 0 at 160: the default
        // 140 gives (160-140)/80 = 0.25, and 80 or below gives 1.0; scales are not clamped here.
        return vocalScale.takeIf { it > getMinVocalScale() }?.let {
            (getMaxVocalScale() - vocalScale) * 1f / (getMaxVocalScale() - getMinVocalScale())
        } ?: 1.0f
    }

    /**
     * 将人声比例转换为等级0-8
     */
    fun toLevel(vocalScale: Int) = vocalScale / 20

    /**
     * 设置默认人声伴奏的人声比例
     * @param defaultVocalScale 人声比例
     * @return true 操作成功, false 操作失败
     */
    fun setDefaultVocalAccompanyVocalScale(defaultVocalScale: Int): Boolean {
        val bundle = Bundle().apply {
            // The builder stores this key as its initial scale and applies it when the next
            // listener is created, instead of changing the current scale.
            putInt(VocalAccomEffectBuilder.DEFAULT_VOCAL_SCALE_KEY, defaultVocalScale)
        }
        try {
            MusicProcess.getPlayerService()?.saveAudioFxConfiguration(
                VocalAccomEffectBuilder.MODULE_ID,
                0,
                bundle
            ) ?: run {
                MLog.error(TAG, "setDefaultVocalAccompanyVocalScale error playEnv is null")
                return false
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/audio/supersound/vocalaccom/PlayerVocalAccompanyAdjustImpl",
                "setDefaultVocalAccompanyVocalScale"
            )
            MLog.error(TAG, "setDefaultVocalAccompanyVocalScale error = ${e.message}")
            return false
        }
        return true
    }

    /**
     * 是否延迟禁用人声伴奏
     * @param pending true 延迟禁用, false 直接禁用
     */
    fun setPendingDisable(pending: Boolean) {
        MLog.info(TAG, "setPendingDisable disable = $pending")
        pendingDisable.set(pending)
    }

    /**
     * 获取是否延迟禁用人声伴奏
     * @return true 延迟禁用, false 直接禁用
     */
    fun isPendingDisable() = pendingDisable.get()

    companion object {
        private const val TAG = "IPlayerVocalAccompanyAdjustInterface"
        // The starting current scale of each VocalAccomEffectBuilder.
        const val DEFAULT_VOCAL_SCALE = 140

        // Created once on first access; SYNCHRONIZED mode makes concurrent first calls share the
        // same object.
        val instance: PlayerVocalAccompanyAdjustImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PlayerVocalAccompanyAdjustImpl()
        }
    }
}
