/*
 * Serves as the single entry point for audio playback. It is a lazily created singleton that
 * forwards the context, registry and permission interfaces to their implementation objects, and
 * hands out channels and per-type platforms from one shared PlayFactory. Platforms call back into
 * this singleton for the current channel, storage and AGUI, so every caller reaches the same
 * factory state through getInstance(). initialize() needs AguiCtx to exist; it starts the music,
 * program and novel platforms and then registers the AGUI callbacks.
 */
package com.alibaba.wow.audioplay.controller

import androidx.annotation.MainThread
import com.alibaba.ailabs.geniesdk.AguiCtx
import com.alibaba.wow.audioplay.agui.AGUIController
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.AudioPlayListener
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 播放器"上帝类", 各项功能都经这里中转
 */
class PlayController private constructor(): AudioPlayContext, AudioPlayRegistry, AudioPlayPermission {
    private val registryImpl = AudioPlayRegistryImpl()
    private val permissionImpl = AudioPlayPermissionImpl()
    private val contextImpl = AudioPlayContextImpl()
    /**
     * There is one factory per controller, so while the controller is a singleton each MusicType
     * key maps to one PlayPlatform for the whole process.
     */
    private val factory = PlayFactory()
    private val initialized = AtomicBoolean(false)   // 是否已经初始化

    override fun reportAppInfo(): ResultObservable<Boolean> {
        return contextImpl.reportAppInfo()
    }

    override val currentChannel: PlayChannel?
        get() = contextImpl.currentChannel

    override val agui: AGUIController
        get() = contextImpl.agui

    override val storage: AudioSourceStorage
        get() = contextImpl.storage

    override fun requestChannel(newChannel: PlayChannel): Boolean {
        return contextImpl.requestChannel(newChannel)
    }

    override fun checkPermission(): Pair<Boolean, String> {
        return permissionImpl.checkPermission()
    }

    override fun onBluetoothStatus(value: Int) {
        return permissionImpl.onBluetoothStatus(value)
    }

    @MainThread
    override fun notifyEvent(eventName: String, params: Map<String, Any?>) {
        return registryImpl.notifyEvent(eventName, params)
    }

    fun getChannelFor(source: ChannelType): PlayChannel {
        return factory.getChannel(source)
    }

    /**
     * Picks a platform by the category of the source. The checks run in order, so a type matching
     * more than one predicate gets the first match, and a type matching none yields null; for
     * example, a podcast source returns the PROGRAM platform.
     */
    fun getPlatformFor(source: ChannelType): PlayPlatform? {
        return when {
            source.isMusic() -> getMusicPlatform()
            source.isPodcast() -> getProgramPlatform()
            source.isNovel() -> getNovelPlatform()
            else -> null
        }
    }

    fun getPlatform(platformType: MusicType): PlayPlatform {
        return factory.getPlatform(platformType)
    }

    // 初始化, 只能初始化一次
    fun initialize(): Boolean {
        // The AguiCtx check runs before the one-time flag is claimed, so a call made too early
        // returns false and leaves a later call free to initialize; once the flag is set, every
        // further call returns false.
        if (AguiCtx.getInstance() == null) {
            TLog.logw("AudioPlay", "AGUI", "AguiCtx为null, agui未初始化")
            return false
        }
        if (!initialized.compareAndSet(false, true)) {
            return false
        }
        // Creating each platform here fixes its shared instance; each one then starts restoring
        // its last saved source, which may finish after this method returns.
        getMusicPlatform().initialize()
        getProgramPlatform().initialize()
        getNovelPlatform().initialize()

        return agui.registerCallbacks()
    }

    /**
     * 获取音乐播放平台
     */
    fun getMusicPlatform(): PlayPlatform {
        return getPlatform(MusicType.MUSIC)
    }

    /**
     * 获取小说播放平台
     */
    fun getNovelPlatform(): PlayPlatform {
        return getPlatform(MusicType.NOVEL)
    }

    /**
     * 获取节目播放平台
     */
    fun getProgramPlatform(): PlayPlatform {
        return getPlatform(MusicType.PROGRAM)
    }

    override fun registerFavChangeListener(listener: AudioPlayListener?) {
        registryImpl.registerFavChangeListener(listener)
    }

    override fun registerPlayModeChangeListener(listener: AudioPlayListener?) {
        registryImpl.registerPlayModeChangeListener(listener)
    }

    override fun registerPlayStateChangeListener(listener: AudioPlayListener?) {
        registryImpl.registerPlayStateChangeListener(listener)
    }

    override fun unregisterFavChangeListener(listener: AudioPlayListener?) {
        registryImpl.unregisterFavChangeListener(listener)
    }

    override fun unregisterPlayModeChangeListener(listener: AudioPlayListener?) {
        registryImpl.unregisterPlayModeChangeListener(listener)
    }

    override fun unregisterPlayStateChangeListener(listener: AudioPlayListener?) {
        registryImpl.unregisterPlayStateChangeListener(listener)
    }

    companion object {
        /**
         * 单例
         */
        private val instanceLazy = lazy { PlayController() }

        /**
         * The JVM getter is renamed so it does not clash with the getInstance() function below.
         * Both read the same lazy value, and lazy's default synchronized initialization creates
         * only one controller.
         */
        @get:JvmName("instance")
        val instance: PlayController
            get() = instanceLazy.value

        @JvmStatic
        fun getInstance(): PlayController {
            return instanceLazy.value
        }

        @JvmStatic
        fun prepare() {
            // 预加载
        }
    }
}
