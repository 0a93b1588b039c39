/*
 * Keeps one shared AI listen-together session: the chosen accompany role, whether the mode is
 * open, and a voice player with its current playback job. A role must be set before
 * openAIListenTogether, and it cannot be changed while the mode is open. Opening asks the server
 * through operateAiListenTogetherTime, and only a non-negative reply sets the open flag and
 * notifies the caller and every registered listener. Voice playback, recommended songs and time
 * reports are gated by login and the open flag through runIfAvailable. Results arrive through
 * listeners and callbacks after the synchronous checks return.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.listentogether.AiListenTogetherInner
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenError
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.ai.OnAIListenTogetherListener
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.voice.VoicePlayer
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Being a Kotlin object, all fields below form one process-wide state; apart from the listener
 * list they are plain vars with no locking.
 */
object AIListenTogetherManager : AIListenTogetherApi, AiListenTogetherInner {
    private const val TAG = "AIListenTogetherManager"

    /**
     * Written only by setAiAccompanyRole and cleared by resetAIListenTogether;
     * openAIListenTogether and operationAiListenTogetherTime fail with roleNotSelected while it is
     * null.
     */
    private var currentRole: AIAccompanyRole? = null

    //推荐歌曲
    private val recommendSongIds = ArrayList<Long>()

    //记录一键开启状态
    private var listenTogetherOpen = false

    /**
     * Nullable so that destroy can drop it; every use goes through ?. and does nothing once it is
     * null.
     */
    private var voicePlayer: VoicePlayer? = VoicePlayer()

    /**
     * Holds only the latest playback launch, so a new play or stopVoice can cancel the one still
     * running.
     */
    private var voiceJob: Job? = null

    /**
     * A copy-on-write list, so openAIListenTogether can iterate it in a callback while addListener
     * runs on another thread.
     */
    private val listeners = CopyOnWriteArrayList<OnAIListenTogetherListener>()

    private fun collectSongIds(songs: List<SongInfo>?) {
        val ids = songs?.map { it.songId }.orEmpty()
        if (ids.isEmpty()) return
    }

    /**
     * Login is checked before the open flag, so a logged-out user always gets needLogin; e.g.
     * logged in but not open yields notInListenMode and action never runs.
     */
    private fun runIfAvailable(action: () -> AIListenError): AIListenError {
        return when {
            !Global.getLoginModuleApi().isLoggedIn() -> AIListenError.needLogin()
            !listenTogetherOpen -> AIListenError.notInListenMode()
            else -> action()
        }
    }

    private fun isInvalidVoiceUrl(voiceUrl: String?): Boolean {
        return voiceUrl.isNullOrEmpty() || !voiceUrl.startsWith("http", ignoreCase = true)
    }

    private fun isInvalidVolume(volume: AIVolumeData?): Boolean {
        // Missing volume data is accepted; only supplied levels are checked.
        if (volume == null) return false
        return !isValidVolumeLevel(volume.voiceVolume) || !isValidVolumeLevel(volume.songVolume)
    }

    private fun isValidVolumeLevel(level: Float): Boolean {
        // Both ends are inclusive, so 0.0 and 1.0 pass while 1.2 fails; NaN fails too, since every
        // comparison with it is false.
        return level in 0.0f..1.0f
    }

    private fun isStartCommand(cmd: String): Boolean {
        return cmd == "2"
    }

    override fun isAIListenTogether(): Boolean {
        return listenTogetherOpen
    }

    override fun getAccompanyRoles(callback: ((OpenApiResponse<List<AIAccompanyRole>>) -> Unit)?) {
        Global.getOpenApiModule().fetchAiAccompanyRoles(null, callback)
    }

    /**
     * Unlike resetAIListenTogether, this leaves the role and the open flag untouched.
     */
    fun stopVoice() {
        QLogEx.AiListenTogether.logDebug(TAG, "stopVoice enter")
        voiceJob?.cancel()
        voicePlayer?.stop(3)
    }

