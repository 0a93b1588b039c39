/*
 * Answers audio-capability questions for the player by probing device and SDK state, with each
 * query catching its failures and falling back to false. getSonyIaServiceStatus and
 * initSonyIaConfig read, and after initConfig force, the private mIsBindServiceSuccess flag of
 * SonyIaConfigManager through ReflectUtils, and both do nothing unless AudioConfig.enable360RA()
 * is on. The MiEffectUtils probes load android.media.audiofx.MiEffectUtils by name and call its
 * no-argument methods reflectively, so devices without that class report false. isXiaoMiSpecialHT
 * combines them: it first decides whether any headset route is active, then picks the headset
 * probes or the speaker probe.
 */
package com.tencent.qqmusicsdk.player.mediaplayer

import android.content.Context
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.ReflectUtils
import com.tencent.qqmusic.mediaplayer.codec.extradecoder.SonyIaConfigManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.listener.BluetoothListener
import com.tencent.qqmusicsdk.protocol.AudioConfig
import java.lang.reflect.InvocationTargetException

/**
 * Holds no state besides TAG, so every call probes again and results follow the current route and
 * binding.
 */
object IAHelper {

    const val TAG = "IAHelper"

    /**
     * 通过 special need 接口判断当前耳机是否为小米耳机
     */
    private val isHeadSetXiaomiByMMA: Boolean
        get() {
            // The getter recomputes on every access; any failure of the special-need interface
            // reads as not matching.
            var isHeadSet = false
            try {
                isHeadSet =
                    QQPlayerServiceNew.getSpecialNeedInterface().isHeadSetXiaomiByMMA()
            } catch (ex: Exception) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                    "isHeadSetXiaomiByMMA")
                MLog.info(TAG, ex.toString())
            }

            // Logged on every read, including after a caught failure.
            MLog.info(TAG, "isHeadSetXiaomiByMMA $isHeadSet")
            return isHeadSet
        }

    /**
     * 获取 sony IaService 的状态
     */
    fun getSonyIaServiceStatus(): Boolean {
        if (!AudioConfig.enable360RA()) return false
        var status = false
        try {
            // Reads the private field by name; any exception from the reflective read, including
            // !! on a null value, leaves status false.
            status = ReflectUtils.on(SonyIaConfigManager.getInstance()).field("mIsBindServiceSuccess").get<Boolean>()!!
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "getSonyIaServiceStatus")
            MLog.errorThrowable(TAG, "SonyIaConfigManager IsBindServiceSuccess exception", e)
        }
        return status
    }

    /**
     * 在当前进程初始化 Sony IA 配置，并将 mIsBindServiceSuccess 强制设置为 true
     */
    fun initSonyIaConfig(context: Context) {
        if (!AudioConfig.enable360RA()) return
        // Returns early once the flag reads true, so repeated calls run initConfig only until the
        // flag is first set.
        if (getSonyIaServiceStatus()) {
            MLog.debug(TAG, "SonyIaConfigManager already initConfig, return")
            return
        }
        MLog.debug(TAG, "SonyIaConfigManager initConfig in Player Process: " + ProcessUtil.isPlayerProcess(context))
        // initConfig sits outside the try, so an exception from it propagates to the caller and
        // the flag is not forced.
        SonyIaConfigManager.getInstance().initConfig(context)
        try {
            // Forces the flag whatever the bind outcome, so the next getSonyIaServiceStatus reads
            // true and later calls stop at the check above.
            ReflectUtils.on(SonyIaConfigManager.getInstance()).set("mIsBindServiceSuccess", true)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "initSonyIaConfig")
            MLog.errorThrowable(TAG, "SonyIaConfigManager force set IsBindServiceSuccess exception", e)
        }
    }

    /**
     * 通过反射 MiEffectUtils 判断耳机是否支持多声道
     */
    fun isHeadsetMultiChannelSupport(): Boolean {
        var isHeadsetMultiChannelSupport = false
        try {
            // The class is looked up on each call; on devices without it ClassNotFoundException is
            // caught and false is returned.
            val clazz = Class.forName("android.media.audiofx.MiEffectUtils")
            val method = clazz.getMethod("isHeadsetMultiChannelSupport")
            // The Class object is passed as receiver, which reflection ignores if the method is
            // static; a null or non-Boolean result throws at the cast and falls into the general
            // catch.
            isHeadsetMultiChannelSupport = method.invoke(clazz) as Boolean
        } catch (e: ClassNotFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isHeadsetMultiChannelSupport")
            e.printStackTrace()
        }

        // Logged whether the probe succeeded or failed.
        MLog.info(TAG,
            "isHeadsetMultiChannelSupport $isHeadsetMultiChannelSupport")
        return isHeadsetMultiChannelSupport
    }

    /**
     * 通过反射 MiEffectUtils 判断扬声器是否支持多声道
     */
    fun isSpeakMultiChannelSupport(): Boolean {

        // Same probe as isHeadsetMultiChannelSupport, against the speaker method; any failure
        // leaves false.
        var isSpeakMultiChannelSupport = false
        try {
            val clazz = Class.forName("android.media.audiofx.MiEffectUtils")
            val method = clazz.getMethod("isSpeakMultiChannelSupport")
            isSpeakMultiChannelSupport = method.invoke(clazz) as Boolean
        } catch (e: ClassNotFoundException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isSpeakMultiChannelSupport")
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isSpeakMultiChannelSupport")
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isSpeakMultiChannelSupport")
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isSpeakMultiChannelSupport")
            e.printStackTrace()
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper",
                "isSpeakMultiChannelSupport")
            e.printStackTrace()
        }

        MLog.info(TAG, "isSpeakMultiChannelSupport $isSpeakMultiChannelSupport")
        return isSpeakMultiChannelSupport
    }

    /**
     * 根据当前输出（耳机或扬声器）判断小米设备是否支持多声道
     */
    fun isXiaoMiSpecialHT(): Boolean {
        // If the route check throws, isHeadSetOn stays false and only the speaker probe decides.
        var isHeadSetOn = false
        try {
            // A wired headset, an A2DP connection or a headset connection each count; || stops at
            // the first true, so later checks are skipped.
            isHeadSetOn = QQPlayerServiceNew.getService().isHeadsetPlauged() ||
                    BluetoothListener.getInstance().isA2dpConnected() ||
                    BluetoothListener.getInstance().isHeadsetConnected()
            // In the headset branch && reads isHeadSetXiaomiByMMA only when the multi-channel
            // probe is true, e.g. probe true but MMA false gives false even if the speaker
            // supports it.
            MLog.debug(TAG, "isHeadSetOn:$isHeadSetOn")
        } catch (ex: Exception) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusicsdk/player/mediaplayer/IAHelper", "isXiaoMiSpecialHT")
            // Only the exception text is logged; e.g. if getService() throws, the speaker probe
            // decides even with a headset plugged in.
            MLog.info(TAG, ex.toString())
        }

        // With a headset on, both the headset and the Xiaomi headset check must pass;
        // otherwise the speaker decides.
        return (if (isHeadSetOn)
            isHeadsetMultiChannelSupport() && isHeadSetXiaomiByMMA
            else
            isSpeakMultiChannelSupport())
    }


}
