/*
 * Tracks the search session that reports attach to: each new search gets a generated searchId and
 * a subSearchId counter, and the session is dropped three minutes after it starts. The text, voice
 * and input callbacks create or advance the single current session. onSearchResult and
 * onMusicSkillResult store snapshots of it in maps keyed by song, song mid, album or folder id, so
 * later actions on those items can be tied back to the search. The lookup methods read those maps,
 * and attachBehaviour or fillSearchParams copy a session's fields into a report's string map.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import android.text.TextUtils
import com.google.gson.JsonObject
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.SongKey
import com.tencent.qqmusic.openapisdk.model.MusicSkillResult
import com.tencent.qqmusic.openapisdk.model.SearchResult
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * 描述：搜索行为参数获取类, 用于辅助获取搜索行为参数, 包括searchid, subsearchid, keyword
 */
object SearchBehaviourHelper {
    private const val TAG = "SearchBehaviourHelper"

    private const val DEFAULT_SUB_TYPE = 1
    private const val DEFAULT_SONG_TYPE = 1

    private const val SEARCH_TYPE_KEYWORD = 9999
    private const val SEARCH_TYPE_VOICE = 11111

    /**
     * The one live session. It is null before any search and after the expiry job runs, and the
     * search and input callbacks mutate or replace it.
     */
    private var currentBehaviour: SearchBehaviourParams? = null

    /**
     * Held so each new search can cancel the previous timer, leaving only the latest search's
     * three-minute expiry pending.
     */
    private var behaviourExpireJob: Job? = null
    private const val BEHAVIOUR_EXPIRE_MILLIS = 3 * 60 * 1000L

    // songKey -> behaviour
    private val songBehaviours = mutableMapOf<SongKey, SearchBehaviourParams>()
    // songMid -> behaviour
    private val songMidBehaviours = mutableMapOf<String, SearchBehaviourParams>()
    // albumId -> behaviour
    private val albumBehaviours = mutableMapOf<String, SearchBehaviourParams>()
    // folderId -> behaviour
    private val folderBehaviours = mutableMapOf<String, SearchBehaviourParams>()

    // 搜索框历史记录关键词
    private val historyKeywords = CopyOnWriteArrayList<String>()

    // search behaviour
    data class SearchBehaviourParams(
        // 关键词
        var keyword: String = "",
        // 语音搜索返回的newword
        var newword: String = "",
        var searchId: String = "",
        // 子搜索ID
        var subSearchId: Int = 0,
        // 搜索类型
        var searchType: Int = 0,
    )

    /**
     * 搜索直达结果的类型
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ZHIDA_TYPE {
        companion object {
            const val ZHIDA_SINGER = 1    // 歌手
            const val ZHIDA_ALBUM = 2     // 专辑
            const val ZHIDA_FOLDER = 4    // 歌单
            const val ZHIDA_RANK = 9      // 榜单
        }
    }

    fun getAlbumBehaviour(albumId: String): SearchBehaviourParams? {
        return albumBehaviours[albumId]
    }

    fun getFolderBehaviour(folderId: String): SearchBehaviourParams? {
        return folderBehaviours[folderId]
    }

    /**
     * Looks up with DEFAULT_SONG_TYPE only, so a song stored under another songType is not found
     * here. getBehaviourByAnyId matches by id regardless of type.
     */
    fun getBehaviourBySongId(songId: Long): SearchBehaviourParams? {
        return getBehaviourBySongKey(SongKey(songId, DEFAULT_SONG_TYPE))
    }

    /**
     * Text that doesn't parse as a Long, such as an empty or non-numeric string, yields null
     * rather than throwing.
     */
    fun getBehaviourBySongIdText(songId: String): SearchBehaviourParams? {
        val id = songId.toLongOrNull()
        if (id != null) {
            return getBehaviourBySongId(id)
        }

        return null
    }

    fun getBehaviourBySongMid(songMid: String): SearchBehaviourParams? {
        return songMidBehaviours[songMid]
    }

    fun getBehaviourBySongKey(songKey: SongKey): SearchBehaviourParams? {
        return songBehaviours[songKey]
    }

    /**
     * Arguments are positional: song id, type code, song mid. The mid is tried first. If it is
     * missing, empty or unmapped, the first stored SongKey with a matching id is used, whatever
     * its type. The id must be all digits and non-zero, so "0" or "-5" disables that fallback.
     */
    fun getBehaviourByAnyId(vararg songIdTypeMid: String): SearchBehaviourParams? {
        val regex = Pattern.compile("^\\d+$")
        val songId = songIdTypeMid.getOrNull(0)
            ?.takeIf { regex.matcher(it).matches() }
            ?.toLongOrNull()
            ?.takeIf { it != 0L }
        val typeCode = songIdTypeMid.getOrNull(1)
            ?.takeIf { regex.matcher(it).matches() }
            ?.toIntOrNull()
        val mid = songIdTypeMid.getOrNull(2)
            ?.takeIf { it.isNotEmpty() }

        var behaviour = mid?.let {
            songMidBehaviours[it]
        }

        if (behaviour == null && songId != null) {
            // 仅按 songId 匹配, 不比较歌曲类型
            behaviour = songBehaviours.keys.find {
                it.id == songId
            }?.let {
                songBehaviours[it]
            }
        }

        return behaviour
    }

