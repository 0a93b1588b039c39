package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

class QMSDKPlayRecommend(private val model : QMSDKPlayModel) : PlayRecommend {

    override fun loadRecommendPage(): ResultObservable<Page<MusicData>> {
        // Every item gets the player's current mode, read once for the whole page.
        return model.fetchRecommendList(PlaylistType.DAILY_LIST.info())
            .mapResult { songList ->
                val playMode = QMSDKUtils.getPlayMode3()
                // The list index becomes each item's position, so items are numbered from 0 in
                // fetch order.
                val musicList = songList.mapIndexed { index, songInfo ->
                    QMSDKUtils.toMusicData(songInfo, playMode.value, index)
                }
                Page(musicList)
            }
    }

    override fun playRecommend(): ResultObservable<Int> {
        return model.fetchPlayList(PlaylistType.DAILY)
    }

    override fun pauseRecommend(): ResultObservable<Int> {
        return model.fetchPlayList(PlaylistType.SHEET)
    }

    override fun stopRecommend(): ResultObservable<Int> {
        return model.fetchPlayList(PlaylistType.PERSONAL_RADIO)
    }

    override fun skipRecommend(): ResultObservable<Int> {
        return model.fetchPlayList(PlaylistType.RECENT)
    }
}
