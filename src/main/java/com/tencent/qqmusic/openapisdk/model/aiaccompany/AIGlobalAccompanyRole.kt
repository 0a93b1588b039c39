/*
 * Describes a global AI accompany role read from JSON and decides access from its action field.
 * Trial state comes from bits in action.switch, while getShowIcon weighs the play access rules
 * against the caller's VipInfo. canUse joins both, and toVoicePrompts wraps the trial URL.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.VipType

/**
 * ai伴奏模式下，全局角色信息
 */
data class AIGlobalAccompanyRole(
    @SerializedName("characterId")
    var roleId: Long,

    @SerializedName("characterName")
    var name: String?,

    /**
     * 角色简介
     */
    @SerializedName("characterIntro")
    var roleInfo: String?,

    @SerializedName("intro")
    var desc: String?,

    /**
     * 试听链接
     */
    @SerializedName("tryUrl")
    var roleDescUrl: String?,

    /**
     * 试听链接文案
     */
    @SerializedName("tryUrlText")
    var roleDesc: String?,

    @SerializedName("logo")
    var headIcon: String?,

    @SerializedName("characterPic")
    var staticPic: String?,

    @SerializedName("bgPic")
    var bgPic: String?,

    /**
     * 权限信息
     */
    @SerializedName("action")
    val action: RoleAction?,
) {

    /**
     * 是否支持试听
     */
    fun canOpenTryListen(): Boolean {
        // The mask keeps only the SWITCH_TRY bit (8), so switch 24 (8+16) gives true and switch 16
        // gives false; a null action gives false.
        return action != null && ((action.switch and AIGlobalAccompanyRoleSwitch.SWITCH_TRY) == AIGlobalAccompanyRoleSwitch.SWITCH_TRY)
    }

    /**
     * 是否可用
     */
    fun canUse(vipInfo: VipInfo?): Boolean {
        // A role that would show a VIP icon stays usable while its trial is running.
        return getShowIcon(vipInfo) == VipType.NONE || isTryingListen()
    }

    /**
     * 获取剩余试听时间
     */
    val remainSecond: Int
        get() {
            // A null action reads as 0 seconds left.
            return action?.remainSeconds ?: 0
        }

    /**
     * 获取声音图标类型
     */
    fun getShowIcon(vipInfo: VipInfo?): VipType {
        // Missing access or play access rules mean no VIP tier is required.
        val accessFill = action?.access ?: return VipType.NONE

        val playAccess = accessFill.playAccess ?: return VipType.NONE

        return when {
            // Checks run in the order normal, green VIP, SVIP, so a role flagged both normal and
            // svip shows no icon.
            playAccess.normal == true -> VipType.NONE  // 普通
            playAccess.greenVip == true -> {
                // 绿钻
                when {
                    // Super VIP users also pass green VIP roles; greenVipFlag must equal exactly
                    // 1.
                    vipInfo?.greenVipFlag == 1 || vipInfo?.isSuperVip == true -> VipType.NONE
                    else -> VipType.GREEN_VIP
                }
            }

            else -> {
                when {
                    // svip
                    playAccess.svip == true -> {
                        when {
                            vipInfo?.isSuperVip == true -> VipType.NONE
                            else -> VipType.SUPER_VIP
                        }
                    }
                    else -> VipType.NONE
                }

            }
        }
    }

    /**
     * 试听中
     */
    fun isTryingListen(): Boolean {
        // Same bit test as canOpenTryListen, but on SWITCH_TRYING (16).
        return action != null && ((action.switch and AIGlobalAccompanyRoleSwitch.SWITCH_TRYING) == AIGlobalAccompanyRoleSwitch.SWITCH_TRYING)
    }

    /**
     * 转成voiceprompt
     */
    fun toVoicePrompts(): VoicePrompts? {
        // A null or empty trial URL yields null, which rules out a null URL in the non-null
        // assertion below.
        if (!roleDescUrl.isNullOrEmpty()) {
            return VoicePrompts(roleId, "", roleDescUrl!!, null)
        }
        return null
    }

}
