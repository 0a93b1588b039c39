/*
 * VipInfo holds one user's membership state as Gson reads it from JSON, with each property bound
 * to the key named in its SerializedName. Most flag checks count a flag as set only when it equals
 * 1. Three methods compare two snapshots: one for icons, one for membership fields and one for the
 * profit list. The profit helpers all search profitInfoList by a numeric type, and the wrappers
 * for types 1, 2, 3 and 5 pass through getProfitInfoByType or freeLimitedTimeProfitInfo.
 * hugeVipIcon and greenVipIcon are declared in the class body, so Kotlin leaves them out of the
 * generated equals, hashCode and copy.
 */
package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VipInfo(
    @field:SerializedName("eight_end_time")
    val eightEndTime: String,
    @field:SerializedName("eight_flag")
    val eightFlag: Int,
    @field:SerializedName("eight_start_time")
    val eightStartTime: String,
    @field:SerializedName("green_vip_end_time")
    val greenVipEndTime: String,
    @field:SerializedName("green_vip_flag")
    val greenVipFlag: Int,
    @field:SerializedName("green_vip_start_time")
    val greenVipStartTime: String,
    @field:SerializedName("super_green_vip_end_time")
    val superGreenVipEndTime: String,
    @field:SerializedName("super_green_vip_flag")
    val superGreenVipFlag: Int,
    @field:SerializedName("super_green_vip_start_time")
    val superGreenVipStartTime: String,
    @field:SerializedName("huge_vip_start_time")
    val hugeVipStartTime: String,
    @field:SerializedName("huge_vip_end_time")
    val hugeVipEndTime: String,
    @field:SerializedName("huge_vip_flag")
    val hugeVipFlag: Int,
    @field:SerializedName("twelve_end_time")
    val twelveEndTime: String,
    @field:SerializedName("twelve_flag")
    val twelveFlag: Int,
    @field:SerializedName("twelve_start_time")
    val twelveStartTime: String,
    @field:SerializedName("year_green_vip_flag")
    val yearGreenVipFlag: Int,
    @field:SerializedName("icur_level")
    val vipLevel: Int,
    @field:SerializedName("excSound2Rt")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val excellentQualityUsing: Int? = 0,
    @field:SerializedName("excSound2Used")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val excellentQualityTried: Int = 0,
    @field:SerializedName("excSound2Left")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val excellentQualityTryTimeLeft: Int = 0,    //高品质剩余可试听时间

    //全景声体验
    @field:SerializedName("panoramicSound")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val galaxyQualityUsing: Int? = 0,
    @field:SerializedName("panoramicSoundUsed")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val galaxyQualityTried: Int = 0,
    @field:SerializedName("panoramicSoundLeft")
    @Deprecated("已废弃，使用[getProfitInfoByType]方法获取试用权益状态")
    val galaxyQualityTryTimeLeft: Int = 0,

    //新的权益结构
    @field:SerializedName("profit_info")
    val profitInfoList: ArrayList<ProfitInfo>? = null,

    @field:SerializedName("super_auto_pay")
    val superAutoPay: Int = 0,
    @field:SerializedName("pay_pack_auto_pay")
    val payPackAutoPay: Int = 0,
    @field:SerializedName("huge_auto_pay")
    val hugeAutoPay: Int = 0,
    @field:SerializedName("year_huge_vip_flag")
    val yearHugeVipFlag: Int = 0,

    //长音频vip
    @field:SerializedName("lm_flag")
    val longAudioVip: Int = 0,
    @field:SerializedName("lm_start")
    val longAudioVipStartTime: String,
    @field:SerializedName("lm_end")
    val longAudioVipEndTime: String,
    //合作方VIP信息
    @field:SerializedName("start_time")
    val partnerVipStartTime: String = "",
    @field:SerializedName("end_time")
    val partnerVipEndTime: String = "",
    @field:SerializedName("vip_pay_page")
    val partnerVipPayPage: String = "",
    @field:SerializedName("vip_flag")
    val partnerVipFlag: Int = 0,

    @field:SerializedName("nick_name")
    val nickName: String = "",
    @field:SerializedName("head_img_url")
    val avatarUrl: String = "",

    // IOT Vip 使用
    @field:SerializedName("iot_vip")
    val iotVipInfo: IotVipInfo? = IotVipInfo(),

    @field:SerializedName("userinfo_ui")
    val userIconsUI: UserIconsUI? = null,

    // 联合会员相关
    @field:SerializedName("unionVipFlag")
    val unionVipFlag: Int = 0,
    @field:SerializedName("unionVipStartTime")
    val unionVipStartTime: String = "",
    @field:SerializedName("unionVipEndTime")
    val unionVipEndTime: String = ""
) {
    /**
     * 豪华会员图标
     */
    var hugeVipIcon: String = ""

    /**
     * 绿钻会员图标
     */
    var greenVipIcon: String = ""

    /**
     * @param other
     * 是否有用户icon相关信息变化(除了图标，名称颜色等UI属性改变为false)
     */
    fun isVipIconsChange(other: VipInfo): Boolean {
        // A null userIconsUI and a null iconlist are treated the same here, so two users with no
        // icon data count as unchanged.
        return if (this.userIconsUI?.iconlist == null && other.userIconsUI?.iconlist == null) {
            false
        } else {
            val list1 = this.userIconsUI?.iconlist
            val list2 = other.userIconsUI?.iconlist
            // When only one side is null the result is true, even if the other side is an empty
            // list.
            if (list1 == null || list2 == null) {
                true
            } else {
                // Icons are compared by position. Lists of different sizes count as changed; two
                // empty lists give false.
                val result = list1.zip(list2) { vipIcon1, vipIcon2 ->
                    vipIcon1 == vipIcon2
                }
                // Example: [a, b] against [a, b, c] zips to [true, true], but the sizes differ, so
                // the result is true.
                list1.size != list2.size || !result.all { it }
            }
        }
    }

    /**
     * @param other
     * 是否是相同的VIP
     */
    fun isSameVip(other: VipInfo) = when {
        // Checks run in order and stop at the first mismatch, which returns false. Fields not
        // listed here never affect the result: nickName, avatarUrl, profitInfoList, userIconsUI,
        // the two "TryTimeLeft" fields, partnerVipPayPage and the icon strings.
        this === other -> true
        this.eightEndTime != other.eightEndTime -> false
        this.eightFlag != other.eightFlag -> false
        this.eightStartTime != other.eightStartTime -> false
        this.greenVipEndTime != other.greenVipEndTime -> false
        this.greenVipFlag != other.greenVipFlag -> false
        this.greenVipStartTime != other.greenVipStartTime -> false
        this.superGreenVipEndTime != other.superGreenVipEndTime -> false
        this.superGreenVipFlag != other.superGreenVipFlag -> false
        this.superGreenVipStartTime != other.superGreenVipStartTime -> false
        this.hugeVipStartTime != other.hugeVipStartTime -> false
        this.hugeVipEndTime != other.hugeVipEndTime -> false
        this.hugeVipFlag != other.hugeVipFlag -> false
        this.twelveEndTime != other.twelveEndTime -> false
        this.twelveFlag != other.twelveFlag -> false
        this.twelveStartTime != other.twelveStartTime -> false
        this.yearGreenVipFlag != other.yearGreenVipFlag -> false
        this.vipLevel != other.vipLevel -> false
        this.excellentQualityUsing != other.excellentQualityUsing -> false
        this.excellentQualityTried != other.excellentQualityTried -> false
        this.galaxyQualityUsing != other.galaxyQualityUsing -> false
        this.galaxyQualityTried != other.galaxyQualityTried -> false
        this.superAutoPay != other.superAutoPay -> false
        this.payPackAutoPay != other.payPackAutoPay -> false
        this.hugeAutoPay != other.hugeAutoPay -> false
        this.yearHugeVipFlag != other.yearHugeVipFlag -> false
        this.longAudioVip != other.longAudioVip -> false
        this.longAudioVipStartTime != other.longAudioVipStartTime -> false
        this.longAudioVipEndTime != other.longAudioVipEndTime -> false
        this.partnerVipFlag != other.partnerVipFlag -> false
        this.partnerVipStartTime != other.partnerVipStartTime -> false
        this.partnerVipEndTime != other.partnerVipEndTime -> false
        this.unionVipFlag != other.unionVipFlag -> false
        this.unionVipStartTime != other.unionVipStartTime -> false
        this.unionVipEndTime != other.unionVipEndTime -> false
        // A null iotVipInfo makes its side of each of these three checks null, so it differs from
        // a non-null iotVipInfo whose matching field is not null.
        this.iotVipInfo?.iotVipFlag != other.iotVipInfo?.iotVipFlag -> false
        this.iotVipInfo?.iotVipStartTime != other.iotVipInfo?.iotVipStartTime -> false
        this.iotVipInfo?.iotVipEndTime != other.iotVipInfo?.iotVipEndTime -> false
        else -> true
    }

    /**
     * @param other other
     * profit信息是否有变化
     */
    fun isProfitInfoChange(other: VipInfo): Boolean {
        //都为空
        if (this.profitInfoList == null && other.profitInfoList == null) {
            return false
        }

        //其中一个为空或数量不同
        if (this.profitInfoList?.size != other.profitInfoList?.size) {
            return true
        }

        //都不为空
        val map = hashMapOf<Int, ProfitInfo>()
        this.profitInfoList?.forEach { profitInfo ->
            map[profitInfo.type] = profitInfo
        }

        other.profitInfoList?.forEach { profitInfo ->
            val v = map[profitInfo.type]
            // A null v means the other list has a type this list lacks. Otherwise the two entries
            // are compared with ProfitInfo's equals.
            if (v == null || v != profitInfo) {
                return true
            }
        }

        // Both lists have the same size and every entry of the other list matched an entry of the
        // same type here.
        return false
    }

    /**
     * eight或twelve标识是否为1
     */
    val isFFBVip: Boolean
        get() = this.eightFlag == 1 || this.twelveFlag == 1

    /**
     * 是否为豪华绿钻
     */
    val isSuperVip: Boolean
        get() = (hugeVipFlag == 1)

    /**
     * 是否是VIP
     */
    val isVip: Boolean
        get() = greenVipFlag == 1
                || eightFlag == 1
                || twelveFlag == 1
                || yearGreenVipFlag == 1
                || superGreenVipFlag == 1
                || hugeVipFlag == 1
                || partnerVipFlag == 1
                || unionVipFlag == 1
                || iotVipInfo?.iotVipFlag == 1

    /**
     * 是否是长音频vip
     */
    val isLongAudioVip: Boolean
        get() = longAudioVip == 1 || hugeVipFlag == 1

    /**
     * 是否是联合VIP
     */
    val isUnionVip: Boolean
        get() = unionVipFlag == 1

    // Returns the first entry of the given type whatever its status, so it gives the same result
    // as getProfitInfoByType.
    fun getFreeLimitedTimeProfitInfo(type: Int): ProfitInfo? {
        profitInfoList?.forEach {
            if (it.type == type) {
                return it
            }
        }
        return null
    }

    // Only an entry with status 1 qualifies. If an earlier entry of the type has another status,
    // the loop keeps going and may return a later entry of the same type.
    fun freeLimitedTimeProfitInfo(type: Int): ProfitInfo? {
        profitInfoList?.forEach {
            if (it.type == type && it.status == 1) {
                return it
            }
        }
        return null
    }

    // True only when some entry of this type has status 1. A null list or no match gives false.
    fun freeLimitedTime(type: Int): Boolean {
        return freeLimitedTimeProfitInfo(type) != null
    }

    /**
     * 获取杜比特惠权益
     */
    fun getDolbyProfitInfo(): ProfitInfo? {
        // Type 2 is the profit the doc comment above calls the Dolby offer.
        return getProfitInfoByType(2)
    }

    /**
     * 获取权益信息
     * @param type ProfitInfoType Int
     */
    fun getProfitInfoByType(type: Int): ProfitInfo? {
        // Returns the first entry of the type. It gives null when profitInfoList is null or no
        // entry has that type.
        return profitInfoList?.find {
            it.type == type
        }
    }

    /**
     * 获取音效类型权益信息
     */
    fun getProfitInfoBySoundEffect(effectItem: SoundEffectItem): ProfitInfo? {
        // An entry matches only if it has type 20 and a non-null soundEffectType whose effectId
        // equals sdkId and whose effectType equals sdkType.
        return profitInfoList?.find {
            it.type == 20 && it.soundEffectType != null
                && it.soundEffectType.effectId == effectItem.sdkId
                && it.soundEffectType.effectType == effectItem.sdkType
        }
    }

    // A missing entry gives a null status, and null == 1 is false, so an absent profit never
    // counts as trying.
    fun isProfitTrying(type: Int): Boolean {
        return getProfitInfoByType(type)?.status == 1
    }

    // The same null rule holds: the profit counts as tried only when an entry exists and its used
    // equals 1.
    fun isProfitTriedByType(type: Int): Boolean {
        return getProfitInfoByType(type)?.used == 1
    }

    // Kept for older callers. It asks the same type-1 question as isExcellentQualityTrying.
    @Deprecated("use [isExcellentQualityTrying] instead")
    fun isEQTrying(): Boolean {
        return isProfitTrying(1)
    }

    // Type 1 is the profit that the deprecated excSound2 fields describe.
    fun isExcellentQualityTrying(): Boolean {
        return isProfitTrying(1)
    }

    /**
     * is Excellent Quality tried
     * @return Boolean
     */
    fun isExcellentQualityTried(): Boolean {
        // True only when the type-1 entry exists and its used equals 1.
        return isProfitTriedByType(1)
    }

    /**
     * can try Excellent Quality
     * @return Boolean
     */
    fun canTryExcellentQuality(): Boolean {
        // Delegates to canTryProfitByType, so the canTry and remaining-time rules there apply to
        // type 1.
        return canTryProfitByType(1)
    }

    // Galaxy Quality
    fun isGalaxyQualityTrying(): Boolean {
        // Type 3 is the profit that the deprecated panoramicSound fields describe.
        return isProfitTrying(3)
    }

    /**
     * @return Boolean
     */
    fun isGalaxyQualityTried(): Boolean {
        // True only when the type-3 entry exists and its used equals 1.
        return isProfitTriedByType(3)
    }

    /**
     * can try Galaxy Quality
     * @return Boolean
     */
    fun canTryGalaxyQuality(): Boolean {
        // Same rules as canTryExcellentQuality, applied to type 3.
        return canTryProfitByType(3)
    }

    /**
     * can try profit by type
     * @param type ProfitInfoType Int
     * @return Boolean
     */
    fun canTryProfitByType(type: Int): Boolean {
        // canTry must be true. After that, an unused profit can always be tried, while a used one
        // needs time left. Examples: canTry true, used 1, remainTime 30 gives true; remainTime 0
        // gives false; used 0 gives true. A missing entry falls to the elvis and gives false.
        return getProfitInfoByType(type)?.run {
            canTry && (used != 1 || remainTime > 0)
        } ?: false
    }

    // Type 5 counts only when its entry has status 1, because the check goes through
    // freeLimitedTimeProfitInfo.
    fun isFreeLimitedTimeForVocalAccompany(): Boolean {
        return freeLimitedTime(5)
    }

    // Returns the first type-5 entry with status 1, or null if there is none.
    fun vocalAccompanyProfitInfo(): ProfitInfo? {
        return freeLimitedTimeProfitInfo(5)
    }

    // Like isLongAudioVip, this also holds for any user whose hugeVipFlag is 1, even without IoT
    // membership.
    val isIotVip: Boolean
        get() = (iotVipInfo?.iotVipFlag == 1) || (hugeVipFlag == 1)
}
