/*
 * Bundles the inputs of one play request: list type and id, the songs, a start index, a required
 * play mode, a source code and a start flag.
 */
package com.tencent.qqmusic.openapisdk.model

import kotlin.collections.emptyList

data class PlayParam(
    val playListType: Int = 0,
    val playListTypeId: Long = 0,
    val songList: List<SongInfo> = emptyList(),
    val startPos: Int = 0,
    val playMode: Int,
    val from : Int = 0,
    var startPlay: Boolean = true
) {
    /**
     * Compares all seven fields, and songList uses List equality, so two lists with equal songs in
     * the same order match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayParam) return false

        if (playListType != other.playListType) return false
        if (playListTypeId != other.playListTypeId) return false
        if (songList != other.songList) return false
        if (startPos != other.startPos) return false
        if (playMode != other.playMode) return false
        if (from != other.from) return false

        return startPlay == other.startPlay
    }

    /**
     * Hashes the same seven fields as equals, and since startPlay is a var, setting it changes the
     * hash.
     */
    override fun hashCode(): Int {
        var result = playListType.hashCode()
        result = 31 * result + playListTypeId.hashCode()
        result = 31 * result + songList.hashCode()
        result = 31 * result + startPos.hashCode()
        result = 31 * result + playMode.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + startPlay.hashCode()
        return result
    }

    /**
     * Leaves songList out of the text.
     */
    override fun toString(): String {
        return "playListType = $playListType, playListTypeId = $playListTypeId, startPos = $startPos, playMode = $playMode, from = $from, startPlay = $startPlay"
    }
}
