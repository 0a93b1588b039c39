/*
 * Bridges plugin calls to the audio playback layer and reports every outcome through a
 * OneServiceCallback. Each public method turns an integer source or type code into a ChannelType
 * or MusicType, then reaches a PlayChannel or platform in one of two ways. Either submitTask
 * checks permission and obtains the channel from an executor task, or the method takes it straight
 * from PlayController without that check. The resulting observable's Result goes to deliverResult,
 * which turns success into an optional JSONObject and failure into an error code and message. The
 * lazily built executor is shared by all tasks.
 */
package com.alibaba.wow.audioplay.plugin

import com.alibaba.fastjson.JSON
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.isShuQiNovelType
import com.alibaba.wow.audioplay.channel.isWangyiyunAudioType
import com.alibaba.wow.audioplay.channel.isWyybkThirdType
import com.alibaba.wow.audioplay.channel.toPlayChannel
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isLoginOrInstallError
import com.alibaba.wow.audioplay.channel.qmsdk.exception.isQmAppNotInstalled
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLCardType
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLDataManager
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.AudioPlayType
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.TriggerType
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.taobao.tao.log.TLog
import org.json.JSONObject

/**
 * Kotlin 部分逻辑代理类
 */
class AudioPlayPluginKtProxy {

    /**
     * Built on first use with the application context, then reused by bindAudioPlatform and every
     * submitTask call.
     */
    private val executor by lazy {
        AudioPlayExecutor(WowApp.getApplication())
    }

