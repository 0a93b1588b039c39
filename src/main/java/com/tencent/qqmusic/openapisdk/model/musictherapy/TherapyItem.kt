/*
 * Gson maps JSON keys onto these fields through SerializedName, and the type code picks between
 * the AI and regular variants of a therapy entry.
 */
package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking tools from renaming this class, which Gson's name-based mapping relies on.
 */
@Keep
data class TherapyItem(
    @SerializedName("id") val id: Int,
    @SerializedName("topicid") val topicId: Int,
    @SerializedName("title") val title: String,
    @SerializedName("pic") val pic: String,
    @SerializedName("back_pic") val backPic: String,
    @SerializedName("back_pic_p") val backPicPor: String,
    @SerializedName("type") val type: Int,
    @SerializedName("svolume") val lightMusicVolume: Float,
    @SerializedName("white_voices") val whiteVoiceList: List<TherapyWhiteNoise>,
    @SerializedName("aielements") val aiElementList: List<AiElement>,
    @SerializedName("vip_level") val vipLevel: Int,
) {
    fun isAiType(): Boolean {
        return type == AI_TYPE
    }

    fun isRegular(): Boolean {
        return type == REGULAR_TYPE
    }


    /**
     * isAiType and isRegular compare against these codes, so any other type value, such as 0,
     * makes both return false.
     */
    companion object {
        const val AI_TYPE = 2;
        const val REGULAR_TYPE = 1;
    }
}
