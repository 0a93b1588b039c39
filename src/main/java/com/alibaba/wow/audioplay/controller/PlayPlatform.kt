/*
 * Tracks the current channel of one MusicType in an AtomicReference. It starts at the factory
 * default and is later replaced by initialize(), which restores the last saved source, or by
 * switchChannel(). The platform reads shared state through the PlayController singleton (the
 * current global channel, storage and AGUI), and for MUSIC it also reads and writes the main
 * library through AudioPlayApiService.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.connectChannel
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.ContextInfo
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.storage.AudioPlayApiService
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.baseutil.app.WowApp
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicReference

/**
 * 按MusicType区分的播放平台, 持有当前的Channel
 */
class PlayPlatform(private val type: MusicType, private val factory: PlayFactory) {
    private val channel = AtomicReference<PlayChannel>(factory.getChannelForType(type))  // 记录当前的Channel

    fun getChannel(): PlayChannel {
        return channel.get()
    }

    // platform的信息
    fun getContextInfoObservable(): ResultObservable<ContextInfo> {
        val currentChannel = PlayController.getInstance().currentChannel
        val stateObservable = currentChannel?.playState?.getObservable()
                ?: ResultObservable.just(PlayState.IDLE)
        return stateObservable.mapResult {
            // With no current channel this value is 0, so playingLibrary is 0 too. For example,
            // this platform on source value 3 while a channel with value 5 plays gives showing 3,
            // current 3, playing 5 and last 5, and playing drops to 0 once the state is not
            // playing.
            val currentValue = currentChannel?.source?.value ?: 0
            val sourceValue = getChannel().source.value
            ContextInfo(
                    showingLibrary = sourceValue,
                    currentLibrary = sourceValue,
                    playingLibrary = if (it.isPlaying) currentValue else 0,
                    lastLibrary = currentValue,
                    isAGUIStarted = PlayController.getInstance().agui.isPlaying(),
            )
        }

    }

    // 获取主曲库主ChannelType
    fun getSourceObservable(): ResultObservable<ChannelType> {
        return if (type == MusicType.MUSIC) {
            AudioPlayApiService.getCurrentMainLibrary(type)
        } else {
            ResultObservable.just(getChannel().source)
        }

    }

    fun initialize() {
        val lastType = PlayController.getInstance().storage.getChannelForType(type)
        TLog.logi("AudioPlay", "Platform", "=== 开始初始化Platform($type) 上次Source($lastType) ===")
        // The held channel is replaced only in the onSuccess step, so a failed lookup, such as
        // QMThird without login, keeps the current channel.
        factory.getChannelObservable(lastType)
                .onSuccess { channel.set(it) }
                .subscribe {
                    TLog.logi("AudioPlay", "Platform", "初始化LastChannel完成 -> ${getChannel().source}")
                }
    }

    // 切换Source
    fun switchChannel(newChannel: PlayChannel): Boolean {
        val oldChannel = channel.getAndSet(newChannel)
        // The old channel is deactivated only when it differs, but requestChannel runs either way,
        // so re-selecting the same channel still asks the context for focus.
        if (oldChannel != newChannel) {
            TLog.logi("AudioPlay", "Platform", "${newChannel.source} 申请Platform焦点")
            oldChannel.deactivate()
        }
        return PlayController.getInstance().requestChannel(newChannel)
    }

    // 设置主曲库
    fun saveMainLibrary(source: ChannelType): ResultObservable<Boolean> {
        return if (type != MusicType.MUSIC) {
            ResultObservable.just(true)
        } else {
            // Saves remotely with the connected channel's source first, then stores the requested
            // source locally; non-music platforms skip both steps and report true.
            source.connectChannel(WowApp.getApplication())
                    .flatMapResult {
                        AudioPlayApiService.setCurrentMainLibrary(it.source)
                    }
                    .mapResult {
                        // 设置到本地
                        PlayController.getInstance().storage.setLastMusicChannel(source)
                    }
        }
    }

    override fun toString(): String {
        return "PlayPlatform(type=$type, source=${channel.get().source})"
    }
}
