/*
 * Holds the single focused play channel, restoring it lazily from persisted storage and persisting
 * every focus change by content category. requestChannel swaps the channel atomically, deactivates
 * the replaced one, and then writes the library channel plus the matching music, podcast or novel
 * slot. reportAppInfo sends the device uuid with one app entry through the API service.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.agui.AGUIController
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.QMSDKUtils
import com.alibaba.wow.audioplay.channel.toPlayChannel
import com.alibaba.wow.audioplay.data.AppInfo
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.storage.AudioPlayApiService
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicReference

class AudioPlayContextImpl(
    override val agui: AGUIController = AGUIController(),
    override val storage: AudioSourceStorage = AudioSourceStorage()
) : AudioPlayContext {

    // 初始化启动音源
    private val activeChannel by lazy { AtomicReference(resolveChannelFromStorage()) }

    private fun resolveChannelFromStorage(): PlayChannel? {
        val channelType = storage.lastLibraryChannel
        // 未记录音源时为 null
        return if (channelType == ChannelType.NONE) null else channelType.toPlayChannel()
    }

    private fun updateStoredChannel(newChannel: PlayChannel) {
        // 音源切换 Channel
        storage.lastLibraryChannel = newChannel.source
        // Types not listed here only update the library channel, and the music slot write is
        // refused while AudioSourceStorage is locked.
        when (newChannel.source) {
            ChannelType.SpotifyThird, ChannelType.QMThird, ChannelType.NEThird -> {
                storage.setLastMusicChannel(newChannel.source)
            }

            ChannelType.wyybkThird, ChannelType.wangyiyunyinleboke148001audio -> {
                storage.lastPodcastChannel = newChannel.source
            }

            ChannelType.ShuQiNovel -> {
                storage.lastNovelChannel = newChannel.source
            }

            else -> {}
        }
    }

    override val currentChannel get() = activeChannel.get()

    override fun requestChannel(newChannel: PlayChannel): Boolean {
        // Deactivation runs only when the replaced channel is non-null and unequal; requesting the
        // current channel again skips it but still rewrites storage, and the result is true in
        // every case.
        activeChannel.getAndSet(newChannel).apply {
            // 音频焦点变变更
            if (this != newChannel) {
                TLog.logv("AudioPlay", "Platform", "${newChannel.source} 申请Global焦点")
                this?.deactivate()
            }
        }
        updateStoredChannel(newChannel)
        return true
    }

    override fun reportAppInfo(): ResultObservable<Boolean> {
        // QQ 音乐是否登录
        val isQQMusicLogin = QMSDKUtils.isLoggedIn()
        val appInfo =
            AppInfo(isQQMusicLogin, ChannelType.QMThird, "com.tencent.qqmusic")
        val params = HashMap<String, Any>()
        params["uuid"] = AudioPlayUtils.getDeviceUuid()
        params["appInfoList"] = listOf(appInfo.toMap())
        TLog.logi("AudioPlay", "Platform", JSON.toJSONString(params))
        return AudioPlayApiService.reportAppInstallInfo(params)
    }

}
