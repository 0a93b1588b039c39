package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData
import java.util.ArrayList

internal class NERecommend(private val apiService: NEApiService) : PlayRecommend {


    override fun play(): ResultObservable<Int> {
        return apiService.playDailyMusic()
    }

    /**
     * Sheet, guess-you-like and history are not offered here. They report success with 0, so callers never get an error
     * from them.
     */
    override fun playSheet(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun playGuLike(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun playHistory(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun loadPage(): ResultObservable<Page<MusicData>> {
        // The recommendation page is always empty. play only triggers playDailyMusic.
        return ResultObservable.success(Page.make(ArrayList(), emptyMap()))
    }

}
