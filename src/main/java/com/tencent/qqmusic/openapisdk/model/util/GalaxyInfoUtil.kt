/*
 * Classifies audio by bitrate code or type string against small fixed sets, each rebuilt on every
 * call.
 */
package com.tencent.qqmusic.openapisdk.model.util

object GalaxyInfoUtil {
    // mos51 5.1环绕声；mos714 7.1.4环绕声；mos714_st 带有立体声格式的7.1.4环绕声；mos 立体声环绕；mos_sound 音效；
    const val Galaxy_51_Type = "mos51"
    const val Galaxy_714_Type = "mos714"
    const val Galaxy_714_ST_Type = "mos714_st"
    const val Galaxy_Stereo_Type = "mos"
    const val Galaxy_Effect_Type = "mos_sound"

    fun isGalaxyBitRate(bitrate: Int): Boolean {
        val bitSet = setOf(4500, 5000, 5100, )
        return bitrate in bitSet
    }

    fun isSupportGalaxyFileType(type: String?): Boolean {
        // Galaxy_Effect_Type is left out of this set, so it and null both return false.
        val typeSet = setOf(Galaxy_51_Type, Galaxy_714_Type, Galaxy_Stereo_Type, Galaxy_714_ST_Type)
        return type in typeSet
    }
}
