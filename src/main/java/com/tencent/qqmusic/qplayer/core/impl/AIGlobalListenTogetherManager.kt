/*
 * Plays short AI voice clips timed to the song that is playing, while listen-together mode is on,
 * using the voice of the selected accompany role. The login callback reads the enabled flag and
 * the saved role back from a per-user MMKV store. startAIListenTogether registers the media event,
 * progress and clip URL listeners, and closeAIListenTogether removes them. On a song change the
 * manager loads that song's role list and keeps the clips for the current role. Each progress tick
 * can start a clip through VoicePlayer on an IO job, and a seek, pause or stop ends it. While a
 * role is on trial, refreshAIGlobalRole keeps checking it and moves to another usable role when
 * the trial ends.
 */
package com.tencent.qqmusic.qplayer.core.impl

import android.os.Bundle
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.listentogether.AiGlobalListenTogetherInner
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ai.AIGlobalListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenError
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIVolumeData
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanyRoleSongInfo
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiGlobalAccompanySongRoleList
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.voice.VoicePlayer
import com.tencent.qqmusic.qplayer.core.voiceplay.TryBlockVoiceManager
import com.tencent.qqmusiccommon.SimpleMMKV
import kotlinx.coroutines.Job

object AIGlobalListenTogetherManager : AIGlobalListenTogetherApi, AiGlobalListenTogetherInner {
    private const val TAG = "AIListenTogetherManager"
    /**
     * Saved under KEY_ENABLE_AI_GLOBAL_ACCOMPANY; when false, handleProgressChanged returns at
     * once and no clip is ever started.
     */
    private var listenTogetherEnabled = false
    /**
     * Only onVoicePlayListenerImpl changes this, so it stays false for clips played with isEndStop
     * false, such as a role's description.
     */
    private var voicePlaying = false
    private var currentAccompanyRole: AIGlobalAccompanyRole? = null
    private var songRoleList: AiGlobalAccompanySongRoleList? = null
    /**
     * Clips of the current role in the current song; it is null when there is no song, no role
     * list or no selected role.
     */
    private var listenInfoList: List<AiGlobalAccompanyRoleSongInfo>? = null
    /**
     * The clip picked last; getSongInfo returns it only while voicePlaying is true.
     */
    private var currentSongRoleInfo: AiGlobalAccompanyRoleSongInfo? = null
    private var voicePlayListener: OnVoicePlayListener? = null
    private var voiceJob: Job? = null
    /**
     * Cached store for the logged-in user; the login callback clears it so the next user gets
     * their own store.
     */
    private var mmkv: MMKV? = null
    private var voicePlayer = VoicePlayer()

    /**
     * Play position in ms of the last triggered clip; a clip must start after it to play, and -1
     * lets a clip at position 0 play.
     */
    private var lastPlayTime: Long = -1

    /**
     * On login, reads back the saved enabled flag and role JSON, then checks that role with the
     * server. On logout, getUserMmkv already returns null, so the saved flag and role stay stored
     * for the next login.
     */
    private val loginCallback = { isLogin: Boolean ->
        if (isLogin) {
            mmkv = null
            listenTogetherEnabled = getUserMmkv()?.getBoolean("KEY_ENABLE_AI_GLOBAL_ACCOMPANY", false) ?: false
            MLog.debug(TAG, "login changed isStartAIListenTogether=$listenTogetherEnabled")
            if (listenTogetherEnabled) startAIListenTogether()
            val AIAccompanyRole = getUserMmkv()?.getString("KEY_AI_GLOBAL_ACCOMPANY_ROLE", "")
            if (!AIAccompanyRole.isNullOrEmpty()) {
                currentAccompanyRole = GsonHelper.fromJsonString(AIAccompanyRole, AIGlobalAccompanyRole::class.java)
                MLog.debug(TAG, "login changed currentAIAccompanyRole=$currentAccompanyRole")
                currentAccompanyRole?.let { role ->
                    refreshAIGlobalRole(role)
                }
            }
        } else {
            closeAIListenTogether()
            currentAccompanyRole = null
        }
    }

