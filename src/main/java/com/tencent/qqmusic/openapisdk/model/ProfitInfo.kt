/*
 * Describes one entitlement item that Gson fills from the JSON keys named in SerializedName, with
 * optional nested effect data. Equality ignores the exact remainTime and only checks whether it
 * lies on the same side of zero, so an item counting down from 30 to 29 days still equals its
 * earlier copy.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class ProfitInfo(
    /** 道具id */
    @SerializedName("type")
    val type: Int,
    /** 道具状态 */
    @SerializedName("status")
    val status: Int,
    /** 剩余天数 */
    @SerializedName("remainTime")
    val remainTime: Int,
    /** 已使用天数 */
    @SerializedName("used")
    val used: Int,
    /** 是否可试用,无此字段时默认可试用 */
    @SerializedName("canTry")
    val canTry: Boolean = true,
    /** 功能属性 */
    @SerializedName("soundEffectType")
    val soundEffectType: SoundEffectInfo? = null
) {
    companion object {
        const val SOUND_EFFECT_TYPE = 20

        const val MUSIC_THERAPY_TYPE = 7

        const val MUSIC_VOYAGE = 13

        // 音质标识type
        internal const val QUALITY_TYPE_EXCELLENT = 1      //优品vip
        internal const val QUALITY_TYPE_DOLBY = 2          //杜比
        internal const val QUALITY_TYPE_GALAXY = 3         //星河
        internal const val QUALITY_TYPE_MASTERTAPE = 4     //大师
        internal const val QUALITY_TYPE_ACCOM = 5          //伴奏音质
    }

    /**
     * True only when remainTime crosses zero: 5 to 0 or 0 to 3 gives true, while 5 to 2 or 0 to -1
     * gives false.
     */
    private fun isReMainStatusChange(preRemainTime: Int, curRemainTime: Int): Boolean {
        return (preRemainTime > 0 && curRemainTime <= 0)
                || (preRemainTime <= 0 && curRemainTime > 0)
    }

    /**
     * Needs both zero used days and the canTry flag, so used = 2 gives false whatever the flag
     * says.
     */
    fun canTry(): Boolean = used == 0 && canTry

    override fun equals(other: Any?): Boolean {
        // A null or non-ProfitInfo argument gives null here, so equals returns false.
        val info = other as? ProfitInfo
        return info != null
                && type == info.type
                && soundEffectType == info.soundEffectType
                && status == info.status
                && !isReMainStatusChange(remainTime, info.remainTime)
                && used == info.used
                && canTry == info.canTry
    }

    /**
     * Leaves out remainTime and soundEffectType, and equal objects still get equal hashes because
     * equals matches the four hashed fields exactly.
     */
    override fun hashCode(): Int {
        var result = type
        result = 31 * result + status
        result = 31 * result + used
        result = 31 * result + canTry.hashCode()
        return result
    }

    /**
     * soundEffectType is not printed.
     */
    override fun toString(): String {
        return "ProfitInfo(type=$type, status=$status, remainTime=$remainTime, used=$used, canTry=$canTry)"
    }

    /** 功能属性 **/
    data class SoundEffectInfo(
        /** 功能类型 */
        @SerializedName("effectType")
        val effectType: Int = 0,
        /** 功能id */
        @SerializedName("effectId")
        val effectId: Int = 0
    ) {
        override fun equals(other: Any?): Boolean {
            return other is SoundEffectInfo
                    && effectType == other.effectType
                    && effectId == other.effectId
        }

        override fun hashCode(): Int {
            var result = effectType
            result = 31 * result + effectId
            return result
        }
    }
}
