/*
 * Runs one add-or-remove request for a batch of folder songs on the IO dispatcher. It builds an
 * OperSongOfSongListApiReq, then fetches the server JSON and parses it. Any exception is turned
 * into a failure response instead of being thrown. On either outcome a FavoriteReport records the
 * ids and whether the add or removal succeeded, and the real or substitute response is returned.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfSongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.net.SocketTimeoutException

private const val TAG = "OpenApiImpl"

internal suspend fun batchWriteFolderSongRequest(
    isAdd: Boolean,
    folderId: String,
    songIdList: List<Long>?,
    midList: List<String>?,
    songTypes: List<String>?,
    from: String,
    trace: String
) = withContext(Dispatchers.IO) {
    // Operation code 1 selects adding and 2 selects removal; both id lists are passed on as given.
    val req = OperSongOfSongListApiReq(if (isAdd) 1 else 2, folderId, songIdList, midList, songTypes)
    val serverUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // 网络请求
    val resp: OperSongOfSongListApiResp = try {
        GsonHelper.fromJsonElement(
            NetworkClient.doGetJsonObject(
                serverUrl,
                req,
                false,
                true,
                0,
                from
            ),
            OperSongOfSongListApiResp::class.java
        )
    } catch (e: Exception) {
        // Every exception, including parse errors, is logged here before the substitute response
        // is built.
        MethodCallLogger.logException(
            e,
            "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$batchWriteFolderSong\$2",
            "invokeSuspend"
        )
        // The warning is skipped for callers whose from value is on the LogUtil black list.
        if (!LogUtil.isInBlackList(from)) QLog.logWarn(
            "NetworkClient",
            "[doGetString] fail! method: $from, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
            e
        )
        // 根据不同类型的异常给出相应的错误提示
        val pfinalResp =
            GsonHelper.fromJsonString("{}", OperSongOfSongListApiResp::class.java)

        // ret and subRet are forced to -1 so the substitute reads as a failed request, and
        // errorMsg names the kind of failure: parse error, timeout or anything else.
        pfinalResp.ret = -1
        pfinalResp.subRet = -1
        pfinalResp.errorMsg = when (e) {
            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> "接口请求超时: ${e.message}"
            else -> "请求失败: ${e.message}"
        }

        pfinalResp
    }

    // 调用上报接口(捕获基础信息)
    val songIdListForReport = when {
        // Numeric ids take precedence over mids in the report; if neither list has entries, no ids
        // are reported.
        !songIdList.isNullOrEmpty() -> songIdList.joinToString(",")
        !midList.isNullOrEmpty() -> midList.joinToString(",")
        else -> ""
    }
    // The report pairs the direction with the outcome (FavSuccess or UnFavSuccess, FavFailure or
    // UnFavFailure) and tags it with the folder id and the trace.
    if (resp.isSuccess()) {
        FavoriteReport(
            songIdListForReport,
            FavType.FavSong,
            if (isAdd) FavoriteResult.FavSuccess else FavoriteResult.UnFavSuccess,
            folderId
        )
            .setTrace(trace)
            .report()
    } else {
        FavoriteReport(
            songIdListForReport,
            FavType.FavSong,
            if (isAdd) FavoriteResult.FavFailure else FavoriteResult.UnFavFailure,
            folderId
        )
            .setTrace(trace)
            .report()
        // The full response is logged only for failures.
        MLog.info(TAG, "[batchWriteFolderSong] failure resp: $resp")
    }

    // The response is returned even on failure, so addOrDelSongFromFolder can merge it with the
    // other batches.
    resp
}
