/*
 * Wraps remote requests made through a lazily obtained service in ResultObservable results for
 * audio playback. Each method builds a parameter map, usually including the device uuid, and
 * enqueues the call. The network callback then completes the observable once, with Result.success
 * or an AudioException failure. The two main-library methods receive a raw JSON string, parse it
 * into an MtopResponse, log and report failures, and record any returned traceId through
 * AudioPlayApm. The reporting and toast methods receive a Boolean directly and pass it through.
 */
package com.alibaba.wow.audioplay.storage

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.TypeReference
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.channel.ne.NEMTopService
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MtopResponse
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.plugin.AudioException
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.ToastInfo
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog

object AudioPlayApiService {

    /**
     * Resolved on first access and then shared by every method of this object.
     */
    private val mtopService: NEMTopService by lazy { Network.getService(NEMTopService::class.java) }

    /**
     * The type is fixed to MUSIC, while the source is the enum constant's name.
     */
    fun setCurrentMainLibrary(channelType: ChannelType) = ResultObservable.create<Boolean> {
        TLog.logi("AudioPlay", "ApiService", "$channelType > start setCurrentMainLibrary")
        val paramsMap = HashMap<String, Any>()
        paramsMap["type"] = MusicType.MUSIC.type
        paramsMap["uuid"] = AudioPlayUtils.getDeviceUuid()
        paramsMap["source"] = channelType.name
        val call = mtopService.setCurrentMainLibrary(paramsMap)
        TLog.logi("AudioPlay", "MtopAPI", "调用setCurrentMainLibrary MTop接口")
        call?.enqueue(object : Callback<String> {
            override fun onSuccess(data: String?) {
                // Null or empty data gives a null response, which falls into the failure branch
                // with code "-1".
                val musicPlatform = if (data.isNullOrEmpty()) {
                    null
                } else {
                    // Parses the string into a JSONObject, serializes it back, then parses it
                    // again with a TypeReference so the generic MtopResponse<Boolean> is bound.
                    JSON.parseObject(JSON.parseObject(data).toJSONString() , object : TypeReference<MtopResponse<Boolean>>(){})
                }
                if (musicPlatform != null && musicPlatform.isSuccess) {
                    TLog.logi("AudioPlay", "MtopAPI", "setCurrentMainLibrary success. ${musicPlatform.data?.model}")
                    // A null model yields false, so success carries true only when the server
                    // explicitly returned true.
                    it(Result.success(musicPlatform.data?.model == true))
                } else {
                    AudioSLSLogUtils.reportPlayControlFailure("setCurrentMainLibrary", null)
                    TLog.loge("AudioPlay", "MtopAPI", "setCurrentMainLibrary failed. errorCode:-1, errorMessage:${musicPlatform?.data?.msgInfo}")
                    // The server's msgCode and msgInfo are preferred; otherwise the fallbacks are
                    // "-1" and an empty message.
                    it(AudioException.failure(musicPlatform?.data?.msgCode ?: "-1", musicPlatform?.data?.msgInfo ?: ""))
                }
                (musicPlatform?.data?.traceId)?.let {
                    AudioPlayApm.setLastMtop(Pair("setCurrentMainLibrary", it))
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                AudioSLSLogUtils.reportPlayControlFailure("setCurrentMainLibrary", null)
                TLog.loge("AudioPlay", "MtopAPI", "setCurrentMainLibrary failed. $code $msg")
                // A null transport code becomes "-2"; the server message is only logged and is
                // replaced by a localized server error string.
                it(AudioException.failure(code ?: "-2", StringResUtils.getString(R.string.server_error)))
            }
        })
    }

    /**
     * Same flow as setCurrentMainLibrary, but the model is a MusicPlatform whose source string is
     * turned into a ChannelType.
     */
    fun getCurrentMainLibrary(type: MusicType) = ResultObservable.create<ChannelType> {
        val paramsMap = HashMap<String, Any>()
        paramsMap["type"] = type.type
        paramsMap["uuid"] = AudioPlayUtils.getDeviceUuid()
        val call = mtopService.getCurrentMainLibrary(paramsMap)
        TLog.logi("AudioPlay", "MtopAPI", "调用getCurrentMainLibrary MTop接口")
        call?.enqueue(object : Callback<String> {
            override fun onSuccess(data: String?) {
                val musicPlatform = if (data.isNullOrEmpty()) {
                    null
                } else {
                    JSON.parseObject(JSON.parseObject(data).toJSONString() , object : TypeReference<MtopResponse<MusicPlatform>>(){})
                }
                if (musicPlatform != null && musicPlatform.isSuccess) {
                    TLog.logi("AudioPlay", "MtopAPI", "getCurrentMainLibrary success. ${musicPlatform.data?.model}")
                    // A null model or source still reaches parseOf as null.
                    it(Result.success(ChannelType.parseOf(musicPlatform.data?.model?.source)))
                } else {
                    AudioSLSLogUtils.reportPlayControlFailure("getCurrentMainLibrary", null)
                    TLog.loge("AudioPlay", "MtopAPI", "getCurrentMainLibrary failed. errorCode:-1, errorMessage:${musicPlatform?.data?.msgInfo}")
                    it(AudioException.failure(musicPlatform?.data?.msgCode ?: "-1", musicPlatform?.data?.msgInfo ?: ""))
                }
                (musicPlatform?.data?.traceId)?.let {
                    AudioPlayApm.setLastMtop(Pair("getCurrentMainLibrary", it))
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                AudioSLSLogUtils.reportPlayControlFailure("getCurrentMainLibrary", null)
                TLog.loge("AudioPlay", "MtopAPI", "getCurrentMainLibrary failed. $code $msg")
                it(AudioException.failure(code ?: "-2", StringResUtils.getString(R.string.server_error)))
            }
        })
    }

    /**
     * The map is sent unchanged, and failures forward the raw code and msg with no fallback
     * values.
     */
    fun reportAppInstallInfo(map: HashMap<String, Any>) = ResultObservable.create<Boolean> { retCallback ->
        mtopService.reportAppInstallationInfo(map)?.enqueue(object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                retCallback(Result.success(data))
            }

            override fun onFailure(code: String?, msg: String?) {
                TLog.loge("AudioPlay", "ApiService", "reportAppInstallInfo failed. code:$code msg:$msg")
                retCallback(AudioException.failure(code, msg))
            }
        })
    }

