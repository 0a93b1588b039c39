package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * ai音乐疗愈参数
 * @param enableSpatialAudio 是否开启空间音频
 * @param audioDensity 音频密度
 * @param audioSpatialSense 音频空间感
 * @param audioBrightness 音频明亮度
 * @param musicTherapyElementList 疗愈技法
 */
data class AIMusicTherapyParam(
    var enableSpatialAudio: Boolean = false,

    var audioDensity: AudioDensityEnum = AudioDensityEnum.MIDDLE,

    var audioSpatialSense: AudioSpatialSenseEnum = AudioSpatialSenseEnum.CONCERT_HALL,

    var audioBrightness: AudioBrightnessEnum = AudioBrightnessEnum.BRIGHTNESS,

    var musicTherapyElementList: ArrayList<MusicTherapyElementEnum> = arrayListOf()
)
