/*
 * Drives therapy playback: it looks an item up in the fetched config, checks login and VIP rights,
 * fetches track data on an IO coroutine, and then starts either an AI or a regular session through
 * MusicTherapyManager. The current item, info and MusicTherapyParam are restored from SimpleMMKV
 * when the class is constructed and saved again on every play or parameter change. State and
 * parameter callbacks from the manager update playState, send start, stop and change reports, and
 * are forwarded to the single OnMusicTherapyStateListener. Business events re-run the permission
 * check, and that check stops playback when rights are gone. pause and stop set pausePending,
 * which aborts a start that is still preparing.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.tencent.qqmusic.qplayer.core.supersound.refreshVipInfo
import android.os.Bundle
import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AIMusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioBrightnessEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioDensityEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioSpatialSenseEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyElementEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyStatus
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.OnMusicTherapyStateListener
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyListData
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyWhiteNoise
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.report.report.MusicTherapyReport
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyManager
import com.tencent.qqmusicsdk.musictherapy.MusicTherapyResManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

// 将内部参数转换为 AIMusicTherapyParam
fun AIMusicTherapyParamInternal.toAIMusicTherapyParam(): AIMusicTherapyParam {
    // 将字符串 "1" 转换为布尔值 true
    val enableSpatialAudio = getSpatialAudioValue() == "1"

    // 将字符串转换为对应的枚举类型
    val audioDensity = AudioDensityEnum.values()[getDensityValue().toIntOrNull() ?: 0]
    // A numeric string is used as an enum ordinal and a non-numeric one falls back to ordinal 0.
    // For example, "2" selects values()[2], which is the inverse of the ordinal.toString() used in
    // toAIMusicTherapyParamInternal.
    val audioSpatialSense = AudioSpatialSenseEnum.values()[getSpaceSenseValue().toIntOrNull() ?: 0]
    val audioBrightness = AudioBrightnessEnum.values()[getBrightnessValue().toIntOrNull() ?: 0]

    // 创建意境元素列表
    val musicTherapyElementList = arrayListOf<MusicTherapyElementEnum>()

    // Elements are added in a fixed order (wooden fish, standing bell, gu qin), whatever order the
    // caller first chose.
    if (getWoodenFishValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.WOODEN_FISH)
    }
    if (getStandingBellValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.STANDING_BELL)
    }
    if (getGuQinValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.GU_QIN)
    }

    // 返回构造好的 AIMusicTherapyParam 对象
    return AIMusicTherapyParam(
        enableSpatialAudio,
        audioDensity,
        audioSpatialSense,
        audioBrightness,
        musicTherapyElementList
    )
}

// 将 AIMusicTherapyParam 转换为内部参数
fun AIMusicTherapyParam.toAIMusicTherapyParamInternal(): AIMusicTherapyParamInternal {
    val spatialAudio = if (enableSpatialAudio) "1" else "0"
    // Enums are stored by ordinal, so reordering the enum constants changes how saved strings map
    // back.
    val density = audioDensity.ordinal.toString()
    val spaceSense = audioSpatialSense.ordinal.toString()
    val brightness = audioBrightness.ordinal.toString()
    val woodenFish = if (musicTherapyElementList.contains(MusicTherapyElementEnum.WOODEN_FISH)) "1" else "0"
    val standingBell = if (musicTherapyElementList.contains(MusicTherapyElementEnum.STANDING_BELL)) "1" else "0"
    val guQin = if (musicTherapyElementList.contains(MusicTherapyElementEnum.GU_QIN)) "1" else "0"

    // The arguments follow the constructor order, where standingBell comes before woodenFish.
    return AIMusicTherapyParamInternal(
        spatialAudio,
        density,
        spaceSense,
        brightness,
        standingBell,
        woodenFish,
        guQin
    )
}

/**
 * One instance serves both as the public MusicTherapyApi and as the listener that
 * MusicTherapyManager and GlobalEventHandler call back. Its mutable fields are shared between
 * those callbacks and the coroutines started in playInternal and startCountDown.
 */
class MusicTherapyImpl : MusicTherapyApi, MusicTherapyManager.MusicTherapyStateListener, BusinessEventHandler{

    companion object{
        private const val TAG = "MusicTherapyImpl"

        /**
         * SimpleMMKV keys. The volume key is suffixed with the item id, so each regular item keeps
         * its own volume array.
         */
        private const val infoListKey = "THERAPY_INFO_LIST"
        private const val aiParamKey = "THERAPY_AI_PARAM"
        private const val playDurationKey = "THERAPY_PLAY_DURATION"
        private const val volumeArrayKey = "THERAPY_VOLUME_ARRAY"
        private const val infoKey = "THERAPY_INFO"
        private const val itemKey = "THERAPY_ITEM"
    }

