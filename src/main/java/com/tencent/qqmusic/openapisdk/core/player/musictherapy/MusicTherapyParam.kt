/*
 * Holds the parameters for therapy playback: play duration, the AI therapy settings and a volume
 * array, with JSON names fixed by SerializedName. deepCopy returns a copy that shares no mutable
 * state with the original.
 */
package com.tencent.qqmusic.openapisdk.core.player.musictherapy

import com.google.gson.annotations.SerializedName

/**
 * @Description 音乐参数
 * @param playDuration 播放时长
 * @param aiMusicTherapyParam ai音乐疗愈参数
 * @param volumeArray 音量值数组 可能会根据不同播放项存在不同的值域
 */
data class MusicTherapyParam(
    @SerializedName("playDuration")
    val playDuration: Long = 0L,

    @SerializedName("aiMusicTherapyParam")
    val aiMusicTherapyParam: AIMusicTherapyParam = AIMusicTherapyParam(),

    @SerializedName("volumeArray")
    val volumeArray: FloatArray = FloatArray(0)
) {

    /**
     * The generated copy() would share the nested AIMusicTherapyParam (mutable vars), its list and
     * the array, so each level is rebuilt here.
     */
    fun deepCopy(): MusicTherapyParam {

        // A new list, so adding or removing elements in the copy leaves the original's list
        // unchanged; enum entries need no copying.
        val musicTherapyElementList = arrayListOf<MusicTherapyElementEnum>()
        musicTherapyElementList.addAll(aiMusicTherapyParam.musicTherapyElementList)

        val tempParam = AIMusicTherapyParam(
            enableSpatialAudio = aiMusicTherapyParam.enableSpatialAudio,
            audioDensity = aiMusicTherapyParam.audioDensity,
            audioSpatialSense = aiMusicTherapyParam.audioSpatialSense,
            audioBrightness = aiMusicTherapyParam.audioBrightness,
            musicTherapyElementList = musicTherapyElementList
        )

        // copyOf gives an array of the same length and values, so a volume written into one param
        // does not show up in the other.
        return MusicTherapyParam(
            playDuration = playDuration,
            aiMusicTherapyParam = tempParam,
            volumeArray = volumeArray.copyOf()
        )
    }
}