    /**
     * Returns null when logged out or when the user id is null or empty. Otherwise it opens the
     * store named by the hash code of the user id and caches it in mmkv.
     */
    private fun getUserMmkv(): MMKV? {
        val uin = Global.loginModuleApi.getUserId()
        if (!Global.loginModuleApi.isLoggedIn() || uin.isNullOrEmpty()) return null
        return mmkv ?: MMKV.mmkvWithID(uin.hashCode().toString(), 2, null, SimpleMMKV.mmkvDir).also {
            mmkv = it
        }
    }

    /**
     * Copies the voice player's play state into voicePlaying, then passes each event on to the
     * outside listener, if one is set.
     */
    private val onVoicePlayListenerImpl = object : OnVoicePlayListener {
        override fun onError() {
            voicePlaying = false
            voicePlayListener?.onError()
        }

        override fun onPlay() {
            voicePlaying = true
            voicePlayListener?.onPlay()
        }

        override fun onStop() {
            voicePlaying = false
            voicePlayListener?.onStop()
        }
    }

    private val progressChangeListener = object : IProgressChangeListener {
        override fun progressChanged(curPlayTime: Long, totalTime: Long, bufferLength: Long, totalLength: Long) =
            handleProgressChanged(curPlayTime, totalTime)
    }

    /**
     * Installed as SongUrlManager.aiAccompanyCallback; when clip URLs arrive it rebuilds the clips
     * for the current song with enableCheckNow false, so it does not ask for another refresh.
     */
    private val aiUrlChangedListener = {
        val playSong = Global.playerModuleApi.getCurrentSongInfo()
        if (playSong != null) {
            updateSongRoleInfo(playSong, false)
        }
    }

    /**
     * Reads the cached role list of the song. If none is cached, it asks SongUrlManager to fetch
     * one, and the result comes back through aiUrlChangedListener. It then keeps only the clips
     * whose roleId matches currentAccompanyRole and resets lastPlayTime for the new song.
     */
    private fun updateSongRoleInfo(playSong: SongInfo?, enableCheckNow: Boolean = true) {
        // 检查是否有可用的AI配音
        songRoleList = playSong?.let { SongUrlManager.getAiAccompanyRoleList(it) }
        if (songRoleList == null && enableCheckNow && playSong != null) {
            SongUrlManager.refreshAiAccompanyUrl(playSong)
        }
        listenInfoList = songRoleList?.listenCharacter?.firstOrNull {
            val role = currentAccompanyRole
            role != null && it.roleId == role.roleId
        }?.listenInfo
        MLog.debug(
            TAG,
            "API_EVENT_PLAY_SONG_CHANGED roleListSize=${songRoleList?.listenCharacter?.size} role=$listenInfoList"
        )
        lastPlayTime = -1
    }

    /**
     * True for null, empty, or text that does not start with "http" in any letter case, so both
     * "HTTP" and "https" URLs pass.
     */
    private fun isInvalidVoiceUrl(url: String?) = url.isNullOrEmpty() || !url.startsWith("http", true)

    private val mediaEventListener = object : IMediaEventListener {
        override fun onEvent(eventId: String, arg: Bundle) {
            when (eventId) {
                "API_EVENT_PLAY_SONG_CHANGED" -> {
                    // A null song clears songRoleList and listenInfoList, so no clip can start
                    // until the next song change.
                    val playSong: SongInfo? = arg.getParcelable("playSong")
                    updateSongRoleInfo(playSong)
                }

                "API_EVENT_PLAY_STATE_CHANGED" -> {
                    val state = arg.getInt("playState")
                    when (state) {
                        // This is the same state that handleProgressChanged needs; checking once
                        // right away means a clip at the current position does not wait for the
                        // next progress tick.
                        4 -> {
                            val curPlayTime = Global.playerModuleApi.getCurrentPlayTime()
                            val duration = Global.playerModuleApi.getDuration()
                            MLog.debug(
                                TAG,
                                "started play so one progressChanged current=$curPlayTime duration=$duration"
                            )
                            handleProgressChanged(curPlayTime, duration)
                        }

                        5, 6 -> {
                            stopVoice()
                        }
                    }
                }

                "API_EVENT_SEEK_CHANGED" -> {
                    val pos = arg.getLong("seek")
                    MLog.debug(
                        TAG,
                        "API_EVENT_SEEK_CHANGED pos=$pos lastPlayTime=$lastPlayTime lastDuration=${currentSongRoleInfo?.duration}"
                    )
                    // A clip keeps playing when the seek lands within its duration of
                    // lastPlayTime. For example, with lastPlayTime 30000 and duration 5000, a seek
                    // to 33000 gives 3000 ≤ 5000 and returns. With no clip, the -1 default lets
                    // most seeks fall through.
                    if (voicePlaying && (pos - lastPlayTime <= (currentSongRoleInfo?.duration ?: -1L))) {
                        return
                    }
                    //用户拖动播放进度时停止配音播放
                    lastPlayTime = pos - 1
                    stopVoice()
                }
            }
        }
    }

