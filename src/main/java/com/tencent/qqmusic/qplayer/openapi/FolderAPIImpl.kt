/*
 * Implements the folder API: fetching a folder's songs, tags, categories and square listings, and
 * creating, editing, deleting and collecting folders or adding and removing their songs. Most
 * public methods swap a null callback for a no-op, then pass a top-level helper and a matching
 * error handler to NetworkClient.launchOnBg. The requests built here follow one sequence: pick the
 * open-API URL from Global, call NetworkClient.doGetJsonObject, and parse the JSON with GsonHelper
 * into a BaseResponse subtype. Any exception becomes a response with ret and subRet of -1, and the
 * result is mapped to OpenApiResponse.success or createFromServerResp before
 * NetworkClient.onReturn delivers it. Creating and editing a folder share
 * createOrEditFolderInternal, which encodes the edited fields as a bit mask.
 */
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
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import com.tencent.qqmusic.qplayer.openapi.fetchAllTypeAiSongList as fetchAllTypeAiSongListOfPage
import com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfFolder as fetchCategoryOfFolderList
import com.tencent.qqmusic.qplayer.openapi.fetchCategoryOfSongListScene as fetchCategoryOfSongListSceneList


/**
 * Holds no mutable state; its only fields are the five edit-mask constants, and each request
 * carries its data through its own coroutine or launchOnBg block.
 */
class FolderAPIImpl : IFolderAPI {