    /**
     * Last fetched config. On a failed fetch it is replaced with an empty list, and on a
     * successful fetch it is written back to storage.
     */
    private var therapyListData: MusicTherapyListData? = null
    private var currentItem: TherapyItem? = null
    private var currentInfo: TherapyInfo? = null
    /**
     * Always non-null. It is built in init from stored values and replaced in
     * saveMusicTherapyParam, and reportParamChanges compares incoming values against it.
     */
    private var currentParam: MusicTherapyParam
    private var stateListener: OnMusicTherapyStateListener? = null
    private val isPlaying = AtomicBoolean(false)
    /**
     * Set by pause and stop and cleared by playTherapy and resume. The play paths check it after
     * resource preparation, so a pause or stop during preparation keeps playback from starting.
     */
    private val pausePending = AtomicBoolean(false)
    /**
     * Raw state last reported by onPlayStateChanged. applyParam accepts only the values 4 and 5.
     */
    private var playState = 0
    private var countDownJob: Job? = null
    private var playJob :  Job? = null
    /**
     * Player ids whose stop and start reports were already sent, so repeated callbacks for the
     * same id report only once.
     */
    private var lastChangedId = -1
    private var lastPausedId = -1
    private var lastPlayDuration = 0L
    /**
     * Play position captured by stop before the manager is stopped; the stop report prefers it to
     * the live position. playTherapy clears it.
     */
    private var savedPlayDuration: Long? = null
    /**
     * Queries the manager on every read, so the value is the live position at that moment.
     */
    private val playDuration get() = MusicTherapyManager.queryPlayPosition()

