package com.tencent.qqmusic.qplayer.openapi

import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.EditFolderParam
import com.tencent.qqmusic.openapisdk.core.openapi.IFolderAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.folder.FolderTagCategory
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCarShowTrackListResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetFolderTagListResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetSongListDetailApiResp
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.buildSongInfoList
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext


class FolderAPIImpl : IFolderAPI {

  /**
   * Description: 获取歌单详情
   */
  @JvmName("fetchSongOfFolderDetail")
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
  @JvmName("getEditFolderTagsDirect")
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



    override fun fetchCollectedFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetPlayedSongListSquareApiReq(orderType = 2)
            val resp = doGetResponse<GetPlayedSongListSquareApiResp>(request, "fetchCollectedFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.folder ?: emptyList()).apply {
                    total = resp.totalNum.toInt()
                    // The next offset is this page's offset plus the items it returned. For
                    // example, offset 20, currentNum 20 and totalNum 45 give offset 40 and hasMore
                    // true. The following page gives 40 + 5 = 45, so hasMore becomes false.
                    hasMore = resp.currentNum + resp.offset < resp.totalNum
                    offset = resp.currentNum + resp.offset
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchAllTypeAiSongList(
        page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            // page counts from zero. For example, page 2 with pageSize 20 requests from item 40.
            val request = GetRecommendedPlaylistV3ApiReq(currentNum = pageSize, itemInReq = page * pageSize)
            val resp = doGetResponse<GetRecommendedPlaylistV3ApiResp>(request, "fetchAllTypeAiSongList")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.listInfo ?: emptyList()).apply {
                    total = resp.totalNum.toInt()
                    hasMore = resp.currentNum + resp.offset < resp.totalNum
                    offset = resp.currentNum + resp.offset
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun operSongOfMyLikeSongList(
        isAdd: Boolean,
        songIds: List<Long>,
        songMids: List<String>,
        songTypes: List<String>,
        function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Ids win over mids when both are given; songTypes is passed through unchanged. If both
        // lists are empty, the error is returned without starting background work.
        if (songIds.isEmpty() && songMids.isEmpty()) {
            NetworkClient.onReturn(function, OpenApiResponse.error("SongId或者mid必传其一"))
            return
        }
        NetworkClient.launchOnBg({
            val request =
                FavSongListApiReq(
                    dirName = "我喜欢",
                    action = if (isAdd) "add" else "del",
                    songIdsOrMids = if (songIds.isNotEmpty()) songIds else songMids,
                    songTypes = songTypes,
                )
            val resp = doGetResponse<FavSongListApiResp>(request, "operSongOfMyLikeSongList")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun deleteSongFromFolder(
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // null is passed as the trace.
        addOrDelSongFromFolder(false, folderId, songIds, songMids, songTypes, null, "deleteSongFromFolder", function)
    }

    override fun deleteFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = DeleteOrCollectFolderApiReq(action = "delete", folderId = folderId)
            val resp = doGetResponse<DeleteOrCollectFolderApiResp>(request, "deleteFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchGetSongListSquare(
        page: Int,
        pageSize: Int,
        order: String,
        sortType: Int?,
        function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val request =
                GetSongListSquareApiReq(
                    currentNum = pageSize, itemInReq = page * pageSize, order = order, tabId = sortType ?: 1
                )
            val resp = doGetResponse<GetSongListSquareApiResp>(request, "fetchGetSongListSquare")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.folder ?: emptyList()).apply {
                    total = resp.totalNum.toInt()
                    hasMore = resp.currentNum + resp.offset < resp.totalNum
                    offset = resp.currentNum + resp.offset
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun collectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = DeleteOrCollectFolderApiReq(action = "add", folderId = folderId)
            val resp = doGetResponse<DeleteOrCollectFolderApiResp>(request, "collectFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchSongOfFolder(
        folderId: String,
        start: Int,
        num: Int,
        sortType: Int?,
        function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Position paging: passBack is null and passBackType is 0.
        fetchSongOfFolderInternal(folderId, start, num, sortType, null, 0, function)
    }

    override fun fetchPersonalFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetOpenApiSongListFolderApiReq()
            val resp = doGetResponse<GetOpenApiSongListFolderApiResp>(request, "fetchPersonalFolder")
            val rep = if (resp.isSuccess()) {
                // A missing folder list becomes an empty list, and no paging fields are set.
                OpenApiResponse.success(data = resp.folder ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchFolderDetail(folderId: String, function: ((OpenApiResponse<Folder>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetSongListInfoAPIReq(folderId = folderId)
            val resp = doGetResponse<GetSongListInfoAPIResp>(request, "fetchFolderDetail")
            val rep = if (resp.isSuccess()) {
                // A successful response without info still succeeds, with an empty Folder.
                OpenApiResponse.success(data = resp.info ?: Folder())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchSongOfAutoShow(function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("GetCarShowTrackInfo").build()
            val url = UrlConfig.getRequestUrl(Global.getRequestDomain(), Global.getRequestPath())
            // This is an inline copy of doGetResponse's request and fallback handling, plus the
            // MethodCallLogger record. Exceptions end here as a ret = -1 response, not in the
            // error lambda.
            val resp = suspendCancellableCoroutine<GetCarShowTrackListResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonObject(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSongOfAutoShow"),
                        GetCarShowTrackListResp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchSongOfAutoShow\$1",
                        "invokeSuspend"
                    )
                    if (!LogUtil.shouldSkipLog("fetchSongOfAutoShow")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfAutoShow, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJson("{}", GetCarShowTrackListResp::class.java).apply {
                        ret = -1
                        subRet = -1
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                            is SocketTimeoutException -> "接口请求超时: ${e.message}"
                            else -> "请求失败: ${e.message}"
                        }
                    }
                }
                continuation.resume(response)
            }
            val rep = if (resp.isSuccess()) {
                val list = resp.songList ?: emptyList()
                // Each song is modified in place to carry the show-car ext before it is returned.
                list.forEach {
                    it.applyCarShowExt()
                }
                // The whole list comes back as one page, so hasMore is false, offset is 0 and
                // total is the list size.
                OpenApiResponse.success(data = list).apply {
                    hasMore = false
                    offset = 0
                    total = list.size
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    private fun addOrDelSongFromFolder(
        isAdd: Boolean,
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        extra: String? = null,
        opName: String,
        function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Only null for both lists is rejected here. Empty lists go on to the request, and
        // batchWriteFolderSong treats an empty songIds like a null one.
        if (songIds == null && songMids == null) {
            NetworkClient.onReturn(function, OpenApiResponse.error("SongId或者mid必传其一"))
            return
        }
        NetworkClient.launchOnBg({
            val resp = batchWriteFolderSong(isAdd, folderId, songIds, songMids, songTypes, extra, opName)
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    private suspend fun batchWriteFolderSong(
        isAdd: Boolean,
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        extra: String? = null,
        opName: String
    ): BaseResponse = withContext(Dispatchers.IO) {
        // The mid actions ("mid_add"/"mid_del") are used when songIds is null or empty. Exactly
        // one of songIdList or songMIdList is filled and the other is sent as "". Lists are
        // comma-joined, so ids [1, 2] become "1,2".
        val req = if (songIds.isNullOrEmpty()) {
            OperSongListApiReq(
                action = if (isAdd) "mid_add" else "mid_del",
                songListId = folderId,
                songMIdList = songMids?.joinToString(",") ?: "",
                songTypeList = songTypes?.joinToString(",") ?: "",
                songIdList = "",
                trace = extra ?: "",
            )
        } else {
            OperSongListApiReq(
                action = if (isAdd) "add" else "del",
                songListId = folderId,
                songIdList = songIds.joinToString(","),
                songTypeList = songTypes?.joinToString(",") ?: "",
                songMIdList = "",
                trace = extra ?: "",
            )
        }
        val resp = doGetResponse<OperSongListApiResp>(req, opName)
        // The response is returned as the base type; callers only need isSuccess() and the error
        // fields.
        return@withContext resp
    }

    override fun createFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) {
        createOrEditFolder(true, param, function)
    }

    override fun fetchSongOfDefaultFolder(passBack: String, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // The default folder is addressed with folderId "0" and is always paged by cursor.
        fetchSongOfFolderPage("0", passBack, num, null, function)
    }

    override fun unCollectFolders(folderIds: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // Ids are comma-joined; an empty list sends "". deleteFolders builds the identical
            // request.
            val request =
                DeleteOrCollectFoldersApiReq(folderIdList = folderIds.joinToString(","), action = "delete_many")
            val resp = doGetResponse<DeleteOrCollectFoldersApiResp>(request, "unCollectFolders")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetSongListCategoryApiReq()
            val resp = doGetResponse<GetSongListCategoryApiResp>(request, "fetchCategoryOfFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.category ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun getEditFolderTags(function: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetEditFolderTagsApiReq()
            val resp = doGetResponse<GetEditFolderTagsApiResp>(request, "getEditFolderTags")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.tags ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchHotCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetHotSongListCategoryApiReq()
            val resp = doGetResponse<GetHotSongListCategoryApiResp>(request, "fetchHotCategoryOfFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.category ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchFolderListByCategory(
        categoryIdList: List<Int>, page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val request = GetSongListSquareOfCategoryApiReq(
                categoryIds = categoryIdList.joinToString(","), currentNum = pageSize, itemInReq = page * pageSize
            )
            val resp = doGetResponse<GetSongListSquareOfCategoryApiResp>(request, "fetchFolderListByCategory")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.folder ?: emptyList()).apply {
                    total = resp.totalNum.toInt()
                    hasMore = resp.currentNum + resp.offset < resp.totalNum
                    offset = resp.currentNum + resp.offset
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    private fun createOrEditFolder(
        isAdd: Boolean, param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?
    ) {
        // Both branches forward isAdd unchanged. createOrEditFolderInternal reports its own result
        // through onReturn, so the error lambda here is reached only by exceptions thrown outside
        // its request fallback.
        NetworkClient.launchOnBg({
            if (isAdd) {
                createOrEditFolderInternal(true, param, function = function)
            } else {
                createOrEditFolderInternal(false, param, function = function)
            }
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    private val flagName = 1

    private val flagDesc = 2

    private val flagCover = 4

    private val flagTags = 8

    private val flagVisibility = 16

    /**
     * The flags are distinct powers of two, so adding them equals OR-ing them. For example,
     * editing the name and the cover gives whichInfo = 1 + 4 = 5. A create always sends 0. A flag
     * is set only when its field is non-null, yet every field is still sent; a null name is sent
     * as "".
     */
    private suspend fun createOrEditFolderInternal(
        isAdd: Boolean, param: EditFolderParam, picUrl: String? = null, function: ((OpenApiResponse<String>) -> Unit)?
    ) {
        // 编辑时按传入的字段标记需要修改的信息
        val flag = if (!isAdd) {
            (param.folderName2?.let { flagName } ?: 0)
                .plus(param.folderDesc2?.let { flagDesc } ?: 0)
                .plus(param.folderPicPath2?.let { flagCover } ?: 0)
                .plus(param.folderTagList2?.let { flagTags } ?: 0)
                .plus(param.isPublic2?.let { flagVisibility } ?: 0)
        } else {
            0
        }
        // public is 1 only when isPublic2 is true; false and null both send 2. On edit, bit 16 of
        // whichInfo is set only when isPublic2 is non-null.
        val request = OperSongListApiReq(
            action = if (isAdd) "add" else "edit",
            songListId = if (isAdd) "" else param.folderId2 ?: "",
            songListName = param.folderName2 ?: "",
            songListDesc = param.folderDesc2 ?: "",
            picUrl = picUrl ?: "",
            tags = param.folderTagList2?.map { it.tagName }?.joinToString(",") ?: "",
            public = if (param.isPublic2 == true) 1 else 2,
            whichInfo = flag
        )
        val url = UrlConfig.getRequestUrl(Global.getRequestDomain(), Global.getRequestPath())
        // This uses the same request and fallback as doGetResponse, but it also hands the
        // exception to MethodCallLogger. That call happens even when the log line below is
        // skipped.
        val resp = suspendCancellableCoroutine<OperSongListApiResp> { continuation ->
            val response = try {
                GsonHelper.fromJsonObject(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "createOrEditFolderInternal"),
                    OperSongListApiResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl",
                    "createOrEditFolderInternal"
                )
                if (!LogUtil.shouldSkipLog("createOrEditFolderInternal")) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: createOrEditFolderInternal, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                GsonHelper.fromJson("{}", OperSongListApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            continuation.resume(response)
        }
        val rep = if (resp.isSuccess()) {
            OpenApiResponse.success(data = resp.songListId)
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        // This is the only place the create or edit result is delivered. On success, data is the
        // server's songListId.
        NetworkClient.onReturn(function, rep)
    }

    override fun fetchCategoryOfSongListScene(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        NetworkClient.launchOnBg({
            val request = CategoryOfSongListAPIReq()
            val resp = doGetResponse<CategoryOfSongListAPIResp>(request, "fetchCategoryOfSongListScene")
            val response = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.category ?: emptyList())
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(callback, response)
        }, { NetworkClient.onReturn(callback, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun fetchGetAiSongList(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = GetAISongListApiReq()
            val resp = doGetResponse<GetAISongListApiResp>(request, "fetchGetAiSongList")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.folder ?: emptyList()).apply {
                    // Paging fields come straight from the server: hasMore when yesmore is 1, and
                    // offset is the page number rather than an item count.
                    hasMore = resp.yesmore == 1
                    offset = resp.pageNo
                    total = resp.total
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun deleteFolders(folderId: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = DeleteOrCollectFoldersApiReq(folderIdList = folderId.joinToString(","), action = "delete_many")
            val resp = doGetResponse<DeleteOrCollectFoldersApiResp>(request, "deleteFolders")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun unCollectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // This sends the same action and folderId as deleteFolder.
            val request = DeleteOrCollectFolderApiReq(folderId = folderId, action = "delete")
            val resp = doGetResponse<DeleteOrCollectFolderApiResp>(request, "unCollectFolder")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    private fun fetchSongOfFolderInternal(
        folderId: String,
        start: Int,
        num: Int,
        sortType: Int?,
        passBack: String?,
        passBackType: Int,
        function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        NetworkClient.launchOnBg({
            val request = FetchSongOfFolderAPIReq(
                folderId = folderId, num = num, order = sortType ?: 0
            ).also {
                // passBackType 0 pages by position, with itemInReq = start. Any other value pages
                // by the passBack cursor and sends encryptId and flag exactly as written, and
                // start is not used.
                if (passBackType == 0) {
                    it.itemInReq = start
                } else {
                    it.passBack = passBack ?: ""
                    it.encryptId = "1"
                    it.flag = "8+16+32+4096"
                }
            }
            val resp = doGetResponse<FetchSongOfFolderAPIResp>(request, "fetchSongOfFolderInternal")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.songList ?: emptyList()).apply {
                    // An empty page ends paging even when hasnext is 1.
                    hasMore = resp.currentNum != 0 && resp.hasnext == 1
                    total = resp.total
                    // The caller always gets a string cursor back. It is the server's passBack
                    // when that is non-empty, otherwise songOffset as text, for example "40".
                    this.offset = resp.passBack.ifEmpty { resp.songOffset.toString() }
                }
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun addSongToFolder(
        folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        addOrDelSongFromFolder(true, folderId, songIds, songMids, songTypes, null, "addSongToFolder", function)
    }

    override fun fetchSongOfFolderPage(
        folderId: String, passBack: String, num: Int, sortType: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // start is passed as 0 because passBackType 1 selects cursor paging, which ignores it.
        fetchSongOfFolderInternal(folderId, 0, num, sortType, passBack, 1, function)
    }

    override fun editFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) {
        createOrEditFolder(false, param, function)
    }

    override fun createFolderByName(folderName: String, function: ((OpenApiResponse<String>) -> Unit)?) {
        NetworkClient.launchOnBg({
            // This goes through doGetResponse with public fixed to 1 and whichInfo 0, the create
            // value.
            val request = OperSongListApiReq(
                action = "add",
                songListId = "",
                songListName = folderName,
                songListDesc = "",
                picUrl = "",
                tags = "",
                public = 1,
                whichInfo = 0
            )
            val resp = doGetResponse<OperSongListApiResp>(request, "createFolderByName")
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = resp.songListId)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    override fun addSongsToFolder(
        folderId: String, songList: List<SongInfo>, function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // songList must be non-empty. first() throws on an empty list, and it throws here on the
        // caller's thread rather than through the callback. The trace comes from the first song
        // only. mapNotNull drops songs without a mid, so an all-null result is an empty list,
        // which still passes the null check in addOrDelSongFromFolder.
        val extra = songList.first().extraInfo?.trace
        val songMids = songList.mapNotNull { it.songMid }
        addOrDelSongFromFolder(true, folderId, null, songMids, null, extra, "addSongToFolder", function)
    }

    override fun fetchFolderSongs(folderId: String, start: Int, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        fetchSongOfFolder(folderId, start, num, null, function)
    }

    /*
     * 设置车主同款标志：ext 为 {"showcar":"1"} 的 base64 编码，序列化结果为空时置为 null
     */
    private fun SongInfo.applyCarShowExt() {
        val showCarExt = JsonObject().apply { addProperty("showcar", "1") }

        // Base64.DEFAULT wraps lines and ends the encoded string with a line break. An empty
        // serialisation leaves ext as null rather than an encoded empty string.
        ext = GsonHelper.safeElementToJson(showCarExt).run {
            if (isNotEmpty()) Base64.encodeToString(toByteArray(), Base64.DEFAULT) else null
        }
    }

    // 请求接口并解析为指定的响应类型，失败时返回带错误信息的响应
    private suspend inline fun <reified T : BaseResponse> doGetResponse(request: BaseEdgeRequest, methodName: String): T {
        // Every exception from the request or from parsing is caught here and never reaches
        // launchOnBg's error handler. It becomes a T with ret = -1, subRet = -1 and a categorised
        // errorMsg, so isSuccess() fails and callers go through createFromServerResp. An empty
        // JSON object is parsed into T, so every field not set below keeps the default Gson gives
        // it.
        val url = UrlConfig.getRequestUrl(Global.getRequestDomain(), Global.getRequestPath())
        // The blocking doGetJsonObject call runs inside this block on the calling thread. The
        // continuation is resumed exactly once, with either the parsed response or the fallback.
        return suspendCancellableCoroutine { continuation ->
            val response = try {
                GsonHelper.fromJsonObject(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, methodName),
                    T::class.java
                )
            } catch (e: Exception) {
                if (!LogUtil.shouldSkipLog(methodName)) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: $methodName, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                GsonHelper.fromJson("{}", T::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            continuation.resume(response)
        }
    }
}
