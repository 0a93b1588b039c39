/*
 * Contract for a channel's recommendation feed: several entry points that start playback, each
 * returning a ResultObservable of Int, plus paged loading of recommended tracks.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData

/**
 * 下一首推荐流
 */
interface PlayRecommend {

    fun playGuLike(): ResultObservable<Int>
    fun play(): ResultObservable<Int>
    fun playSheet(): ResultObservable<Int>
    fun playHistory(): ResultObservable<Int>

    fun loadPage(): ResultObservable<Page<MusicData>>

}