    /**
     * A clip matches when it starts after lastPlayTime and at or before the current time, less
     * than 1000 ms ago, and ends before the song ends. Example: lastPlayTime -1, a clip at 12000
     * lasting 3000, a total of 200000. A tick at 12400 matches, a tick at 13100 (1100 ms late)
     * does not. A zero totalTime or a null clip list skips the check.
     */
    private fun handleProgressChanged(curPlayTime: Long, totalTime: Long) {
        if (!listenTogetherEnabled) return
        val playState = Global.playerModuleApi.getPlayState()
        if (playState != 4) {
            MLog.debug(TAG, "progressChanged but state=${playState}")
            return
        }
        val curRoleListenInfoList = listenInfoList
        if (totalTime != 0L && curRoleListenInfoList != null) {
            // 只取刚刚开始（1秒内）且尚未播放过的片段
            val matchSongRoleInfoList = curRoleListenInfoList.filter {
                // The verbose per-clip log is written only when the version name contains
                // SNAPSHOT.
                if (Global.versionName.contains("SNAPSHOT")) {
                    MLog.verbose(TAG,
                        "progressChanged curPlayTime=$curPlayTime totalTime=$totalTime startTime=${it.startTime} it.duration=${it.duration} lastPlayTime=$lastPlayTime"
                    )
                }
                !it.url.isNullOrEmpty() && it.startTime > lastPlayTime && it.startTime <= curPlayTime
                        && it.startTime + it.duration < totalTime
                        && (curPlayTime - it.startTime) < 1000
            }
            if (matchSongRoleInfoList.isEmpty()) return
            // When several clips match the same tick, one is picked at random.
            currentSongRoleInfo = matchSongRoleInfoList.random()
            playVoice(currentSongRoleInfo!!.toVoicePrompts())
            // Setting this to the tick time stops the same clip from starting again on later
            // ticks.
            lastPlayTime = curPlayTime
        }

    }

    /**
     * Runs after a delay and reads currentAccompanyRole again, so it checks whichever role is
     * selected by then. It refreshes only while that role is still on trial.
     */
    private fun checkTryingRole() {
        val role = currentAccompanyRole
        if (role == null) return
        MLog.debug(TAG, "refreshAIGlobalRole delay start isTry=${role.isTryingListen()} name=${role.name}")
        if (role.isTryingListen()) {
            refreshAIGlobalRole(role)
        }
    }

