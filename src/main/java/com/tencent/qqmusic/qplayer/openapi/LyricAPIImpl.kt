/*
 * Serves lyric lookups for the open API: each fetch method runs on NetworkClient.launchOnBg, sends
 * an edge request to the URL that UrlConfig picks, and turns the parsed reply into an
 * OpenApiResponse that it hands to NetworkClient.onReturn. Inside each request block, a failure
 * while fetching or parsing becomes a response built in place, with ret and subRet set to -1 and a
 * message. That response then goes through the same isSuccess branch as a real reply. Exceptions
 * that escape a block reach the second lambda of launchOnBg, which builds the failure from the
 * exception. LyricCacheManage is the shared store: fetchAllLyricMap reads and writes whole
 * responses under a songId_mid key, fetchLyricEffectAndMirInfo reads their timestamps and saves
 * uniq ids, and the small accessors read or drop those entries. Mir data is kept separately in
 * MirInfoCacheManager.
 */
package com.tencent.qqmusic.qplayer.openapi

import android.text.TextUtils
import android.util.Base64
import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.business.playernew.view.playersong.definedplayer.lyric.audiomix.MirInfoCacheManager
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.business_common.utils.LyricCacheManage
import com.tencent.qqmusic.openapisdk.business_common.utils.MirInfoManager
import com.tencent.qqmusic.openapisdk.core.openapi.ILyricAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ILyricParseService
import com.tencent.qqmusic.openapisdk.model.EffectAndMirInfo
import com.tencent.qqmusic.openapisdk.model.Lyric
import com.tencent.qqmusic.openapisdk.model.LyricImage
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricApiResp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricEffectAndMirInfoApiRsp
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricImageApiReq
import com.tencent.qqmusic.qplayer.openapi.network.song.GetSongLyricImageApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Its only field is the lazily found parse service; everything it persists goes to
 * LyricCacheManage or MirInfoCacheManager.
 */
class LyricAPIImpl : ILyricAPI {
  /**
   * The lookup runs once, on first use, over the services HologramManager returns, and its result
   * is kept. It stays null when none implements ILyricParseService, even if one is registered
   * later.
   */
  private val lyricParseLazy: Lazy<ILyricParseService?> = lazy {
      HologramManager.getServices().filterIsInstance<ILyricParseService>().firstOrNull()
  }

  /**
   * Callers treat a null service as "no parser" and substitute an empty string.
   */
  private fun resolveLyricParseService(): ILyricParseService? = lyricParseLazy.value

  /**
   * Exact, case-sensitive match, so "MIR" or null gives false and the caller takes the effect path
   * instead.
   */
  private fun isMirType(type: String?): Boolean = type == "mir"

  /**
   * String templates render null as "null", so songId "123" with a null mid gives "123_null".
   * fetchAllLyricMap, fetchLyricEffectAndMirInfo, getCachedLyric and removeLyric all rely on
   * building the same key from the same pair.
   */
  private fun buildCacheKeyInstance(songId: String?, songMid: String?): String = "${songId}_${songMid}"

  /**
   * Persists the uniq id under "ai_template_uniq_id_<songId>", the key getLyricUniqId reads, only
   * when code equals CODE_SUCCESS (1). Any other code is just logged. A null id is stored as an
   * empty string.
   */
  private fun saveUniqIdIfNeed(
    songId: Long,
    code: Int,
    uniqId: String?,
  ): Unit {
      if (code == CODE_SUCCESS) {
          LyricCacheManage.saveLyric("ai_template_uniq_id_${songId}", uniqId.orEmpty())
      } else {
          QLog.logInfo("LyricAPIImpl", "saveUniqIdIfNeed ignore songId = ${songId}, code = ${code}, uniqID = ${uniqId}")
      }
  }

