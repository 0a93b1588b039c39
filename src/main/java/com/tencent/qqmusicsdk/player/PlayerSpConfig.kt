/*
 * Reads typed values from the remote config getter held by QQMusicConfigNew, passing the caller's
 * default as JSON and decoding the JSON string it returns. Both readers encode the default, invoke
 * the getter with the key, decode the reply, and return defVal when the getter throws or decoding
 * throws or yields null.
 */
package com.tencent.qqmusicsdk.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew

object PlayerSpConfig {
    private const val TAG = "PlayerSpConfig"

    const val KEY_VOL_NORMAL: String = "KEY_VOL_NORMAL"
    const val KEY_VOL_LOSS_TRANSIENT: String = "KEY_VOL_LOSS_TRANSIENT"

    const val KEY_IS_PHONE_TYPE: String = "KEY_IS_PHONE_TYPE"

    const val KEY_EXCELLENT_USE_AI = "KEY_EXCELLENT_USE_AI"

    @JvmStatic
    fun getConfigBoolean(key: String, defVal: Boolean = false): Boolean {
        try {
            return QQMusicConfigNew.getRemoteConfigGetter()(key, false, try {
                GsonUtils.toJson<Boolean>(defVal)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
                // If encoding the default fails, the getter receives null as its default argument
                // rather than the read being aborted.
                null
            }, null).let {
                try {
                    GsonUtils.fromJson(it, Boolean::class.javaObjectType)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
                    null
                }
            } ?: defVal
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigBoolean")
            MLog.errorThrowable(TAG, "getConfigBoolean", e)
            return defVal
        }
    }

    @JvmStatic
    fun getConfigFloat(key: String, defVal: Float): Float {
        try {
            return QQMusicConfigNew.getRemoteConfigGetter().invoke(key, false, try {
                GsonUtils.toJson<Float>(defVal)
            } catch (e: Exception) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
                null
            }, null).let {
                try {
                    GsonUtils.fromJson(it, Float::class.javaObjectType)
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
                    null
                }
            } ?: defVal
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/PlayerSpConfig", "getConfigFloat")
            MLog.errorThrowable(TAG, "getConfigFlot", e)
            return defVal
        }
    }
}