    /**
     * Fetches the role list. On failure it tries again in 5 s, and on an empty list it does
     * nothing. If the role is still on trial with time left, it checks again after remainSecond
     * seconds, for example 90 becomes 90000 ms. If the role is missing or can't be used under the
     * current VIP info, it switches to the first usable role, or clears the role and ends the
     * mode. Otherwise it saves the fresh role JSON.
     */
    private fun refreshAIGlobalRole(role: AIGlobalAccompanyRole) {
        getAccompanyRoles { roleListResp ->
            val roleList = roleListResp.data
            val vip = Global.loginModuleApi.getVipInfo()
            if (!roleListResp.isSuccess()) {
                MLog.debug(TAG, "refreshAIGlobalRole failed delay 5s refresh")
                JobDispatcher.postBackgroundDelayed({ checkTryingRole() }, 5_000)
                return@getAccompanyRoles
            }
            if (roleList.isNullOrEmpty()) {
                MLog.debug(TAG, "refreshAIGlobalRole but roleList is null or empty")
                return@getAccompanyRoles
            }
            var roleInfo = roleList.firstOrNull { it.roleId == role.roleId }
            if (roleInfo != null && roleInfo.isTryingListen() && roleInfo.remainSecond > 0) {
                MLog.debug(TAG, "refreshAIGlobalRole still trying listen dealy ${roleInfo.remainSecond} to check")
                JobDispatcher.postBackgroundDelayed({ checkTryingRole() }, roleInfo.remainSecond * 1_000L)
                return@getAccompanyRoles
            } else if (roleInfo == null || !roleInfo.canUse(vip)) {
                roleInfo = roleList.firstOrNull { it.canUse(vip) }
                MLog.debug(TAG, "refreshAIGlobalRole trying listen end change to ${roleInfo?.name}")
                if (roleInfo != null) {
                    // refreshDesc is false, so switching roles here plays no description voice.
                    selectAIAccompanyRole(roleInfo, false)
                } else {
                    selectAIAccompanyRole(null, false)
                    closeAIListenTogether(false)
                }
                return@getAccompanyRoles
            }
            getUserMmkv()?.putString("KEY_AI_GLOBAL_ACCOMPANY_ROLE", GsonHelper.objectToJson(roleInfo))
            MLog.debug(TAG, "refreshAIGlobalRole now can use $roleInfo}")
        }
    }

    override fun isAIListenTogether(): Boolean {
        return listenTogetherEnabled
    }

    override fun getAccompanyRoles(callback: ((OpenApiResponse<List<AIGlobalAccompanyRole>>) -> Unit)?) {
        Global.openApiModule.fetchAiGlobalAccompanyRoles(callback)
    }

    /**
     * Sends the role id to the server through setAIGlobalAccompanyRole; the callback gets a Unit
     * response.
     */
    override fun getAccompanyRole(accompanyRoleId: Long, callback: ((OpenApiResponse<Unit>) -> Unit)?) {
        Global.openApiModule.setAIGlobalAccompanyRole(accompanyRoleId, callback)
    }

    override fun setVoicePlayListener(listener: OnVoicePlayListener?) {
        voicePlayListener = listener
    }

    /**
     * A null role clears the selection. A role that can't be used under the current VIP info
     * returns needPurchase and changes nothing. A role on trial starts the trial checks. The clip
     * list is rebuilt from the current song's role list without a new fetch. With refreshDesc, the
     * role's description is played with isEndStop false, which leaves voicePlaying as it is.
     */
    override fun selectAIAccompanyRole(role: AIGlobalAccompanyRole?, refreshDesc: Boolean): AIListenError {
        if (role != null) {
            val vip = Global.loginModuleApi.getVipInfo()
            if (!role.canUse(vip)) {
                return AIListenError.needPurchase()
            }
        }
        currentAccompanyRole = role
        if (role?.isTryingListen() == true) {
            refreshAIGlobalRole(role)
        }
        getUserMmkv()?.putString("KEY_AI_GLOBAL_ACCOMPANY_ROLE", GsonHelper.objectToJson(role))
        listenInfoList =
            songRoleList?.listenCharacter?.firstOrNull {
                val curRole = currentAccompanyRole
                curRole != null && it.roleId == curRole.roleId
            }?.listenInfo
        if (refreshDesc) {
            if (role != null) {
                val voicePromps = role.toVoicePrompts()
                if (voicePromps != null) {
                    playVoice(voicePromps, false)
                } else {
                    MLog.debug(TAG, "openAIListenTogether but mCurrentSongRole desc Url is null")
                }
            } else {
                MLog.debug(TAG, "openAIListenTogether but mCurrentSongRole desc Url is null")
            }
        }
        return AIListenError.success()
    }

    /**
     * Also runs from onVipInfoChanged, so a VIP change checks the current role again.
     */
    fun refreshCurrentAIGlobalRole() {
        currentAccompanyRole?.let {
            refreshAIGlobalRole(it)
        }

    }