  /**
   * Returns the songLyric field exactly as received, without the Base64 decoding that
   * fetchLyricWithType applies.
   */
  override fun fetchLyric(
    songId: Long?,
    mid: String?,
    callback: ((OpenApiResponse<String>) -> Unit)?,
  ): Unit {
      // Either id is enough; only the case where both are null is rejected, and the callback gets
      // that failure before any background work starts.
      if (songId == null && mid == null) {
          NetworkClient.onReturn<String>(callback, OpenApiResponse.failure("SongId或者mid必传其一"))
          return
      }
      NetworkClient.launchOnBg({
          val request: BaseEdgeRequest = GetSongLyricApiReq(songId, mid)
          val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
          // doGetJsonObject blocks inside this block, and resume is called before the block
          // returns, so the wrapper only adapts a blocking call into the coroutine.
          val resp: GetSongLyricApiResp = suspendCancellableCoroutine { continuation ->
              val response: GetSongLyricApiResp? = try {
                  // The final string argument names the call; the catch block uses the same name
                  // for the blacklist check and the warning.
                  GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                          url, request, false, true, 0, "fetchLyric"
                      ), GetSongLyricApiResp::class.java)
              } catch (e: Exception) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchLyric\$1", "invokeSuspend")
                  // Method names on LogUtil's blacklist skip the warning, but the exception is
                  // still recorded by MethodCallLogger.
                  if (!LogUtil.isInBlackList("fetchLyric")) {
                      QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchLyric, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                  }
                  // Parsing "{}" yields a default response object, which is then marked with ret
                  // and subRet of -1. The message depends on the exception: a
                  // SocketTimeoutException gets the timeout text, a JsonSyntaxException the parse
                  // text, and anything else the generic one.
                  GsonHelper.fromJsonString("{}", GetSongLyricApiResp::class.java).apply {
                      ret = -1
                      subRet = -1
                      if (e is JsonSyntaxException) {
                          errorMsg = "Json数据解析失败: ${e.message}"
                      } else if (e is SocketTimeoutException) {
                          errorMsg = "接口请求超时: ${e.message}"
                      } else {
                          errorMsg = "请求失败: ${e.message}"
                      }
                  }
              }
              // If fromJsonElement returned null, the !! throws here, and that exception leaves
              // the request block.
              continuation.resume(response!!)
          }
          // On failure, createFromServerResp builds the response from the reply's error fields,
          // including a message set in the catch block.
          val response: OpenApiResponse<String> = if (resp.isSuccess()) OpenApiResponse.success(resp.songLyric)
              else NetworkClient.createFromServerResp<String>(resp)
          NetworkClient.onReturn<String>(callback, response)
      }, { NetworkClient.onReturn<String>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Sends the same request as fetchLyric, then returns one field and its timestamp, chosen by
   * lyricType; an unrecognised type falls back to the plain LRC field. For example, typeRoma
   * yields (decoded romaLyric, romaLyricTs).
   */
  override fun fetchLyricWithType(
    songId: Long?,
    mid: String?,
    lyricType: Int,
    callback: ((OpenApiResponse<Pair<String, Long>>) -> Unit)?,
  ): Unit {
      // Same guard as fetchLyric: only both ids being null is refused.
      if (songId == null && mid == null) {
          NetworkClient.onReturn<Pair<String, Long>>(callback, OpenApiResponse.failure("SongId或者mid必传其一"))
          return
      }
      NetworkClient.launchOnBg({
          val request: BaseEdgeRequest = GetSongLyricApiReq(songId, mid)
          val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
          val resp: GetSongLyricApiResp = suspendCancellableCoroutine { continuation ->
              val response: GetSongLyricApiResp? = try {
                  // The call is labelled "fetchQrcLyric" here; that label is what the blacklist
                  // check and the warning below use.
                  GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                          url, request, false, true, 0, "fetchQrcLyric"
                      ), GetSongLyricApiResp::class.java)
              } catch (e: Exception) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchLyric\$3", "invokeSuspend")
                  if (!LogUtil.isInBlackList("fetchQrcLyric")) {
                      QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchQrcLyric, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                  }
                  GsonHelper.fromJsonString("{}", GetSongLyricApiResp::class.java).apply {
                      ret = -1
                      subRet = -1
                      if (e is JsonSyntaxException) {
                          errorMsg = "Json数据解析失败: ${e.message}"
                      } else if (e is SocketTimeoutException) {
                          errorMsg = "接口请求超时: ${e.message}"
                      } else {
                          errorMsg = "请求失败: ${e.message}"
                      }
                  }
              }
              continuation.resume(response!!)
          }
          // The lyric text comes back Base64-encoded; pick it and its timestamp by the requested type
          val pair: Pair<String, Long> = when (lyricType) {
              // A field that fails to decode becomes "" while its timestamp is still passed along,
              // so a caller can receive ("", ts).
              ILyricAPI.typeTrans -> Pair(getStrWithBase64Safely(resp.transLyric), resp.transLyricTs)
              ILyricAPI.typeRoma -> Pair(getStrWithBase64Safely(resp.romaLyric), resp.romaLyricTs)
              ILyricAPI.typeQrc -> Pair(getStrWithBase64Safely(resp.songQrcLyric), resp.songQrcLyricTs)
              else -> Pair(getStrWithBase64Safely(resp.songLyric), resp.songLyricTs)
          }
          // The pair is built before this check, so on a failed reply it is computed and then
          // dropped.
          val response: OpenApiResponse<Pair<String, Long>> = if (resp.isSuccess()) OpenApiResponse.success(pair)
              else NetworkClient.createFromServerResp<Pair<String, Long>>(resp)
          NetworkClient.onReturn<Pair<String, Long>>(callback, response)
      }, { NetworkClient.onReturn<Pair<String, Long>>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Returns a Lyric made of the raw songLyric, the QRC and translation texts run through the parse
   * service, and lyricStartMS.
   */
  override fun fetchAllLyric(
    songId: Long?,
    mid: String?,
    callback: ((OpenApiResponse<Lyric>) -> Unit)?,
  ): Unit {
      if (songId == null && mid == null) {
          NetworkClient.onReturn<Lyric>(callback, OpenApiResponse.failure("SongId或者mid必传其一"))
          return
      }
      NetworkClient.launchOnBg({
          // The extra argument 1 is the only difference from the request fetchLyric builds.
          val request: BaseEdgeRequest = GetSongLyricApiReq(songId, mid, 1)
          val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
          val resp: GetSongLyricApiResp = suspendCancellableCoroutine { continuation ->
              val response: GetSongLyricApiResp? = try {
                  GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                          url, request, false, true, 0, "fetchAllLyric"
                      ), GetSongLyricApiResp::class.java)
              } catch (e: Exception) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchAllLyric\$1", "invokeSuspend")
                  if (!LogUtil.isInBlackList("fetchAllLyric")) {
                      QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchAllLyric, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                  }
                  GsonHelper.fromJsonString("{}", GetSongLyricApiResp::class.java).apply {
                      ret = -1
                      subRet = -1
                      if (e is JsonSyntaxException) {
                          errorMsg = "Json数据解析失败: ${e.message}"
                      } else if (e is SocketTimeoutException) {
                          errorMsg = "接口请求超时: ${e.message}"
                      } else {
                          errorMsg = "请求失败: ${e.message}"
                      }
                  }
              }
              continuation.resume(response!!)
          }
          val response: OpenApiResponse<Lyric>
          if (resp.isSuccess()) {
              // The QRC and translation fields go to the parser as received, not through
              // getStrWithBase64Safely. Without a parse service both become "", while songLyric is
              // still returned.
              val qrcLyric: String = resolveLyricParseService()?.parseLyric(resp.songQrcLyric) ?: ""
              val transLyric: String = resolveLyricParseService()?.parseLyric(resp.transLyric) ?: ""
              response = OpenApiResponse.success(Lyric(resp.songLyric, qrcLyric, transLyric, resp.lyricStartMS))
          } else {
              response = NetworkClient.createFromServerResp<Lyric>(resp)
          }
          NetworkClient.onReturn<Lyric>(callback, response)
      }, { NetworkClient.onReturn<Lyric>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Tries the cache first: a cached successful response is used as is, otherwise the network is
   * asked. The map's values are the raw fields, without Base64 decoding.
   */
  override fun fetchAllLyricMap(
    songId: String?,
    songMid: String?,
    callback: ((OpenApiResponse<Map<Int, String>>) -> Unit)?,
  ): Unit {
      if (songId == null && songMid == null) {
          NetworkClient.onReturn<Map<Int, String>>(callback, OpenApiResponse.failure("SongId或者mid必传其一"))
          return
      }
      NetworkClient.launchOnBg({
          val key: String = buildCacheKeyInstance(songId, songMid)
          // A cached entry counts only if it parses to a non-null response that reports success;
          // anything else falls through to the network request.
          val cachedResp: GetSongLyricApiResp? = if (!TextUtils.isEmpty(key)) {
              GsonHelper.safeFromJsonString(LyricCacheManage.getLyric(key), GetSongLyricApiResp::class.java)
          } else {
              null
          }
          // Read later inside the IO launch, so a response served from the cache is not written
          // back to it.
          var fromNet = false
          val resp: GetSongLyricApiResp = if (cachedResp != null && cachedResp.isSuccess()) {
              MLog.debug("LyricAPIImpl", "fetchAllLyricMap get from cache $key")
              cachedResp
          } else {
              fromNet = true
              // songId has to be numeric here: "abc" makes toLong throw and the exception leaves
              // the block. A null songId becomes a null Long, and a null mid becomes "".
              val request: BaseEdgeRequest = GetSongLyricApiReq(songId?.toLong(), songMid ?: "")
              val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
              suspendCancellableCoroutine { continuation ->
                  val response: GetSongLyricApiResp? = try {
                      GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                              url, request, false, true, 0, "fetchAllLyricMap"
                          ), GetSongLyricApiResp::class.java)
                  } catch (e: Exception) {
                      MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchAllLyricMap\$1", "invokeSuspend")
                      if (!LogUtil.isInBlackList("fetchAllLyricMap")) {
                          QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchAllLyricMap, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                      }
                      GsonHelper.fromJsonString("{}", GetSongLyricApiResp::class.java).apply {
                          ret = -1
                          subRet = -1
                          if (e is JsonSyntaxException) {
                              errorMsg = "Json数据解析失败: ${e.message}"
                          } else if (e is SocketTimeoutException) {
                              errorMsg = "接口请求超时: ${e.message}"
                          } else {
                              errorMsg = "请求失败: ${e.message}"
                          }
                      }
                  }
                  continuation.resume(response!!)
              }
          }
          val opiResponse: OpenApiResponse<Map<Int, String>>
          if (resp.isSuccess()) {
              // Only a response fetched from the network is written back to the cache
              AppScope.launchIO {
                  if (fromNet) {
                      val json: String? = GsonHelper.objectToJson(resp)
                      // Stores the whole response JSON; fetchLyricEffectAndMirInfo and
                      // getCachedLyric later read it back under the same key.
                      LyricCacheManage.saveLyric(key, json!!)
                      MLog.debug("LyricAPIImpl", "fetchAllLyricMap set cache $key")
                  }
              }
              val map: MutableMap<Int, String> = mutableMapOf()
              // Keys are the ILyricAPI type constants. These values are not decoded, unlike the
              // same fields in fetchLyricWithType.
              map[ILyricAPI.typeLrc] = resp.songLyric
              map[ILyricAPI.typeTrans] = resp.transLyric
              map[ILyricAPI.typeRoma] = resp.romaLyric
              map[ILyricAPI.typeQrc] = resp.songQrcLyric
              // The start time is stored as decimal text, so lyricStartMS 1500 becomes "1500".
              map[ILyricAPI.typeStartTime] = resp.lyricStartMS.toString()
              // toMap gives the caller a read-only copy.
              opiResponse = OpenApiResponse.success(map.toMap())
          } else {
              opiResponse = NetworkClient.createFromServerResp<Map<Int, String>>(resp)
          }
          NetworkClient.onReturn<Map<Int, String>>(callback, opiResponse)
      }, { NetworkClient.onReturn<Map<Int, String>>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Has no id guard; a null resolutionType defaults to "1", and songId 42 is sent as "42".
   */
  override fun fetchLyricImages(
    songId: Long,
    resolutionType: String?,
    callback: ((OpenApiResponse<Map<String, List<LyricImage>>>) -> Unit)?,
  ): Unit {
      NetworkClient.launchOnBg({
          val request: BaseEdgeRequest = GetSongLyricImageApiReq(songId.toString(), resolutionType ?: "1")
          val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
          val resp: GetSongLyricImageApiResp = suspendCancellableCoroutine { continuation ->
              val response: GetSongLyricImageApiResp? = try {
                  GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                          url, request, true, true, 0, "fetchLyricImages"
                      ), GetSongLyricImageApiResp::class.java)
              } catch (e: Exception) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchLyricImages\$1", "invokeSuspend")
                  if (!LogUtil.isInBlackList("fetchLyricImages")) {
                      QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchLyricImages, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                  }
                  GsonHelper.fromJsonString("{}", GetSongLyricImageApiResp::class.java).apply {
                      ret = -1
                      subRet = -1
                      if (e is JsonSyntaxException) {
                          errorMsg = "Json数据解析失败: ${e.message}"
                      } else if (e is SocketTimeoutException) {
                          errorMsg = "接口请求超时: ${e.message}"
                      } else {
                          errorMsg = "请求失败: ${e.message}"
                      }
                  }
              }
              continuation.resume(response!!)
          }
          // On success, the lyricImages map is passed through as received.
          val response: OpenApiResponse<Map<String, List<LyricImage>>> = if (resp.isSuccess()) OpenApiResponse.success(resp.lyricImages)
              else NetworkClient.createFromServerResp<Map<String, List<LyricImage>>>(resp)
          NetworkClient.onReturn<Map<String, List<LyricImage>>>(callback, response)
      }, { NetworkClient.onReturn<Map<String, List<LyricImage>>>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Skips the network for the mir type when MirInfoCacheManager has a non-empty entry. Otherwise
   * it sends GetLyricAnimation with the timestamps of the cached lyric. On success it saves the
   * uniq id, decrypts and caches any mir data, and returns either the raw mir or the effect, uniq
   * id and code.
   */
  override fun fetchLyricEffectAndMirInfo(
    type: String,
    songId: Long,
    songMid: String,
    scene: String,
    templateId: Long,
    cacheUniqId: String,
    callback: ((OpenApiResponse<EffectAndMirInfo>) -> Unit)?,
  ): Unit {
      NetworkClient.launchOnBg({
          // Timestamps of the cached lyric, or zeros when nothing usable is cached
          val pair: Pair<Long, Long> = run {
              val cacheKey: String = buildCacheKeyInstance(songId.toString(), songMid)
              val cacheResult: String? = LyricCacheManage.getLyric(cacheKey)
              // Nothing cached gives (0, 0), so qrcTs and lrcTs are both sent as 0.
              if (cacheResult.isNullOrEmpty()) return@run Pair<Long, Long>(0L, 0L)
              val cachedResp: GetSongLyricApiResp? = GsonHelper.safeFromJsonString(cacheResult, GetSongLyricApiResp::class.java)
              if (cachedResp != null && cachedResp.isSuccess()) {
                  // First is the QRC timestamp and second the LRC one; the request below reads
                  // them in that order as qrcTs and lrcTs.
                  Pair<Long, Long>(cachedResp.songQrcLyricTs, cachedResp.songLyricTs)
              } else {
                  Pair<Long, Long>(0L, 0L)
              }
          }
          if (isMirType(type)) {
              // Looked up by songId and songMid; a hit returns before any request is made and
              // before any uniq id is saved.
              var mirInfo: String? = MirInfoCacheManager.getCachedMirInfo(songId.toString(), songMid)
              if (mirInfo != null) {
                  // An empty cached string counts as a miss and falls through to the network
                  // request.
                  mirInfo = if (!mirInfo.isEmpty()) mirInfo else null
                  if (mirInfo != null) {
                      // Only the fourth field is filled; effect and uniq id are null and code is
                      // 0.
                      NetworkClient.onReturn<EffectAndMirInfo>(callback, OpenApiResponse.success(EffectAndMirInfo(null, null, 0, mirInfo)))
                      return@launchOnBg
                  }
              }
          }
          // Built with the POST builder, unlike the GetSongLyricApiReq requests the lyric fetch
          // methods send.
          val request: BaseEdgeRequest = BaseOPIPostRequestBuilder().setCmd("GetLyricAnimation").setKV("type", type).setKV("song_id", songId).setKV("qrcTs", pair.first).setKV("templateID", templateId).setKV("cacheUniqID", cacheUniqId)
          .setKV("scene", scene).setKV("lrcTs", pair.second).build()
          val url: String = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
          val resp: GetSongLyricEffectAndMirInfoApiRsp = suspendCancellableCoroutine { continuation ->
              val response: GetSongLyricEffectAndMirInfoApiRsp? = try {
                  GsonHelper.fromJsonElement(NetworkClient.doGetJsonObject(
                          url, request, false, true, 0, "fetchLyricEffectAndMirInfo"
                      ), GetSongLyricEffectAndMirInfoApiRsp::class.java)
              } catch (e: Exception) {
                  MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl\$fetchLyricEffectAndMirInfo\$1", "invokeSuspend")
                  if (!LogUtil.isInBlackList("fetchLyricEffectAndMirInfo")) {
                      QLog.logWarn("NetworkClient", "[doGetString] fail! method: fetchLyricEffectAndMirInfo, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ", e)
                  }
                  GsonHelper.fromJsonString("{}", GetSongLyricEffectAndMirInfoApiRsp::class.java).apply {
                      ret = -1
                      subRet = -1
                      if (e is JsonSyntaxException) {
                          errorMsg = "Json数据解析失败: ${e.message}"
                      } else if (e is SocketTimeoutException) {
                          errorMsg = "接口请求超时: ${e.message}"
                      } else {
                          errorMsg = "请求失败: ${e.message}"
                      }
                  }
              }
              continuation.resume(response!!)
          }
          val response: OpenApiResponse<EffectAndMirInfo>
          if (resp.isSuccess()) {
              // Runs for both the mir and the effect type whenever the reply succeeds; the id is
              // kept only when resp.code is CODE_SUCCESS.
              saveUniqIdIfNeed(songId, resp.code, resp.uniqID)
              if (isMirType(type)) {
                  val mir: String? = resp.mir
                  if (mir != null && mir.length != 0) {
                      // The cache gets both the raw and the decrypted mir, but only when
                      // decryption yields a non-empty string.
                      val decryptMirJson: String? = MirInfoManager.getDecryptJson(mir, songId.toString(), songMid)
                      if (decryptMirJson != null && decryptMirJson.length != 0) {
                          MirInfoCacheManager.saveMirInfo(songId.toString(), mir, decryptMirJson)
                      } else {
                          QLog.logInfo("LyricAPIImpl", "fetchLyricEffectAndMirInfo getDecryptJson is null or empty")
                      }
                  } else {
                      QLog.logInfo("LyricAPIImpl", "fetchLyricEffectAndMirInfo resp.mir is null or empty mir = ${resp.mir}")
                  }
                  // The caller gets the raw mir, possibly null or empty, even when decryption
                  // failed and nothing was cached.
                  response = OpenApiResponse.success(EffectAndMirInfo(null, null, 0, resp.mir))
              } else {
                  // resp.code is passed through unchanged, whatever value the server sent.
                  response = OpenApiResponse.success(EffectAndMirInfo(resp.effect, resp.uniqID, resp.code))
              }
          } else {
              // Logs the error fields and effect before building the failure, which helps diagnose
              // a failed reply.
              MLog.info("LyricAPIImpl", "fetchLyricEffect GetSongLyricAnimationApiRsp is fail ret = ${resp.ret}, subRet = ${resp.subRet}, errorMsg = ${resp.errorMsg}, resp.effect = ${resp.effect}")
              response = NetworkClient.createFromServerResp<EffectAndMirInfo>(resp)
          }
          NetworkClient.onReturn<EffectAndMirInfo>(callback, response)
      }, { NetworkClient.onReturn<EffectAndMirInfo>(callback, NetworkClient.createResponseFromException(it)) })
  }

  /**
   * Reads the entry saveUniqIdIfNeed writes; returns "" when none was saved.
   */
  override fun getLyricUniqId(songId: Long): String {
      val cached: String? = LyricCacheManage.getLyric("ai_template_uniq_id_${songId}")
      return if (cached != null) cached else ""
  }

  /**
   * Returns the JSON of a whole cached response written by fetchAllLyricMap, not the lyric text
   * itself, or "" when nothing is cached.
   */
  override fun getCachedLyric(songId: String?, songMid: String?): String {
      val cacheKey: String = buildCacheKeyInstance(songId, songMid)
      val cached: String? = LyricCacheManage.getLyric(cacheKey)
      return if (cached != null) cached else ""
  }

  override fun getCacheSize(): Long = LyricCacheManage.getCacheSize()

  /**
   * Drops only the response entry under songId_mid; the uniq id key and MirInfoCacheManager are
   * not touched.
   */
  override fun removeLyric(songId: String?, songMid: String?): Unit {
      LyricCacheManage.removeLyric(buildCacheKeyInstance(songId, songMid))
  }

  override fun clearCache(): Unit {
      LyricCacheManage.clearCache()
  }

  /**
   * Decodes with flag 0 (Base64.DEFAULT) and reads the bytes as UTF-8. Null, empty or malformed
   * input all return "", and malformed input is also logged. For example, "aGk=" decodes to "hi".
   */
  fun getStrWithBase64Safely(base64Str: String?): String {
      var result: String = ""
      if (!base64Str.isNullOrEmpty()) {
          try {
              // Android's Base64.decode throws IllegalArgumentException on bad input, which the
              // catch turns into the empty result.
              result = String(Base64.decode(base64Str, 0), Charsets.UTF_8)
          } catch (e: Exception) {
              MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/LyricAPIImpl", "getStrWithBase64Safely")
              QLog.logInfo("LyricAPIImpl", "getStrWithBase64Safely error: $e")
          }
      }
      return result
  }

  companion object {
    private const val TAG: String = "LyricAPIImpl"

    const val CODE_NONE: Int = 0

    /**
     * The value saveUniqIdIfNeed compares resp.code against before persisting a uniq id.
     */
    const val CODE_SUCCESS: Int = 1

    const val CODE_PARTIAL: Int = 2
  }
}
