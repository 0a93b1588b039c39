/*
 * Turns a song id into song information through MusicPlayerHelper, then asks CacheSongManager for
 * that song's cache path or cache type. isCached skips the lookup and checks a path directly.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusicsdk.player.playermanager.CacheSongManager

object CacheSongProxyManager {
    /**
     * Only isCached is exposed as a Java static; the other two need the object instance from Java.
     */
    @JvmStatic
    fun isCached(path: String?): Boolean {
        return CacheSongManager.isCached(path)
    }

    fun getCacheSongPath(songId: Long, type: Int): String {
        val songInfo = MusicPlayerHelper.getInstance().getSongInfomationBySongId(songId)
        return CacheSongManager.getCacheSongPath(songInfo, type)
    }

    /**
     * Uses the same id lookup as getCacheSongPath, so both resolve the same song.
     */
    fun getCacheType(songId: Long): Int {
        val songInfo = MusicPlayerHelper.getInstance().getSongInfomationBySongId(songId)
        return CacheSongManager.getCacheSongType(songInfo)
    }
}