    /**
     * Registers the login callback and then calls it once with the present login state, so a user
     * who is already logged in is set up now.
     */
    fun initManager() {
        MLog.debug(TAG, "initManager")
        Global.loginModuleApi.refreshLoginState(loginCallback)
        loginCallback.invoke(Global.loginModuleApi.isLoggedIn())
    }

    override fun getSongInfo(): AiGlobalAccompanyRoleSongInfo? {
        return if (voicePlaying) currentSongRoleInfo else null
    }

    override fun getCurrentRole(): AIGlobalAccompanyRole? {
        return currentAccompanyRole
    }

    /**
     * Works only when logged in, otherwise it returns needLogin. It sets and saves the flag, adds
     * the listeners, and asks for clip URLs, which arrive through aiUrlChangedListener.
     */
    fun startAIListenTogether(): AIListenError {
        if (Global.loginModuleApi.isLoggedIn()) {
            listenTogetherEnabled = true
            getUserMmkv()?.putBoolean("KEY_ENABLE_AI_GLOBAL_ACCOMPANY", true)
            Global.playerModuleApi.registerEventListener(mediaEventListener)
            MusicPlayerHelper.getInstance().addProgressListener(progressChangeListener)
            SongUrlManager.aiAccompanyCallback = aiUrlChangedListener
            SongUrlManager.refreshAiAccompanyUrl()
        } else {
            return AIListenError.needLogin()
        }
        return AIListenError.success()
    }

    /**
     * The saved flag is set to false only while logged in. isActive also stops the voice player
     * with code 4, and in both cases the playing job is cancelled and the listeners are removed.
     */
    override fun closeAIListenTogether(isActive: Boolean) {
        listenTogetherEnabled = false
        getUserMmkv()?.putBoolean("KEY_ENABLE_AI_GLOBAL_ACCOMPANY", false)
        if (isActive) {
            voicePlayer.stop(4)
        }
        voiceJob?.cancel()
        voiceJob = null
        SongUrlManager.aiAccompanyCallback = null
        Global.playerModuleApi.unregisterEventListener(mediaEventListener)
        MusicPlayerHelper.getInstance().removeProgressListener(progressChangeListener)
    }

    /**
     * Rejects a bad URL with invalidLink before touching any player. It then stops the
     * TryBlockVoiceManager voice and cancels the previous job, so only one clip plays at a time.
     * The end listener is attached only when isEndStop is true.
     */
    fun playVoice(voicePrompts: VoicePrompts, isEndStop: Boolean = true): AIListenError {
        if (isInvalidVoiceUrl(voicePrompts.voiceUrl)) {
            QLogEx.AiListenTogether.logInfo(
                TAG,
                "playVoice error is invalid voice url voicePrompts.voiceUrl = ${voicePrompts.voiceUrl}"
            )
            return AIListenError.invalidLink()
        }
        QLogEx.AiListenTogether.logInfo(TAG, "playVoice enter")
        TryBlockVoiceManager.stopVoice(3)
        voiceJob?.cancel()
        voiceJob = AppScope.launchIO {
            voicePlayer.play(
                voicePrompts,
                AIVolumeData(),
                if (isEndStop) onVoicePlayListenerImpl else null
            )
        }
        return AIListenError.success()
    }

    /**
     * voicePlaying goes back to false only if the player reports onStop through the listener.
     */
    fun stopVoice() {
        QLogEx.AiListenTogether.logInfo(TAG, "stopVoice enter")
        voiceJob?.cancel()
        voicePlayer.stop(3)
    }

    /**
     * The checks run in order, so a logged-out user gets needLogin even when the mode flag is
     * still set in memory.
     */
    override fun getState(): AIListenError {
        return when {
            !Global.loginModuleApi.isLoggedIn() -> AIListenError.needLogin()
            !listenTogetherEnabled -> AIListenError.notInListenMode()
            currentAccompanyRole == null -> AIListenError.roleNotSelected()
            else -> AIListenError.success()
        }
    }

    override fun startListening() {
        startAIListenTogether()
    }

    override fun stopListening() {
        closeAIListenTogether()
    }

    override fun onVipInfoChanged() {
        refreshCurrentAIGlobalRole()
    }
}