    //上报 player当前状态
    fun reportIpcPlay(traceId: String?, musicData: MusicData) = ResultObservable.create<Boolean> { retCallback ->
        val map = HashMap<String, Any>()
        // A missing traceId is sent as an empty string rather than omitted.
        map["traceId"] = traceId ?: ""
        map["uuid"] = AudioPlayUtils.getDeviceUuid()
        val playInfo = JSONObject()
        playInfo.put("title", musicData.title)
        // The source is normalized through parseOf and sent as the enum name, so the server sees
        // canonical names.
        playInfo.put("source", ChannelType.parseOf(musicData.source).name)
        // Keeps only the part before the first "|", for example "123|abc" becomes "123". A null
        // rawId becomes "".
        val rawId = musicData.rawId?.split("|")?.getOrElse(0) { "" } ?: ""
        playInfo.put("rawId", rawId)
        playInfo.put("singer", musicData.singer ?: "")
        val cover = JSONObject()
        // The cover is sent as a nested object with a fixed canResize string and class name beside
        // the image URL, which may be null.
        cover.put("canResize", "false")
        cover.put("img", musicData.cover?.img)
        cover.put("class", "com.alibaba.ai.content.entity.ImageUrl")
        playInfo.put("cover", cover)
        // The play item is a nested JSONObject inside the request map.
        map["playItem"] = playInfo
        mtopService.reportPlayInfo(map)?.enqueue(object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                retCallback(Result.success(data))
            }

            override fun onFailure(code: String?, msg: String?) {
                TLog.loge("AudioPlay", "ApiService", "reportIpcPlay failed. code:$code msg:$msg")
                retCallback(AudioException.failure(code, msg))
            }
        })
    }

    /**
     * Parameters come wholly from ToastInfo.toMap, and the request goes to the V2 toast endpoint.
     */
    fun toastGlass(toast: ToastInfo) = ResultObservable.create<Boolean> {
        val paramsMap = toast.toMap()
        mtopService.toastGlassV2(paramsMap)?.enqueue(object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                it(Result.success(data))
            }

            override fun onFailure(code: String?, msg: String?) {
                // The log message says deviceToast, so search for that text when tracing failures
                // of this method.
                TLog.loge("AudioPlay", "ApiService", "deviceToast failed. code:$code msg:$msg")
                it(AudioException.failure(code, msg))
            }
        })
    }
}