    private fun getCurrentBehaviour(): SearchBehaviourParams? {
        return currentBehaviour
    }

    /**
     * Does nothing when there is no current session. Example: subSearchId 1 with type 9999, then a
     * call with 11111 gives subSearchId 2 and searchType 11111.
     */
    private fun advanceSubSearch(searchType: Int) {
        currentBehaviour?.apply {
            this.subSearchId++
        }
        currentBehaviour?.apply {
            this.searchType = searchType
        }
    }

    /**
     * Builds a numeric id from the seconds since the start of the year and a hash of the user id
     * when logged in, or of the device Q36 value otherwise. It then appends a last digit of 3 when
     * logged in or 2 otherwise. Example: 100 seconds and hash 5 while logged out give (100 *
     * 2147483647 + 5) * 10 + 2 = 2147483647052. The hash can be negative, which lowers the result.
     */
    private fun generateSearchId(): String {
        // 写入 searchId 末位的来源标识
        var platform = 2
        val equalizerApi = if (Global.getLoginModuleApi().isLoggedIn()) {
            platform = 3
            Global.getLoginModuleApi().getUserId()
        } else {
            null
        }

        val finger = if (equalizerApi.isNullOrEmpty()) DeviceInfoManager.getQ36Value().hashCode() else equalizerApi.hashCode()

        val calendar = Calendar.getInstance()
        // 取本年1月1日零点至今的秒数
        val now = calendar.timeInMillis
        val year = calendar.get(Calendar.YEAR)
        // Month is zero-based, so this is January 1 at 00:00:00 of the current year.
        calendar.set(year, 0, 1, 0, 0, 0)
        val today = calendar.timeInMillis
        val nowSeconds = (now - today) / 1000
        // nowSeconds is at most about 31.6 million, so the product stays well inside Long range
        // even after the later multiply by 10.
        val finalSearchId = nowSeconds * Int.MAX_VALUE + finger

        return "${finalSearchId * 10 + platform}"
    }

    /**
     * Clears all four id maps, so items from a previous search no longer resolve to any session.
     */
    private fun onNewSearch(keyword: String, searchType: Int) {
        songBehaviours.clear()
        songMidBehaviours.clear()
        folderBehaviours.clear()
        albumBehaviours.clear()

        val behaviour = SearchBehaviourParams().apply {
            this.keyword = keyword
        }
        // Must be assigned before advanceSubSearch, which only touches currentBehaviour. That
        // first advance moves subSearchId from 0 to 1 and records searchType.
        currentBehaviour = behaviour
        behaviour.searchId = generateSearchId()
        advanceSubSearch(searchType)

        behaviourExpireJob?.cancel()
        // After three minutes the session is dropped, but the id maps keep their entries until the
        // next new search or result.
        behaviourExpireJob = AppScope.launchIO {
            delay(BEHAVIOUR_EXPIRE_MILLIS)
            val oldBehaviour = getCurrentBehaviour()
            currentBehaviour = null
            MLog.info(TAG, "mBehaviourExpireJob cleared behaviour: $oldBehaviour")
        }
    }

    /* search behaviour params */

    fun onTextSearch(keyword: String, searchType: Int) {
        // A changed keyword starts a new session, which already sets searchType, so the type check
        // below then does nothing. The same keyword with a different type only bumps subSearchId,
        // for example from 1 to 2.
        if (keyword != currentBehaviour?.keyword) {
            historyKeywords.clear()
            onNewSearch(keyword, searchType)
        }

        if (currentBehaviour?.searchType != searchType) {
            advanceSubSearch(searchType)
        }
    }

    fun onVoiceSearch(keyword: String, query: String) {
        // The query is stored as keyword and the other argument as newword, and a change in either
        // starts a new voice session. newword is set after onNewSearch because that call replaces
        // currentBehaviour with fresh params.
        if (query != currentBehaviour?.keyword || keyword != currentBehaviour?.newword) {
            historyKeywords.clear()
            onNewSearch(query, SEARCH_TYPE_VOICE)
            currentBehaviour?.newword = keyword
        }

        if (currentBehaviour?.searchType != SEARCH_TYPE_VOICE) {
            advanceSubSearch(SEARCH_TYPE_VOICE)
        }
    }

