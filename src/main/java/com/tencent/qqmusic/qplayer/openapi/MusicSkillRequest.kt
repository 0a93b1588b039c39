/*
 * Handles a voice-style music skill query, given an intent and/or the user's original question,
 * and always answers through the callback via NetworkClient.onReturn. For song-search intents it
 * first records a voice search and takes the search id from the behaviour map passed to
 * SearchBehaviourHelper.attachBehaviour. It then builds a MusicSkillApiReq and runs the GET inside
 * suspendCancellableCoroutine. Any exception becomes a local failure response. The result is
 * reported to SearchReport and converted into an OpenApiResponse<String>.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.MusicSkillSlotItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import com.tencent.qqmusic.qplayer.openapi.network.skill.MusicSkillApiReq
import com.tencent.qqmusic.qplayer.openapi.report.SearchBehaviourHelper
import com.tencent.qqmusic.qplayer.openapi.report.SearchReport

import java.net.SocketTimeoutException

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/*
*   音乐技能开放能力，使用开放平台语义，完成语音交互
* */
internal suspend fun musicSkill(intent: String?, originQuestion: String?,
            callback: (OpenApiResponse<String>) -> Unit,
            slots: List<MusicSkillSlotItem>?, currentSongId: Long?, num: Int) {
    // The call is rejected only when both are null or empty, so an empty intent with the question
    // "play something" still goes ahead.
    if (intent.isNullOrEmpty() && originQuestion.isNullOrEmpty()) {
        val response = OpenApiResponse.failure<String>("无效请求参数")
        NetworkClient.onReturn<String>(callback, response)
        return
    }

    // 埋点上报
    val slotList = slots ?: emptyList()
    // A null or blank intent counts as a search, and " SearchSong " trims to a match. Any other
    // intent gets no search id, which is sent as "" at setupCmdParams.
    val searchId = if (intent?.trim().isNullOrEmpty() || intent?.trim() == "SearchSong") {
        // Slot values are joined with single spaces, so the values "a" and "b" become "a b".
        SearchBehaviourHelper.onVoiceSearch(
            slotList.joinToString(" ", transform = MusicSkillSlotValues), originQuestion ?: ""
        )
        val behaviour = LinkedHashMap<String, String>()
        SearchBehaviourHelper.attachBehaviour(behaviour)
        // This can be null if the map has no "searchid" key; orEmpty then sends "".
        behaviour["searchid"]
    } else {
        null
    }

    val req = MusicSkillApiReq()
    req.opiProtocolVersion = 1
    req.setupCmdParams(searchId.orEmpty(), intent.orEmpty(), slotList, originQuestion.orEmpty(), currentSongId, num)
    val productionUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs at once and resumes before returning, so the network call blocks the calling
    // thread rather than suspending.
    val jsonResponse = suspendCancellableCoroutine<JsonResponse> { cont ->
        val result = try {
            JsonResponse(NetworkClient.doGetJsonObject(productionUrl, req, false, true, 0, "musicSkill"))
        } catch (e: Exception) {
            QLog.error(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: musicSkill, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e
            )
            // 请求失败时构造错误响应
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                // A ret and subRet of -1 mark a failure made on the client side, and the message
                // prefix depends on the exception type.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(result)
    }
    val response = if (jsonResponse.isSuccess) {
        SearchBehaviourHelper.onMusicSkillResult(originQuestion ?: "", jsonResponse.jsonObj)
        SearchReport.newSuccessSearch(originQuestion ?: "").report()
        // On success the callback gets the whole jsonObj serialised as a string.
        OpenApiResponse.success(jsonResponse.jsonObj.toString())
    } else {
        SearchReport.newFailedSearch(originQuestion ?: "").report()
        // The server's error fields are mapped into the failed OpenApiResponse.
        NetworkClient.createFromServerResp(jsonResponse)
    }
    NetworkClient.onReturn(callback, response)
}
