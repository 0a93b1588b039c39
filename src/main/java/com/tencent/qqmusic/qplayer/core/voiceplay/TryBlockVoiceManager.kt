/*
 * Plays a short spoken hint while a song that can only be played as a trial is playing, within
 * limits set by remote config. A network config update rebuilds the ordered URL-to-local-path map,
 * saves it to MMKV, deletes cached files the config no longer names, and downloads files that are
 * missing or fail the md5 check. Player events drive playback: state 4 schedules playVoice, which
 * checks its gates, waits four seconds, then plays the next cached file in turn. onPlay records a
 * per-user daily count, and non-playing states stop the voice. All state lives in object fields
 * shared by IO coroutines, download callbacks and player events.
 */
package com.tencent.qqmusic.qplayer.core.voiceplay

import android.os.SystemClock
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.TryPlayVoiceHintConfig
import com.tencent.qqmusic.openapisdk.core.player.ai.OnVoicePlayListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qplayer.core.impl.AIListenTogetherManager
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.voice.VoicePlayer
import com.tencent.qqmusic.qplayer.report.report.VoiceReport
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicsdk.protocol.PlayStateHelper
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A single instance serves as both the player event handler and the voice listener; init must run
 * before player events or config updates reach it.
 */
object TryBlockVoiceManager : MusicEventHandleInterface, OnVoicePlayListener {

    private const val TAG = "TryBlockVoiceManager"

    /**
     * 播放次数Map，保存key为userId。
     * value为[PlayCountInfo]，记录用户的上次播放时间与总播放次数。
     */
    private var playCountMap: HashMap<String, PlayCountInfo>? = null

    /**
     * 标记上次播放的时间，用于判断与当前时间的间隔是否达到配置的间隔。
     */
    private var lastPlayTimeMs = 0L

    /**
     * 标记当天总播放次数，总播放次数不超过config设置的countPerDay
     */
    private var totalPlayCount = 0

    /**
     * 已播放的试听歌曲数，达到startPlayThresholdCount后才播放语音
     */
    private var curPlayedTrySongCount = 0

    /**
     * 按配置顺序存储语音URL:本地文件路径，使用mmkv持久化，在init时取出后放入。
     */
    private var urlInfoMap: LinkedHashMap<String, String?>? = null

    /**
     * 上次保存播放次数的日期(一年中的第几天)
     */
    private var lastSavedDay = -1

    /**
     * 保存对应userId的PlayCount
     */
    @Keep
    data class PlayCountInfo(
        @SerializedName("lastPlayTime")
        var lastPlayTime: Long,
        @SerializedName("totalPlayCount")
        var totalPlayCount: Int
    )


    /**
     * Takes the text after the last slash, so "x/y/hint.mp3" gives "hint.mp3"; two URLs with the
     * same last segment share one local file.
     */
    private fun getFileName(url: String) = url.substringAfterLast("/")

    private fun getLocalPath(url: String): String {
        /**
         * The local path joins the cache directory, which already ends in a slash, with the URL's
         * file name.
         */
        return downloadPath + getFileName(url)
    }

    private val downloadPath: String by lazy {
        // Resolved lazily on first use; the trailing slash lets getLocalPath join by plain
        // concatenation.
        AppCacheManager.getVoiceDirectory("voice").absolutePath + "/"
    }

    /**
     * Every logged-out session is counted under this one key in playCountMap.
     */
    private const val notLoginKey = "notLogin"


    private fun getUserId(): String {
        return if (Global.getLoginModuleApi().isLoggedIn()) Global.getLoginModuleApi().getUserId() else notLoginKey
    }

    /**
     * Index into the filtered path list built by pickNextVoicePath; -1 means nothing has been
     * played yet in this process.
     */
    private var lastPlayedIndex = -1

