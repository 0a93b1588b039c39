/*
 * Drives a music card from playback state pushed by MusicCardModel, exposing the current song,
 * whether it is playing and whether the card is shown as LiveData for the view. start registers
 * the state listener and arms listening, which onConnected requires before it fetches the play
 * context and refreshes the card. The four button handlers share one busy flag, so only one
 * playback or favorite request runs at a time until defaultCallback releases it.
 */
package com.alibaba.wow.wowmaintab.music

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.service.audioplay.MusicData
import com.alibaba.wow.wowmaintab.utils.UserTrackUtils
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

internal class MusicCardViewModel : ViewModel() {

    private val cardModel = MusicCardModel()
    val isPlaying: MutableLiveData<Boolean> = MutableLiveData()
    val currentMusic: MutableLiveData<MusicData> = MutableLiveData()
    val isVisible: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Set by start and cleared by onCleared; onConnected does nothing while it is false.
     */
    private val listening = AtomicBoolean(false)

    fun start() {
        // Runs the clearing steps first, then registers, so start can be called again.
        onCleared()
        cardModel.registerPlayStateListener(::onPlayStateChanged)
        listening.set(true)
    }

    private fun onPlayStateChanged(stateValues: Map<String, Any?>?) {
        MusicUtils.log("onPlayStateChanged: $stateValues")
        // A null or empty map changes nothing, so the last song and state stay shown.
        if (stateValues.isNullOrEmpty()) return
        val song = stateValues["song"] as? Map<String, Any>
        currentMusic.value = cardModel.parseSongMap(song)
        // playState 1 counts as playing, and any other value or a missing key counts as paused.
        updatePlaying(stateValues["playState"] == 1)
        // Checked after updatePlaying so that hiding wins: a map with playState 1 and an empty
        // song still ends with the card hidden.
        if (song.isNullOrEmpty()) {
            // 当前播放数据为空则隐藏卡片
            isVisible.value = false
        }
    }

    fun onConnected() {
        if (!listening.get()) return
        cardModel.getPlayContext(1) { result ->
            result.onSuccess { playContext ->
                // 初始连接上之后，只有当前正在播放才需要刷新卡片
                if (cardModel.isPlaying(playContext)) {
                    refreshCard(playContext)
                }
            }
        }
    }

    private fun refreshCard(context: JSONObject) {
        MusicUtils.log("当前正在播放内容, 开始刷新MusicCard数据")
        cardModel.getPlayInfo(context) { result ->
            result.onSuccess {
                // Only a successful play info result updates the card; failures are ignored.
                currentMusic.value = cardModel.parseSong(it)
                updatePlaying(true)
            }
        }
    }

    private fun updatePlaying(playing: Boolean) {
        isPlaying.value = playing
        // 如果是播放状态则让卡片可见
        if (playing) {
            isVisible.value = true
        }
    }

    fun onCardClick(view: View) {
        // Clicks before any song has been received are ignored.
        val music = currentMusic.value ?: return
        val type = music.type
        MusicUtils.log("onCardClick type $type")
        ORouter.with(view.context).open("wowai://flutter/audio_play?type=$type")
        UserTrackUtils.trackEntranceClick(
            music.rawId,
            music.albumRawId,
            music.source,
            music.type
        )
    }

    private val busy = AtomicBoolean(false)

    fun onCollect(view: View) {
        val music = currentMusic.value ?: return
        // 防止短时间内多次点击
        if (!busy.compareAndSet(false, true)) return
        UserTrackUtils.trackFavoriteClick(
            music.rawId,
            music.albumRawId,
            music.source,
            music.type,
            if (music.collect) "取消收藏" else "收藏"
        )
        cardModel.setFavorite(
            !music.collect,
            if (music.source == 4) music.albumRawId else music.rawId,
            music.source,
            defaultCallback
        )
    }

    fun onPrevious(view: View) {
        val music = currentMusic.value ?: return
        // 防止短时间内多次点击
        if (!busy.compareAndSet(false, true)) return
        UserTrackUtils.trackPreviousClick(music.rawId, music.albumRawId, music.source, music.type)
        cardModel.skipToPrevious(music.source, defaultCallback)
    }

    fun onPlayOrPause(view: View) {
        val music = currentMusic.value ?: return
        // 防止短时间内多次点击
        if (!busy.compareAndSet(false, true)) return
        // A null value counts as paused, so the first press resumes.
        val isPlaying = this.isPlaying.value == true
        UserTrackUtils.trackPauseClick(
            music.rawId,
            music.albumRawId,
            music.source,
            music.type,
            if (isPlaying) "暂停" else "播放"
        )
        if (isPlaying) {
            cardModel.pausePlayback(music.source, defaultCallback)
        } else {
            cardModel.resumePlayback(music.source, defaultCallback)
        }
    }

    fun onNext(view: View) {
        val music = currentMusic.value ?: return
        // 防止短时间内多次点击
        if (!busy.compareAndSet(false, true)) return
        UserTrackUtils.trackNextClick(music.rawId, music.albumRawId, music.source, music.type)
        cardModel.skipToNext(music.source, defaultCallback)
    }

    /**
     * Resets busy on both success and failure; on failure it shows a toast only if the exception
     * carries a non-empty message.
     */
    private val defaultCallback = { result: Result<JSONObject> ->
        result.onSuccess {
            busy.set(false)
        }
        result.exceptionOrNull()?.let {
            busy.set(false)
            val message = it.message
            if (!message.isNullOrEmpty()) {
                ToastUtils.show(message)
            }
        }
        Unit
    }


    override fun onCleared() {
        cardModel.clearPlayStateListener()
        listening.set(false)
    }
}