    override fun getAccompanyRole(id: Long, callback: ((OpenApiResponse<AIAccompanyRole>) -> Unit)?) {
        // The role query returns a list; only its first entry is handed on
        Global.getOpenApiModule().fetchAiAccompanyRoles(id, {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.create(
                    it.ret,
                    it.subRet,
                    it.errorMsg,
                    it.data?.firstOrNull()
                )
            )
        })
    }

    /**
     * Unlike resetAIListenTogether this keeps currentRole, and nothing in this object creates a
     * new VoicePlayer afterwards.
     */
    override fun destroy() {
        voicePlayer?.stop(4)
        voicePlayer = null
        voiceJob?.cancel()
        voiceJob = null
        listenTogetherOpen = false
    }

    /**
     * Sends the same command and zero time as openAIListenTogether, but checks neither login nor
     * the open flag and does not change listenTogetherOpen.
     */
    fun queryAiListenTogetherTime(aiAccompanyRole: AIAccompanyRole, onAIListenTogetherListener: OnAIListenTogetherListener) {
        Global.getOpenApiModule().operateAiListenTogetherTime(aiAccompanyRole.roleId, "2", 0, {
            QLogEx.AiListenTogether.logDebug(
                TAG,
                "queryAiListenTogetherTime aiAccompanyRole = ${aiAccompanyRole.roleId}" +
                        ", onAIListenTogetherListener = $onAIListenTogetherListener"
            )
            // A negative first value marks failure, and the second value becomes the error
            // message; otherwise the first value is reported as the id.
            if (it.first < 0) {
                onAIListenTogetherListener.onError(AIListenError.serverError().withMessage(it.second))
            } else {
                onAIListenTogetherListener.onAIListenTogetherId(it.first)
            }
        })
    }

    override fun playVoice(
        voicePrompts: VoicePrompts,
        volumeData: AIVolumeData?,
        listener: OnVoicePlayListener?,
        showToast: Boolean,
        isNeedCheckRole: Boolean
    ): AIListenError {
        // No toast is shown here; the role check is the open check of the other calls.
        if (!isNeedCheckRole) return playVoiceWithFade(voicePrompts, volumeData, listener, true, true)
        return runIfAvailable { playVoiceWithFade(voicePrompts, volumeData, listener, true, true) }
    }

    private fun playVoiceWithFade(
        voicePrompts: VoicePrompts,
        aiVolumeData: AIVolumeData?,
        onVoicePlayListener: OnVoicePlayListener?,
        needFadeIn: Boolean,
        needFadeOut: Boolean
    ): AIListenError {
        // The URL is checked before the volume, so a request with both wrong reports invalidLink.
        if (isInvalidVoiceUrl(voicePrompts.voiceUrl)) {
            QLogEx.AiListenTogether.logInfo(
                TAG,
                "playVoice error is invalid voice url voicePrompts.voiceUrl = ${voicePrompts.voiceUrl}"
            )
            return AIListenError.invalidLink()
        }
        if (isInvalidVolume(aiVolumeData)) {
            QLogEx.AiListenTogether.logInfo(
                TAG,
                "playVoice error is invalid volume aiVolumeData = $aiVolumeData"
            )
            return AIListenError.invalidVolume()
        }
        // Any other voice and the previous job are stopped first, so at most one launch from here
        // is live.
        TryBlockVoiceManager.stopVoice(3)
        voiceJob?.cancel()
        voiceJob = AppScope.launchIO {
            voicePlayer?.play(
                voicePrompts,
                aiVolumeData,
                onVoicePlayListener,
                needFadeIn,
                needFadeOut,
            )
        }
        // Success only means playback was launched on the IO scope; how it ends is left to the
        // listener passed to the player.
        return AIListenError.success()
    }

    override fun isInSession(roleId: Long): Boolean {
        return false
    }

    fun setAiAccompanyRole(aiAccompanyRole: AIAccompanyRole): AIListenError {
        // Any change is refused while open, even to the same role id, whereas checkAccompanyRole
        // accepts the current role.
        if (listenTogetherOpen) {
            return AIListenError.roleLocked()
        }
        currentRole = aiAccompanyRole
        return AIListenError.success()
    }

    fun openAIListenTogether(onAIListenTogetherListener: OnAIListenTogetherListener) {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            onAIListenTogetherListener.onError(AIListenError.needLogin())
            return
        }
        val role = currentRole
        if (role == null) {
            onAIListenTogetherListener.onError(AIListenError.roleNotSelected())
            return
        }
        // The flag is set only in the server reply, so until it arrives isAIListenTogether stays
        // false and gated calls fail with notInListenMode.
        recommendSongIds.clear()
        Global.getOpenApiModule().operateAiListenTogetherTime(role.roleId, "2", 0, {
            if (it.first < 0) {
                onAIListenTogetherListener.onError(AIListenError.serverError().withMessage(it.second))
            } else {
                listenTogetherOpen = true
                onAIListenTogetherListener.onAIListenTogetherId(it.first)
                // Registered listeners hear only successful opens, never the errors, which go to
                // the caller's listener alone.
                listeners.forEach { listener -> listener.onAIListenTogetherId(it.first) }
            }
        })
    }

    override fun playVoice(
        voicePrompts: VoicePrompts,
        aiVolumeData: AIVolumeData?,
        onVoicePlayListener: OnVoicePlayListener?
    ): AIListenError {
        // This overload plays without fades and skips the login and open checks entirely.
        return playVoiceWithFade(
            voicePrompts,
            aiVolumeData,
            onVoicePlayListener,
            needFadeIn = false,
            needFadeOut = false,
        )
    }

    override fun exitAIListenTogether() {
        // Only the flag is cleared; the role stays set and any voice keeps playing.
        listenTogetherOpen = false
    }

    override fun getCurrentRole(): AIAccompanyRole? {
        return currentRole
    }

    override fun getAiRecommendSongs(
        roleId: Long,
        scenes: Map<String, String>?,
        needTransitionIntro: Boolean,
        callback: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?
    ): AIListenError {
        // The request is sent only when runIfAvailable passes; success is returned before the
        // response arrives, and the response is rebuilt and handed on through
        // NetworkClient.onReturn.
        val result = runIfAvailable {
            Global.getOpenApiModule().fetchListenTogetherRecSongs(
                roleId,
                scenes,
                needTransitionIntro, {
                    collectSongIds(it.data?.songList)
                    NetworkClient.onReturn(callback, OpenApiResponse.create(it.ret, it.subRet, it.errorMsg, it.data))
                })
            return@runIfAvailable AIListenError.success()
        }
        QLogEx.AiListenTogether.logDebug(TAG, "getAiRecommendSongs ret: $result")
        return result
    }

    fun operationAiListenTogetherTime(cmd: String, useTimeBySec: Long, onAIListenTogetherListener: OnAIListenTogetherListener) {
        QLogEx.AiListenTogether.logDebug(
            TAG,
            "uploadTimeOfAIListenTogether roleID = ${currentRole?.roleId}" +
                    ", cmd = $cmd, useTimeBySec = $useTimeBySec, onAIListenTogetherListener = $onAIListenTogetherListener"
        )
        // Only non-start commands need at least 60 seconds: cmd "2" with 0 seconds passes, another
        // cmd with 45 seconds fails with recordTooShort.
        if (!isStartCommand(cmd) && useTimeBySec < 60) {
            onAIListenTogetherListener.onError(AIListenError.recordTooShort())
            return
        }
        // A null role short-circuits to roleNotSelected without checking login or the open flag.
        val result = currentRole?.let { role ->
            runIfAvailable {
                Global.getOpenApiModule().operateAiListenTogetherTime(
                    role.roleId,
                    cmd,
                    useTimeBySec,
                    {
                        QLogEx.AiListenTogether.logDebug(
                            TAG,
                            "uploadTimeOfAIListenTogetherRsp time = ${it.first}, msg = ${it.second}" +
                                    " onAIListenTogetherListener = $onAIListenTogetherListener"
                        )
                        if (it.first < 0L) {
                            onAIListenTogetherListener.onError(AIListenError.serverError().withMessage(it.second))
                        } else {
                            onAIListenTogetherListener.onAIListenTogetherId(it.first)
                        }
                    })
                AIListenError.success()
            }
        } ?: AIListenError.roleNotSelected()
        QLogEx.AiListenTogether.logDebug(
            TAG,
            "operationAiListenTogetherTime result = $result"
        )
        // Only synchronous failures are reported here; a success result means the request was
        // sent, and its reply reaches the listener separately.
        if (result != AIListenError.success()) {
            onAIListenTogetherListener.onError(result)
        }
    }

    override fun checkAccompanyRole(role: AIAccompanyRole): AIListenError {
        // While listening together only the current role may be chosen, as in setAiAccompanyRole.
        return when {
            !Global.getLoginModuleApi().isLoggedIn() -> AIListenError.needLogin()
            listenTogetherOpen && currentRole?.roleId != role.roleId -> AIListenError.roleLocked()
            else -> AIListenError.success()
        }
    }

    override fun startAIListenTogether(role: AIAccompanyRole, listener: OnAIListenTogetherListener) {
        // When the mode is already open this fails with roleLocked, so an open session is never
        // opened again.
        val result = setAiAccompanyRole(role)
        if (result != AIListenError.success()) {
            listener.onError(result)
            return
        }
        openAIListenTogether(listener)
    }

    override fun addListener(listener: OnAIListenTogetherListener) {
        // Duplicates, as judged by equals, are ignored; no method here removes a listener.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun resetAIListenTogether() {
        // Stops the voice and clears both role and flag but keeps the player, unlike destroy.
        stopVoice()
        currentRole = null
        exitAIListenTogether()
    }

    override fun joinAIListenTogether(groupId: String, picId: Long, listener: OnAIListenTogetherListener) {
        // The group id names the role to join; its details are fetched, then it opens as a start.
        val roleId = groupId.toLongOrNull()
        // A non-numeric group id such as "12a" fails at once, before any request.
        if (roleId == null) {
            listener.onError(AIListenError.roleNotSelected())
            return
        }
        getAccompanyRole(roleId) { rsp ->
            val role = rsp.data
            // A missing error message is replaced by an empty string so withMessage always gets a
            // value.
            if (role == null) listener.onError(AIListenError.serverError().withMessage(rsp.errorMsg ?: ""))
            else startAIListenTogether(role, listener)
        }
    }
}