    init {
        therapyListData = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(infoListKey, ""), MusicTherapyListData::class.java)
        currentItem = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(itemKey, ""), TherapyItem::class.java)
        currentInfo = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(infoKey, ""), TherapyInfo::class.java)
        // The fallback string "0" parses as the Long 0, so a missing entry gives a duration of 0.
        val duration = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(playDurationKey, "0"), Long::class.java) ?: 0L
        // Uses volumeArrayKeyName, which reads currentItem, so this line depends on currentItem
        // having been restored two lines above.
        val volumeArray = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(volumeArrayKeyName, ""), FloatArray::class.java) ?: FloatArray(0)
        val aiParamInternal = GsonHelper.fromJson(SimpleMMKV.mmkv.getString(aiParamKey, ""), AIMusicTherapyParamInternal::class.java)
        // Without stored AI settings, the default AIMusicTherapyParam is used.
        val aiMusicTherapyParam = aiParamInternal?.toAIMusicTherapyParam() ?: AIMusicTherapyParam()
        currentParam = MusicTherapyParam(duration, aiMusicTherapyParam, volumeArray)
        MusicTherapyManager.addStateListener(this)
        GlobalEventHandler.addHandler(true, this)
        // Re-checks rights for the restored item at startup; when not logged in the check is
        // skipped, because checkPermission would only report LOGIN_REQUIRED.
        if (Global.loginModuleApi.isLoggedIn()) {
            refreshMusicTherapyStatusIfNeed("init")
        }
    }

    /**
     * With no current item, the interpolated id is the text "null".
     */
    private val volumeArrayKeyName: String get() = "${volumeArrayKey}_${currentItem?.id}"

    /**
     * 当前播放状态是否允许更新参数
     */
    private val isPlayingOrPaused: Boolean
        get() = playState == 4 || playState == 5

    /**
     * 空间音频 vip 检查，如果有权限就返回 success，没权限就返回 spatialAudioVipRequired 并且自动关闭
     */
    private fun checkSpatialAudioPermission(musicTherapyParam: MusicTherapyParam): MusicTherapyStatus {
        // Type 7 is the same profit type used by the trial checks throughout this class.
        val vipInfo = Global.loginModuleApi.getVipInfo()
        val isSuperVip = vipInfo?.isSuperVip ?: false
        val isProfitTrying = vipInfo?.isProfitTrying(7) ?: false
        var status = MusicTherapyStatus.SUCCESS.updateMsg("success")
        // Mutates the caller's param, so spatial audio is switched off in whatever is applied or
        // saved next. The call still returns a status rather than rejecting the param.
        if (musicTherapyParam.aiMusicTherapyParam.enableSpatialAudio && !isSuperVip && !isProfitTrying) {
            QLog.logInfo(TAG, "checkMusicTherapyParam enableSpatialAudio need superVip  $isSuperVip, or try $isProfitTrying")
            musicTherapyParam.aiMusicTherapyParam.enableSpatialAudio = false
            status = MusicTherapyStatus.SPATIAL_AUDIO_VIP_REQUIRED
        }
        return status
    }

    /**
     * 检查当前是否有 vip 权限播放
     */
    private fun checkPermission(pair: Pair<TherapyInfo, TherapyItem>, callback: (MusicTherapyStatus) -> Unit) {
        // The callback is called synchronously on every path, once per call.
        if (!Global.loginModuleApi.isLoggedIn()) {
            QLog.logInfo(TAG, "checkPermission hasLogin is false and return")
            callback(MusicTherapyStatus.LOGIN_REQUIRED)
            return
        }
        val vipLevel = pair.second.vipLevel
        QLog.logDebug(TAG, "checkPermission vipLevel = $vipLevel")
        // Level 0 is free for any logged-in user. An active trial bypasses levels 1 and 2, level 1
        // needs isVip, level 2 needs isSuperVip, and any other level is denied.
        if (vipLevel == 0) {
            callback(MusicTherapyStatus.SUCCESS.updateMsg("success"))
            return
        }
        val vipInfo = Global.loginModuleApi.getVipInfo()
        vipInfo?.let {
            val isVip = it.isVip
            val isSuperVip = it.isSuperVip
            val isProfitTrying = it.isProfitTrying(7)
            val profitInfo = it.getProfitInfoByType(7)
            QLog.logDebug(TAG, "checkPermission isVip = $isVip, isSuperVip = $isSuperVip, isProfitTrying = $isProfitTrying, remainTime = ${profitInfo?.remainTime}, status = ${profitInfo?.status}")
            if (isProfitTrying) {
                callback(MusicTherapyStatus.SUCCESS.updateMsg("success"))
            } else {
                when(vipLevel){
                    1 -> if (isVip) {
                        callback(MusicTherapyStatus.SUCCESS.updateMsg("success"))
                    } else {
                        QLog.logDebug(TAG, "checkPermission need vip")
                        callback(MusicTherapyStatus.NO_PERMISSION.updateMsg("需要会员权限"))
                    }
                    2 -> if (isSuperVip) {
                        callback(MusicTherapyStatus.SUCCESS.updateMsg("success"))
                    } else {
                        QLog.logDebug(TAG, "checkPermission need superVip")
                        callback(MusicTherapyStatus.NO_PERMISSION.updateMsg("需要超级会员权限"))
                    }
                    else -> {
                        QLog.logDetail(TAG, "checkPermission invalid vipLevel = $vipLevel")
                        callback(MusicTherapyStatus.NO_PERMISSION)
                    }
                }
            }
        } ?: run {
            // Without VIP info the result is NO_PERMISSION for now. A refresh is requested, and a
            // later handle event can re-run the check.
            QLog.logInfo(TAG, "checkPermission vipInfo is null")
            Global.loginModuleApi.refreshVipInfo()
            callback(MusicTherapyStatus.NO_PERMISSION)
        }
    }

    /**
     * 在配置列表中查找 therapyItem 对应的 TherapyInfo 和 TherapyItem，配置为空时重新拉取一次
     */
    private fun checkTherapyInfo(therapyItem: TherapyItem, retry: Boolean = false, callback: (Pair<TherapyInfo?, TherapyItem?>) -> Unit){
        val data = therapyListData
        // A missing config triggers one fetch and one retry with retry=true. A second miss yields
        // (null, null) instead of fetching again without end.
        if (data == null){
            if (retry) {
                QLog.logInfo(TAG, "checkPlayModeAndScene retry check error")
                callback(Pair(null, null))
            } else {
                QLog.logDetail(TAG, "checkPlayModeAndScene retry get musicTherapyListData")
                fetchTherapyList {
                    checkTherapyInfo(therapyItem, true, callback)
                }
            }
            return
        }
        var therapyInfo: TherapyInfo? = null
        var therapyItemResult: TherapyItem? = null
        // Scans infos in order and stops at the first item with a matching id, so if an id appears
        // in two infos the earlier info wins.
        for (info in data.therapyInfoList) {
            val item = info.therapyItemList.firstOrNull { item -> item.id == therapyItem.id }
            if (item != null){
                therapyInfo = info
                therapyItemResult = item
                break
            }
        }
        callback(Pair(therapyInfo, therapyItemResult))
    }

    private fun joinElementNames(musicTherapyParam: MusicTherapyParam): String {
        var elements = ""
        // Builds a comma-separated list of enum names, for example [WOODEN_FISH, GU_QIN] gives
        // "WOODEN_FISH,GU_QIN", and an empty list gives an empty string.
        musicTherapyParam.aiMusicTherapyParam.musicTherapyElementList.forEach { element ->
            if (elements.isNotEmpty()) {
                elements = "$elements,"
            }
            elements = "$elements${element.name}"
        }
        return elements
    }

    private fun buildReportParams(musicTherapyParam: MusicTherapyParam): HashMap<String, Any> {
        val reportParams = hashMapOf<String, Any>()
        val isTry = Global.loginModuleApi.getVipInfo()?.isProfitTrying(7) ?: false
        reportParams["istry"] = if (isTry) 1 else 0
        val item = currentItem
        // Mode, scene, element and audio fields are added only for AI items. The mode and scene
        // titles come from currentInfo and currentItem, not from the param passed in.
        if (item != null && item.isAiType()){
            reportParams["mode"] = currentInfo?.title ?: ""
            reportParams["scenes"] = currentItem?.title ?: ""
            reportParams["element"] = joinElementNames(musicTherapyParam)
            musicTherapyParam.aiMusicTherapyParam.run {
                reportParams["audio"] = "${audioDensity.reportName},${audioSpatialSense.reportName},${audioBrightness.reportName}"
                reportParams["atmos"] = if (enableSpatialAudio) "on" else "off"
            }
        }
        // A positive playDuration is reported as countdown mode, and 0 or a negative value as
        // unlimited play.
        reportParams["time"] =  if (musicTherapyParam.playDuration > 0L) {
            "倒计时模式"
        } else {
            "无限播放模式"
        }
        return reportParams
    }

    @Throws(NoImplFoundException::class)
    override fun queryStatus(callback: (MusicTherapyStatus) -> Unit) {
        if (!Global.loginModuleApi.isLoggedIn()) {
            QLog.logInfo(TAG, "play hasLogin is false and return")
            callback(MusicTherapyStatus.LOGIN_REQUIRED)
            return
        }
        // Requests the time-limited free benefit for type 7. Success is reported only when the
        // call succeeds and its data is exactly true.
        Global.openApiModule.openFreeLimitedTimeAuth(7){ result ->
            QLog.logDebug(TAG, "fetchMusicTherapyTrialBenefits result = $result")
            if (result.isSuccess && result.data == true) {
                callback(MusicTherapyStatus.SUCCESS.updateMsg("获取疗愈试用权益成功"))
            } else {
                callback(MusicTherapyStatus.FAILURE.updateMsg(result.errorMsg))
            }
        }
    }

    override fun fetchTherapyList(callback: (MusicTherapyListData) -> Unit) {
        Global.openApiModule.fetchMusicTherapyList{ rsp ->
            QLog.logDebug(TAG, "fetchMusicTherapyConfig rsp = ${rsp}, size = ${rsp.data?.therapyInfoList?.size}")
            if (rsp.isSuccess){
                // A successful response with null data leaves the cache null, which is the case
                // that makes checkTherapyInfo's retry give up.
                therapyListData = rsp.data
                therapyListData?.let {
                    SimpleMMKV.mmkv.run {
                        putString(infoListKey, GsonHelper.toJson(it))
                    }
                }
            } else {
                therapyListData = MusicTherapyListData()
            }
            // The callback always receives a non-null list, which is empty when the fetch failed.
            callback(therapyListData ?: MusicTherapyListData())
        }
    }

    override fun setStateListener(listener: OnMusicTherapyStateListener?) {
        stateListener = listener
    }

    /**
     * Sends new parameters to a running session. It does not touch currentParam; that is updated
     * when onPlayParamChanged receives the manager's parameters.
     */
    override fun applyParam(musicTherapyParam: MusicTherapyParam): MusicTherapyStatus {
        if (!isPlayingOrPaused) {
            QLog.logInfo(TAG, "updateMusicTherapyParam error because playState = $playState")
            return MusicTherapyStatus.INVALID_PLAYER_STATE
        }
        // Runs before the conversion below, so a denied spatial audio setting is already off in
        // the config sent to the manager. The denial status is returned after the update has still
        // been applied.
        var checkPermission = checkSpatialAudioPermission(musicTherapyParam)
        val aiMusicTherapyParamInternal = musicTherapyParam.aiMusicTherapyParam.toAIMusicTherapyParamInternal()
        val config = GsonHelper.toJson(aiMusicTherapyParamInternal)
        QLog.logDebug(TAG, "updateAIMusicTherapyParam config = $config, musicTherapyParam = $musicTherapyParam")
        val bundle = Bundle()
        lastPlayDuration = musicTherapyParam.playDuration
        bundle.putLong("KEY_PLAY_DURATION", musicTherapyParam.playDuration)
        bundle.putFloatArray("KEY_REGULAR_VOLUME_LIST", musicTherapyParam.volumeArray)
        bundle.putString("KEY_GENERATOR_CONFIG ", config)
        MusicTherapyManager.updateParameters(bundle)
        return checkPermission
    }

    @Throws(NoImplFoundException::class)
    override fun playTherapy(
            therapyItem: TherapyItem,
            musicTherapyParam: MusicTherapyParam,
            callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit
    ) {
        // Cleared so a stop report for this new session uses the live position, not a value
        // captured by an earlier stop.
        savedPlayDuration = null
        if (isPlaying.compareAndSet(true, true)) {
            QLog.logDetail(TAG, "play mIsPlaying")
            return
        }
        if (!Global.loginModuleApi.isLoggedIn()) {
            QLog.logInfo(TAG, "play hasLogin is false and return")
            isPlaying.set(false)
            callback(Pair(MusicTherapyStatus.LOGIN_REQUIRED, Pair("","")))
            return
        }
        // Clears a pause or stop issued before this call, so it cannot abort the new start.
        pausePending.set(false)
        checkTherapyInfo(therapyItem) { pair ->
            if (pair.first == null || pair.second == null) {
                QLog.logDebug(TAG, "play checkPlayModeAndScene pair.first = ${pair.first}, pair.second = ${pair.second}")
                isPlaying.set(false)
                callback(Pair(MusicTherapyStatus.NOT_IN_CONFIG, Pair("","")))
                return@checkTherapyInfo
            }
            // The non-null assertions are safe here because the null check above returned early.
            val musicTherapyPair = Pair(pair.first!!, pair.second!!)
            checkPermission(musicTherapyPair){ permissionResult ->
                if (permissionResult.isSuccess()){
                    // Current info and item change only after the permission check passes, so a
                    // denied request leaves the previous selection saved.
                    currentInfo = musicTherapyPair.first
                    currentItem = musicTherapyPair.second
                    // The spatial audio check may switch that option off in the param before it is
                    // saved and played. A denial does not stop playback; it only swaps the success
                    // message for the spatial audio one.
                    val result = checkSpatialAudioPermission(musicTherapyParam)
                    saveMusicTherapyParam(musicTherapyParam)
                    playInternal(musicTherapyPair, musicTherapyParam) {
                        isPlaying.set(false)
                        if (result.isSuccess()) {
                            // On the spatial-audio path the block id is not cleared.
                            BlockManage.clearBlockId()
                            callback(Pair(it.first, it.second))
                        } else {
                            callback(Pair(it.first.updateMsg(MusicTherapyStatus.SPATIAL_AUDIO_VIP_REQUIRED.msg), it.second))
                        }
                    }
                } else {
                    QLog.logDebug(TAG, "play permissionResult = $permissionResult")
                    isPlaying.set(false)
                    if (permissionResult.code == MusicTherapyStatus.NO_PERMISSION.code) {
                        // Only NO_PERMISSION marks block id 11; LOGIN_REQUIRED and other failures
                        // do not.
                        BlockManage.markBlockId(11)
                    }
                    callback(Pair(permissionResult, Pair("","")))
                }
            }
        }
    }

    override fun getPlayParam(): MusicTherapyParam {
        // Returns a deep copy, so callers cannot change the stored param.
        return currentParam.deepCopy()
    }

    @Throws(NoImplFoundException::class)
    override fun checkLoginState(callback: (Boolean) -> Unit){
        if (Global.loginModuleApi.isLoggedIn()){
            Global.openApiModule.getFreeLimitedTimeProfitInfo(7){ value ->
                QLog.logDebug(TAG, "canTryMusicTherapy result = $value")
                val result = if (value.isSuccess){
                    val data = value.data
                    data?.canTry() ?: false
                } else false
                callback(result)
            }
        } else {
            QLog.logInfo(TAG, "canTryMusicTherapy hasLogin is false and return")
            callback(false)
        }
    }

    /**
     * 播放状态，参考 MusicTherapyManager 里面的定义
     */
    override fun getPlayState(): Int {
        val state = MusicTherapyManager.queryPlayState()
        QLog.logDebug(TAG, "getPlayState state = $state")
        return state
    }

    override fun onPlayParamChanged(playerId: Int, params: Bundle){
        QLog.logDebug(TAG, "onParamChange playerId = $playerId params = $params")
        // Each value missing from the bundle falls back to currentParam, so a bundle that carries
        // only volumes keeps the stored duration and AI settings.
        val config = params.getString("KEY_GENERATOR_CONFIG ")
        val aiParamInternal = if (config != null) {
            GsonHelper.fromJson(config, AIMusicTherapyParamInternal::class.java)
        } else null
        val aiMusicTherapyParam = aiParamInternal?.toAIMusicTherapyParam() ?: currentParam.aiMusicTherapyParam
        val volumeArray = params.getFloatArray("KEY_REGULAR_VOLUME_LIST") ?: currentParam.volumeArray
        val playDuration = params.getLong("KEY_PLAY_DURATION", currentParam.playDuration)
        val musicTherapyParam = MusicTherapyParam(playDuration, aiMusicTherapyParam, volumeArray)
        // 上报
        reportParamChanges(musicTherapyParam)
        saveMusicTherapyParam(musicTherapyParam)
        stateListener?.let {
            it.onParamChange(musicTherapyParam.deepCopy())
        } ?: QLog.logInfo(TAG, "onParamChange error onMusicTherapyStateListener is null")
    }

    override fun handle(event: BaseBusinessEvent) {
        QLog.logDebug(TAG, "handle event.code = ${event.code}")
        // Code 1005 stops playback at once. Codes 1000, 1011 and 1006 re-run the permission check
        // under the labels passed below.
        when(event.code){
            1005 -> {
                MusicTherapyManager.stop()
            }
            1000 -> {
                refreshMusicTherapyStatusIfNeed("UserVipInfoUpdate")
            }
            1011 -> {
                refreshMusicTherapyStatusIfNeed("ProfitInfoChange")
            }
            1006 -> {
                refreshMusicTherapyStatusIfNeed("MusicUserLogIn")
            }
        }
    }

    private fun refreshMusicTherapyStatusIfNeed(from: String) {
        val therapyItem = currentItem
        // Both the current item and the current info are needed to check permission. After
        // onDestroy both are null, so later events do nothing here.
        if (therapyItem == null) {
            QLog.logInfo(TAG, "refreshMusicTherapyStatusIfNeed mCurrentTherapyItem == null")
            return
        }
        val therapyInfo = currentInfo
        if (therapyInfo == null) {
            QLog.logInfo(TAG, "refreshMusicTherapyStatusIfNeed mCurrentTherapyInfo == null")
            return
        }
        val pair: Pair<TherapyInfo, TherapyItem> = Pair(therapyInfo, therapyItem)
        checkPermission(pair){ statusPair ->
            QLog.logDebug(TAG, "refreshMusicTherapyStatusIfNeed it = $statusPair， from = $from")
            // When the check passes, the trial countdown restarts; otherwise the manager is
            // stopped.
            if (statusPair.isSuccess()){
                startCountDown()
            } else {
                MusicTherapyManager.stop()
            }
        }
    }

    /**
     * The default argument is read when the call happens. remainTime is in seconds, so 90 waits
     * 90000 ms.
     */
    internal fun startCountDown(remainTime: Int? = Global.loginModuleApi.getVipInfo()?.freeLimitedTimeProfitInfo(7)?.remainTime) {
        QLog.logDebug(TAG, "startCountDown remainTime = $remainTime")
        if (remainTime == null || remainTime <= 0) {
            QLog.logInfo(TAG, "startCountDown error remainTime = $remainTime")
        } else {
            // Any earlier countdown is cancelled, so only one timer is pending.
            countDownJob?.cancel()
            countDownJob = AppScope.launchIO {
                delay(remainTime * 1000L)
                QLog.logDebug(TAG, "startCountDown enter countDown and stop musicTherapy")
                // The job does not stop playback itself. It only requests fresh VIP info once the
                // remaining time is used up.
                Global.loginModuleApi.refreshVipInfo()
            }
        }
    }

    /**
     * 上报播放开始/结束
     */
    private fun reportStateChange(playerId: Int, state: Int) {
        val id = currentItem?.id ?: -1
        // A start report is sent when a player id first enters state 2. A stop report is sent when
        // an id first enters state 7 or 8, each at most once per id.
        if (shouldReportStartChange(state, playerId)) {
            lastPausedId = playerId
            MusicTherapyReport(0, id, 0L).run {
                putAllExtras(buildReportParams(currentParam))
                report()
            }
        } else if (shouldReportStopChange(state, playerId)) {
            lastChangedId = playerId
            // Prefers the position captured in stop, because after the manager is stopped the live
            // position may no longer be valid.
            val duration = savedPlayDuration ?: playDuration
            MusicTherapyReport(1, id, duration).run{
                putAllExtras(buildReportParams(currentParam))
                report()
            }
        }
    }

    private fun shouldReportStartChange(newState: Int, playerId: Int) =
        newState == 2 && lastPausedId != playerId

    private fun shouldReportStopChange(newState: Int, playerId: Int): Boolean =
        (newState == 8 || newState == 7) && lastChangedId != playerId

    /**
     * 参数变更上报
     */
    private fun reportParamChanges(musicTherapyParam: MusicTherapyParam) {
        // old is the param still stored before the save. duration is the live position, attached
        // to every change report.
        val old = currentParam
        val itemId = currentItem?.id ?: -1
        val duration = playDuration

        // 公共参数变更
        if (old.playDuration != musicTherapyParam.playDuration) {
            MusicTherapyReport(7, itemId, duration).run{
                putAllExtras(buildReportParams(musicTherapyParam))
                report()
            }
        }

        if (currentItem?.isAiType() == true) {
            reportAiParamChanges(old, musicTherapyParam, itemId, duration)
        } else if (currentItem?.isRegular() == true) {
            reportRegularVolumeChange(old, musicTherapyParam, itemId, duration)
        }
    }

    /**
     * Each differing group sends its own report: type 6 for spatial audio, type 5 for any of
     * density, brightness or spatial sense, and type 4 for elements. One update can therefore send
     * up to three reports.
     */
    private fun reportAiParamChanges(old: MusicTherapyParam, new: MusicTherapyParam, itemId: Int, duration: Long) {
        val oldAi = old.aiMusicTherapyParam
        val newAi = new.aiMusicTherapyParam

        if (oldAi.enableSpatialAudio != newAi.enableSpatialAudio) {
            MusicTherapyReport(6, itemId, duration).run {
                putAllExtras(buildReportParams(new))
                report()
            }
        }

        if (oldAi.audioDensity != newAi.audioDensity ||
                oldAi.audioBrightness != newAi.audioBrightness ||
                oldAi.audioSpatialSense != newAi.audioSpatialSense) {
            MusicTherapyReport(5, itemId, duration).run{
                putAllExtras(buildReportParams(new))
                report()
            }
        }

        if (hasElementListChanged(oldAi.musicTherapyElementList, newAi.musicTherapyElementList)) {
            MusicTherapyReport(4, itemId, duration).run{
                putAllExtras(buildReportParams(new))
                report()
            }
        }
    }

    private fun hasElementListChanged(
            old: ArrayList<MusicTherapyElementEnum>,
            new: ArrayList<MusicTherapyElementEnum>
    ): Boolean {
        // Order-insensitive comparison: [A, B] and [B, A] give false, while a different size gives
        // true at once.
        if (new.size != old.size) return true
        for (item in old) {
            if (!new.contains(item)) {
                return true
            }
        }
        return false
    }

    private fun reportRegularVolumeChange(old: MusicTherapyParam, new: MusicTherapyParam, itemId: Int, duration: Long) {
        // Arrays of different sizes produce no report. Equal-size arrays are compared by their
        // JSON text, and any difference sends a type 8 report.
        if (old.volumeArray.size != new.volumeArray.size) return
        if (GsonHelper.toJson(old.volumeArray) != GsonHelper.toJson(new.volumeArray)) {
            MusicTherapyReport(8, itemId, duration).run{
                putAllExtras(buildReportParams(new))
                report()
            }
        }
    }

    /**
     * 拉取疗愈音轨数据后按类型开始播放
     */
    private fun playInternal(musicTherapyPair: Pair<TherapyInfo, TherapyItem>, musicTherapyParam: MusicTherapyParam, callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit) {
        QLog.logDebug(TAG, "playInternal enter id = ${musicTherapyPair.second.topicId}, top = ${musicTherapyPair.second.topicId}, title = ${musicTherapyPair.second.title}")
        // Cancelling the previous job means only the latest play request can reach the manager.
        playJob?.cancel()
        playJob = AppScope.launchIO {
            val musicTherapyTrackDataRsp = MusicTherapyRegularResManager.fetchMusicTherapyTrack(musicTherapyPair.second.id)
            // A failed or empty track response ends the flow with FAILURE and empty video ids. The
            // server error message is used when one is given.
            if (!musicTherapyTrackDataRsp.isSuccess || musicTherapyTrackDataRsp.data == null) {
                QLog.logDebug(TAG, "fetchMusicTherapyTrack musicTherapyTrackDataRsp = $musicTherapyTrackDataRsp")
                val status = MusicTherapyStatus.FAILURE.updateMsg(musicTherapyTrackDataRsp.errorMsg ?: "服务端错误")
                callback(Pair(status, Pair("","")))
                return@launchIO
            }
            if (musicTherapyPair.second.isAiType()) {
                // The info's classId is passed as the play mode and the item's topicId as the
                // scene. The pair carries the two video ids from the track data, with empty
                // strings when they are absent.
                playAiMusicTherapyInternal(musicTherapyPair.first.classId, musicTherapyPair.second.topicId, musicTherapyParam.playDuration, musicTherapyParam.aiMusicTherapyParam, Pair(musicTherapyTrackDataRsp.data?.mvVid ?: "", musicTherapyTrackDataRsp.data?.mvVidPor ?: ""), callback)
            } else if (musicTherapyPair.second.isRegular()) {
                playRegularMusicTherapyInternal(musicTherapyPair.second, musicTherapyParam.volumeArray, musicTherapyParam.playDuration, musicTherapyTrackDataRsp, callback)
            } else {
                QLog.logInfo(TAG, "play ignore type = ${musicTherapyPair.second.type}")
                callback(Pair(MusicTherapyStatus.UNKNOWN_TYPE, Pair(musicTherapyTrackDataRsp.data?.mvVid ?: "", musicTherapyTrackDataRsp.data?.mvVidPor ?: "")))
            }
        }
    }

    /**
     * 准备资源并开始 AI 疗愈播放
     */
    private suspend fun playAiMusicTherapyInternal(playMode: Int, scene: Int, duration: Long, aiMusicTherapyParam: AIMusicTherapyParam, mvIdPair: Pair<String, String>, callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit) {
        QLog.logDebug(TAG, "playAiMusicTherapyInternal enter")
        // 资源准备
        val resourceResult = MusicTherapyResManager.prepareResource()
        QLog.logDebug(TAG, "playAiMusicTherapyInternal prepareResource end and  result = $resourceResult")
        // A prepareResource result of 0 means success; any other value is reported as
        // RESOURCE_PREPARE_FAILED.
        if (resourceResult == 0) {
            // Checked after the suspending preparation, so a pause or stop that arrives meanwhile
            // ends the flow with PLAY_INTERRUPTED instead of starting.
            if (pausePending.get()) {
                QLog.logDebug(TAG, "playAiMusicTherapyInternal pausePending is true and reset")
                callback(Pair(MusicTherapyStatus.PLAY_INTERRUPTED, mvIdPair))
                return
            }
            val internalParam = aiMusicTherapyParam.toAIMusicTherapyParamInternal()
            val config = GsonHelper.toJson(internalParam)
            val bundle = Bundle()
            bundle.putString("KEY_PLAY_FROM", "")
            bundle.putInt("KEY_PLAY_MODE", playMode)
            bundle.putInt("KEY_PLAY_SCENE", scene)
            bundle.putLong("KEY_PLAY_DURATION", duration)
            bundle.putString("KEY_GENERATOR_CONFIG ", config)
            MusicTherapyManager.start(bundle)
            callback(Pair(MusicTherapyStatus.SUCCESS.updateMsg("success"), mvIdPair))
        }else{
            callback(Pair(MusicTherapyStatus.RESOURCE_PREPARE_FAILED, mvIdPair))
        }
    }

    /**
     * 准备资源并开始常规疗愈播放
     */
    private suspend fun playRegularMusicTherapyInternal(therapyItem: TherapyItem, volumeList: FloatArray, duration: Long, musicTherapyTrackDataRsp: OpenApiResponse<MusicTherapyTrackData?>, callback: (Pair<MusicTherapyStatus, Pair<String, String>>) -> Unit) {
        // prepareRes returns white-noise entries in first and songs in second. Both must be
        // non-empty, otherwise nothing is started.
        val prepareResult = MusicTherapyRegularResManager.prepareRes(therapyItem, musicTherapyTrackDataRsp.data?.therapySongInfoList ?: arrayListOf())
        val songListIsEmpty = prepareResult.second.isEmpty()
        val whiteNoiseIsEmpty = prepareResult.first.isEmpty()
        if (songListIsEmpty || whiteNoiseIsEmpty) {
            QLog.logDebug(TAG, "playRegularMusicTherapyInternal songListIsEmpty = $songListIsEmpty, whiteNoiseIsEmpty = $whiteNoiseIsEmpty")
            callback(Pair(MusicTherapyStatus.RESOURCE_PREPARE_FAILED, Pair(musicTherapyTrackDataRsp.data?.mvVid ?: "", musicTherapyTrackDataRsp.data?.mvVidPor ?: "")))
            return
        }
        // Same interruption check as the AI path, made after preparation and before start.
        if (pausePending.get()) {
            QLog.logDebug(TAG, "playRegularMusicTherapyInternal pausePending is true and reset")
            callback(Pair(MusicTherapyStatus.PLAY_INTERRUPTED, Pair(musicTherapyTrackDataRsp.data?.mvVid ?: "", musicTherapyTrackDataRsp.data?.mvVidPor ?: "")))
            return
        }
        QLog.logDebug(TAG, "startRegular second = ${prepareResult.second}, first = ${prepareResult.first}, volumeList = $volumeList")
        val bundle = Bundle()
        bundle.putLong("KEY_PLAY_DURATION", duration)
        bundle.putStringArrayList("KEY_SONG_LIST", prepareResult.second)
        bundle.putStringArrayList("KEY_WHITE_NOISE_LIST", prepareResult.first)
        bundle.putFloatArray("KEY_REGULAR_VOLUME_LIST", volumeList)
        MusicTherapyManager.startRegular(bundle)
        callback(Pair(MusicTherapyStatus.SUCCESS.updateMsg("success"), Pair(musicTherapyTrackDataRsp.data?.mvVid ?: "", musicTherapyTrackDataRsp.data?.mvVidPor ?: "")))
    }

    private fun saveMusicTherapyParam(musicTherapyParam: MusicTherapyParam) {
        // 存储到 KV 里
        currentParam = musicTherapyParam
        val currentItem = currentItem
        // Volumes are stored only for regular items, under the same per-item key that init and
        // getVolumeArray read. Duration and AI settings are stored for every item.
        if (currentItem != null && currentItem.isRegular()) {
            val volumeArray = GsonHelper.toJson(musicTherapyParam.volumeArray)
            SimpleMMKV.mmkv.run {
                putString("${volumeArrayKey}_${currentItem.id}", volumeArray)
            }
        }
        val playDuration = GsonHelper.toJson(musicTherapyParam.playDuration)
        SimpleMMKV.mmkv.putString(playDurationKey, playDuration)
        val aiParamInternal = musicTherapyParam.aiMusicTherapyParam.toAIMusicTherapyParamInternal()
        val config = GsonHelper.toJson(aiParamInternal)
        SimpleMMKV.mmkv.putString(aiParamKey, config)
        QLog.logDebug(TAG, "saveMusicTherapyParam playDuration = $playDuration, aiMusicTherapyParamInternal = $config")
    }

    override fun getCurrentTherapyItem(): TherapyItem? {
        return currentItem
    }

    override fun getCurrentTherapyInfo(): TherapyInfo? {
        return currentInfo
    }

    /**
     * 设置某个 index 的音频播放音量
     * 0 代表轻音乐音轨，之后依次对应 whiteVoiceList 中的白噪音
     */
    override fun setChannelVolume(index: Int, volume: Float) {
        QLog.logDebug(TAG, "setVolume index = $index, volume = $volume")
        MusicTherapyManager.setVolume(index, volume)
    }

    /**
     * 获取当前每条音频的音量
     * 第 0 个是轻音乐音量，之后和 TherapyItem::whiteVoiceList 对应
     */
    override fun getVolumeArray(therapyItem: TherapyItem): FloatArray {
        val itemId = therapyItem.id
        // A stored array is used only when it has exactly one entry per white noise plus one for
        // light music. Any other size is replaced by defaults that are not saved.
        return SimpleMMKV.mmkv.getString("${volumeArrayKey}_${itemId}", "").let { volumeString ->
            GsonHelper.fromJson(volumeString, FloatArray::class.java)
        }.let {
            // For example, two white noises give a size of 3: [lightMusicVolume, noise 0 volume,
            // noise 1 volume].
            val volumeArraySize = therapyItem.whiteVoiceList.size + 1
            val volumeArray = if (it != null && it.size == volumeArraySize) it else {
                val newVolumeArray = FloatArray(volumeArraySize)
                for (i in 0 until volumeArraySize) {
                    if (i == 0) {
                        newVolumeArray[i] = therapyItem.lightMusicVolume
                    } else {
                        newVolumeArray[i] = (therapyItem.whiteVoiceList[i - 1] as TherapyWhiteNoise).volume
                    }
                }
                newVolumeArray
            }
            volumeArray
        }
    }

    @Throws(NoImplFoundException::class)
    override fun prepareTherapy(therapyItem: TherapyItem, musicTherapyParam: MusicTherapyParam, callback: (Pair<MusicTherapyStatus, String?>) -> Unit) {
        // Runs the full play flow and keeps only the first video id of the result pair.
        playTherapy(therapyItem, musicTherapyParam){ value ->
            callback(Pair(value.first, value.second.first))
        }
    }

    override fun onPlayStateChanged(playerId: Int, state: Int, code: Int) {
        QLog.logDebug(TAG, "onStateChanged playerId = $playerId, state = $state, code = $code")
        // Stored before reporting and notifying, so applyParam called from the listener sees the
        // new state.
        playState = state
        reportStateChange(playerId, state)
        stateListener?.let {
            it.onPlayStateChange(state)
        } ?: QLog.logInfo(TAG, "onStateChanged error onMusicTherapyStateListener is null")
    }

    override fun onDestroy() {
        QLog.logDebug(TAG, "onDestroy")
        // The manager is destroyed and listeners removed. Current info and item are cleared so
        // later refreshes return early; the play job is left as it is.
        MusicTherapyManager.destroy()
        MusicTherapyManager.removeStateListener(this)
        GlobalEventHandler.removeHandler(this)
        countDownJob?.cancel()
        stateListener = null
        currentInfo = null
        currentItem = null
    }

    override fun pause(): MusicTherapyStatus {
        QLog.logDebug(TAG, "pause enter")
        // Setting the flag before pausing lets a start that is still preparing stop at its
        // pausePending check.
        pausePending.set(true)
        MusicTherapyManager.pause()
        return MusicTherapyStatus.SUCCESS.updateMsg("success")
    }

    override fun resume(): MusicTherapyStatus {
        QLog.logDebug(TAG, "resume enter")
        // Clears the flag so a later preparation is not treated as interrupted.
        pausePending.set(false)
        MusicTherapyManager.resume()
        return MusicTherapyStatus.SUCCESS.updateMsg("success")
    }

    override fun stop(){
        QLog.logDebug(TAG, "stop enter")
        pausePending.set(true)
        // The position is captured before the manager stops, so the stop report triggered by state
        // 7 or 8 can use it.
        savedPlayDuration = MusicTherapyManager.queryPlayPosition()
        countDownJob?.cancel()
        // Cancels a pending track fetch or preparation, so it cannot start playback after the
        // stop.
        playJob?.cancel()
        MusicTherapyManager.stop()
    }
}
