package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 各项VIP权益配置
 */
@Keep
data class VipProfitConfig(
    @SerializedName("vipQuku")
    val vipQuku: VipProfitFlag? = null,    // 乐库VIP权益标识
    @SerializedName("downloadAccess")
    val downloadAccess: VipProfitFlag? = null,    // 下载权限
    @SerializedName("digitalAlbumPlay")
    val digitalAlbumPlay: VipProfitFlag? = null,    // 数字专辑播放权限
    @SerializedName("dolbySound")
    val dolbySound: VipProfitFlag? = null,    // 杜比音效VIP标识
    @SerializedName("excellentSound2")
    val excellentSound: VipProfitFlag? = null,    // 绚丽音效VIP标识
    @SerializedName("masterSound")
    val masterSound: VipProfitFlag? = null,    // 醇雅音效VIP标识
    @SerializedName("atmosSound")
    val atmosSound: VipProfitFlag? = null,    // 杜比全景声VIP标识
    @SerializedName("dolbyVision")
    val dolbyVision: VipProfitFlag? = null,    // Dolby Vision VIP标识
    @SerializedName("hires")
    val hires: VipProfitFlag? = null,    // Hi-Res VIP 标识
    @SerializedName("sq")
    val sq: VipProfitFlag? = null,    // SQ VIP标识
    @SerializedName("sqLite")
    val sqSr: VipProfitFlag? = null,    // SQ Lite VIP 标识
    @SerializedName("vipSoundEffect")
    @Deprecated("使用音效的vipFlag控制身份位")
    val vipSoundEffect: VipProfitFlag? = null, // VIP 音效标识
    @SerializedName("mv1080p")
    val mv1080p: VipProfitFlag? = null,    //  MV 1080P VIP标识
    @SerializedName("mv4k")
    val mv4k: VipProfitFlag? = null,    //  MV 4K VIP标识
    @SerializedName("smartDevice")
    val smartDevice: VipProfitFlag? = null,    //  智能设备VIP标识
    @SerializedName("honorIcon")
    val honorIcon: VipProfitFlag? = null,    // 荣誉图标VIP标识
    @SerializedName("bookVip")
    val audioVip: VipProfitFlag? = null,    // 有声书VIP权益标识
    @SerializedName("accom")
    val accom: VipProfitFlag? = null,    // 伴奏VIP权益标识
    @SerializedName("vinyl")
    val vinyl: VipProfitFlag? = null,    // 黑胶VIP权益标识
    @SerializedName("hq")
    val hq: VipProfitFlag? = null,    // 高品VIP权益标识
    @SerializedName("dts")
    val dts: VipProfitFlag? = null,    // DTS VIP权益标识
    @SerializedName("masterLiteSound")
    val masterSRSound: VipProfitFlag? = null, // 醇雅音效Lite版VIP标识
    @SerializedName("multiTracksEffect")
    val voyage: VipProfitFlag? = null, // 多音轨音效VIP标识
    @SerializedName("flac51")
    val flac51: VipProfitFlag? = null, // FLAC 5.1 VIP标识
) : Config()
