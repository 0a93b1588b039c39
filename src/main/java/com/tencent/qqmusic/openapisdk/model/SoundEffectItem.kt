/*
 * Gson-mapped sound effect entry: vipFlag maps to a VipType, and the sdkType and sdkId pair is
 * matched against fixed ids to classify the effect. An entry with both a sound file url and md5
 * counts as custom and is never invalid; otherwise an sdkId or sdkType of -1 marks it invalid.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SoundEffectItem(
    @SerializedName("cpic")
    val cPic: String = "",
    @SerializedName("index")
    val index: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("pic")
    val pic: String = "",
    @SerializedName("sdkId")
    val sdkId: Int = -1,
    @SerializedName("sdkType")
    val sdkType: Int = 1,
    @SerializedName("spic")
    val spic: String = "",
    @SerializedName("vipflag")
    val vipFlag: Int = 0,
    @SerializedName("soundFile")
    val url: String = "",
    @SerializedName("fileMd5")
    val md5: String = ""
) {
    val vipType: VipType
        get() = when (vipFlag) {
            1 -> VipType.GREEN_VIP
            2 -> VipType.SUPER_VIP
            else -> VipType.NONE
        }

    fun is3DEffect(): Boolean = sdkType == 1 && sdkId == 16

    fun is51Surround(): Boolean = sdkType == 1 && sdkId == 807

    fun isLargeModeEffect(): Boolean = sdkType == 1 && sdkId == 666

    fun isSuperBass(): Boolean = sdkType == 1 && sdkId == 501

    /**
     * The large mode effect (sdkType 1, sdkId 666) is left out, so it takes no parameters.
     */
    fun canSetSoundEffectParam(): Boolean = is3DEffect() || is51Surround() || isSuperBass()

    fun isCustomEffect(): Boolean = url.isNotEmpty() && md5.isNotEmpty()

    fun isInvalidSoundEffect(): Boolean {
        if (isCustomEffect()) {
            return false
        }
        return sdkId == -1 || sdkType == -1
    }

    companion object {
        /**
         * All defaults: url is empty and sdkId is -1, so isInvalidSoundEffect returns true.
         */
        val EMPTY = SoundEffectItem()
    }
}
