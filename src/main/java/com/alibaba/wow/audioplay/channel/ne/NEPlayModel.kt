/*
 * Supplies NE channel data by pairing network calls with key-value storage for one ChannelType.
 * The current song and play mode come from fetchCurrentPlayInfo. If that fetch fails, they fall
 * back to the last values saved in PlayKVRepository, and the original error passes on only when
 * nothing was saved. Play list loading is a no-op success and the state always starts as IDLE.
 * Favourites are not stored here.
 */
package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.audioplay.channel.PlayKVRepository
import com.alibaba.wow.audioplay.channel.PlayModel
import com.alibaba.wow.audioplay.channel.PlayRepository
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.data.AudioResult
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

class NEPlayModel(private val source: ChannelType) : PlayModel, PlayRepository {

    private val kvRepository = PlayKVRepository(source)
    /**
     * The service is built on the first read of apiService, so constructing the model alone
     * creates no NEApiService.
     */
    private val apiServiceLazy = lazy {
        NEApiService(source)
    }

    internal val apiService get() = apiServiceLazy.value

    override fun loadPlayList(param: AudioPlayParam): ResultObservable<Int> {
        return ResultObservable.success(AudioResult.SUCCESS.code)
    }

    override fun loadPlayPage(page: Int): ResultObservable<Page<MusicData>> {
        // Pages are always requested with a fixed size of 50.
        return apiService.fetchPlayList(page, 50)
    }

    override fun getCurrentMusicData(): ResultObservable<MusicData> {
        return apiService.fetchCurrentPlayInfo()
            .mapResult {
                it.toMusicData(source.name)
            }
            .recovery {
                loadMusic()?.let { music -> ResultObservable.success(music) } ?: ResultObservable.failure(it)
            }
    }

    override fun getPlayModeData(): ResultObservable<PlayMode> {
        return apiService.fetchCurrentPlayInfo()
            .mapResult {
                // Each getter calls fetchCurrentPlayInfo on its own, so asking for both song and
                // mode makes two requests.
                NEUtils.convertMode(it.playMode)
            }
            .recovery {
                loadPlayMode()?.let { mode -> ResultObservable.success(mode) } ?: ResultObservable.failure(it)
            }
    }

    override fun getPlayStateData(): ResultObservable<PlayState> {
        return ResultObservable.success(PlayState.IDLE)
    }

    override fun loadPlayMode(): PlayMode? {
        return kvRepository.loadPlayMode()
    }

    override fun savePlayMode(mode: PlayMode) {
        kvRepository.savePlayMode(mode)
    }

    override fun loadMusic(): MusicData? {
        return kvRepository.loadMusic()
    }

    override fun saveMusic(music: MusicData?) {
        kvRepository.saveMusic(music)
    }

    override fun updateFavourite(id: String, fav: Boolean) {
        //不做处理
    }
}