  /**
   * Description: 获取歌单详情
   */
  @JvmName("fetchSongOfFolderDetail")
  fun fetchSongOfFolderInternal(folderId: String, page: Int, count: Int, songListType: Int?,
      passBack: String?, pageMode: Int,
      callback: (OpenApiResponse<List<SongInfo>>) -> Unit) {
    // The handler is built before launch so that any throwable escaping the coroutine body still
    // reaches the caller's callback as an error response.
    val errorHandler = fetchSongOfFolderErrorHandler(callback)
    // A new CoroutineScope on Dispatchers.IO is created for each call and is tied to no lifecycle.
    // The CoroutineExceptionHandler forwards uncaught throwables to errorHandler.
    CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, throwable ->
      errorHandler(throwable)
    }) {
      // A null songListType becomes 0 and a null passBack becomes an empty string.
      // fetchSongOfFolder arrives with its start as page and pageMode 0, while
      // fetchSongOfFolderPage sends page 0, pageMode 1 and the cursor from the last response.
      val req = GetSongListDetailApiReq(folderId, page, count, songListType ?: 0, passBack ?: "",
          pageMode)
      // The URL depends on Global.isDevopsEnabled and Global.channel, which are read again on
      // every call.
      val url = UrlConfig.pickOpenApiUrl(
          Global.isDevopsEnabled,
          Global.channel,
      )
      // doGetJsonObject runs synchronously inside this block and the continuation is resumed right
      // after it, so the suspension only wraps a blocking call on the IO dispatcher.
      val resp = suspendCancellableCoroutine<GetSongListDetailApiResp> { continuation ->
        val result = try {
          GsonHelper.fromJsonElement(
              NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchSongOfFolder"),
              GetSongListDetailApiResp::class.java)
        } catch (e: Exception) {
          // Method names in LogUtil's blacklist skip the error log, but the failure is still
          // reported through the -1 response.
          if (!LogUtil.isInBlackList("fetchSongOfFolder")) {
            QLog.e("NetworkClient",
                "[doGetString] fail! method: fetchSongOfFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                e)
          }
          // On failure an empty response marked with -1 codes is returned instead
          val errorResp = GsonHelper.fromJsonString("{}", GetSongListDetailApiResp::class.java).apply {
            ret = -1
            subRet = -1
          }
          // The message prefix tells the caller whether JSON parsing failed, the request timed
          // out, or it failed for another reason.
          when (e) {
            is JsonSyntaxException -> errorResp.errorMsg = "Json数据解析失败: ${e.message}"
            is SocketTimeoutException -> errorResp.errorMsg = "接口请求超时: ${e.message}"
            else -> errorResp.errorMsg = "请求失败: ${e.message}"
          }
          errorResp
        }
        // If parsing returns null, the !! throws here; that exception reaches the
        // CoroutineExceptionHandler, and the callback gets createResponseFromException instead.
        continuation.resume(result!!)
      }
      // On success the songs are post-processed using both the request and the response, and
      // paging data is copied across. For example, a server hasMore of 1 becomes true and 0
      // becomes false. page echoes the caller's argument rather than a server value.
      val response = if (resp.isSuccess) {
        OpenApiResponse.success(resp.list.postProcessSongInfos(req, resp)).apply {
          this.page = page
          this.hasMore = resp.hasMore > 0
          this.totalNum = resp.totalNum
          this.passBack = resp.passBack
        }
      } else NetworkClient.createFromServerResp(resp)
      // The success path and the server-error path both end in this single onReturn call.
      NetworkClient.onReturn(callback, response)
    }
  }

  /**
   * Wraps the callback so that a thrown exception is converted by createResponseFromException and
   * delivered through the same onReturn path as normal results.
   */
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
    // This non-null overload carries the JVM name getEditFolderTagsDirect because it would
    // otherwise erase to the same signature as the nullable override further down, which delegates
    // here.
    val errorHandler = editFolderTagsErrorHandler(callback)
    CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, throwable ->
      errorHandler(throwable)
    }) {
      // The request carries only the GetPlaylistTag command and no other parameters.
      val request = BaseOPIPostRequestBuilder().setCmd("GetPlaylistTag").build()
      val url = UrlConfig.pickOpenApiUrl(
          Global.isDevopsEnabled,
          Global.channel,
      )
      val resp = suspendCancellableCoroutine<GetFolderTagListResp> { continuation ->
        val result = try {
          GsonHelper.fromJsonElement(
              NetworkClient.doGetJsonObject(url, request, false, true, 0, "getEditFolderTags"),
              GetFolderTagListResp::class.java)
        } catch (e: Exception) {
          if (!LogUtil.isInBlackList("getEditFolderTags")) {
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
      // On success the tag categories are returned exactly as parsed, with no post-processing.
      val response = if (resp.isSuccess) {
        OpenApiResponse.success(resp.tagCategoryList)
      } else NetworkClient.createFromServerResp(resp)

      NetworkClient.onReturn(callback, response)
    }
  }

  /**
   * Same conversion as fetchSongOfFolderErrorHandler, typed for the tag-category callback.
   */
  private fun editFolderTagsErrorHandler(
      callback: (OpenApiResponse<List<FolderTagCategory>>) -> Unit
  ): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
  }



    override fun fetchCollectedFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        // The null callback is replaced with a no-op so that the helper and error handler always
        // have a function to call; most methods below repeat this.
        val cb = function ?: {}
        NetworkClient.launchOnBg({ NetworkClient.fetchCollectedFolder(cb) }, FetchCollectedFolderFailure(cb))
    }

    override fun fetchAllTypeAiSongList(
        page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        val cb = function ?: {}
        // The aliased page helper receives its arguments as pageSize, page, cb.
        NetworkClient.launchOnBg({ fetchAllTypeAiSongListOfPage(pageSize, page, cb) }, FetchAllTypeAiSongListErrorHandler(cb))
    }

    override fun operSongOfMyLikeSongList(
        isAdd: Boolean,
        songIds: List<Long>,
        songMids: List<String>,
        songTypes: List<String>,
        function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({
            // The fully qualified name reaches the top-level function rather than recursing into
            // this override. Note that its argument order puts mids before ids and the callback
            // before songTypes.
            com.tencent.qqmusic.qplayer.openapi.operSongOfMyLikeSongList(isAdd, songMids, songIds, cb, songTypes)
        }, operSongOfMyLikeSongListErrorHandler(cb))
    }

    override fun deleteSongFromFolder(
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Deleting shares the add path, with isAdd false and no extra.
        addOrDelSongFromFolder(false, folderId, songIds, songMids, songTypes, null, "deleteSongFromFolder", function)
    }

    override fun deleteFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ deleteFolderAction(folderId, cb) }, DeleteFolderErrorCallback(cb))
    }

    override fun fetchGetSongListSquare(
        page: Int,
        pageSize: Int,
        order: String,
        sortType: Int?,
        function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({
            // The page index becomes an offset, so pages count from zero: page 2 with pageSize 20
            // sends start 40.
            com.tencent.qqmusic.qplayer.openapi.fetchGetSongListSquare(page * pageSize, pageSize, order, sortType, cb)
        }, FetchGetSongListSquareErrorHandler(cb))
    }

    override fun collectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ collectFolderRequest(folderId, cb) }, CollectFolderErrorHandler(folderId, cb))
    }

    override fun fetchSongOfFolder(
        folderId: String,
        start: Int,
        num: Int,
        sortType: Int?,
        function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // start fills the page slot with pageMode 0 and no passBack, so this is offset paging
        // rather than cursor paging.
        fetchSongOfFolderInternal(folderId, start, num, sortType, null, 0, function ?: {})
    }

    override fun fetchPersonalFolder(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchPersonalFolder(cb) }, FetchPersonalFolderErrorCallback(cb))
    }

    override fun fetchFolderDetail(folderId: String, function: ((OpenApiResponse<Folder>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ NetworkClient.fetchFolderDetail(folderId, cb) }, FetchFolderDetailFailure(cb))
    }

    override fun fetchSongOfAutoShow(function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // Unlike most methods, this passes the nullable function straight to onReturn. The error
        // lambda reports a throwable's message, or an empty string when the message is null.
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("GetCarShowTrackInfo").build()
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val resp = suspendCancellableCoroutine<GetCarShowTrackListResp> { continuation ->
                val response = try {
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchSongOfAutoShow"),
                        GetCarShowTrackListResp::class.java
                    )
                } catch (e: Exception) {
                    // The exception goes to MethodCallLogger under a fixed class and method label
                    // before the usual log line.
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchSongOfAutoShow\$1",
                        "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchSongOfAutoShow")) {
                        QLog.e(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchSongOfAutoShow, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                            e
                        )
                    }
                    GsonHelper.fromJsonString("{}", GetCarShowTrackListResp::class.java).apply {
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
            // A missing song list counts as empty, and every song gets the car-show ext. The
            // result is marked as one complete page: 12 songs give total 12, offset 0 and hasMore
            // false.
            val rep = if (resp.isSuccess()) {
                val list = resp.songList ?: emptyList()
                list.forEach {
                    it.applyCarShowExt()
                }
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
        // At least one of ids or mids must be non-null. This check fails fast on the calling
        // thread before anything is launched; empty lists still pass it.
        if (songIds == null && songMids == null) {
            NetworkClient.onReturn(function, OpenApiResponse.error("SongId或者mid必传其一"))
            return
        }
        NetworkClient.launchOnBg({
            val resp = batchWriteFolderSong(isAdd, folderId, songIds, songMids, songTypes, extra, opName)
            // A successful response becomes true, and a failure keeps the server's codes through
            // createFromServerResp. Thrown errors reach the lambda below as OpenApiResponse.error
            // with their message, or an empty string.
            val rep = if (resp.isSuccess()) {
                OpenApiResponse.success(data = true)
            } else {
                NetworkClient.createFromServerResp(resp)
            }
            NetworkClient.onReturn(function, rep)
        }, { NetworkClient.onReturn(function, OpenApiResponse.error(it.message ?: "")) })
    }

    /**
     * A suspend wrapper that turns a null extra into an empty string before calling
     * batchWriteFolderSongRequest.
     */
    internal suspend fun batchWriteFolderSong(
        isAdd: Boolean,
        folderId: String,
        songIds: List<Long>?,
        songMids: List<String>?,
        songTypes: List<String>?,
        extra: String? = null,
        opName: String
    ): BaseResponse = batchWriteFolderSongRequest(isAdd, folderId, songIds, songMids, songTypes, opName, extra ?: "")

    override fun createFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) {
        createOrEditFolder(true, param, function)
    }

    override fun fetchSongOfDefaultFolder(passBack: String, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // The default folder is addressed with folder id "0" and always uses cursor paging.
        fetchSongOfFolderPage("0", passBack, num, null, function)
    }

    override fun unCollectFolders(folderIds: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ unCollectFolderRequest(folderIds, cb) }, UnCollectFoldersErrorHandler(folderIds, cb))
    }

    override fun fetchCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ fetchCategoryOfFolderList(cb) }, FetchCategoryOfFolderErrorHandler(cb))
    }

    override fun getEditFolderTags(function: ((OpenApiResponse<List<FolderTagCategory>>) -> Unit)?) {
        // This resolves to the non-null overload because function ?: {} is non-null, so the call
        // doesn't recurse.
        getEditFolderTags(function ?: {})
    }

    override fun fetchHotCategoryOfFolder(function: ((OpenApiResponse<List<Category>>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchHotCategoryOfFolder(cb) }, FetchHotCategoryOfFolderErrorCallback(cb))
    }

    override fun fetchFolderListByCategory(
        categoryIdList: List<Int>, page: Int, pageSize: Int, function: ((OpenApiResponse<List<Folder>>) -> Unit)?
    ) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({
            com.tencent.qqmusic.qplayer.openapi.fetchFolderListByCategory(categoryIdList, cb, pageSize, page)
        }, FetchFolderListByCategoryErrorHandler(cb))
    }

    private fun createOrEditFolder(
        isAdd: Boolean, param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?
    ) {
        // The action uploads a cover first when one is given, then sends the create or edit
        // request through createOrEditFolderInternal.
        val cb = function ?: {}
        // The error callback covers failures thrown anywhere in the launched action.
        NetworkClient.launchOnBg({ createOrEditFolderAction(param, cb, isAdd) }, CreateOrEditFolderErrorCallback(cb))
    }

    /**
     * A bridge that gives the rest of the module access to the private suspend
     * createOrEditFolderInternal, together with a picture URL.
     */
    internal suspend fun invokeCreateOrEditFolderInternal(
        isAdd: Boolean, param: EditFolderParam, picUrl: String?, callback: (OpenApiResponse<String>) -> Unit
    ) = createOrEditFolderInternal(isAdd, param, picUrl, callback)

    /**
     * Builds a CreateOrEditFolderUploadListener bound to this instance along with the create flag,
     * the params and the callback.
     */
    internal fun createOrEditFolderUploadListener(
        isCreate: Boolean, param: EditFolderParam, callback: (OpenApiResponse<String>) -> Unit
    ) = CreateOrEditFolderUploadListener(this, isCreate, param, callback)

    /**
     * Edit-mask bits, one per editable field. They are distinct powers of two, so any combination
     * sums without overlap.
     */
    private val flagName = 1

    /**
     * Bit for a changed description.
     */
    private val flagDesc = 2

    /**
     * Bit for a changed cover picture.
     */
    private val flagCover = 4

    /**
     * Bit for a changed tag list.
     */
    private val flagTags = 8

    /**
     * Bit for a changed visibility.
     */
    private val flagVisibility = 16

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
            // Creation sends mask 0. An edit adds the bit of every non-null field, so setting the
            // name and visibility gives 1 + 16 = 17. A null field adds nothing, although the
            // request still carries an empty or default value for it.
            0
        }
        // The folder id is blank when adding. Tags are sent as their names joined by commas, so
        // tags a and b give "a,b". dirPublic is 1 only when isPublic2 is true; false and null both
        // send 2.
        val request = OperSongListApiReq(
            operCMD = if (isAdd) "add" else "edit",
            songListId = if (isAdd) "" else param.folderId2 ?: "",
            songListName = param.folderName2 ?: "",
            desc = param.folderDesc2 ?: "",
            picUrl = picUrl ?: "",
            tagList = param.folderTagList2?.map { it.tagName }?.joinToString(",") ?: "",
            dirPublic = if (param.isPublic2 == true) 1 else 2,
            editMask = flag
        )
        // The URL is picked the same way as in every other request here.
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        val resp = suspendCancellableCoroutine<OperSongListApiResp> { continuation ->
            val response = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "createOrEditFolderInternal"),
                    OperSongListApiResp::class.java
                )
            } catch (e: Exception) {
                // Failures are reported to MethodCallLogger before the blacklist-gated log line.
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl",
                    "createOrEditFolderInternal"
                )
                if (!LogUtil.isInBlackList("createOrEditFolderInternal")) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: createOrEditFolderInternal, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                GsonHelper.fromJsonString("{}", OperSongListApiResp::class.java).apply {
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
            // On success the callback receives the songListId from the response; on failure it
            // receives the server's error codes.
            OpenApiResponse.success(data = resp.songListId)
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        NetworkClient.onReturn(function, rep)
    }

    override fun fetchCategoryOfSongListScene(callback: (OpenApiResponse<List<Category>>) -> Unit) {
        // This override already takes a non-null callback, so it is passed on without a no-op
        // fallback.
        NetworkClient.launchOnBg({ fetchCategoryOfSongListSceneList(callback) }, FetchCategoryOfSongListSceneFailure(callback))
    }

    override fun fetchGetAiSongList(function: ((OpenApiResponse<List<Folder>>) -> Unit)?) {
        val cb = function ?: {}
        // The fully qualified call avoids recursing into this override.
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.fetchGetAiSongList(cb) }, FetchGetAiSongListErrorHandler(cb))
    }

    override fun deleteFolders(folderId: List<String>, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        NetworkClient.launchOnBg({ deleteFolderListAction(folderId, cb) }, DeleteFolderListErrorCallback(cb))
    }

    override fun unCollectFolder(folderId: String, function: ((OpenApiResponse<Boolean>) -> Unit)?) {
        val cb = function ?: {}
        // The error handler receives the folder id as well as the callback.
        NetworkClient.launchOnBg({ com.tencent.qqmusic.qplayer.openapi.unCollectFolder(folderId, cb) }, UnCollectFolderErrorHandler(folderId, cb))
    }

    override fun addSongToFolder(
        folderId: String, songIds: List<Long>?, songMids: List<String>?, songTypes: List<String>?, function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Adding passes null extra; addSongsToFolder is the variant that sends a trace.
        addOrDelSongFromFolder(true, folderId, songIds, songMids, songTypes, null, "addSongToFolder", function)
    }

    override fun fetchSongOfFolderPage(
        folderId: String, passBack: String, num: Int, sortType: Int?, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?
    ) {
        // Cursor paging: page is fixed at 0, pageMode is 1, and passBack comes from the previous
        // response.
        fetchSongOfFolderInternal(folderId, 0, num, sortType, passBack, 1, function ?: {})
    }

    override fun editFolder(param: EditFolderParam, function: ((OpenApiResponse<String>) -> Unit)?) {
        // Edit mode is what makes createOrEditFolderInternal build a non-zero edit mask and send
        // the folder id.
        createOrEditFolder(false, param, function)
    }

    override fun createFolderByName(folderName: String, function: ((OpenApiResponse<String>) -> Unit)?) {
        val cb = function ?: {}
        // Creating by name alone goes through a separate request helper, not createOrEditFolder.
        NetworkClient.launchOnBg({ createFolderRequest(folderName, cb) }, CreateFolderErrorHandler(cb))
    }

    override fun addSongsToFolder(
        folderId: String, songList: List<SongInfo>, function: ((OpenApiResponse<Boolean>) -> Unit)?
    ) {
        // Only the first song's trace is sent as extra for the whole batch. Songs with a null mid
        // are dropped, and no ids or types are sent.
        val extra = songList.first().extraInfo?.trace
        val songMids = songList.mapNotNull { it.songMid }
        addOrDelSongFromFolder(true, folderId, null, songMids, null, extra, "addSongToFolder", function)
    }

    override fun fetchFolderSongs(folderId: String, start: Int, num: Int, function: ((OpenApiResponse<List<SongInfo>>) -> Unit)?) {
        // Delegates to fetchSongOfFolder with no sort type.
        fetchSongOfFolder(folderId, start, num, null, function)
    }

    /*
     * 设置车主同款标志：ext 为 {"showcar":"1"} 的 base64 编码，序列化结果为空时置为 null
     */
    private fun SongInfo.applyCarShowExt() {
        // The JSON object is serialized and then Base64-encoded with Base64.DEFAULT. An empty
        // serialization leaves ext null, and any earlier ext on the song is overwritten either
        // way.
        val showCarExt = JsonObject().apply { addProperty("showcar", "1") }

        ext = GsonHelper.safeElementToJson(showCarExt).run {
            if (isNotEmpty()) Base64.encodeToString(toByteArray(), Base64.DEFAULT) else null
        }
    }

    // 请求接口并解析为指定的响应类型，失败时返回带错误信息的响应
    private suspend inline fun <reified T : BaseResponse> doGetResponse(request: BaseEdgeRequest, methodName: String): T {
        // The reified T lets this single function parse any BaseResponse subtype through
        // T::class.java.
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        return suspendCancellableCoroutine { continuation ->
            val response = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, methodName),
                    T::class.java
                )
            } catch (e: Exception) {
                if (!LogUtil.isInBlackList(methodName)) {
                    QLog.e(
                        "NetworkClient",
                        "[doGetString] fail! method: $methodName, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // Failures produce the same -1 response and error messages as the inline copies
                // above, without the MethodCallLogger call.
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
            // The continuation is resumed right after the blocking call returns, so cancellation
            // can't interrupt a request already in flight.
            continuation.resume(response)
        }
    }
}