    /**
     * 选择下一个路径
     */
    private fun pickNextVoicePath(): String? {
        // Null values (not downloaded, or cleared by onError) and empty values (failed download)
        // are skipped; order follows the map's insertion order, which is the config order.
        val pickList = urlInfoMap?.values?.filterNotNull()?.filter { it.isNotEmpty() }
        if (pickList.isNullOrEmpty()) return null
        // Wraps around: with 3 usable paths and lastPlayedIndex 2, it resets to -1 and the
        // increment picks index 0; it also resets if the list has shrunk below the old index.
        if (lastPlayedIndex >= pickList.size - 1) {
            lastPlayedIndex = -1
        }
        lastPlayedIndex++
        return pickList.getOrNull(index = lastPlayedIndex)
    }

    private fun isCurrentSongTryOnly(): Boolean {
        val currentSong = MusicPlayerHelper.getInstance().getPlaySongInfo()
        // Returns false when nothing is playing.
        val canOnlyPlayTry = currentSong?.canOnlyPlayTry() ?: false
        return canOnlyPlayTry
    }

    /**
     * Read again on each call, so a config update applies on the next check; null when the config
     * or this section is absent.
     */
    private fun fetchTryPlayVoiceConfig(): TryPlayVoiceHintConfig? = CommonConfigManager.getConfig()?.tryPlayVoiceConfig

    private fun loadUrlInfoMapFromSp(): LinkedHashMap<String, String?>? {
        // Same key that saveUrlInfoMapToSp writes; returns null when nothing has been saved yet.
        val jsonStr = SimpleMMKV.mmkv.getString("KEY_TRY_BLOCK_VOICE_URL_INFO", null)
        if (jsonStr != null) {
            return GsonHelper.safeFromJsonStringType<LinkedHashMap<String, String?>>(
                    jsonStr,
                    object : TypeToken<LinkedHashMap<String, String?>>() {}.type,
                )
        }
        return null
    }


    /**
     * 增加已播放的试听歌曲数量
     */
    private fun incSongPlayedTryCount() {
        // Called on player event 501; only trial-only songs count toward startPlayThresholdCount,
        // and the counter is kept in memory only.
        if (isCurrentSongTryOnly()) {
            curPlayedTrySongCount++
            QLog.logDebug(TAG, "incSongPlayedTryCountIfNeed curPlayedTrySongCount = $curPlayedTrySongCount")
        }
    }

