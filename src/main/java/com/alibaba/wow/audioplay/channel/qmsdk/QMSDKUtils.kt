/*
 * Converts QQ Music SDK values into the app's own types: SongInfo to MusicData, SDK play-mode and
 * state codes to PlayMode and PlayState, and playlist result codes to ResultObservable.
 * toMusicData stores each converted song in a shared LRU cache keyed by songMid, which
 * getSongCache hands to other code. The remaining helpers read the login state, upload the open id
 * and token for tracking, and report play commands.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import android.util.LruCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.qmsdk.report.QMETLTrackManager
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.alibaba.wow.audioplay.data.PlayCommand
import com.alibaba.wow.audioplay.data.PlayMode
import com.alibaba.wow.audioplay.data.PlayState
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.model.SongInfo
import kotlin.text.Regex

object QMSDKUtils {

    const val PLAYLIST_INFO = "qm.sdk.play.list.info"

    /**
     * Holds at most 200 songs; adding another mid evicts the least recently used entry.
     */
    private val songCache = LruCache<String, SongInfo>(200)

    fun getSongCache(): LruCache<String, SongInfo> {
        return songCache
    }

    /**
     * Tries the 300, 150 and 500 pixel covers, then the plain album picture, and takes the first
     * that is neither null nor empty; if none qualifies, it logs an error and returns an empty
     * string.
     */
    fun getCoverUrl(songInfo: SongInfo): String {
        return songInfo.albumPic300x300.takeIf { !it.isNullOrEmpty() }
            ?: songInfo.albumPic150x150.takeIf { !it.isNullOrEmpty() }
            ?: songInfo.albumPic500x500.takeIf { !it.isNullOrEmpty() }
            ?: songInfo.albumPic.takeIf { !it.isNullOrEmpty() }
            ?: "".also { TLog.loge("AudioPlay", "QMSDK", "未找到专辑封面") }
    }

    fun getPlayMode(): PlayMode {
        return fromQmMode(OpenApiSDK.getPlayerApi().getPlayMode())
    }

    fun isLoggedIn(): Boolean {
        return OpenApiSDK.getLoginApi().checkLoginState()
    }

    /**
     * Accepts a run of digits, alone or followed by |1 or |2, such as 12345 or 12345|2; 12345|3
     * and an empty string fail.
     */
    fun isValidSongId(input: String): Boolean {
        return input.matches(Regex("\\d+")) ||
                input.matches(Regex("\\d+\\|2")) ||
                input.matches(Regex("\\d+\\|1"))
    }

    /**
     * Splits on both ; and / and rejoins with /, so "A;;B" gives "A/B".
     */
    fun getSingerNames(songInfo: SongInfo): String {
        // Blank singer names are skipped; if none remain, the unknown-singer string is used.
        return songInfo.singerName?.split(";", "/")?.filter { it.isNotBlank() }?.joinToString("/")?.takeIf { it.isNotEmpty() }
            ?: StringResUtils.getString(R.string.unknown_singer)
    }

    /**
     * Codes 6 and 7 become a failure carrying the no-tracks message; 0 and every other code
     * succeed with the code itself.
     */
    fun toPlaylistResult(result: Int): ResultObservable<Int> {
        return when (result) {
            0 -> ResultObservable.success(0)
            6, 7 -> ResultObservable.failureMessage(StringResUtils.getString(R.string.no_tracks_in_playlist))
            else -> ResultObservable.success(result)
        }
    }

    /**
     * Repeat and Normal both map to 103, so a round trip through fromQmMode turns Normal into
     * Repeat.
     */
    fun toQmMode(playMode: PlayMode) : Int {
        return when (playMode) {
            PlayMode.Repeat, PlayMode.Normal -> 103
            PlayMode.RepeatOne -> 101
            PlayMode.Shuffle -> 105
        }
    }

    fun fromQmMode(qmMode: Int): PlayMode {
        return when(qmMode) {
            100 -> PlayMode.Normal
            101 -> PlayMode.RepeatOne
            103 -> PlayMode.Repeat
            105 -> PlayMode.Shuffle
            else -> PlayMode.Repeat // 默认模式
        }
    }

    /**
     * Only 4 and 5 are told apart; every other state reads as IDLE.
     */
    fun toPlayState(state: Int) : PlayState {
        return when (state) {
            4 -> PlayState.PLAYING
            5 -> PlayState.PAUSE
            else -> PlayState.IDLE
        }
    }

    /**
     * Returns without uploading when the login module reports no login. Otherwise it sends the
     * open id and the access token, which is null when there is no open id info.
     */
    fun syncLoginInfo() {
        if (!Global.getLoginModuleApi().isLoggedIn()) {
            TLog.logi("AudioPlay", "QMUtils", "Q音SDK未登录")
            return
        }

        val qqOpenid = OpenApiSDK.getLoginApi().getOpenId()
        val qmTicket = Global.getLoginModuleApi().getOpenIdInfo()
        val qmToken = qmTicket?.accessToken.also {
            // Only log whether the token info is present, never its content
            TLog.logi("AudioPlay", "QMUtil", "Q音IdToken: ${qmTicket != null}")
        }
        QMETLTrackManager.uploadOpenIdAndToken(qqOpenid, qmToken)
    }

    /**
     * A passBack that fails to parse, or parses to null, is replaced by an empty JSONObject, so
     * the report is still sent.
     */
    fun reportPlayCommand(direction : PlayCommand, passBack: String) {
        val ext = try {
            JSON.parseObject(passBack) ?: JSONObject()
        } catch (e: Exception) {
            TLog.loge("AudioPlay", "QMUtils", "passBack转为Object失败 $passBack", e)
            JSONObject()
        }
        val actionName = direction.name.uppercase()
        QMETLTrackManager.requestAppendPlaylist(actionName, false, ext)
    }

    fun toMusicData(songInfo: SongInfo, playMode: Int, pos: Int = 0) : MusicData {
        val songId = songInfo.songMid
        val singerName = getSingerNames(songInfo)
        TLog.logd("AudioPlay", "QMSDK", "Song转Music: ${songInfo.songName}-${singerName} $songId")
        songCache.put(songId, songInfo)

        val isTry = songInfo.canPlayTry() && !songInfo.canPlayWhole()

        // A song that cannot play gets 1 in this slot, otherwise 0; songMid fills both musicId and
        // mid, while songId and albumId are passed as strings.
        return MusicData(singerName, songInfo.albumName, songInfo.hot == 1, MusicData.Cover(songInfo.albumName, getCoverUrl(songInfo)),
            songInfo.isVip, playMode, songInfo.songId.toString(), songInfo.albumId.toString(), ChannelType.QMThird.value,
            songInfo.songName, MusicType.MUSIC.value, pos, if (songInfo.canPlay()) 0 else 1,
            musicId = songId, mid = songId).also {
            // Trial-only songs use the trial end as their length when it is known
            it.audioLength = (if (isTry) songInfo.tryEnd?.toLong() else null) ?: songInfo.durationMs()
            // Progress and speed default to 0 and 1.0 when the player API is null.
            val playerApi = OpenApiSDK.getPlayerApi()
            it.progress = playerApi?.getCurrentPlayTime() ?: 0L
            it.speedValue = playerApi?.getPlaySpeed() ?: 1.0f
        }
    }
}
