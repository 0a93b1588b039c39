package com.tencent.qqmusic.qplayer.core

import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IMediaEventListener
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.core.player.visualizer.VisualizerStrategy
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl

@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi,
    MusicEventHandleInterface,
    IProgressChangeListener
{

    // Visualizer calls are forwarded to this instance.
    private val delegate = PlayerVisualizerImpl()

    private val mMediaEventListenerList: MutableList<IMediaEventListener> = ArrayList()

    private val mProgressChangeListenerSet: MutableSet<IProgressChangeListener> = HashSet()

    /**
     * 播放电台
     *
     * @param songList 歌曲列表
     * @param itemId 电台的id
     * @param autoPlay 为false时将播放模式设为列表循环
     * @param callback 透传给[MusicRadioControl]的回调
     * @return 播放结果码
     */
    override fun playRadio(
        songList: List<SongInfo>?,
        itemId: String,
        autoPlay: Boolean,
        callback: ((
            Pair<SongListItem, List<SongInfo>>
        ) -> Unit)?
    ):
        Int {
        if (IPCSdkManager.isUseIpc()) {
            // Under IPC the radio is not started and the play mode is not changed.
            return 230
        }
        QLog.logDebug("PlayerManagerImpl", "playRadio")
        if (!autoPlay) {
            QLog.logDebug(
                "PlayerManagerImpl",
                "isRadio setPlayMode PLAY_MODE_LIST_REPEAT"
            )
            // Set before handing off to MusicRadioControl; when autoPlay is true the current play
            // mode is left as it is.
            MusicPlayerHelper.getInstance().setPlayMode(103)
        }
        return MusicRadioControl.playRadio(
            songList,
            itemId,
            autoPlay,
            { play() },
            callback
        )
    }

    /**
     * 播放进度回调
     */
    override fun progressChanged(
        curPlayTime: Long,
        totalTime: Long,
        bufferLength: Long,
        totalLength: Long
    ) {
        try {
            for (progressChangeListener in mProgressChangeListenerSet) {
                // Listeners run in HashSet order, not registration order; an exception from one
                // skips the rest for this tick and is logged instead of thrown to the caller.
                progressChangeListener.progressChanged(
                    curPlayTime,
                    totalTime,
                    bufferLength,
                    totalLength
                )
            }
        } catch (e: Throwable) {
            MLog.errorThrowable(PLAYER_MGR_TAG, "[progressChanged] error ->", e)
        }
    }

    /**
     * ###############################################
     * [PlayerVisualizerApi] 的接口实现
     * ###############################################
     */
    override fun registerAudioVisualizerFeature(visualizerStrategy: VisualizerStrategy) {
        delegate.registerAudioVisualizerFeature(visualizerStrategy)
    }

    /**
     * 注册一个模块进来
     * @param listener 模块需要实现的接口方法：[IMediaEventListener]
     */
    override fun registerEventListener(listener: IMediaEventListener) {
        QLog.logError(PLAYER_MGR_TAG, "registerEventListener")
        synchronized(mMediaEventListenerList) {
            // The contains check keeps each listener once, in registration order; registering an
            // equal listener again does nothing.
            if (!mMediaEventListenerList.contains(listener)) {
                mMediaEventListenerList.add(listener)
            }
        }
    }

    /**
     * 注册播放时间改变的listener
     */
    override fun registerProgressChangedListener(progressChangeListener: IProgressChangeListener) {
        // Under IPC the listener is dropped without notice, so it never gets progress callbacks;
        // there is no return code to report this.
        if (IPCSdkManager.isUseIpc()) {
            return
        }
        QLog.logError(PLAYER_MGR_TAG, "registerProgressChangedListener")
        synchronized(mProgressChangeListenerSet) {
            mProgressChangeListenerSet.add(progressChangeListener)
        }
    }

    /**
     * 恢复播放
     */
    override fun resume(): Int {
        QLogEx.playControlInstance.logError(PLAYER_MGR_TAG, "resume enter")
        // 远端播放，使用代理
        if (IPCSdkManager.isUseIpc()) {
            // With IPC on but no proxy available, this returns 230, the same code the other
            // IPC-guarded calls give.
            val ipcPlayerImpl = ipcPlayerImpl ?: return 230
            return ipcPlayerImpl.resume()
        }
        var ret = MusicPlayerHelper.getInstance().resume()
        // 属于播放异常的case之一, 尝试兜底: 播放当前歌曲，而不是恢复播放
        if (ret != 0) {
            QLogEx.playControlInstance.logInfo(
                PLAYER_MGR_TAG, "resume error $ret and replay"
            )
            // The result of play() replaces the resume code, so the caller sees only whether the
            // replay worked; a 0 from resume skips this.
            ret = play()
        }
        return ret
    }

    override fun setAudioUsageAndContentType(usage: Int, contentType: Int): Int {
        // Under IPC nothing is applied and 230 is returned.
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }
        val ret = MusicPlayerHelper.getInstance()
            .setAudioUsageAndContentType2(usage, contentType)
        QLog.logError(
            PLAYER_MGR_TAG,
            "[setAudioUsageAndContentType], usage: $usage, " +
                "contentType: $contentType, " +
                "ret: $ret"
        )
        return ret
    }

    companion object {
        private const val PLAYER_MGR_TAG = "PlayerManagerImpl"
    }
}
