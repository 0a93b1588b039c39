/*
 * Runs a voice music-skill search. It rejects requests with neither an intent nor a spoken
 * question, works out a search id, builds a MusicSkillApiReq and fetches it as JSON. Exceptions
 * thrown by the fetch become a failure JsonResponse instead of propagating, so the fetch always
 * ends in one of two result branches. On success it records behaviour, reports the search and
 * parses MusicSkillResult; otherwise it reports a failure and converts the server reply. Both the
 * early rejection and the normal path hand one OpenApiResponse to callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.skill.MusicSkillApiReq
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import java.util.Locale
import kotlin.coroutines.resume

internal suspend fun voiceSearchRequest(
    slots: List<MusicSkillSlotItem>?,
    intent: String?,
    originQuestion: String?,
    callback: (c: OpenApiResponse<MusicSkillResult>) -> Unit,
    reportSearchId: String,
    currentSongId: Long?,
    num: Int,
) {
    val actualSlots: List<MusicSkillSlotItem> = slots ?: emptyList()

    // Either field is enough to continue; only when both are null or empty is the request refused
    // before any network work.
    if (intent.isNullOrEmpty() && originQuestion.isNullOrEmpty()) {
        val response = OpenApiResponse.failure<MusicSkillResult>("无效请求参数")
        NetworkClient.onReturn(callback, response)
        return
    }
    // A new search id is only generated for song searches without a given one
    val searchId: String? = if (reportSearchId.isNotEmpty()) {
        reportSearchId
    } else if (intent?.trim().let {
            it.isNullOrEmpty() || it == "SearchSong"
        }) {
        // The slots are mapped through MusicSkillSlotValues and joined with spaces, so they are
        // recorded together with the question as the behaviour being searched.
        val slotVals = actualSlots.joinToString(" ", transform = MusicSkillSlotValues)
        SearchBehaviourHelper.onVoiceSearch(slotVals, originQuestion ?: "")
        val extras = mutableMapOf<String, String>()
        SearchBehaviourHelper.attachBehaviour(extras)
        // This is null if attachBehaviour put no "searchid" entry, and it then goes out as ""
        // below.
        extras["searchid"]
    } else {
        null
    }

    val req = MusicSkillApiReq().apply {
        opiProtocolVersion = 1
        setupCmdParams(
            searchId ?: "",
            intent ?: "",
            actualSlots,
            originQuestion ?: "",
            currentSongId,
            num,
            1,
        )
    }

    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The blocking fetch runs inside this block on the caller's thread, and resume is called
    // exactly once with either the real or the fallback response.
    val jsonResponse: JsonResponse = suspendCancellableCoroutine { continuation ->
        val request: BaseEdgeRequest = req
        val fetched = try {
            JsonResponse(NetworkClient.doGetJsonObject(url, request, false, true, 0, "voiceSearch"))
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SearchAPIImpl\$voiceSearch\$2",
                "invokeSuspend"
            )
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: voiceSearch, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e
            )
            // The fallback starts from an empty JSON object and gets ret and subRet set to -1. Its
            // message depends on the exception type, for example a timeout gets the timeout text.
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(fetched)
    }

    val response: OpenApiResponse<MusicSkillResult>
    if (jsonResponse.isSuccess) {
        SearchBehaviourHelper.onMusicSkillResult(originQuestion ?: "", jsonResponse.jsonObj)
        SearchReport.newSuccessSearch(originQuestion ?: "").report()

        val result = GsonHelper.safeFromJsonElement(
            jsonResponse.jsonObj,
            MusicSkillResult::class.java
        )

        // Copies songList into playList. The safe calls let a null parse result pass through
        // unchanged.
        result?.playCommand?.playList = result?.playCommand?.songList
        // The response still counts as a success even when parsing gave null.
        response = OpenApiResponse.success(result)
    } else {
        SearchReport.newFailedSearch(originQuestion ?: "").report()
        response = NetworkClient.createFromServerResp(jsonResponse)
    }

    NetworkClient.onReturn(callback, response)
}
