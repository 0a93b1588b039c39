/*
 * Names the kinds of playback request; make() builds an AudioPlayParam from a raw channel value
 * and tags it as coming from BRIDGE.
 */
package com.alibaba.wow.audioplay.data

enum class AudioPlayType {

    PLAY,
    PLAY_DAILY,
    PLAY_FAV;

    fun make(sourceVal: Int, index: Int, songIds: List<String>?, resumePlayback: Boolean = false): AudioPlayParam {
        return AudioPlayParam(
            type = this, source = ChannelType.parseOf(sourceVal), index = index, songIds = songIds,
        ).also {
            it.resumePlayback = resumePlayback
            it.from = FromSource.BRIDGE
        }
    }
}
