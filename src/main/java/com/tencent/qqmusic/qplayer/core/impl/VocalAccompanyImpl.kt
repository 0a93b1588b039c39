/*
 * Keeps the player's vocal/accompaniment mode in step with the user's permissions and saved
 * settings. Callers open or close the mode, set the vocal scale and register listeners. Each
 * request is checked against song flags, login and VIP state before PlayerVocalAccompanyAdjustImpl
 * is told. A successful open or close then submits a PlayerCommandDispatcher command that switches
 * the playing song's quality. Status callbacks from the player, registered with MusicPlayerHelper
 * in init, reach listeners only when the enabled flag or scale changes. VIP info drives a timed
 * job that marks the mode for pending disable when a trial runs out, and the config is persisted
 * as JSON in SimpleMMKV.
 */
package com.tencent.qqmusic.qplayer.core.impl

import com.tencent.qqmusic.qplayer.core.supersound.refreshVipInfo
import android.content.SharedPreferences
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQualityLink
import com.tencent.qqmusic.openapisdk.core.player.OnVocalAccompanyStatusChangeListener
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyConfig
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyErrorStatus
import com.tencent.qqmusic.openapisdk.core.player.VocalPercent
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.audio.supersound.vocalaccom.PlayerVocalAccompanyAdjustImpl
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * Acts as the API, as the player's status listener and, through invoke, as the login-state
 * callback given to the login module. Construction registers all of these; destroy detaches the
 * player listener and cancels the pending job.
 */
