package com.alibaba.wow.audioplay.channel.ne

import com.alibaba.wow.audioplay.channel.PlayRecommend
import com.alibaba.wow.audioplay.data.Page
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.service.audioplay.MusicData
import java.util.ArrayList

internal class NERecommend(private val apiService: NEApiService) : PlayRecommend {


    override fun playRecommend(): ResultObservable<Int> {
        return apiService.playDailyMusic()
    }

    /**
     * Pause, stop and skip do nothing. They report success with 0, so callers never get an error
     * from them.
     */
    override fun pauseRecommend(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun stopRecommend(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun skipRecommend(): ResultObservable<Int> {
        return ResultObservable.success(0)
    }

    override fun loadRecommendPage(): ResultObservable<Page<MusicData>> {
        // The recommendation page is always empty. playRecommend only triggers playDailyMusic.
        return ResultObservable.success(Page.make(ArrayList(), emptyMap()))
    }

}