    private fun needDownload(url: String): Boolean {
        try {
            // Returns true when the file is missing or its md5 differs from the config, and a
            // mismatched file is deleted first. An existing file whose URL has no md5 in the
            // config is kept. On an exception it returns false, so that URL is not downloaded in
            // this round.
            val path = getLocalPath(url)
            if (Util4File.isFileExist(path)) {
                val config = fetchTryPlayVoiceConfig()
                // 配置中的md5与本地文件的md5比对
                val md5InConfig = config?.voiceList?.firstOrNull { url == it.voiceUrl }?.fileMd5
                if (md5InConfig.isNullOrEmpty()) return false
                val realFileMd5 = Md5Utils.fileToMd5(File(path))
                if (md5InConfig == realFileMd5) {
                    return false
                }
                MLog.debug(TAG, "needDownload, file md5 is not the same!")
                Util4File.deleteGeneralFile(path)
            }
            return true
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "needDownload")
            MLog.error(TAG, "needDownload err: $e")
        }
        return false
    }

    /**
     * 判断是否需要播放试听阻断语音
     */
    private fun needPlayTryBlockVoice(): Boolean {
        // All four config values are required; if any one is missing, the voice is never played.
        val tryPlayVoiceConfig = fetchTryPlayVoiceConfig() ?: return false
        val configCount = tryPlayVoiceConfig.countPerDay ?: return false
        // 播放语音间隔，单位：分钟
        val configDurationMin = tryPlayVoiceConfig.interval ?: return false
        val startPlayCount = tryPlayVoiceConfig.startPlayThresholdCount ?: return false
        if (configCount <= 0) {
            return false
        }
        // For example, with startPlayThresholdCount 2, the voice stays silent until two trial-only
        // songs have passed event 501.
        if (curPlayedTrySongCount < startPlayCount) {
            MLog.debug(TAG, "needPlayTryBlockVoice, curPlayedTrySongCount: $curPlayedTrySongCount, startPlayCount: $startPlayCount, return false")
            return false
        }

        // 定义一个内部类去存每个user的模块内使用信息，用于判断是否需要play sound
        // 存储为json
        // 保存的次数只对保存当天有效
        val curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // A stored record is used only when it was saved on the same day of the year; otherwise
        // the user is treated as having no plays today and playing is allowed.
        val playCountInfo = if (curDay == lastSavedDay) playCountMap?.get(getUserId()) else null
        // Side effect: loads the current user's values into the shared fields, so that
        // updateSavedPlayCountAndTime continues this user's count.
        lastPlayTimeMs = playCountInfo?.lastPlayTime ?: 0
        totalPlayCount = playCountInfo?.totalPlayCount ?: 0
        if (playCountInfo == null) {
            return true
        }
        MLog.debug(
            TAG,
            "needPlayTryBlockVoice, totalPlayCount: ${playCountInfo.totalPlayCount}, configCount: $configCount",
        )
        // Example: countPerDay 3 and interval 30 give a gap of 30*60*1000 = 1,800,000 ms; with 2
        // plays so far and 40 minutes since the last one, this returns true.
        return playCountInfo.totalPlayCount < configCount &&
            SystemClock.elapsedRealtime() - playCountInfo.lastPlayTime >= configDurationMin * 60 * 1000
    }

    /**
     * 语音下载完成后的回调
     */
    private fun onDownloadFinish(suc: Boolean, url: String, filePath: String) {
        MLog.debug(TAG, "onDownloadFinish, suc: $suc, url: $url, path: $filePath")
        // On failure an empty string is stored, which pickNextVoicePath skips, and the partial
        // file is removed; either way the map is saved off the calling thread.
        urlInfoMap?.put(url, if (suc) filePath else "")
        AppScope.launchIO {
            saveUrlInfoMapToSp()
            if (!suc) {
                Util4File.deleteGeneralFile(filePath)
            }
        }
    }

    /**
     * 播放阻断语音
     */
    private fun playVoice() {
        // Gates in order: a trial-only song, no voice already running (playingSong is set in
        // onPlay and cleared on events 202 and 501), AI listen-together off, and the config
        // limits.
        if (isCurrentSongTryOnly().not()) {
            QLog.logInfo(TAG, "playVoice error canOnlyPlayTry = false")
            return
        }
        if (playingSong != null) {
            QLog.logInfo(TAG, "playVoice error because is already play")
            return
        }
        if (AIListenTogetherManager.isAIListenTogether()) {
            QLog.logInfo(TAG, "playVoice error because is ai listen together opened")
            return
        }
        if (needPlayTryBlockVoice().not()) {
            QLog.logInfo(TAG, "playVoice error needPlayTryBlockVoice = false")
            return
        }
        // Cancelling first means only the latest playing-state event leaves a pending delayed
        // play.
        playJob?.cancel()
        playJob = AppScope.launchIO {
            delay(4000)
            // After the 4000 ms delay, state and song may have changed, so playing state,
            // trial-only status and listen-together mode are checked again.
            if (PlayStateHelper.isPlayingForUI().not()) {
                QLog.logDetail(TAG, "playVoice delay but state is not playing")
                return@launchIO
            }
            // 延迟回调播放时重新判断是否阻断
            if (isCurrentSongTryOnly().not()) {
                QLog.logDetail(TAG, "playVoice delay but song is not canOnlyPlayTry")
                return@launchIO
            }
            if (AIListenTogetherManager.isAIListenTogether()) {
                QLog.logInfo(TAG, "playVoice error because is ai listen together opened")
                return@launchIO
            }
            pickNextVoicePath()?.let {
                QLog.logDebug(TAG, "playVoice url = $it")
                // Any AI voice is stopped first, and a fresh VoicePlayer is used for each play.
                // The path is remembered so that onError can delete that file.
                AIListenTogetherManager.stopVoice()
                voicePlayer = VoicePlayer()
                lastPlayedBlockVoicePath = it
                voicePlayer?.playFile(it, this@TryBlockVoiceManager)
            } ?: QLog.logInfo(TAG, "playVoice but getPlayVoiceFilePath is null")
        }
    }

    /**
     * Pending delayed play; cancelled by stopVoice and replaced by each new playVoice.
     */
    private var playJob: Job? = null

    /**
     * 保存urlInfo
     */
    private fun saveUrlInfoMapToSp() {
        // Saves the whole map, including null and empty entries, under the key read by
        // loadUrlInfoMapFromSp.
        SimpleMMKV.mmkv.putString("KEY_TRY_BLOCK_VOICE_URL_INFO", GsonHelper.safeToJson(urlInfoMap))
    }

    private fun updateSavedPlayCountAndTime() {
        // 当lastSavedDay与curDay不同时，将当天次数置为0并存储
        val curDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // On a new day every user's record is cleared, not just the current user's, and the count
        // restarts from 0.
        if (curDay != lastSavedDay) {
            MLog.debug(TAG, "updateSavedPlayCountAndTime, lastSavedDay: $lastSavedDay and curDay: $curDay")
            totalPlayCount = 0
            playCountMap?.clear()
        }
        lastSavedDay = curDay
        lastPlayTimeMs = SystemClock.elapsedRealtime()
        // Same day with a count of 1 loaded earlier by needPlayTryBlockVoice gives 2; the time
        // stored is elapsedRealtime, which needPlayTryBlockVoice compares against.
        totalPlayCount++
        if (playCountMap == null) {
            playCountMap = hashMapOf()
        }
        val userId = getUserId()
        if (playCountMap?.get(userId) == null) {
            playCountMap?.put(userId, PlayCountInfo(lastPlayTimeMs, totalPlayCount))
        } else {
            playCountMap?.get(userId)?.let {
                it.totalPlayCount = totalPlayCount
                it.lastPlayTime = lastPlayTimeMs
            }
        }
        // init reads these two keys back on the next start.
        with(SimpleMMKV.mmkv) {
            putString("KEY_TRY_VOICE_BLOCK_COUNT", GsonHelper.safeToJson(playCountMap))
            putInt(
                "KEY_LAST_SAVE_TRY_VOICE_DAY",
                curDay,
            )
        }
    }

    /**
     * 进行语音上报
     */
    private fun reportVoicePlay(actionType: Int, playDuration: Long = 0) {
        // Requires playingSong; onPlay sets it before reporting action 0, and events 202 and 501
        // clear it, after which reports are only logged.
        playingSong?.let {
            val songMid = it.songMid ?: ""
            val songId = it.songId
            QLog.logDebug("TryBlockVoiceManager", "reportVoicePlay actionType = $actionType, songMid = $songMid, songId = $songId, playDuration = $playDuration")
            VoiceReport(actionType, songMid, songId, playDuration).report()
        } ?: QLog.logInfo("TryBlockVoiceManager", "reportVoicePlay error because song is null")
    }

    /**
     * Acts only on config fetched from the network; a locally cached config leaves the map and
     * files as they are.
     */
    private val configUpdateListener = object : CommonConfigManager.IUpdateCallback {
        override suspend fun onConfigUpdated(force: Boolean) {
            MLog.debug(TAG, "config update: ${fetchTryPlayVoiceConfig()}")
            if (CommonConfigManager.getConfig()?.fromNet != true) {
                return
            }
            val updateUrlList = fetchTryPlayVoiceConfig()?.voiceList?.mapNotNull { it.voiceUrl }
            updateUrlList?.let { newUrlList ->
                AppScope.launchIO {
                    // Rebuilds the map in the new config order and keeps known paths for URLs
                    // still listed. Example: old {a: pathA, b: pathB} and new list [b, c] give {b:
                    // pathB, c: null}. Dropped URLs lose their entries and then their files, and
                    // only after that does downloading start.
                    val oldMap = loadUrlInfoMapFromSp()
                    urlInfoMap = LinkedHashMap()
                    newUrlList.forEach { processedUrl ->
                        urlInfoMap?.set(processedUrl, oldMap?.get(processedUrl))
                    }
                    MLog.debug(TAG, "config update, voiceUrlInfoList: $urlInfoMap")
                    saveUrlInfoMapToSp()
                    deleteUselessFiles(newUrlList)
                    downloadVoices(newUrlList)
                }
            }
        }
    }

    fun init() {
        // Registration is synchronous, but saved state loads on an IO coroutine, so early events
        // see null maps: no path to pick and no play record, which counts as allowed.
        CommonConfigManager.addCallback(configUpdateListener)
        MusicPlayerHelper.getInstance().registerEventHandleInterface(this)
        AppScope.launchIO {
            lastSavedDay = SimpleMMKV.mmkv.getInt("KEY_LAST_SAVE_TRY_VOICE_DAY", -1)
            val playCountMapJson = SimpleMMKV.mmkv.getString("KEY_TRY_VOICE_BLOCK_COUNT", "")
            if (!playCountMapJson.isNullOrEmpty()) {
                playCountMap =
                    GsonHelper.safeFromJsonStringType<HashMap<String, PlayCountInfo>>(
                        playCountMapJson,
                        object : TypeToken<HashMap<String, PlayCountInfo>>() {}.type,
                    )
                MLog.debug(TAG, "init(), lastSavedDay: $lastSavedDay, userTryPlayVoiceMap: $playCountMap")
            }
            urlInfoMap = loadUrlInfoMapFromSp()
            MLog.debug(TAG, "init(), voiceUrlInfoList: $urlInfoMap")
        }
    }

    /**
     * 阻断语音播放器
     */
    private var voicePlayer: VoicePlayer? = null

    /**
     * The from code is passed through to VoicePlayer.stop; cancelling playJob also stops a voice
     * that is scheduled but has not started yet.
     */
    fun stopVoice(from: Int) {
        playJob?.cancel()
        playJob = null
        voicePlayer?.let {
            QLog.logDebug("TryBlockVoiceManager", "stopVoice from = $from")
            voicePlayer?.stop(from)
        }
        voicePlayer = null
    }

    override fun onError() {
        QLog.logDebug(TAG, "voice onError, lastPlayedBlockVoicePath: $lastPlayedBlockVoicePath")
        // The path is blanked before it is handled, so a repeated onError deletes nothing further.
        // Every map entry pointing at the failed file is set to null, so it is no longer picked,
        // and needDownload will fetch it again on a later config update because the file is gone.
        lastPlayedBlockVoicePath?.let { path ->
            // 播放失败即本地异常，将path置空避免删除了其他path
            lastPlayedBlockVoicePath = ""
            var needSaveToSp = false
            if (path.isNotEmpty()) {
                Util4File.deleteGeneralFile(path)
                urlInfoMap?.filter { path == it.value }?.forEach {
                    urlInfoMap?.set(it.key, null)
                    needSaveToSp = true
                }
                if (needSaveToSp) {
                    saveUrlInfoMapToSp()
                }
            }
        }
    }

    private var lastPlayedBlockVoicePath: String? = null

    override fun onPlay() {
        QLog.logDebug("TryBlockVoiceManager", "voice onPlay")
        // Order matters: the count and time are recorded first, then playingSong is set, because
        // reportVoicePlay reports nothing without it.
        updateSavedPlayCountAndTime()
        playingSong = MusicPlayerHelper.getInstance().getPlaySongInfo()
        reportVoicePlay(0)
    }

    override fun onStop() {
        QLog.logDebug("TryBlockVoiceManager", "voice onStop")
        // The duration runs from the lastPlayTimeMs that updateSavedPlayCountAndTime set in
        // onPlay.
        reportVoicePlay(1, SystemClock.elapsedRealtime() - lastPlayTimeMs)
        voicePlayer = null
    }

    private var playingSong: SongInfo? = null

    override fun updateMusicPlayEvent(event: Int, value: Any?) {
        when (event) {
            // A non-playing state stops the voice with from = state + 50, so state 5 gives 55;
            // state 4 schedules playVoice.
            200 -> {
                val playState = value as Int
                if (PlayStateHelper.isPlayingForUI(playState).not()) {
                    // 区分下停止的来源
                    stopVoice(playState + 50)
                } else if (playState == 4) {
                    // 播放前延迟异步播放
                    playVoice()
                }
            }

            // Clearing playingSong lets the next playVoice pass its already-playing gate.
            202 -> {
                playingSong = null
                stopVoice(6)
            }

            501 -> {
                // Also clears playingSong, then counts the ended song if it was trial-only.
                playingSong = null
                incSongPlayedTryCount()
            }
        }
    }

    /**
     * 删除不在列表中的缓存文件
     */
    private fun deleteFilesNotInList(dir: File, list: List<String>) {
        // Walks directories recursively and deletes files whose names are not in the list; the
        // directories themselves are kept, and errors are logged, not thrown.
        try {
            if (!dir.exists()) return
            if (dir.isDirectory) {
                dir.listFiles()?.forEach {
                    deleteFilesNotInList(it, list)
                }
            } else {
                val name = dir.name
                if (!list.contains(name) && dir.exists()) {
                    MLog.debug(TAG, "deleteFilesNotInList, delete file: $name")
                    dir.delete()
                }
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "deleteFilesNotInList")
            MLog.error(TAG, "deleteFilesNotInList err: $e")
        }
    }

    private fun deleteUselessFiles(availableUrls: List<String>) {
        // Cached files are matched to the config by the URL's last path segment only, the same
        // name getLocalPath uses.
        val availableNames = availableUrls.map { url -> getFileName(url) }
        try {
            deleteFilesNotInList(File(downloadPath), availableNames)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/voiceplay/TryBlockVoiceManager", "deleteUselessFile")
            MLog.error(TAG, "deleteUselessFile err: $e")
        }
    }

    /**
     * 释放播放器、退出监听
     */
    fun destroy() {
        QLog.logDebug("TryBlockVoiceManager", "destroy")
        // Unregistering from player events first stops new state changes from scheduling another
        // play before the voice is stopped with source 4.
        MusicPlayerHelper.getInstance().unregisterEventHandleInterface(this@TryBlockVoiceManager)
        stopVoice(4)
    }

    /**
     * 根据url下载文件
     */
    private fun download(url: String) {
        val path = getLocalPath(url)
        // Both outcomes call onDownloadFinish with the same computed path; progress is ignored.
        QZDownloaderManager.getQZDownloader().downloadRaw(
            url,
            path,
            object : Downloader.DownloadListener() {
                override fun onDownloadFailed(key: String?, result: DownloadResult?) {
                    onDownloadFinish(false, url, path)
                }

                override fun onDownloadProgress(key: String?, current: Long, total: Long, speed: Long) {
                }

                override fun onDownloadSucceed(key: String?, result: DownloadResult?) {
                    onDownloadFinish(true, url, path)
                }
            },
        )
    }

    /**
     * 下载语音文件
     */
    private fun downloadVoices(voiceUrlList: List<String>) {
        // URLs are checked one after another on the IO dispatcher, and each download call hands
        // its URL to the downloader, which reports back through the listener in download.
        DownloadManager.getDownloadScope().launch(Dispatchers.IO) {
            voiceUrlList.forEach {
                if (needDownload(it)) {
                    download(it)
                }
            }
        }
    }
}
