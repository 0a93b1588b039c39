/*
 * Declares recommendation calls: daily and personal songs, similar songs, homepage content,
 * banners, guessed long audio, and reading or setting the personal recommendation profile.
 */
package com.tencent.qqmusic.openapisdk.core.openapi

import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendProfileAdjustment
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * The calls of the Recommend API that OpenApi offers; every callback defaults to null.
 */
interface IRecommendAPI {

    /**
     * scene is nullable, so it can be left unset.
     */
    fun fetchDailyRecommendSong(scene: Int?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    fun fetchPersonalRecommendSong(scene: Int?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * Same parameters as fetchHomepageRecommendationWithSongInfo; both return a
     * HomepageRecommendation.
     */
    fun fetchHomepageRecommendation(types: List<Long>, callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)? = null)

    /**
     * songId, mid and list are all nullable, so the caller picks which of them to pass.
     */
    fun fetchSimilarSong(songId: Long?, mid: String?, list: List<Long>?, callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)? = null)

    /**
     * Sends a list of RecommendProfileAdjustment entries; success comes back as a Boolean.
     */
    fun setPersonalRecommendRequirement(adjustmentList: List<RecommendProfileAdjustment>, callback: ((OpenApiResponse<Boolean>) -> Unit)? = null)

    fun fetchGuessLikeLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)? = null)

    fun fetchBannerConfig(callback: ((OpenApiResponse<List<Banner>>) -> Unit)? = null)

    /**
     * The response data may be null.
     */
    fun fetchPersonalRecommendRequirement(callback: ((OpenApiResponse<RecommendRequirementResp?>) -> Unit)? = null)

    fun fetchHomepageRecommendationWithSongInfo(types: List<Long>, callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)? = null)
}