    fun onSearchInput(keyword: String) {
        val oldKeyword = currentBehaviour?.keyword ?: ""
        // An empty old or new keyword always starts a new session, so clearing the input creates a
        // session with an empty keyword.
        if (TextUtils.isEmpty(oldKeyword) || TextUtils.isEmpty(keyword)) {
            onNewSearch(keyword, SEARCH_TYPE_KEYWORD)
            return
        }

        // Only prefix edits continue the session. "abc" to "ab" or "abcd" updates the keyword and
        // bumps subSearchId, while "abc" to "xyz" leaves the session unchanged.
        if (keyword.startsWith(oldKeyword) || oldKeyword.startsWith(keyword)) {
            currentBehaviour?.keyword = keyword
            advanceSubSearch(SEARCH_TYPE_KEYWORD)
        }
    }

    fun onSearchResult(searchResult: SearchResult?) {
        if (searchResult == null) return
        // A copy freezes searchId and subSearchId as they were for this result, so later advances
        // on currentBehaviour don't change what stored items report.
        val behaviour = currentBehaviour?.copy()
        if (behaviour == null) {
            MLog.info(TAG, "[onSearchResult] behaviour is null.")
            return
        }

        if (searchResult.keyword != behaviour.keyword) {
            MLog.info(TAG, "[onSearchResult] behaviour keyword not equal.")
            return
        }

        // Each let returns the non-null Unit from forEach, so the Elvis chain indexes only the
        // first non-empty list: songs, else albums, else folders. Only the maps being filled are
        // cleared.
        searchResult.songList?.takeIf { it.isNotEmpty() }?.let {
            songBehaviours.clear()
            songMidBehaviours.clear()
            it.forEach { song ->
                songBehaviours[SongKey(song.songId, song.songType ?: DEFAULT_SONG_TYPE)] = behaviour
                song.songMid?.let { mid ->
                    songMidBehaviours[mid] = behaviour
                }
            }
        } ?: searchResult.albumList?.takeIf { it.isNotEmpty() }?.let {
            albumBehaviours.clear()
            it.forEach { album ->
                albumBehaviours[album.id.toString()] = behaviour
            }
        } ?: searchResult.folderList?.takeIf { it.isNotEmpty() }?.let {
            folderBehaviours.clear()
            it.forEach { folder ->
                folderBehaviours[folder.id] = behaviour
            }
        }

        // A direct hit is recorded on top of the list above, but only for the album and folder
        // types. Singer and rank hits are not stored.
        searchResult.zhida?.also { zhida ->
            when (zhida.type) {
                ZHIDA_TYPE.ZHIDA_ALBUM -> albumBehaviours[zhida.id.toString()] = behaviour
                ZHIDA_TYPE.ZHIDA_FOLDER -> folderBehaviours[zhida.id.toString()] = behaviour
            }
        }
    }

    fun onMusicSkillResult(query: String, jsonData: JsonObject?) {
        // Returns silently when the JSON is null or doesn't parse.
        val musicSkillResult = GsonHelper.safeFromJsonElement(jsonData, MusicSkillResult::class.java) ?: return

        val behaviour = currentBehaviour?.copy()
        if (behaviour == null) {
            MLog.info(TAG, "[musicSkillResult] behaviour is null.")
            return
        }

        if (query != behaviour.keyword) {
            MLog.info(TAG, "[musicSkillResult] behaviour keyword not equal.")
            return
        }

        // Unlike onSearchResult, existing song entries are kept and new ones are added or
        // overwritten.
        musicSkillResult.playCommand.playList?.takeIf { it.isNotEmpty() }?.let {
            it.forEach { song ->
                songBehaviours[SongKey(song.songId, song.songType ?: DEFAULT_SONG_TYPE)] = behaviour
                song.songMid?.let { mid ->
                    songMidBehaviours[mid] = behaviour
                }
            }
        }
    }

    fun setHistoryKeywords(keywords: List<String>?) {
        if (keywords == null) return
        historyKeywords.clear()
        historyKeywords.addAll(keywords)
    }

    /**
     * Adds nothing when no session is live, for example before any search or after it has expired.
     */
    fun attachBehaviour(data: MutableMap<String, String>) {
        val behaviour = getCurrentBehaviour() ?: return
        fillSearchParams(data, behaviour)
    }

    /**
     * Caller-supplied searchid, subsearchid, keyword and newword are kept, but search_type and
     * search_from are overwritten for voice sessions. Example: a voice session turns a preset
     * search_type "text" into "voice".
     */
    fun fillSearchParams(data: MutableMap<String, String>, behaviour: SearchBehaviourParams?) {
        if (behaviour == null) return
        if (!data.containsKey("searchid")) {
            data["searchid"] = behaviour.searchId
        }

        if (!data.containsKey("subsearchid")) {
            data["subsearchid"] = behaviour.subSearchId.toString()
        }

        if (!data.containsKey("keyword")) {
            data["keyword"] = behaviour.keyword
        }

        if (behaviour.searchType == SEARCH_TYPE_VOICE) { // 如果是语音搜索的类型
            data["search_type"] = "voice"
            data["search_from"] = "voice_search"
            if (!data.containsKey("newword")) {
                data["newword"] = behaviour.newword
            }
        }
    }
}
