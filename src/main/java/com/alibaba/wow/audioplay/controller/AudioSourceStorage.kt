/*
 * Persists the last chosen audio channel per category in an MMKV store, saving enum names and
 * parsing them back through ChannelType.parseOf. The library, podcast and novel slots are plain
 * properties written with apply. The music slot has a lockable setter that commits synchronously
 * and reports success.
 */
package com.alibaba.wow.audioplay.controller

import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MusicType
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

class AudioSourceStorage(
    id: String = "com.alibaba.audio.play"
) {
    companion object {
        const val PREF_LAST_MUSIC_CHANNEL = "com.alibaba.audio.play.channel.last.music"

        const val PREF_LAST_PODCAST_CHANNEL = "com.alibaba.audio.play.channel.last.podcast"

        const val PREF_LAST_NOVEL_CHANNEL = "com.alibaba.audio.play.channel.last.novel"

        const val PREF_LAST_LIBRARY_CHANNEL = "com.alibaba.audio.play.channel.last.library"
    }

    private val mmkv: MMKV =
        MMKV.mmkvWithID(id, MMKV.SINGLE_PROCESS_MODE)

    /**
     * Kept in memory only, so a new instance starts unlocked whatever was stored.
     */
    private val locked = AtomicBoolean(false)

    fun getChannelForType(type: MusicType): ChannelType {
        return when (type) {
            // Any other MusicType returns NONE without reading storage.
            MusicType.PROGRAM -> lastPodcastChannel
            MusicType.MUSIC -> lastMusicChannel
            MusicType.NOVEL -> lastNovelChannel
            else -> ChannelType.NONE
        }
    }

    var lastLibraryChannel: ChannelType
        get() {
            return ChannelType.parseOf(
                mmkv.getString(
                    PREF_LAST_LIBRARY_CHANNEL,
                    ChannelType.NONE.name
                )
            )
        }
        set(source) {
            // Written asynchronously with apply, so no success flag is returned.
            mmkv.putString(PREF_LAST_LIBRARY_CHANNEL, source.name).apply()
        }

    val lastMusicChannel: ChannelType
        get() {
            return ChannelType.parseOf(
                mmkv.getString(
                    PREF_LAST_MUSIC_CHANNEL,
                    ChannelType.NONE.name
                )
            )
        }

    fun setLastMusicChannel(source: ChannelType): Boolean {
        // While locked, the write is skipped and false is returned; otherwise the result is
        // commit's success flag.
        if (locked.get()) {
            return false
        }
        return mmkv.putString(PREF_LAST_MUSIC_CHANNEL, source.name).commit()
    }

    /**
     * 锁定后音源不可变更
     */
    fun setLastMusicChannelLocked(source: ChannelType, locked: Boolean = true): Boolean {
        // Writes regardless of the current lock; passing locked = false both stores the source and
        // releases the lock.
        this.locked.set(locked)
        return mmkv.putString(PREF_LAST_MUSIC_CHANNEL, source.name).commit()
    }

    var lastPodcastChannel: ChannelType
        get() {
            // Unlike the music and library slots, an unset podcast slot defaults to wyybkThird,
            // and an unset novel slot defaults to ShuQiNovel.
            return ChannelType.parseOf(
                mmkv.getString(
                    PREF_LAST_PODCAST_CHANNEL,
                    ChannelType.wyybkThird.name
                )
            )
        }
        set(source) {
            mmkv.putString(PREF_LAST_PODCAST_CHANNEL, source.name).apply()
        }

    var lastNovelChannel: ChannelType
        get() {
            return ChannelType.parseOf(
                mmkv.getString(
                    PREF_LAST_NOVEL_CHANNEL,
                    ChannelType.ShuQiNovel.name
                )
            )
        }
        set(source) {
            mmkv.putString(PREF_LAST_NOVEL_CHANNEL, source.name).apply()
        }
}
