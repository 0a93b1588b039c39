/*
 * Adapts a QMSDKPlayModel to the PlayRecommend interface. loadPage fetches the songs of the daily
 * list and converts them to MusicData. Each play method asks the model to start a different
 * PlaylistType and passes its Int result through unchanged.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

class QMSDKPlayRecommend(private val model : QMSDKPlayModel) : PlayRecommend {

    override fun loadPage(): ResultObservable<Page<MusicData>> {
        return model.fetchListSong(PlaylistType.DAILY_LIST.info())
            .mapResult { songList ->
                val playMode = QMSDKUtils.getPlayMode()
                // Each song's list index becomes its position, and every song gets the same play
                // mode, read once before mapping.
                val musicList = songList.mapIndexed { index, songInfo ->
                    QMSDKUtils.toMusicData(songInfo, playMode.value, index)
                }
                Page(musicList)
            }
    }

    override fun play(): ResultObservable<Int> {
        return model.fetchListPlay(PlaylistType.DAILY)
    }

    override fun playSheet(): ResultObservable<Int> {
        return model.fetchListPlay(PlaylistType.SHEET)
    }

    override fun playGuLike(): ResultObservable<Int> {
        return model.fetchListPlay(PlaylistType.PERSONAL_RADIO)
    }

    override fun playHistory(): ResultObservable<Int> {
        return model.fetchListPlay(PlaylistType.RECENT)
    }
}