    fun setFav(isFav: Boolean, mId: String?, source: Int, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            // The add or remove call decides the observable, so one subscription reports either
            // outcome.
            val favourite = it.favourite
            (if (isFav) favourite.add(mId) else favourite.remove(mId)).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun getDailyRecPlayList(page: Int, source: Int, callback: OneServiceCallback) {
        getChannel(source).recommend.loadPage().subscribe {
            deliverResult(it, callback) { page ->
                val map: MutableMap<String, Any> = mutableMapOf()
                // Each item becomes a map so that fastjson can serialise the whole page; nextPage
                // is added only when it is non-null, so the last page has no such key.
                map["playInfoList"] = page.dataList.map { it.toMap() }
                page.nextPage?.also { map["nextPage"] = it }
                // Round-trips through a fastjson string to turn the nested maps and lists into an
                // org.json JSONObject for the callback.
                val json = JSON.toJSONString(map)
                TLog.logd("AudioPlay", "Plugin", "getDailyRecPlayList: $json")
                JSONObject(json)
            }
        }
    }

    fun getPlayContext(type: Int, callback: OneServiceCallback) {
        PlayController.instance
            .getPlatform(MusicType.valueOf(type))
            .getContextInfoObservable()
            .subscribe {
                deliverResult(it, callback) { contextInfo ->
                    contextInfo.toJsonObject()
                }
            }
    }

    fun bindAudioPlatform(source: Int, callback: OneServiceCallback) {
        // The bound flag is raised before the task is created and cleared first thing in its
        // completion, before the callback is told the result.
        AudioPlayUtils.setBound(true)
        // Goes to the executor directly, so unlike submitTask there is no permission check and
        // failures do not use the "-2" code of submitTask.
        executor.createTask(ChannelType.parseOf(source)).submit { result ->
            AudioPlayUtils.setBound(false)
            result.onSuccess {
                val json = JSONObject()
                json.put("code", "0")
                callback.success(json)
            }
            result.onFailure {
                // Failure codes: "-2" when the QM app is not installed, "-1" for every other
                // error, both with empty messages.
                if (it.isQmAppNotInstalled()) {
                    callback.failed("-2", "", "")
                } else {
                    callback.failed("-1", "", "")
                }
            }
        }
    }

    fun disconnectThird(source: Int, callback: OneServiceCallback) {
        // Only the QMThird source can be disconnected; any other source fails at once with "-1".
        if (source == ChannelType.QMThird.value) {
            ChannelType.QMThird.toPlayChannel().connector.disconnect()
            val json = JSONObject()
            json.put("code", "0")
            callback.success(json)
        } else {
            callback.failed("-1", "", "")
        }
    }

    fun setPlaySpeedValue(source: Int, speedValue: Double, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.setSpeedValue(speedValue).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun getMainLibrary(type: Int, callback: OneServiceCallback?) {
        val library = MusicType.valueOf(type)
        PlayController.instance.getPlatform(library).getSourceObservable().subscribe {
            deliverResult(it, callback) { channelType ->
                JSONObject().also { it.put("mainLibrary", channelType.value) }
            }
        }
    }

    fun saveMainLibrary(sourceInt: Int, callback: OneServiceCallback?) {
        val source = ChannelType.parseOf(sourceInt)

        val playController = PlayController.instance
        val platform = playController.getPlatformFor(source)
        // With no platform for this source, a failure Result is built here so the callback still
        // goes through deliverResult. Its message is the source name followed by the localised
        // "library not exist" text, and the method returns before any save happens.
        if (platform == null) {
            deliverResult(
                Result.failure<Unit>(Exception(source.name + StringResUtils.getString(R.string.library_not_exist))),
                callback
            )
            return
        }

        platform.saveMainLibrary(source).subscribe {
            TLog.logi("AudioPlay", "Plugin", "saveMainLibrary 主曲库保存结果: ${source.name}(${it.isSuccess})")
            deliverResult(it, callback)
        }
    }

    fun pause(source: Int, callback: OneServiceCallback?) {
        getChannel(source).skipToPrevious().subscribe {
            deliverResult(it, callback)
        }
    }

    fun getPlayList(page: Int, source: Int, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.loadPlayPage(page).subscribe {
                deliverResult(it, callback) { page ->
                    val map: MutableMap<String, Any> = mutableMapOf()
                    map["playInfoList"] = page.dataList.map { it.toMap() }
                    page.nextPage?.also { map["nextPage"] = it }
                    val json = JSON.toJSONString(map)
                    JSONObject(json)
                }
            }
        }
    }

    fun getPlayState(source: Int, callback: OneServiceCallback?) {
        getChannel(source).playState.getObservable().subscribe {
            deliverResult(it, callback) { playState ->
                JSONObject().also {
                    // The state's value and its title, the latter under the key "name".
                    it.put("playState", playState.value)
                    it.put("name", playState.title)
                }
            }
        }
    }

    fun next(source: Int, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.playByTrigger(TriggerType.APP).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun play(params: AudioPlayParam, callback: OneServiceCallback?) {
        TLog.logi("AudioPlay", "Plugin", params.toString())
        submitTask(params.source.value, callback) {
            val observable = when (params.type) {
                AudioPlayType.PLAY -> it.playWithParam(params)
                AudioPlayType.PLAY_DAILY -> {
                    // Daily and favourite playback first mark the report data as not
                    // voice-triggered and switch its card type. Only after that do they start the
                    // matching list, so reports carry the right card.
                    QMETLDataManager.isFromVoiceControl = false
                    QMETLDataManager.switchCardType(QMETLCardType.DAILY_REC_AUDIO)
                    it.recommend.play()
                }
                AudioPlayType.PLAY_FAV -> {
                    QMETLDataManager.isFromVoiceControl = false
                    QMETLDataManager.switchCardType(QMETLCardType.MY_FAV_AUDIO)
                    it.favourite.play()
                }
            }
            observable.subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun prev(source: Int, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.pauseByTrigger(TriggerType.APP).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun resume(source: Int, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.skipToNext().subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun seekRelativeProgress(source: Int, progress: Long, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.seekRelativeProgress(progress).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun seekToAbsoluteProgress(source: Int, progress: Long, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            it.updateProgress(progress).subscribe {
                deliverResult(it, callback)
            }
        }
    }

    fun setPlayMode(mode: Int, source: Int, showToast: Boolean, callback: OneServiceCallback?) {
        submitTask(source, callback) {
            // Whatever mode the channel settles on is returned as its map, so the caller sees the
            // mode actually applied.
            it.setPlayMode(PlayMode.parseOf(mode), true, showToast).subscribe {
                deliverResult(it, callback) { playMode ->
                    JSONObject(playMode.toMap())
                }
            }
        }
    }

    fun getPlayMode(source: Int, callback: OneServiceCallback?) {
        getChannel(source).playMode.getObservable().subscribe {
            deliverResult(it, callback) { playMode ->
                JSONObject(playMode.toMap())
            }
        }
    }

    fun getPlayInfo(source: Int, callback: OneServiceCallback?) {
        getChannel(source).currentMusic
            .getObservable()
            .subscribe {
                deliverResult(it, callback) { musicData ->
                    JSONObject(musicData.toMap())
                }
            }
    }

    fun checkAndConnectIPC(source: Int, callback: OneServiceCallback) {
        getChannel(source).connector
            .connect(WowApp.getApplication())
            .subscribe {
                deliverResult(it, callback)
            }
    }

    fun checkLoginStatus(source: Int, callback: OneServiceCallback?) {
        getChannel(source)
            .getUserData()
            .subscribe {
                deliverResult(it, callback) { userData ->
                    JSONObject().also {
                        it.put("isBind", userData.loggedIn)
                        // The nickname is masked before it leaves the plugin; isBind mirrors
                        // loggedIn.
                        it.put("userName", AudioPlayUtils.maskNickName(userData.nickName))
                    }
                }
            }
    }

    fun checkCanStart(source: Int, callback: OneServiceCallback?) {
        // Synchronous and never fails: canStart carries the permission result, and a toast key
        // appears only when the check returned a non-empty message.
        val (success, message) = PlayController.instance.checkPermission()

        callback?.success(
            JSONObject().also {
                it.put("canStart", success)
                if (message.isNotEmpty()) it.put("toast", message)
            })
    }

    /**
     * Common sink for every async result. On success the optional mapper builds the JSON, and
     * without a mapper the callback gets null. On failure the code is errCode unless the throwable
     * is an AudioException, whose own code wins.
     */
    private fun <T> deliverResult(
        result: Result<T>,
        callback: OneServiceCallback?,
        errCode: String = "-1",
        success: ((t: T) -> JSONObject?)? = null
    ) {
        result.onSuccess {

            val json = success?.invoke(it)

            // Logs the mapped JSON when there is one, otherwise the raw value, so a null callback
            // payload still leaves a readable log.
            val info = json ?: it
            TLog.logi("AudioPlay", "Transfer", "Plugin.success -> $info")

            callback?.success(json)
        }
        result.onFailure {
            val message =
                if (it.isLoginOrInstallError()) "" else it.message
            TLog.loge("AudioPlay", "Transfer", "Plugin.failed -> $message")

            var error = errCode
            if (it is AudioException) {
                error = it.code
            }
            callback?.failed(error, message, message)
        }
    }

    /**
     * Gate for commands: the permission check runs before any task is created. On success the
     * block receives the channel and must call the callback itself, since this method reports only
     * the two failure cases.
     */
    private fun submitTask(
        source: Int,
        callback: OneServiceCallback?,
        submit: (PlayChannel) -> Unit
    ) {
        val (canDo, msg) = PlayController.instance.checkPermission()
        if (!canDo) {
            // Permission denial answers with "-1" and the check's message, and no task is created.
            callback?.failed("-1", msg, msg)
            return
        }

        executor.createTask(ChannelType.parseOf(source)).submit { result: Result<PlayChannel> ->
            result.onSuccess {
                submit(it)
            }
            result.onFailure {
                val message = it.message
                TLog.loge("AudioPlay", "Submit", "task.failed -> $message")
                // A task that cannot produce its channel fails with "-2", kept apart from the "-1"
                // used for permission denial and the default for operation failures.
                callback?.failed("-2", message, message)
            }
        }
    }

    private fun getChannel(source: Int): PlayChannel {
        // No permission check or task here; the channel comes straight from PlayController for the
        // parsed source.
        return PlayController.instance.getChannelFor(ChannelType.parseOf(source))
    }

    /**
     * 更新当前播放歌曲的 playlistOnly 标记
     */
    fun updatePlaylistOnly(playlistOnly: Boolean, source: Int, callback: OneServiceCallback?) {
        // Only these three source kinds carry the flag; any other source succeeds at once without
        // touching the current track.
        if (source.isWyybkThirdType() ||
            source.isWangyiyunAudioType() || source.isShuQiNovelType()
        ) {
            val currentMusic = getChannel(source).currentMusic
            currentMusic.getObservable().subscribe {
                // A failed or empty current-track result leaves nothing to change, yet the
                // callback still reports success.
                val musicData = it.getOrNull()
                musicData?.let { audioData ->
                    audioData.playlistOnly = playlistOnly
                    // The flag is set on the existing object, and the object is then assigned back
                    // to currentMusic's value.
                    currentMusic.value = audioData
                }
                callback?.success()
            }
        } else {
            callback?.success()
        }
    }
}
