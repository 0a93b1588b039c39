/*
 * Supplies LRC lyric text for the current song from the music SDK's lyric API. getMusicLyric is
 * the shared path. A song with no mid gets a placeholder LRC. A cached mid returns at once from a
 * 10-entry LRU cache. Any other song is fetched, wrapped in LRC tags and cached only if the fetch
 * succeeds. onPlayMusicChanged pushes the result into loadLyric when the song changes, while
 * fetchLyric pulls it for PlayViewModel's current music.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import androidx.collection.LruCache
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.channel.PlayViewModel
import com.alibaba.wow.audioplay.lyric.LyricViewModel
import com.alibaba.wow.audioplay.util.ResultObservable
import com.alibaba.wow.audioplay.util.succeed
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.service.audioplay.MusicData
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK

class QMSDKLyricViewModel(
    private val viewModel: PlayViewModel
) : LyricViewModel() {

    // Lyric text keyed by song mid
    private val lyricCache = LruCache<String, String>(10)

    /**
     * A null song clears the lyric model. A result that is not a success is dropped and leaves the
     * model as it was.
     */
    fun onPlayMusicChanged(musicData: MusicData?) {
        val title = musicData?.title
        TLog.logv("AudioPlay", "QMLrc", "同步更新LRC歌词: $title")

        if (musicData == null) {
            lyricModel.clear()
        } else {
            getMusicLyric(musicData).subscribe { lyricResult ->
                if (lyricResult.isSuccess) {
                    loadLyric(lyricResult.getOrThrow())
                }
            }
        }
    }

    override fun fetchLyric(callback: (lrc: String) -> Unit) {
        // flatMapResult turns the current music into its lyric observable, and callback runs only
        // on success.
        viewModel.currentMusic.getObservable()
            .flatMapResult(this::getMusicLyric)
            .onSuccess(callback)
            .subscribe()
    }

    override fun getCurrentPosition(): Long {
        return OpenApiSDK.getPlayerApi().getCurrentPlayTime()
    }

    override fun getMaxDuration(): Long {
        return 1000
    }

    // Builds LRC text with title, artist, album and length tags; falls back to def when no lyric is given
    private fun buildLrc(music: MusicData, lyric: String?, def: String): String {
        // Example: a title of "A", a null singer and no lyric with def "X" give "[ti:A]", "[ar:]",
        // the album and length tags, then "[00:00.00]X", so the fallback shows from time zero.
        return buildString {
            append("[ti:").append(music.title ?: "").append("]\n")
            append("[ar:").append(music.singer ?: "").append("]\n")
            append("[al:").append(music.cover?.title ?: "").append("]\n")
            // audioLength is already in ms (QMSDKUtils.toMusicData)
            append("[length:${music.audioLength}]\n")
            // An empty lyric is treated the same as null.
            if (lyric.isNullOrEmpty()) {
                append("[00:00.00]").append(def)
            } else {
                append(lyric)
            }
        }
    }

    private fun getMusicLyric(music: MusicData): ResultObservable<String> {
        val mid = music.mid
        // With no mid there is no cache lookup and no fetch, only a placeholder built from
        // no_playing_content.
        if (mid.isNullOrEmpty()) {
            val res = StringResUtils.getString(R.string.no_playing_content)
            return ResultObservable.success(buildLrc(music, null, res))
        }
        val lrc = lyricCache.get(mid)
        // Cached entries always hold tag lines, so this check only skips a missing key.
        if (!lrc.isNullOrEmpty()) {
            return ResultObservable.success(lrc)
        }
        return ResultObservable.create { emitter ->
            OpenApiSDK.getOpenApi().fetchLyric(songId = null, mid = mid) { response ->
                val lyric = response.data
                val res = StringResUtils.getString(R.string.no_lyrics_current)
                val text = buildLrc(music, lyric, res)
                // A failed fetch still yields text with the no_lyrics_current fallback, but that
                // text is not cached, so the next call fetches again.
                if (response.isSuccess) {
                    lyricCache.put(mid, text)
                } else {
                    TLog.loge("AudioPlay", "QMLrc", "获取歌词失败: ${response.errorMsg}")
                }
                // Emits success even when the fetch failed, so subscribers always receive LRC
                // text.
                emitter.succeed(text)
            }
        }
    }
}
