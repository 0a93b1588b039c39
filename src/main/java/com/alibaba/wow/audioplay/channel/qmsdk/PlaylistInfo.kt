/*
 * Tracks paging state for a QQ Music SDK playlist and persists it to MMKV as JSON. Callers use
 * hasNextPage or nextPage to decide on the next request. They then pass the SDK response to
 * nextUpdateResp, which advances requestTimes and stores the new passBack cursor. inheritance
 * builds the state for a newly chosen list. save and load round-trip every field under one key,
 * and load falls back to a NONE list whenever the stored data is absent or unreadable.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import androidx.annotation.Keep
import com.alibaba.wow.audioplay.data.AudioPlayParam
import com.alibaba.wow.audioplay.util.AudioPlayUtils
import com.taobao.tao.log.TLog
import com.tencent.mmkv.MMKV
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import org.json.JSONArray
import org.json.JSONObject

@Keep
data class PlaylistInfo(val type: PlaylistType, val songIds: List<String>? = null) {
    /**
     * Cursor returned by the SDK; the paged types can only continue while it is non-empty.
     */
    var passBack: String = ""
    private var hasMore: Boolean = true
    /**
     * Number of page updates applied so far, sent as "page" by nextPage.
     */
    var requestTimes: Int = 0
    /**
     * For CLOUD_PLAY, a position in songIds; the default -1 makes hasNextPage false.
     */
    var index: Int = -1

    fun hasNextPage(): Boolean {
        return when (type) {
            PlaylistType.SHEET, PlaylistType.FAVOURITE, PlaylistType.RECENT, PlaylistType.PERSONAL_RADIO -> hasMore && passBack.isNotEmpty()
            // With three songIds, index 2 gives true, while index 3 or -1 gives false.
            PlaylistType.CLOUD_PLAY -> hasMore && songIds != null && index in 0 until songIds.size
            PlaylistType.NONE, PlaylistType.DAILY, PlaylistType.DAILY_LIST -> false
        }
    }

    /**
     * Checks only hasMore, not type or passBack: after two nextUpdate(true) calls it returns page
     * = 2.
     */
    fun nextPage(): Map<String, Any>? {
        if (hasMore) {
            return mapOf("page" to requestTimes)
        }
        return null
    }

    fun inheritance(listType: PlaylistType, param: AudioPlayParam?): PlaylistInfo {
        return when (listType) {
            PlaylistType.CLOUD_PLAY -> {
                // A CLOUD_PLAY request without a param keeps this instance as is; every other type
                // starts from fresh state.
                param?.let {
                    return inheritanceCloudPlay(param)
                }
                return this
            }
            else -> {
                PlaylistInfo(listType)
            }
        }
    }

    private fun inheritanceCloudPlay(param: AudioPlayParam): PlaylistInfo {
        val info = PlaylistInfo(PlaylistType.CLOUD_PLAY, param.songIds)
        // A null or empty audioExt keeps the current cursor.
        info.passBack = param.audioExt?.takeIf { it.isNotEmpty() } ?: passBack
        info.index = param.index
        // requestTimes carries over only when appending to a list that was already CLOUD_PLAY;
        // otherwise it restarts at 0.
        if (param.append && type == info.type) {
            info.requestTimes = requestTimes
        }
        TLog.logv("AudioPlay", "QMPlaylist", "inheritance 继承PlaylistInfo: $passBack->${info.passBack}")
        return info
    }

    /**
     * requestTimes increments on every call, and hasMore defaults to false when no value is
     * passed.
     */
    fun nextUpdate(hasMore: Boolean = false) {
        this.hasMore = hasMore
        requestTimes++
    }

    fun nextUpdateResp(resp: OpenApiResponse<List<SongInfo>>) {
        if (resp.isSuccess) {
            val back = resp.passBack ?: ""
            // More pages need both the SDK flag and a non-empty cursor; a failed response leaves
            // the state untouched.
            nextUpdate(resp.hasMore && back.isNotEmpty())
            this.passBack = back
        }
    }

    fun save(mmkv: MMKV): Boolean {
        val json = JSONObject()
        // The type is stored by ordinal, so reordering PlaylistType changes what load restores.
        json.put("type", type.ordinal)
        json.put("passBack", passBack)
        json.put("hasMore", hasMore)
        json.put("requestTimes", requestTimes)
        json.put("index", index)
        json.put("songIds", songIds?.let { JSONArray(it) })
        val value = json.toString()
        TLog.logv("AudioPlay", "QMPlaylist", "savePlayListInfo: $value")
        // Returns the boolean result of commit on the MMKV editor.
        return mmkv.putString("qm.sdk.play.list.info", value).commit()
    }

    override fun toString(): String {
        return "PlaylistInfo(type=$type, songIds=${songIds?.size}, passBack='$passBack', hasMore=$hasMore, requestTimes=$requestTimes, index=$index)"
    }

    companion object {

        fun load(mmkv: MMKV): PlaylistInfo {
            val value = mmkv.getString("qm.sdk.play.list.info", null)
            if (value == null) {
                return PlaylistType.NONE.info()
            }
            val json = runCatching { JSONObject(value) }.getOrNull()
            if (json == null) {
                return PlaylistType.NONE.info()
            }
            // An ordinal out of range gives null and falls back to NONE; a missing "type" reads as
            // 0, which is NONE.
            val type = PlaylistType.values().getOrElse(json.optInt("type")) { null }
            if (type == null) {
                return PlaylistType.NONE.info()
            }
            val songList = AudioPlayUtils.toStringList(json.optJSONArray("songIds"))
            // Fields missing from the JSON take the same defaults as a freshly constructed
            // instance.
            return PlaylistInfo(type, songList).apply {
                passBack = json.optString("passBack", "")
                hasMore = json.optBoolean("hasMore", true)
                requestTimes = json.optInt("requestTimes", 0)
                index = json.optInt("index", -1)
            }.also {
                TLog.logv("AudioPlay", "QMPlaylist", "loadPlayListInfo: $it")
            }
        }

    }
}
