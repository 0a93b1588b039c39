/*
 * Describes one playback request. The type, channel, start index and optional song id list are
 * fixed at construction; the remaining fields are mutable flags that the factories set afterwards.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
data class AudioPlayParam(
    val type: AudioPlayType,
    val source: ChannelType,
    val index: Int,
    val songIds: List<String>?,
) {
    var from: FromSource = FromSource.UNKNOWN
    var audioExt: String? = null
    var resumePlayback: Boolean = false
    var append: Boolean = false

    /**
     * True only when index points inside songIds, and a null list counts as size 0, so index 0
     * with null songIds gives false.
     */
    fun hasIndex(): Boolean = (songIds?.size ?: 0) > index && index >= 0

    override fun toString(): String {
        // Logs only the size of songIds, not the ids themselves.
        return "AudioPlayParam(" +
                "type=$type, " +
                "source=$source, " +
                "index=$index, " +
                "songIds=${songIds?.size}, " +
                "audioExt=$audioExt, " +
                "resumePlayback=$resumePlayback, " +
                "append=$append, " +
                "from=$from" +
                ")"
    }

    companion object {
        /**
         * The default index of -1 makes hasIndex() false.
         */
        fun play(
            source: ChannelType,
            songIds: List<String> = emptyList(),
            index: Int = -1,
            audioExt: String? = null,
            append: Boolean = false
        ): AudioPlayParam {
            return AudioPlayParam(
                type = AudioPlayType.PLAY, source = source, index = index, songIds = songIds
            ).also {
                it.audioExt = audioExt
                it.append = append
            }
        }
    }
}
