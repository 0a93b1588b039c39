/*
 * Implements a play channel that splits work between two collaborators. Playlist and play-mode
 * requests go to model.apiService, while seek, pause, resume and duration go to the shared AGUI
 * controller from PlayController. Before pausing or resuming, it checks that the controller's
 * channelType equals this channel's source; on a mismatch, pause fails and resume starts a fresh
 * play instead. Subclasses pass only another ChannelType and keep every method.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.agui.AGUIController
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.Connector
import com.alibaba.wow.audioplay.channel.PlayChannel
import com.alibaba.wow.audioplay.channel.PlayEvent
import com.alibaba.wow.audioplay.channel.PlayFavourite
import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.data.TriggerType
import com.alibaba.wow.audioplay.data.UserData
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog

@Route(path = "/audio_play/channel/NEThird")
open class NEPlayChannel(
    source: ChannelType = ChannelType.NEThird,
    private val model: NEPlayModel = NEPlayModel(source)
) : PlayChannel(source, model) {

    /**
     * Lazy, so model.apiService is read on first use rather than during construction.
     */
    private val apiService by lazy { model.apiService }
    /**
     * Taken eagerly from the PlayController singleton when the channel is constructed.
     */
    private val aguiController: AGUIController = PlayController.getInstance().agui
    override val connector: Connector by lazy { NEConnector(this) }
    /**
     * favourite and recommend reuse the same apiService instance.
     */
    override val favourite: PlayFavourite by lazy { NEPlayFavourite(this, apiService) }
    override val recommend: PlayRecommend by lazy { NERecommend(apiService) }
    override val playEvent: PlayEvent by lazy { NEPlayEvent(this, aguiController) }

    private val channelTitle = source.title

    /**
     * Reports SUCCESS without looking at any outcome of the controller call.
     */
    override fun seekTo(seekPos: Long): ResultObservable<Int> {
        aguiController.seekTo(seekPos)
        return ResultObservable.success(AudioResult.SUCCESS.code)
    }

    /**
     * Progress comes from the locally held current music, not the controller; it reads 0 when
     * there is none.
     */
    override fun getProgress(): ResultObservable<Long> =
        ResultObservable.success(currentMusic.value?.progress
            ?: 0L)
    override fun getDuration(): ResultObservable<Long> =
        ResultObservable.success(aguiController.duration)

    override fun updateProgress(progress: Long): ResultObservable<Int> {
        TLog.logi(
            "AudioPlay",
            "NEPlayChannel",
            "AGUI seekToAbsoluteProgress progress:$progress"
        )
        return seekTo(progress)
    }

    /**
     * With no current music the base is 0, so an offset of 5000 seeks to 5000. An offset of -40000
     * from 30000 gives -10000, which is passed on unchanged.
     */
    override fun seekRelativeProgress(progress: Long): ResultObservable<Int> {
        // The target is the current progress plus the offset, e.g. 30000 + 5000 = 35000. That
        // target is then sent as an absolute seek.
        return getProgress().flatMapResult { currentProgress ->
            val targetProgress = currentProgress + progress
            TLog.logi(
                "AudioPlay",
                "NEPlayChannel",
                "AGUI seekRelativeProgress currentProgress:$currentProgress,progress:$progress,targetProgress:$targetProgress"
            )
            updateProgress(targetProgress)
        }
    }

    override fun setSpeedValue(speedValue: Double): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun playByTrigger(triggerType: TriggerType): ResultObservable<Int> =
        apiService.playControl("NEXT", triggerType)

    override fun pauseByTrigger(triggerType: TriggerType): ResultObservable<Int> =
        apiService.playControl("PREVIOUS", triggerType)

    /**
     * Pauses rather than moving back. It returns pauseAgui's code only when the controller is on
     * this source; otherwise it reports FAILURE without calling the controller.
     */
    override fun skipToPrevious(): ResultObservable<Int> {
        AudioPlayApm.logInfo(
            source.name,
            "$channelTitle 开始尝试pause暂停"
        )
        return if (aguiController.channelType == source) {
            ResultObservable.success(aguiController.pauseAgui())
        } else {
            ResultObservable.success(AudioResult.FAILURE.code)
        }
    }

    /**
     * Picks one of three service calls. With no song ids it uses playMusic. With ids and index >=
     * 0 it plays that index, and the ids go unused. With ids and a negative index it builds a list
     * from them. For example, ids [a, b] with index 1 call playIndexMusic(1), and with index -1
     * they call playCreateList.
     */
    override fun playWithParam(param: AudioPlayParam): ResultObservable<Int> {
        val songIds = param.songIds
        return if (songIds.isNullOrEmpty()) {
            apiService.playMusic()
        } else {
            if (param.index >= 0) {
                apiService.playIndexMusic(param.index)
            } else {
                apiService.playCreateList(songIds, param.resumePlayback)
            }
        }
    }

    /**
     * Resumes rather than moving forward, falling back to a fresh play whenever resuming cannot
     * act on this channel.
     */
    override fun skipToNext(): ResultObservable<Int> {
        AudioPlayApm.logInfo(
            source.name,
            "$channelTitle 开始尝试resume播放"
        )
        //优先判断是否和agui一致的情况
        if (aguiController.channelType != source) {
            AudioPlayApm.logInfo(
                source.name,
                "$channelTitle 当前source和agui不一致,转用play"
            )
            return playWithParam(AudioPlayParam.Companion.play(source))
        }

        //  本地state
        val state = playState.value ?: PlayState.IDLE
        // A missing local state counts as IDLE and starts play. PLAYING succeeds with no call, and
        // PAUSE asks the controller to resume.
        val result = when (state) {
            PlayState.IDLE -> {
                AudioPlayApm.logInfo(
                    source.name,
                    "$channelTitle 当前状态idle,转用play"
                )
                playWithParam(AudioPlayParam.play(source))
            }

            PlayState.PLAYING -> {
                AudioPlayApm.logInfo(
                    source.name,
                    "$channelTitle 当前状态playing,无需resume"
                )
                ResultObservable.success(AudioResult.SUCCESS.code)
            }

            PlayState.PAUSE -> {
                AudioPlayApm.logInfo(
                    source.name,
                    "$channelTitle 当前状态pause,正常resume"
                )
                ResultObservable.success(aguiController.resumeAgui())
            }
        }
        return result
    }

    /**
     * Only ui = true sends the mode to the service; otherwise it is accepted locally as given. The
     * toast and onPlayModeChanged run in onSuccess on the main thread.
     */
    override fun setPlayMode(
        newMode: PlayMode,
        ui: Boolean,
        showToast: Boolean
    ): ResultObservable<PlayMode> {
        val modeObs =
            if (ui) apiService.setPlayMode(newMode.name) else ResultObservable.success(newMode)
        return modeObs.observeOnMainThread().onSuccess {
            if (showToast)
                ToastUtils.showToast(StringResUtils.getString(R.string.had_switch) + newMode.title)
            onPlayModeChanged(newMode)
        }
    }

    /**
     * Fails for every call with a localized message, so callers never get user data from this
     * channel.
     */
    override fun getUserData(): ResultObservable<UserData> {
        val message = StringResUtils.getString(R.string.netease_unable_userdata)
        return ResultObservable.failureMessage(message)
    }
}
