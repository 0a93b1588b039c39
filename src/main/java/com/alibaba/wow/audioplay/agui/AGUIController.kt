package com.alibaba.wow.audioplay.agui

import com.alibaba.ailabs.geniesdk.AiLabsCore
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import org.json.JSONObject

/**
 * Drives the glasses' AGMC player for this app's client and keeps the AGMC callbacks in an
 * AGUIStatusHandler, which hands them to the listener of the current source.
 */
class AGUIController {
    private val statusHandler = AGUIStatusHandler()

    private val core: AiLabsCore?
        get() = AiLabsCore.getInstance()

    /** The source that AGMC last reported. */
    val source: ChannelType
        get() = statusHandler.currentSource

    val channelType: ChannelType
        get() = statusHandler.currentSource

    val duration: Long
        get() = runCatching { core?.agmcGetDuration(CLIENT) ?: 0L }.getOrDefault(0L)

    fun addStatusListener(sourceName: String, listener: IAGUIStatusListener) {
        statusHandler.listeners[sourceName] = listener
    }

    fun removeStatusListener(sourceName: String) {
        statusHandler.listeners.remove(sourceName)
    }

    /** Registers the status handler with AGMC; false when the core is not up. */
    fun registerCallbacks(): Boolean {
        val core = core ?: return false
        return runCatching {
            core.agmcRegisterCallback(statusHandler)
            core.agmcInit(CLIENT)
            true
        }.onFailure { TLog.loge("AudioPlay", "AGUI", "注册AGMC回调失败: ${it.message}") }
            .getOrDefault(false)
    }

    fun isPlaying(): Boolean = statusHandler.currentStatus.isPlaying()

    fun next() = call("next") { it.agmcPlayNextAVRCP(CLIENT) }

    fun previous() = call("previous") { it.agmcPlayPrevAVRCP(CLIENT) }

    fun exit() = call("exit") { it.agmcStop(CLIENT) }

    fun resume() = call("resume") { it.agmcResume(CLIENT) }

    fun seekTo(position: Long) = call("seekTo") { it.agmcSeekTo(CLIENT, position) }

    fun pauseAgui(): Int = call("pause") { it.agmcPause(CLIENT) }

    fun resumeAgui(): Int = call("resume") { it.agmcResume(CLIENT) }

    /**
     * Tells AGMC that a channel playing outside it (the QQ Music SDK) changed state, with the song
     * as info so the glasses can show it.
     */
    fun notifyPlayState(state: PlayState?, music: MusicData?, hasLyric: Boolean) {
        val info = JSONObject()
            .put("source", ChannelType.QMThird.name)
            .put("title", music?.title ?: "")
            .put("singer", music?.singer ?: "")
            .put("rawId", music?.rawId ?: "")
            .put("hasLyric", hasLyric)
            .toString()
        call("notifyPlayState") {
            it.agmcSetIPCPlayerStatusWithInfo(CLIENT, state?.isPlaying == true, info)
        }
    }

    /** Runs an AGMC call; a missing core or a failed call gives FAILURE. */
    private fun call(action: String, block: (AiLabsCore) -> Unit): Int {
        val core = core
        if (core == null) {
            TLog.logw("AudioPlay", "AGUI", "AiLabsCore为null, 无法执行$action")
            return AudioResult.FAILURE.code
        }
        return runCatching {
            block(core)
            AudioResult.SUCCESS.code
        }.onFailure { TLog.loge("AudioPlay", "AGUI", "$action 失败: ${it.message}") }
            .getOrDefault(AudioResult.FAILURE.code)
    }

    companion object {
        /** The AGMC client name of this app, as the lyric channel uses it. */
        const val CLIENT = "com.alibaba.wow"
    }
}
