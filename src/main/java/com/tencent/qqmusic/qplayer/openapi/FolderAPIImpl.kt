package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetFolderTagListResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.buildSongInfoList
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class FolderAPIImpl {

  /**
   * Description: 获取歌单详情
   */
  fun fetchSongOfFolderInternal(folderId: String, page: Int, count: Int, songListType: Int?,
      passBack: String?, pageMode: Int,
      callback: (OpenApiResponse<List<SongInfo>>) -> Unit) {
    val errorHandler = fetchSongOfFolderErrorHandler(callback)
    // Each call gets a new scope not tied to any lifecycle. The handler sends any uncaught
    // throwable to the callback, so the caller always gets exactly one response.
    CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, throwable ->
      errorHandler(throwable)
    }) {
      // A null songListType becomes 0 and a null passBack becomes an empty string.
      val req = GetSongListDetailApiReq(folderId, page, count, songListType ?: 0, passBack ?: "",
          pageMode)
      val url = UrlConfig.pickOpenApiUrl(
          Global.isDevopsEnabled(),
          Global.channel,
      )
      // The block resumes before it returns, so the blocking network call runs on the IO thread
      // that launched the coroutine.
      val resp = suspendCancellableCoroutine<GetSongListDetailApiResp> { continuation ->
        val result = try {
          GsonHelper.fromJsonObject(
              NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSongOfFolder"),
              GetSongListDetailApiResp::class.java)
        } catch (e: Exception) {
          // Failure logging can be turned off per method name.
          if (!LogUtil.shouldSkipLog("fetchSongOfFolder")) {
            QLog.e("NetworkClient",
                "[doGetString] fail! method: fetchSongOfFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e)
          }
          // On failure an empty response marked with -1 codes is returned instead
          val errorResp = GsonHelper.fromJsonString("{}", GetSongListDetailApiResp::class.java).apply {
            ret = -1
            subRet = -1
          }
          // Exceptions caught here never reach the launch handler. They are turned into a response
          // that goes through the same isSuccess check and createFromServerResp path as a server
          // reply.
          when (e) {
            is JsonSyntaxException -> errorResp.errorMsg = "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> errorResp.errorMsg = "接口请求超时: ${e.message}"
            else -> errorResp.errorMsg = "请求失败: ${e.message}"
          }
          errorResp
        }
        // A null parse result makes this throw. The exception leaves the coroutine and reaches the
        // handler passed to launch, so the callback still gets an error response.
        continuation.resume(result!!)
      }
      val response = if (resp.isSuccess) {
        OpenApiResponse.success(resp.list.buildSongInfoList(req, resp)).apply {
          // page repeats the requested value; it is not read from the server.
          this.page = page
          // Any positive server value counts as more pages.
          this.hasMore = resp.hasMore > 0
          this.totalNum = resp.totalNum
          // The server's passBack is handed back so the caller can send it with the next page
          // request.
          this.passBack = resp.passBack
        }
      } else NetworkClient.createFromServerResp(resp)
      NetworkClient.onReturn(callback, response)
    }
  }

  private fun fetchSongOfFolderErrorHandler(
      callback: (OpenApiResponse<List<SongInfo>>) -> Unit
  ): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
  }

  /**
   * Description: 获取歌单标签列表
   */
  fun getEditFolderTags(callback: (OpenApiResponse<List<FolderTagCategory>>) -> Unit) {
    val errorHandler = editFolderTagsErrorHandler(callback)
    CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, throwable ->
      errorHandler(throwable)
    }) {
      // This request carries only the command and no other parameters.
      val request = BaseOPIPostRequestBuilder().setCmd("GetPlaylistTag").build()
      val url = UrlConfig.pickOpenApiUrl(
          Global.isDevopsEnabled(),
          Global.channel,
      )
      val resp = suspendCancellableCoroutine<GetFolderTagListResp> { continuation ->
        val result = try {
          GsonHelper.fromJsonObject(
              NetworkClient.doGetJsonObject(url, request, false, true, 0, "getEditFolderTags"),
              GetFolderTagListResp::class.java)
        } catch (e: Exception) {
          if (!LogUtil.shouldSkipLog("getEditFolderTags")) {
            QLog.e("NetworkClient",
                "[doGetString] fail! method: getEditFolderTags, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                e)
          }
          // On failure an empty response marked with -1 codes is returned instead
          val errorResp = GsonHelper.fromJsonString("{}", GetFolderTagListResp::class.java).apply {
            ret = -1
            subRet = -1
          }
          when (e) {
            is JsonSyntaxException -> errorResp.errorMsg = "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> errorResp.errorMsg = "接口请求超时: ${e.message}"
            else -> errorResp.errorMsg = "请求失败: ${e.message}"
          }
          errorResp
        }
        continuation.resume(result!!)
      }
      val response = if (resp.isSuccess) {
        OpenApiResponse.success(resp.tagCategoryList)
      } else NetworkClient.createFromServerResp(resp)

      NetworkClient.onReturn(callback, response)
    }
  }

  private fun editFolderTagsErrorHandler(
      callback: (OpenApiResponse<List<FolderTagCategory>>) -> Unit
  ): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
  }


}