class VocalAccompanyImpl : VocalAccompanyApi, OnVocalAccompanyStatusChangeListener,
    (Boolean) -> Unit {
    /**
     * May be null; every read and write goes through safe calls, falling back to the default
     * config or a log line. It is declared before vocalAccompanyConfig because properties
     * initialise in order, and the config reader needs it already set.
     */
    private val sharedPreferences: SharedPreferences? = SimpleMMKV.mmkv
    /**
     * Copy-on-write, so listeners can be added or removed while onStatusChanged is iterating them;
     * registerStatusChangeListener keeps entries unique.
     */
    private val statusChangeListeners = CopyOnWriteArrayList<OnVocalAccompanyStatusChangeListener>()
    /**
     * Returned by getVocalVolume; only getErrorStatus updates it, and only after the player
     * accepts the new scale.
     */
    private var selectedVocalScale = 80
    /**
     * In-memory copy of the saved config. setConfig replaces it and writes it back;
     * setVocalPercent rebuilds it with a new default percent.
     */
    private var vocalAccompanyConfig: VocalAccompanyConfig =
        readVocalAccompanyConfigFromSP()
    /**
     * Local view of the enabled state, changed only by onStatusChanged. isVocalAccompanying also
     * asks the player, so the two can differ until the callback arrives.
     */
    private var vocalAccompanyEnabled = false

    /**
     * Last scale seen by onStatusChanged. It is null until the first callback, which makes that
     * first callback always count as a change. disableVocalAccompany reuses it, or 0, when
     * reporting the off state.
     */
    private var lastVocalScale: Int? = null

    /**
     * Set by setVocalVolume and never cleared in this class, so once set it wins over the current
     * and saved percent on every open.
     */
    private var initialVocalScale: Int? = null

    /**
     * 当前伴奏状态对应的声音大小
     */
    private var currentVocalPercent: VocalPercent? = null

    // 关闭伴奏的Job
    private var pendingDisableJob: Job? = null

    companion object {
        private const val TAG = "VocalAccompanyImpl"

        /**
         * Key under which setConfig stores the JSON config and from which the initial config is
         * read.
         */
        private const val VOCAL_ACCOMPANY_CONFIG_KEY = "VocalAccompanyConfig"

        /**
         * Fractions of the top VocalPercent value that bound the scale when a song forbids pure
         * vocal or pure accompaniment; both bounds are truncated with toInt.
         */
        private const val MIN_VOCAL_RATIO = 0.05f

        private const val MAX_VOCAL_RATIO = 0.95f
    }

    /**
     * Registers for player status and login changes. For a user already logged in, it then runs
     * the VIP check without a forced refresh, so any trial-expiry timer starts from cached info.
     */
    init {
        MusicPlayerHelper.getInstance().setVocalAccompanyListener(this)
        Global.getLoginModuleApi().refreshLoginState(this)
        if (Global.getLoginModuleApi().isLoggedIn()) {
            checkUserLogin(false)
        }
    }

    /**
     * 从本地存储读取伴奏配置，读取失败时返回默认配置
     */
    private fun readVocalAccompanyConfigFromSP(): VocalAccompanyConfig {
        val saveVocalAccompanyConfigJson =
            sharedPreferences?.getString(VOCAL_ACCOMPANY_CONFIG_KEY, "") ?: ""
        QLog.logDebug(TAG, "readVocalAccompanyConfigFromSP saveVocalAccompanyConfigJson = $saveVocalAccompanyConfigJson")
        // A missing key and null preferences both arrive here as an empty string and give the
        // default config without parsing.
        if (saveVocalAccompanyConfigJson.isEmpty()) {
            return VocalAccompanyConfig()
        }
        // Unparsable JSON yields null from safeFromJsonString, which also falls back to the
        // default, so the caller never receives null.
        return GsonHelper.safeFromJsonString(saveVocalAccompanyConfigJson, VocalAccompanyConfig::class.java) ?: run {
            QLog.logInfo(TAG, "readVocalAccompanyConfigFromSP error")
            VocalAccompanyConfig()
        }
    }

    /**
     * 检查用户登录状态
     * @param forceRefresh 是否强制刷新用户信息
     */
    private fun checkUserLogin(forceRefresh: Boolean) {
        var vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
        QLog.logDebug(TAG, "checkUserLogin vipInfo = $vipInfo, force = $forceRefresh")
        // Cached VIP info is used directly unless a refresh is forced or nothing is cached.
        // Otherwise user info is fetched and the cached value is read again in the callback.
        if (vipInfo != null && !forceRefresh) {
            setPendingDisableVocalAccompanyIfNeed(vipInfo)
        } else {
            Global.getOpenApiModule().fetchUserInfo({ rsp ->
                val success = rsp.isSuccess
                QLog.logDebug(TAG, "checkUserLogin fetchUserInfo success = $success, msg = ${rsp.errorMsg}")
                // On a failed fetch nothing is scheduled, so an existing pending-disable job keeps
                // running as it was.
                if (success) {
                    vipInfo = Global.getLoginModuleApi().getVipInfo()
                    setPendingDisableVocalAccompanyIfNeed(vipInfo)
                }
            }, forceRefresh)
        }
    }

    /**
     * 登录回调
     */
    fun onLoginCallback(hasLogin: Boolean) {
        QLog.logDebug(TAG, "onLoginCallback hasLogin = $hasLogin")
        // On login, the cached VIP info is enough to arm or skip the trial timer.
        if (hasLogin) {
            checkUserLogin(false)
        } else {
            // On logout an open accompaniment is turned off. reading status runs disableVocalAccompany.
            if (PlayerVocalAccompanyAdjustImpl.instance.isVocalAccompanyOpened()) {
                status
            }
        }
    }

    /**
     * Lets this object serve as the (Boolean) -> Unit login callback; true means logged in.
     */
    override fun invoke(p1: Boolean) {
        onLoginCallback(p1)
    }

    override fun onStatusChanged(vocalScale: Int, enable: Boolean) {
        QLog.logDebug(
            TAG,
            "onVocalAccompanyStatusChange mCurrentVocalPercent = " + this.currentVocalPercent + ", vocalScale = " + vocalScale + ", enable = " + enable + ", mEnableVocalAccompany = " + this.vocalAccompanyEnabled
        )

        // There are two independent checks: a change of the enable flag or a change of scale each
        // marks the event as new. Listeners hear nothing when both match the last call.
        var valueChanged = false
        if (this@VocalAccompanyImpl.vocalAccompanyEnabled != enable) {
            this@VocalAccompanyImpl.vocalAccompanyEnabled = enable
            valueChanged = true
        }
        if (lastVocalScale == null || vocalScale != lastVocalScale) {
            lastVocalScale = vocalScale
            // The scale is snapped to the nearest VocalPercent, so getCurrentVocalPercent reflects
            // what the player reported.
            this@VocalAccompanyImpl.currentVocalPercent = this@VocalAccompanyImpl.getVocalPercent(vocalScale)
            valueChanged = true
        }

        if (valueChanged.not()) {
            QLog.logDebug(TAG, "onVocalAccompanyStatusChange ignore notify because same as before")
            return
        }

        // Listeners receive the raw scale, not the snapped percent.
        statusChangeListeners.forEach {
            QLog.logDebug(TAG, "onVocalAccompanyStatusChange it = $it")
            it.onStatusChanged(vocalScale, enable)
        }
        // Each new enable forces a user-info fetch, so the trial timer uses fresh remaining time.
        if (enable) {
            checkUserLogin(true)
        }
    }

    /**
     * 移除伴奏开关监听
     */
    override fun unregisterStatusChangeListener(onVocalAccompanyStatusChangeListener: OnVocalAccompanyStatusChangeListener) {
        // Removing a listener that is not present only logs false.
        val result = statusChangeListeners.remove(onVocalAccompanyStatusChangeListener)
        QLog.logDebug(
            TAG,
            "removeVocalAccompanyStatusChangeListener result = " + result + ", onVocalAccompanyStatusChangeListener = " + onVocalAccompanyStatusChangeListener
        )
    }

    /**
     * Does not change the player; it only stores the scale preferred by the next
     * openVocalAccompany.
     */
    override fun setVocalVolume(vocalPercent: Int) {
        QLog.logError(TAG, "[setInitialVocalRadio] vocalPercent = $vocalPercent")
        initialVocalScale = vocalPercent
    }

    /**
     * 添加伴奏开关监听
     */
    override fun registerStatusChangeListener(onVocalAccompanyStatusChangeListener: OnVocalAccompanyStatusChangeListener) {
        // Duplicates are ignored, so each listener is called at most once per change.
        if (statusChangeListeners.contains(onVocalAccompanyStatusChangeListener)) {
            QLog.logDebug(TAG, "addVocalAccompanyStatusChangeListener ignore")
        } else {
            QLog.logDebug(
                TAG,
                "addVocalAccompanyStatusChangeListener success onVocalAccompanyStatusChangeListener = " + onVocalAccompanyStatusChangeListener
            )
            statusChangeListeners.add(onVocalAccompanyStatusChangeListener)
        }
    }

    /**
     * 对外销毁处理
     */
    override fun destroy() {
        QLog.logDebug(TAG, "destroy")
        // Detaches from the player, passes itself to observeLoginState, drops all listeners and
        // cancels any timer job.
        MusicPlayerHelper.getInstance().setVocalAccompanyListener(null)
        Global.getLoginModuleApi().observeLoginState(this)
        statusChangeListeners.clear()
        pendingDisableJob?.cancel()
    }

    /**
     * 获取歌曲允许的最小人声比例
     * @param songInfo 歌曲
     */
    override fun getSongAccompanyType(songInfo: SongInfo): Int {
        // When the song's pure-vocal flag is set, the floor is MIN_VOCAL_RATIO of the top value,
        // truncated; otherwise it is the zero value.
        return if (songInfo.isForbidVocalAccomPureVocal()) {
            (MIN_VOCAL_RATIO * VocalPercent.getHundredSixty().value).toInt()
        } else {
            VocalPercent.getZero().value
        }
    }

    /**
     * 获取歌曲允许的最大人声比例
     * @param songInfo 歌曲
     */
    override fun getSongVocalStatus(songInfo: SongInfo): Int {
        // When the song's pure-accompaniment flag is set, the ceiling is MAX_VOCAL_RATIO of the
        // top value, truncated; otherwise it is the top value itself.
        return if (songInfo.isForbidVocalAccomPureAccom()) {
            (MAX_VOCAL_RATIO * VocalPercent.getHundredSixty().value).toInt()
        } else {
            VocalPercent.getHundredSixty().value
        }
    }

    /**
     * 验证人声比例是否允许调整
     * @return true:允许调整 false:不允许调整
     */
    private fun isScaleAllowed(songInfo: SongInfo, vocalScale: Int): Boolean {
        val maxPercentValue = VocalPercent.getHundredSixty().value
        // Reads the song flags through SongActionIcon, not through the SongInfo methods used by
        // the two getters above.
        val isPureVocalForbidden = SongActionIcon.forbidVocalAccomPureVocal(songInfo)
        val isPureAccompanyForbidden = SongActionIcon.forbidVocalAccomPureAccom(songInfo)

        // 限定最小和最大值的百分比
        val minScale = (MIN_VOCAL_RATIO * maxPercentValue).toInt()
        val maxScale = (MAX_VOCAL_RATIO * maxPercentValue).toInt()

        // With both flags set, the range is inclusive; with one flag, the comparison is strict, so
        // a scale equal to the bound is rejected. For example, if the top value were 100, minScale
        // would be 5 and maxScale 95. With only pure accompaniment forbidden, 95 fails and 94
        // passes, while with both forbidden, 95 passes.
        return when {
            isPureVocalForbidden && isPureAccompanyForbidden -> vocalScale in minScale..maxScale
            isPureAccompanyForbidden -> vocalScale < maxScale
            isPureVocalForbidden -> vocalScale > minScale
            else -> true
        }
    }

    /**
     * 根据比例值获取对应的枚举
     * @return 枚举值
     */
    override fun getVocalPercent(vocalScale: Int): VocalPercent {
        // Snaps a scale to the nearest entry of getAllPercents, which the loop takes to be
        // ascending. Values below 0 clamp to zero and values above the top value clamp to the top.
        val all = VocalPercent.getAllPercents()
        if (vocalScale < 0) {
            return VocalPercent.getZero()
        }
        if (vocalScale > VocalPercent.getHundredSixty().value) {
            return VocalPercent.getHundredSixty()
        }
        // Each pair of neighbours forms a half-open interval. A scale equal to the last entry
        // matches none and falls through to the final return, as does every scale when all has
        // fewer than two entries.
        for (i in 0 until all.size - 1) {
            if (vocalScale >= all[i].value && vocalScale < all[i + 1].value) {
                // 判断是否小于中间值，小于中间值返回前面的枚举，
                // 大于中间值返回后面的枚举，等于中间值返回后面的枚举
                val middleValue = (all[i].value + all[i + 1].value) / 2
                // The integer midpoint sends ties upward: with neighbours 40 and 60 the middle is
                // 50, so 49 maps to 40 and 50 maps to 60.
                return if (vocalScale < middleValue) {
                    all[i]
                } else {
                    all[i + 1]
                }
            }
        }
        return VocalPercent.getHundredSixty()
    }

    /**
     * 当前伴奏比例值
     * @return :当前的伴奏比例值
     */
    override fun getVocalVolume(): Int {
        return selectedVocalScale
    }

    /**
     * 判断当前歌曲是否正在以伴奏模式播放
     * @return :true 是 false:否
     */
    override fun isVocalSupported(): Boolean {
        // True only when a song is current, that song has the quality-16 link, and the mode is on
        // by either the local flag or the player.
        val curSong = MusicPlayerHelper.getInstance().curSongInfo
        if (curSong != null) {
            val isCurrentSongPlayWithVocalAccompany =
                curSong.hasQualityLink(16) && isVocalAccompanying()
            QLog.logDebug(
                TAG,
                "isCurrentSongPlayWithVocalAccompany = $isCurrentSongPlayWithVocalAccompany"
            )
            return isCurrentSongPlayWithVocalAccompany
        } else {
            QLog.logInfo(
                TAG,
                "isCurrentSongPlayWithVocalAccompany curSong is null not support vocal accompany"
            )
            return false
        }
    }

    /**
     * 判断是否正在伴奏模式
     */
    override fun isVocalAccompanying(): Boolean {
        // Either source counts, so the mode reads as on as soon as the player opens it, before
        // onStatusChanged updates the local flag.
        return vocalAccompanyEnabled || PlayerVocalAccompanyAdjustImpl.instance
            .isVocalAccompanyOpened()
    }

    /**
     * 当前设置的人声比例值
     */
    override fun getCurrentVocalPercent(): VocalPercent {
        // After disableVocalAccompany clears currentVocalPercent, this falls back to the saved
        // default percent.
        val base = currentVocalPercent ?: vocalAccompanyConfig.defaultVocalPercent
        QLog.logDebug(TAG, "currentVocalRadio = ${base.value}")
        //返回歌曲设置后的伴奏比例
        return base
    }

    /**
     * 设置人声比例并保存为默认配置
     * @param vocalPercent 更新的人声比例
     */
    override fun setVocalPercent(vocalPercent: VocalPercent): VocalAccompanyErrorStatus {
        val impl = PlayerVocalAccompanyAdjustImpl.instance
        // Checks run in order: player not open, then scale disallowed for the current song, then
        // player refusal. With no current song, the range check is skipped.
        if (!impl.isVocalAccompanyOpened()) {
            return VocalAccompanyErrorStatus.getNotReady()
        }
        val curSong = MusicPlayerHelper.getInstance().curSongInfo
        if (curSong != null && !isScaleAllowed(curSong, vocalPercent.value)) {
            return VocalAccompanyErrorStatus.getRequireSuperVip()
        }
        return if (impl.setVocalAccompanyVocalScale((vocalPercent.value))) {
            currentVocalPercent = vocalPercent
            // On success, the chosen percent becomes the saved default while the replay and
            // keep-play-state flags are carried over. setConfig also pushes it to the player as
            // its default.
            setConfig(
                VocalAccompanyConfig(
                    vocalPercent,
                    vocalAccompanyConfig.replay, vocalAccompanyConfig.keepPlayStateWhenVocalStateChange
                )
            )
            VocalAccompanyErrorStatus.getAlreadyEnabled()
        } else VocalAccompanyErrorStatus.getNoPermission()
    }

    /**
     * Same checks and results as setVocalPercent, but it records the raw scale in
     * selectedVocalScale and saves no config.
     */
    override fun getErrorStatus(vocalScale: Int): VocalAccompanyErrorStatus {
        val impl = PlayerVocalAccompanyAdjustImpl.instance
        if (!impl.isVocalAccompanyOpened()) {
            return VocalAccompanyErrorStatus.getNotReady()
        }
        val curSong = MusicPlayerHelper.getInstance().curSongInfo
        if (curSong != null && !isScaleAllowed(curSong, vocalScale)) {
            return VocalAccompanyErrorStatus.getRequireSuperVip()
        }
        return if (impl.setVocalAccompanyVocalScale((vocalScale))) {
            selectedVocalScale = vocalScale
            VocalAccompanyErrorStatus.getAlreadyEnabled()
        } else VocalAccompanyErrorStatus.getNoPermission()
    }

    /**
     * 打开人声的处理
     */
    override fun openVocalAccompany(): VocalAccompanyErrorStatus {
        // A repeated open while the local flag is set returns getVipSong without touching the
        // player.
        if (this.vocalAccompanyEnabled) {
            QLog.logDetail(TAG, "enableVocalAccompany already in vocalAccompanyMode")
            //防止重复点击打开伴奏
            return VocalAccompanyErrorStatus.getVipSong()
        }
        if (Global.getVoyageFunctionApi().isEnabled()) {
            QLog.logDetail(TAG, "enableVocalAccompany failed voyage function is enabled")
            return VocalAccompanyErrorStatus.getDrivingMode()
        }
        val curSongInfo = MusicPlayerHelper.getInstance().curSongInfo
        val checkPermission = verifyOpenPermission(curSongInfo)
        // Only getAlreadyEnabled from verifyOpenPermission means go ahead. curSongInfo is non-null
        // here because a null song returns getLoginRequired there, and the song is read once, so
        // both calls see the same object.
        val actualResult = if (checkPermission == VocalAccompanyErrorStatus.getAlreadyEnabled()) {
            openVocalAccompany(curSongInfo!!)
        } else {
            checkPermission
        }
        QLog.logDebug(
            TAG,
            "enableVocalAccompany result = " + actualResult + ", checkPermission = " + checkPermission + ", mCurrentVocalPercent = " + currentVocalPercent?.value
        )
        return actualResult
    }

    override fun setEnableCallback(callback: (Boolean) -> Unit) {
        if (Global.getLoginModuleApi().isLoggedIn()) {
            // Logged out gives false at once. Otherwise the answer arrives asynchronously and is
            // false on a failed request or missing data.
            Global.getOpenApiModule().getFreeLimitedTimeProfitInfo(5) {
                QLog.logDebug(TAG, "canTryVocalAccompany result = $it")
                callback(if (it.isSuccess()) it.data?.canTry() ?: false else false)
            }
        } else {
            QLog.logInfo(TAG, "canTryVocalAccompany hasLogin is false and return")
            callback(false)
        }
    }

    override fun setErrorStatusCallback(callback: (VocalAccompanyErrorStatus) -> Unit) {
        if (Global.getLoginModuleApi().isLoggedIn()) {
            // Only a successful response with data true maps to getAlreadyEnabled. Other outcomes
            // map to getSuccess carrying the response's errorMsg; logged out gives getNotEnabled
            // without a request.
            Global.getOpenApiModule().openFreeLimitedTimeAuth(5) {
                QLog.logDebug(TAG, "fetchVocalAccompanyTrialBenefits result = $it")
                callback(
                    if (it.isSuccess()) {
                        if (it.data == true) {
                            VocalAccompanyErrorStatus.getAlreadyEnabled().updateMsg("获取伴唱试用权益成功")
                        } else {
                            VocalAccompanyErrorStatus.getSuccess().updateMsg(it.errorMsg)
                        }
                    } else {
                        VocalAccompanyErrorStatus.getSuccess().updateMsg(it.errorMsg)
                    }
                )
            }
        } else {
            QLog.logInfo(TAG, "fetchVocalAccompanyTrialBenefits hasLogin is false and return")
            callback(VocalAccompanyErrorStatus.getNotEnabled())
        }
    }

    private fun disableVocalAccompany(): VocalAccompanyErrorStatus {
        // Checks both the local flag and the player, so a mode opened only in the player can still
        // be closed here.
        if (!this.isVocalAccompanying()) {
            QLog.logInfo(TAG, "disableVocalAccompany but current is not open")
            return VocalAccompanyErrorStatus.getNotReady()
        }
        val currentSongInfo = MusicPlayerHelper.getInstance().curSongInfo
        // Turns the mode off in the player first; only if that succeeds is the song's quality
        // switched back and listeners told.
        val result =
            PlayerVocalAccompanyAdjustImpl.instance.setVocalAccompanyStatus(
                false
            )
        QLog.logDebug(TAG, "disableVocalAccompany setVocalAccompanyStatus ret = $result")
        val finalResult = if (result) {
            if (currentSongInfo != null) {
                PlayerCommandDispatcher.submitCommand("disableVocalAccompany") {
                    // Inside the command, quality is recomputed for the song captured before
                    // submitting, with its matching bitrate, and passed with no replay position,
                    // unlike the open path.
                    val replayQuality =
                        QualityManage.getPossibleSongQuality(currentSongInfo)
                    val replayBitRate = AudioConfig.getQualityBitRate(
                        replayQuality,
                        currentSongInfo
                    )
                    QLog.logDebug(
                        TAG,
                        "disableVocalAccompany and replay quality = " + replayQuality + ", bitRate = " + replayBitRate + ", name = " + currentSongInfo.songName + ", songId = " + currentSongInfo.songId
                    )
                    QualityManage
                        .setCurrentPlaySongQualityForPaidCheck(
                            currentSongInfo,
                            replayQuality,
                            null,
                            replayBitRate,
                            null,
                            this@VocalAccompanyImpl.canKeepPlayState()
                        )
                }
            } else {
                QLog.logDebug(TAG, "disableVocalAccompany and replay error")
            }
            // Reports the off state with the last known scale (0 if none) so listeners see the
            // enable change. onStatusChanged sets currentVocalPercent, which is then cleared just
            // after this block.
            onStatusChanged(this@VocalAccompanyImpl.lastVocalScale ?: 0, false)
            VocalAccompanyErrorStatus.getAlreadyEnabled()
        } else {
            VocalAccompanyErrorStatus.getSuccess()
        }
        // Cleared on both success and failure, so getCurrentVocalPercent reverts to the saved
        // default.
        this@VocalAccompanyImpl.currentVocalPercent = null
        QLog.logDebug(TAG, "disableVocalAccompany result = $finalResult")
        return finalResult
    }

    /**
     * 每次打开设置当前的音量百分比
     */
    private fun openVocalAccompany(song: SongInfo): VocalAccompanyErrorStatus {
        // Scale precedence is the value from setVocalVolume, then the percent in use, then the
        // saved default.
        val vocalScale =
            initialVocalScale ?: currentVocalPercent?.value
            ?: vocalAccompanyConfig.defaultVocalPercent.value

        // A disallowed scale is clamped to the full MIN..MAX band, even when the song forbids only
        // one end.
        val adjustedVocalScale = if (!isScaleAllowed(song, vocalScale)) {
            clampToAllowedRange(vocalScale)
        } else {
            vocalScale
        }
        // The player must accept the new state first; on refusal nothing is dispatched and
        // listeners hear nothing.
        if (!PlayerVocalAccompanyAdjustImpl.instance.setVocalAccompanyStatus(true,
                adjustedVocalScale)
        ) {
            QLog.logInfo(TAG, "openVocalAccompany error")
            return VocalAccompanyErrorStatus.getNoPermission()
        }
        // Listeners are notified from inside the submitted command, then the song is switched to
        // quality 16 at bitrate 640. config.replay gives a restart position of 0, otherwise null.
        PlayerCommandDispatcher.submitCommand("openVocalAccompany") {
            onStatusChanged(adjustedVocalScale, true)
            val replay = if (getConfig().replay) {
                0L
            } else {
                null
            }
            QualityManage
                .setCurrentPlaySongQualityForPaidCheck(
                    song,
                    16,
                    null,
                    640,
                    replay,
                    canKeepPlayState()
                )
        }
        return VocalAccompanyErrorStatus.getAlreadyEnabled()
    }

    /**
     * 设置伴奏配置
     */
    override fun setConfig(vocalAccompanyConfig: VocalAccompanyConfig) {
        // The in-memory config is replaced before saving, so getConfig returns the new value even
        // when the write fails.
        this@VocalAccompanyImpl.vocalAccompanyConfig = vocalAccompanyConfig
        val mSharedPreferences = sharedPreferences
        // A serialisation error stores an empty string, which readVocalAccompanyConfigFromSP later
        // treats as no config and replaces with the default.
        val saveVocalAccompanyConfigJson = try {
            GsonHelper.objectToJson(vocalAccompanyConfig) ?: ""
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/impl/VocalAccompanyImpl", "saveDefaultVocalAccompanyConfig")
            QLog.logInfo(TAG, "saveVocalAccompanyConfig to json error")
            ""
        }
        // apply() writes asynchronously; the log branch runs only when preferences are null.
        mSharedPreferences?.edit()
            ?.putString(VOCAL_ACCOMPANY_CONFIG_KEY, saveVocalAccompanyConfigJson)?.apply()
            ?: QLog.logInfo(TAG, "saveVocalAccompanyConfig mSharedPreferences == null ? ${mSharedPreferences == null}")

        QLog.logDebug(
            TAG,
            "saveDefaultVocalAccompanyConfig mCurrentVocalPercent = " + this@VocalAccompanyImpl.currentVocalPercent?.value + ", defaultVocalPercent = " + vocalAccompanyConfig.defaultVocalPercent.value + ", replay = " + vocalAccompanyConfig.replay + ", keepPlayStateWhenVocalStateChange = " + vocalAccompanyConfig.keepPlayStateWhenVocalStateChange
        )

        // The player's default scale follows every config change, including the one made by
        // setVocalPercent.
        PlayerVocalAccompanyAdjustImpl.instance.setDefaultVocalAccompanyVocalScale(vocalAccompanyConfig.defaultVocalPercent.value)
    }

    /**
     * 获取当前伴奏配置
     */
    override fun getConfig(): VocalAccompanyConfig {
        return vocalAccompanyConfig
    }

    /**
     * 判断伴奏是否限时免费
     */
    override fun isVocalAccompanyEnabled(): Boolean {
        // True only for a logged-in user whose cached VIP info reports the free limited-time
        // benefit. Missing VIP info returns false and triggers refreshVipInfo, so a later call may
        // answer differently.
        var isVocalAccompanyFreeForLimitedTime = false
        if (Global.getLoginModuleApi().isLoggedIn()) {
            val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
            if (vipInfo != null) {
                isVocalAccompanyFreeForLimitedTime = vipInfo.isFreeLimitedTimeForVocalAccompany()
            } else {
                QLog.logInfo(TAG, "isVocalAccompanyFreeForLimitedTime vipInfo is null")
                Global.getLoginModuleApi().refreshVipInfo()
            }
            QLog.logDebug(TAG, "isVocalAccompanyFreeForLimitedTime result = " + isVocalAccompanyFreeForLimitedTime)
        } else {
            QLog.logDebug(
                TAG,
                "isVocalAccompanyFreeForLimitedTime is not login " + isVocalAccompanyFreeForLimitedTime
            )
        }
        return isVocalAccompanyFreeForLimitedTime
    }

    /**
     * Reading this property turns the mode off and returns disableVocalAccompany's result, so
     * every read has that side effect.
     */
    override val status: VocalAccompanyErrorStatus
        get() = disableVocalAccompany()

    private fun canKeepPlayState(): Boolean {
        // True unless keepPlayStateWhenVocalStateChange is set and the UI shows paused or stopped.
        // With the flag off the result is true; with the flag on and playback paused it is false.
        val keepPlayState = !getConfig().keepPlayStateWhenVocalStateChange || !(PlayStateHelper.isPausedForUI() || PlayStateHelper.isStopedForUI())
        return keepPlayState
    }

    /**
     * 验证是否打开伴奏
     */
    private fun verifyOpenPermission(songInfo: SongInfo?): VocalAccompanyErrorStatus {
        // Checks run in order: song present, song supports the mode, and permission for quality
        // 16, which is skipped under the free limited-time benefit. Then come whole-song play and
        // the quality-16 link.
        if (songInfo == null) {
            QLog.logInfo(TAG, "verifyOpenVocalAccompanyPermission songInfo is null")
            return VocalAccompanyErrorStatus.getLoginRequired()
        }

        if (!songInfo.isSupportVocalAccompany()) {
            QLog.logInfo(TAG, "verifyOpenVocalAccompanyPermission songInfo is not support")
            return VocalAccompanyErrorStatus.getNoSongPlaying()
        }

        //非限时免费时校验播放权限
        if (!isVocalAccompanyEnabled()) {
            //验证权限是否正常
            val canPlayQuality = SongQualityManager.canPlayQuality(16)
            // A non-zero code is returned as its matching status; codes 200 and 208 also mark
            // block id 10 before returning.
            if (canPlayQuality != 0) {
                QLog.logInfo(
                    TAG,
                    "verifyOpenVocalAccompanyPermission canPlayQuality ret = " + canPlayQuality.toString()
                )
                if (canPlayQuality == 200 || canPlayQuality == 208) {
                    BlockManage.markBlockId(10)
                }
                return VocalAccompanyErrorStatus.fromCode(canPlayQuality)
            }
        }
        // Reached only when permission passed or was skipped, so a block id left by an earlier
        // refusal is cleared.
        BlockManage.clearBlockId()

        return if (songInfo.canPlayWhole()) {
            if (songInfo.hasQualityLink(16)) {
                VocalAccompanyErrorStatus.getAlreadyEnabled()
            } else {
                QLog.logInfo(
                    TAG,
                    "verifyOpenVocalAccompanyPermission not hasLinkVocalAccompany"
                )
                VocalAccompanyErrorStatus.getRefreshFailed()
            }
        } else {
            QLog.logInfo(TAG, "verifyOpenVocalAccompanyPermission can not play whole")
            VocalAccompanyErrorStatus.getTrialExpired()
        }
    }

        /**
     * 伴奏开通时候设置
     */
    private fun setPendingDisableVocalAccompanyIfNeed(vipInfo: VipInfo?) {
        // A zero code means quality 16 is already playable, so no trial timer or pending disable
        // is set.
        val canPlayVocalAccompany = SongQualityManager.canPlayQuality(16)
        if (canPlayVocalAccompany == 0) {
            QLog.logDebug(TAG, "setPendingDisableVocalAccompanyIfNeed canPlayVocalAccompany")
            return
        }
        // Missing VIP info or profit info counts as 0 seconds left, which takes the immediate
        // branch below.
        val vocalAccompanyQualityTryTimeLeft =
            vipInfo
                ?.vocalAccompanyProfitInfo()
                ?.remainTime
                ?: 0
        QLog
            .logDebug(
                TAG,
                "setPendingDisableVocalAccompanyIfNeed vocalAccompanyQualityTryTimeLeft = " + vocalAccompanyQualityTryTimeLeft
            )
        // 伴奏有试听时间，设置过期后关闭伴奏
        if (vocalAccompanyQualityTryTimeLeft > 0) {
            // Clears any pending disable and replaces an older timer, so only the latest trial
            // time governs.
            PlayerVocalAccompanyAdjustImpl.instance.setPendingDisable(false)
            pendingDisableJob?.cancel()

            // Remaining time is in seconds, so 30 left waits 30000 ms. After the wait, permission
            // is read again, and the pending disable is set only if the mode is still open and
            // permission is still missing.
            pendingDisableJob = AppScope.launchIO {
                delay(vocalAccompanyQualityTryTimeLeft * 1000L)
                val canPlayQuality = SongQualityManager.canPlayQuality(16)
                QLog.logDebug(TAG, "setPendingDisableVocalAccompanyIfNeed delay $vocalAccompanyQualityTryTimeLeft second, canPlayQualityResult = $canPlayQuality")
                if (PlayerVocalAccompanyAdjustImpl.instance.isVocalAccompanyOpened() && canPlayQuality != 0) {
                    PlayerVocalAccompanyAdjustImpl.instance.setPendingDisable(true)
                }
            }
        } else {
            // 没有試听时间，延迟关闭伴奏
            if (PlayerVocalAccompanyAdjustImpl.instance.isVocalAccompanyOpened()) {
                // With no trial time left, an open mode is marked for pending disable at once; a
                // closed mode is left alone.
                PlayerVocalAccompanyAdjustImpl.instance.setPendingDisable(true)
            }
        }
    }

    /**
     * For example, if the top value were 100, 2 becomes 5, 99 becomes 95, and 50 stays 50.
     */
    private fun clampToAllowedRange(scale: Int): Int {
        val maxPercent = VocalPercent.getHundredSixty().value
        return scale.coerceIn(
            (MIN_VOCAL_RATIO * maxPercent).toInt(),
            (MAX_VOCAL_RATIO * maxPercent).toInt()
        )
    }

}
