/*
 * Holds the SDK's shared common config. init() loads the last cached JSON copy from the
 * multi-process preferences, or falls back to defaultConfig. refresh() later fetches a fresh copy
 * from the server in the background. Each successful load replaces config and then notifies every
 * registered IUpdateCallback, passing false for a cached copy and true for a network copy. Only a
 * network copy is written back to the cache and has its loudness values stored in MMKV.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.CommonConfig
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitConfig
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitFlag
import com.tencent.qqmusic.qplayer.baselib.extensions.resumeIfActive
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusiccommon.SimpleMMKV
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

object CommonConfigManager : IConfigHandler {

    /**
     * Null until init() runs. Within this object it is never set back to null, because refresh()
     * only assigns a non-null fetched config.
     */
    var config: CommonConfig? = null

    /**
     * Listeners are registered through addCallback. isRefresh is false when a cached copy was
     * loaded and true after a network fetch.
     */
    interface IUpdateCallback {
        suspend fun onConfigUpdated(isRefresh: Boolean)
    }

    private const val TAG = "CommonConfigManager"

    /**
     * Copy-on-write, so callbacks can be added or removed while init() or refresh() is iterating
     * the list, without a ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<IUpdateCallback>()

    /**
     * 当未获取到服务端配置时，使用本地默认配置项
     */
    val defaultConfig: CommonConfig = CommonConfig().apply {
        // Without a server config, the quality and sound effect profits are VIP only (green or
        // huge VIP), and none is open to normal users.
        val vipOnly = VipProfitFlag(greenVip = true, hugeVip = true)
        this.vipProfitConfig = VipProfitConfig(
            hq = vipOnly,
            sq = vipOnly,
            sqSr = vipOnly,
            hires = vipOnly,
            dolbySound = vipOnly,
            atmosSound = vipOnly,
            excellentSound = vipOnly,
            masterSound = vipOnly,
            masterSRSound = vipOnly,
            accom = vipOnly,
            vinyl = vipOnly,
            dts = vipOnly,
            voyage = vipOnly,
            flac51 = vipOnly,
        )
    }

    // Function forms of the two properties, as Kotlin callers read them.
    @JvmName("configOrNull")
    fun getConfig(): CommonConfig? = config

    @JvmName("defaultConfigValue")
    fun getDefaultConfig(): CommonConfig = defaultConfig

    /**
     * configRefreshTime is a string. If it is missing or not a whole number, e.g. "abc", the
     * result is 24 * 60 * 60_000 = 86,400,000 ms, one day.
     */
    fun getConfigRefreshInterval(): Long {
        return this.config?.clientParams?.configRefreshTime?.toLongOrNull() ?: (24 * 60 * 60_000L)
    }

    /**
     * A missing lra counts as 0. Replay gain is only switched off here, never on. Both values are
     * saved as strings: an lra of 0 is stored as "0.0", while a missing dolbyLra is stored as "0".
     */
    private fun applyLoudness() {
        val lufs: Float = config?.volume?.lra?.toFloat() ?: 0F
        // 响度均衡为0，表示不开启响度均衡
        if (lufs == 0F) {
            MLog.debug(TAG, "setEnableReplayGain false for 0")
            Global.playerModuleApi.setEnableReplayGain(false)
        }
        SimpleMMKV
            .mmkv.putString("KEY_LOUDNESS_VAL", lufs.toString())
        SimpleMMKV
            .mmkv.putString("KEY_LOUDNESS_DOLBY_VAL", config?.volume?.dolbyLra?.toFloat()?.toString() ?: "0")
    }

    override suspend fun init() {
        // init step1. 读取缓存数据
        IPCSPManager.getString(IPCSPManager.COMMON_CONFIG_KEY, "").run {
            // An empty string means nothing is cached. JSON that fails to parse gives null and is
            // skipped too, so step 2 applies the default.
            if (this.isNotEmpty()) {
                val cachedConfig = GsonHelper.safeFromJsonString(this, CommonConfig::class.java)
                if (cachedConfig != null) {
                    config = cachedConfig
                    cachedConfig.fromNet = false
                    callbacks.forEach {
                        it.onConfigUpdated(false)
                    }
                    MLog.info(TAG, "[init], cached config: $cachedConfig")
                }
            }
        }

        // init step2. 数据缓存为空时，使用默认业务配置项
        if (config == null) {
            // This assigns the shared defaultConfig instance itself, and no callback is notified
            // on this path.
            config = defaultConfig
            MLog.info(TAG, "[init], cached config null")
        }
    }

    /**
     * Returns as soon as the coroutine is launched. The fetch, callbacks, cache write and loudness
     * update all happen later on the IO scope.
     */
    override suspend fun refresh(isRefresh: Boolean) {
        AppScope.launchIO {
            // Read once, before any attempt, and then stamped onto whichever config is finally
            // accepted.
            val openId = Global.loginModuleApi.getOpenId()
            var commonConfig: CommonConfig? = null

            // Allows up to 5 attempts. A null result waits 100 ms before the next try, while a
            // thrown error retries at once. If every attempt fails, config keeps its previous
            // value.
            var retryGetConfigNum = 5
            while (retryGetConfigNum > 0) {
                try {
                    // 等待接口回调返回配置
                    commonConfig = suspendCancellableCoroutine { continuation ->
                        Global.openApiModule.fetchCommonConfig {
                            continuation.resumeIfActive(it.data)
                        }
                    }

                    if (commonConfig != null) {
                        break
                    }
                    delay(100)
                    MLog.info(TAG, "[refresh]: retry get config num is $retryGetConfigNum")
                } catch (e: Throwable) {
                    MLog.warn(TAG, "[refresh]:  ${Log.getStackTraceString(e)}")
                }
                retryGetConfigNum--
            }

            if (commonConfig == null) {
                MLog.warn(TAG, "CommonConfig is null")
                return@launchIO
            }

            commonConfig.openId = openId
            commonConfig.fromNet = true

            config = commonConfig

            MLog.info(TAG, "online refresh :$config")

            // Callbacks run one after another in this coroutine, before the cache write, so a slow
            // callback delays saving.
            for (callback in callbacks) {
                callback.onConfigUpdated(true)
            }

            // Saved with openId and fromNet = true. A later init() reads it back and resets
            // fromNet to false.
            IPCSPManager.putString(IPCSPManager.COMMON_CONFIG_KEY, GsonHelper.toJson(config))

            this@CommonConfigManager.applyLoudness()
        }
    }

    /**
     * Duplicates are allowed: a callback added twice is called twice per update, and
     * removeCallback removes only one occurrence.
     */
    fun addCallback(block: IUpdateCallback) {
        callbacks.add(block)
    }

    fun removeCallback(block: IUpdateCallback) {
        callbacks.remove(block)
    }
}
