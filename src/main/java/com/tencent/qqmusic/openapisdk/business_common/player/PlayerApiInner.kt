/*
 * Declares the player's internal control surface. Setup goes through init, which takes a Context
 * and an optional network checker that defaults to null, and through initIpcMode; teardown goes
 * through destroy. It also has switches for logging, Dolby, Galaxy, monitoring, stuck tracing and
 * restoring the last play, along with radio-mode queries, P2P configuration and playback event
 * updates. destroy is annotated as possibly throwing NoImplFoundException, and enableMonitor is
 * Deprecated.
 */
package com.tencent.qqmusic.openapisdk.business_common.player

import android.content.Context
import android.os.Bundle

import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.model.SongInfo

interface PlayerApiInner {

    /**
     * Returns a nullable Boolean, so callers must treat null as a third outcome besides true and
     * false.
     */
    fun isEnableRestoreLastPlay() : Boolean?

    fun init(
        context: Context,
        networkCheckInterface : INetworkCheckInterface? = null,
    )
    /**
     * 初始化进程服务的调用
     */
    fun initIpcMode()

    /**
     * 销毁释放播放资源
     */
    @Throws(NoImplFoundException::class)
    fun destroy()

    /**
     * 设置日志开关
     */
    fun setDebugLogEnable(enabled: Boolean)

    /**
     * 当前是否检查过杜比格式
     * bool值用来标记里边的值是否可信，类似于sp的hasValue
     */
    fun hasCheckDolbyFormat(): Boolean


    /**
     * 是否使用ac4格式
     */
    fun useAc4DolbyFormat(isUse: Boolean)

    /**
     * 是否检查过银河音效
     * @return 是否检查过
     */
    fun hasCheckGalaxyType(): Boolean

    /**
     * 使用银河音效
     * @param type 银河音效详细配置
     */
    fun useGalaxySoundEffect(isUse: Boolean, type: String)

    /**
     * 批量添加歌曲的功能
     * @return -1代表不可用,>=0代表当前可用
     */
    fun batchFavSongSize(): Int

    fun enablePlayStuckTrace(isEnable: Boolean)

    /**
     * 监听播放状态
     * true-开启监听，false-关闭监听
     * 该接口后续不再维护更新
     */
    @Deprecated("该接口后续不再维护更新")
    fun enableMonitor(enable: Boolean)
    /**
     * 更新P2P配置信息
     */
    fun updateP2PConfig(configStr : String)

    /**
     * 电台模式相关
     */
    fun getRadioRecommendTag(): String
    fun getRadioItemId(): String
    /**
     * 当前播放歌曲防重列表
     */
    fun getCurrentPlaySongs(): MutableList<SongInfo>
    /**
     * 电台模式获取后续播放列表
     */
    fun getNextPlaySongs(songNum: Int): List<SongInfo>

    /**
     * Declared non-null, so implementations must always return a TP2PInitParam; updateP2PConfig
     * instead receives its configuration as a raw String.
     */
    fun getTP2PInitParam(): TP2PInitParam
    /**
     * 是否重启播放
     * @param setup true-开启重启播放，false-关闭重启播放
     */
    fun enableRestoreLastPlay(setup: Boolean)

    /**
     * 更新播放器状态
     * @param eventName 播放器状态
     * @param params 参数
     */
    fun updatePlayEvent(eventName: String, params: Bundle?)

    /**
     * 轻量化定制化数据接口, 在创建notification样式时需要
     */
    fun updateCustomMetaDataValue(customMetaDataMap: MutableMap<String, String>)
}
