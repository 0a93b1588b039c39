/*
 * Serves song, album, banner and requirement recommendations by running each request on a
 * background coroutine through NetworkClient.launchOnBg and handing an OpenApiResponse to the
 * caller's callback. Most methods delegate to same-named top-level functions in this package, each
 * paired with its own failure handler. Personal recommendation and banner config build their
 * requests here and parse the reply with getResponse. Personal recommendation keeps cachedSongs
 * and lastRequestTime on the instance, so a call within 500 ms of the previous send polls that
 * cache instead of requesting again. Homepage and similar-song calls check their arguments first
 * and report bad input before launching anything.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.os.SystemClock

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IRecommendAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Banner
import com.tencent.qqmusic.openapisdk.model.HomepageRecommendation
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendProfileAdjustment
import com.tencent.qqmusic.openapisdk.model.recommend.RecommendRequirementResp
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetBannerConfigReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetBannerConfigResp
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetPersonalRecommendApiReq
import com.tencent.qqmusic.qplayer.openapi.network.recommend.GetPersonalRecommendApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos

import java.net.SocketTimeoutException

import kotlin.coroutines.resume

import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine

class RecommendAPIImpl : IRecommendAPI {
    /**
     * Result of the last personal recommendation that succeeded. It is reset to null when a new
     * request is sent, so polling callers never return an older list, and it is set only on
     * success.
     */
    var cachedSongs: List<SongInfo>? = null

    /**
     * Uptime in milliseconds of the last personal recommendation request actually sent. It starts
     * at 0, so a first call normally sends.
     */
    var lastRequestTime = 0L

    var fetching = false

    override fun fetchDailyRecommendSong(
        scene: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // A null callback becomes a no-op, so the delegate and its error handler always get a
        // function to call.
        val cb = callback ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchDailyRecommendSong(scene, cb) }, FetchDailyRecommendSongErrorCallback(cb))
    }

    override fun fetchPersonalRecommendSong(
        scene: Int?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // The error lambda turns any exception thrown by the block into a failure response for the
        // same callback.
        NetworkClient.launchOnBg(
        block = {
            if (SystemClock.uptimeMillis() - lastRequestTime > 500) {
                // The time is stamped before the network call, so calls made while it is still in
                // flight go to the polling branch.
                lastRequestTime = SystemClock.uptimeMillis()
                cachedSongs = null
                val req = GetPersonalRecommendApiReq(scene ?: 0)
                val resp = getResponse<GetPersonalRecommendApiResp>(
                    UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req, "fetchPersonalRecommendSong"
                )

                val response = if (resp.isSuccess) {
                    // A missing songlist is treated as empty before the post-processing step,
                    // which receives both the request and the reply.
                    val songList = (resp.songlist ?: emptyList()).postProcessSongInfos(req, resp)
                    // The list is cached only on success. After a failure cachedSongs stays null,
                    // so pollers run until their limit.
                    cachedSongs = songList
                    OpenApiResponse.success(songList)
                } else {
                    // This also covers the ret of -1 that getResponse puts on a failed or
                    // unparsable reply.
                    NetworkClient.createFromServerResp(resp)
                }
                NetworkClient.onReturn(callback, response)
            } else {
                // A request was started just now: wait for its result instead of sending another one
                var loops = 0
                // The loop makes MAX_POLL_COUNT + 1 passes. Passes 0 to 99 sleep 50 ms each, about
                // 5 s in all, and pass 100 checks the cache one last time before reporting
                // failure.
                while (loops < MAX_POLL_COUNT + 1) {
                    val songs = cachedSongs
                    if (songs != null) {
                        NetworkClient.onReturn(callback, OpenApiResponse.success(songs))
                        break
                    } else if (loops >= MAX_POLL_COUNT) {
                        // There is no break here. The increment below takes loops past the bound,
                        // which ends the loop after one error callback.
                        NetworkClient.onReturn(
                            callback, NetworkClient.createResponseFromException(
                                Exception("fetchPersonalRecommendSong can't get network data")
                            )
                        )
                    } else {
                        delay(50)
                    }
                    ++loops
                }
            }
        },
        error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
    )
    }

    override fun fetchHomepageRecommendation(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) {
        // Only types 200 and 500 are accepted. An empty list or one such as [200, 300] fails at
        // once on the calling thread, and no request is sent.
        val validTypes = setOf(200L, 500L)
        if (types.isEmpty() || !types.all { it in validTypes }) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.failure<HomepageRecommendation>("无效请求参数")
            )
            return
        }
        val cb = callback ?: {}
        NetworkClient.launchOnBg({
            // Failures go to handleFetchHomepageRecommendationFailure with the same no-op-safe
            // callback.
            com.tencent.qqmusic.qplayer.openapi.fetchHomepageRecommendation(types, cb)
        }, { handleFetchHomepageRecommendationFailure(cb, it) })
    }

    override fun fetchSimilarSong(
        songId: Long?,
        mid: String?,
        list: List<Long>?,
        callback: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // At least one identifier is required. When both are given, both are sent.
        if (songId == null && mid == null) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.failure<List<SongInfo>>("SongId或者mid必传其一")
            )
            return
        }
        val cb = callback ?: {}
        NetworkClient.launchOnBg({
            // A null mid is sent as an empty string and a null list as an empty list, because the
            // delegate takes non-null values.
            com.tencent.qqmusic.qplayer.openapi.fetchSimilarSong(songId, mid ?: "", list ?: emptyList(), cb)
        }, SimilarSongFailureHandler(cb))
    }

    override fun setPersonalRecommendRequirement(
        adjustmentList: List<RecommendProfileAdjustment>,
        callback: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        val cb = callback ?: {}
        // Runs in the background, and any thrown error is passed to
        // SetPersonalRecommendRequirementErrorHandler for the caller.
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.setPersonalRecommendRequirement(adjustmentList, cb) }, SetPersonalRecommendRequirementErrorHandler(cb))
    }

    override fun fetchGuessLikeLongAudio(callback: ((OpenApiResponse<List<Album>>) -> Unit)?) {
        val cb = callback ?: {}
        // The same delegation pattern, with FetchGuessLikeLongAudioErrorCallback handling thrown
        // errors.
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchGuessLikeLongAudio(cb) }, FetchGuessLikeLongAudioErrorCallback(cb))
    }

    override fun fetchBannerConfig(callback: ((OpenApiResponse<List<Banner>>) -> Unit)?) {
        NetworkClient.launchOnBg(
            block = {
                val req = GetBannerConfigReq()
                val resp = getResponse<GetBannerConfigResp>(
                    UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel),
                    req, "fetchBannerConfig"
                )

                val response = if (resp.isSuccess) {
                    // A successful reply without bannerItems yields an empty list, not a failure.
                    OpenApiResponse.success(resp.bannerItems ?: emptyList())
                } else {
                    NetworkClient.createFromServerResp(resp)
                }
                NetworkClient.onReturn(callback, response)
            }, error = { e -> NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e)) }
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun fetchPersonalRecommendRequirement(callback: ((OpenApiResponse<RecommendRequirementResp?>) -> Unit)?) {
        // The server's requirement is never null on success, so the non-null callback form fits.
        val cb = (callback ?: {}) as (OpenApiResponse<RecommendRequirementResp>) -> Unit
        // The cast callback is shared by the delegate and its failure handler.
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchPersonalRecommendRequirement(cb) }, PersonalRecommendRequirementFailureHandler(cb))
    }

    override fun fetchHomepageRecommendationWithSongInfo(
        types: List<Long>,
        callback: ((OpenApiResponse<HomepageRecommendation>) -> Unit)?
    ) {
        // The same check as fetchHomepageRecommendation, but the allowed set is also passed on to
        // the delegate.
        val validTypes = setOf(200L, 500L)
        if (types.isEmpty() || !types.all { it in validTypes }) {
            NetworkClient.onReturn(
                callback,
                OpenApiResponse.failure<HomepageRecommendation>("无效请求参数")
            )
            return
        }
        val cb = callback ?: {}
        NetworkClient.launchOnBg({
            com.tencent.qqmusic.qplayer.openapi.fetchHomepageRecommendationWithSongInfo(types, validTypes, cb)
        }, { handleFetchHomepageRecommendationWithSongInfoFailure(cb, it) })
    }

    /**
     * Sends a GET request and parses the reply into [T]. A failure is logged and turned into a
     * response with ret and subRet set to -1 instead of being thrown.
     */
    private suspend inline fun <reified T : BaseResponse> getResponse(
        url: String,
        req: BaseEdgeRequest,
        method: String
    ): T = suspendCancellableCoroutine { cont ->
        val response: T? = try {
            // The JSON object from the GET call is mapped onto the reified response class.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, method),
                T::class.java
            )
        } catch (e: Exception) {
            // Methods on the LogUtil blacklist fail without being logged.
            if (!LogUtil.isInBlackList(method)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // An empty object parsed from "{}" gives a T whose error fields can be set, so callers
            // check isSuccess instead of catching.
            GsonHelper.fromJsonString("{}", T::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // Both branches have finished by this point, so the continuation resumes at once with the
        // parsed or synthetic response.
        cont.resume(response!!)
    }

    companion object {
        /**
         * With the 50 ms delay, this bounds how long a throttled personal recommendation call
         * waits, about 5 s.
         */
        const val MAX_POLL_COUNT = 100
    }
}
