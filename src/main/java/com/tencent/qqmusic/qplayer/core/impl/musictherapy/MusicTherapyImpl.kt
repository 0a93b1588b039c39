package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AIMusicTherapyParam
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioBrightnessEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioDensityEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.AudioSpatialSenseEnum
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyElementEnum

// 将内部参数转换为 AIMusicTherapyParam
fun AIMusicTherapyParamInternal.toAIMusicTherapyParam(): AIMusicTherapyParam {
    // 将字符串 "1" 转换为布尔值 true
    val enableSpatialAudio = getSpatialAudioValue() == "1"

    // 将字符串转换为对应的枚举类型
    val audioDensity = AudioDensityEnum.values()[getDensityValue().toIntOrNull() ?: 0]
    // Empty or non-numeric text falls back to ordinal 0, e.g. "abc" gives values()[0]. A number
    // outside the enum's range throws instead.
    val audioSpatialSense = AudioSpatialSenseEnum.values()[getSpaceSenseValue().toIntOrNull() ?: 0]
    val audioBrightness = AudioBrightnessEnum.values()[getBrightnessValue().toIntOrNull() ?: 0]

    // 创建意境元素列表
    val musicTherapyElementList = mutableListOf<MusicTherapyElementEnum>()

    // The resulting list order is always wooden fish, standing bell, then guqin, whatever order
    // was stored.
    if (getWoodenFishValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.WOODEN_FISH)
    }
    if (getStandingBellValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.STANDING_BELL)
    }
    if (getGuQinValue() == "1") {
        musicTherapyElementList.add(MusicTherapyElementEnum.GU_QIN)
    }

    // 返回构造好的 AIMusicTherapyParam 对象
    return AIMusicTherapyParam(
        enableSpatialAudio,
        audioDensity,
        audioSpatialSense,
        audioBrightness,
        musicTherapyElementList
    )
}

// 将 AIMusicTherapyParam 转换为内部参数
fun AIMusicTherapyParam.toAIMusicTherapyParamInternal(): AIMusicTherapyParamInternal {
    // Ordinals are stored, so reordering enum constants changes what saved strings mean on the way
    // back.
    val spatialAudio = if (isEnableSpatialAudio) "1" else "0"
    val density = audioDensityValue.ordinal.toString()
    val spaceSense = audioSpatialSenseValue.ordinal.toString()
    val brightness = audioBrightnessValue.ordinal.toString()
    // Duplicates in the list still yield a single "1".
    val woodenFish = if (musicTherapyElementListValue.contains(MusicTherapyElementEnum.WOODEN_FISH)) "1" else "0"
    val standingBell = if (musicTherapyElementListValue.contains(MusicTherapyElementEnum.STANDING_BELL)) "1" else "0"
    val guQin = if (musicTherapyElementListValue.contains(MusicTherapyElementEnum.GU_QIN)) "1" else "0"

    // Arguments are positional. standingBell comes before woodenFish here to match the
    // constructor.
    return AIMusicTherapyParamInternal(
        spatialAudio,
        density,
        spaceSense,
        brightness,
        standingBell,
        woodenFish,
        guQin
    )
}
