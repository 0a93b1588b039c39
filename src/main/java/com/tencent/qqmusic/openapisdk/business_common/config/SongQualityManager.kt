/*
 * Decides, for a numeric quality code, whether a song carries that quality, whether the song's
 * switches or links make it usable, and whether the current user's membership allows it.
 * Membership rules come from the per-quality VipProfitFlag in CommonConfigManager's
 * vipProfitConfig. canPlayQuality turns those flags and the login module's VipInfo into a numeric
 * code, and getQualityErrorMessage turns some of those codes into user-facing text. Song-side
 * checks are layered: hasQuality asks whether the song has the quality, and hasPlayableLink adds
 * either the switch check from isQualityEnabled or a link check. The delegating functions at the
 * end combine the song-side and membership checks.
 */
package com.tencent.qqmusic.openapisdk.business_common.config

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.model.VipProfitFlag
import com.tencent.qqmusic.openapisdk.model.PayAccessInfo
import com.tencent.qqmusic.openapisdk.model.QualityIdentityAccess
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch

/**
 * Keeps no mutable state; every answer reads the current config and login module on each call, so
 * results follow any change to either immediately.
 */
internal object SongQualityManager {

    private const val TAG = "SongQualityManager"

    /**
     * Equals the code that getVipProfitFlag maps to the flac51 config entry.
     */
    const val DEFAULT_QUALITY = 21

    /**
     * Used as the link fallback for quality 14, and for quality 15 on galaxy-effect songs. A song
     * that can only be tried still counts as having a link.
     */
    private fun SongInfo.hasAnyLink(): Boolean = hasLinkStandard() || hasLinkHQ() || hasLinkSQ() || canPlayTry()

    /**
     * True when any of the switch bits that isQualityEnabled uses for qualities 0/4, 5 and 6 is
     * set, or a trial is possible. A missing action is treated as an empty switch value.
     */
    private fun SongInfo.hasSwitchOrTry(): Boolean {
        val switch = action?.switch.orEmpty()
        return SongSwitch.isSwitchEnable(switch, 3) || SongSwitch.isSwitchEnable(switch, 2) || SongSwitch.isSwitchEnable(switch, 1) ||
            canPlayTry()
    }

    /**
     * Returns null when there is no config, no vipProfitConfig, or the quality is not listed (for
     * example 0, 4 or 17). canPlayQuality treats a null flag as no restriction. Qualities 23 and
     * 24 share the dts entry.
     */
    private fun getVipProfitFlag(quality: Int): VipProfitFlag? {
        return when (quality) {
            5 -> CommonConfigManager.getConfig()?.vipProfitConfig?.hq
            6 -> CommonConfigManager.getConfig()?.vipProfitConfig?.sq
            12 -> CommonConfigManager.getConfig()?.vipProfitConfig?.dolbySound
            13 -> CommonConfigManager.getConfig()?.vipProfitConfig?.hires
            14 -> CommonConfigManager.getConfig()?.vipProfitConfig?.excellentSound
            15 -> CommonConfigManager.getConfig()?.vipProfitConfig?.atmosSound
            16 -> CommonConfigManager.getConfig()?.vipProfitConfig?.accom
            18 -> CommonConfigManager.getConfig()?.vipProfitConfig?.masterSound
            19 -> CommonConfigManager.getConfig()?.vipProfitConfig?.masterSRSound
            20 -> CommonConfigManager.getConfig()?.vipProfitConfig?.vinyl
            21 -> CommonConfigManager.getConfig()?.vipProfitConfig?.flac51
            22 -> CommonConfigManager.getConfig()?.vipProfitConfig?.sqSr
            23, 24 -> CommonConfigManager.getConfig()?.vipProfitConfig?.dts
            25 -> CommonConfigManager.getConfig()?.vipProfitConfig?.voyage
            else -> null
        }
    }

    /**
     * Returns false whenever the login module has no VipInfo, even for qualities with no
     * restriction. For qualities outside profitType's table, -1 is passed to isProfitTrying.
     */
    fun canPlay(quality: Int): Boolean {
        val vipInfo = Global.loginModuleApi.getVipInfo()
        if (vipInfo == null) {
            return false
        }
        val profitType = profitType(quality)
        return canPlayQuality(quality, vipInfo) == 0 || vipInfo.isProfitTrying(profitType)
    }

    /**
     * Reads bits of the song's switch value, except quality 22, which reads iotSwitch_2. Quality
     * 14 has no bit of its own and needs both the excellent quality and hasSwitchOrTry. Quality
     * 15's bit depends on isGalaxy714Type, and 18 and 19 share one bit. Unlisted codes give false.
     */
    fun isQualityEnabled(songInfo: SongInfo, quality: Int): Boolean {
        val action = songInfo.action
        val switch = action?.switch.orEmpty()
        val action2 = action?.iotSwitch_2
        return when (quality) {
            0 -> SongSwitch.isSwitchEnable(switch, 1)
            4 -> SongSwitch.isSwitchEnable(switch, 1)
            5 -> SongSwitch.isSwitchEnable(switch, 2)
            6 -> SongSwitch.isSwitchEnable(switch, 3)
            12 -> SongSwitch.isSwitchEnable(switch, 35)
            13 -> SongSwitch.isSwitchEnable(switch, 28)
            14 -> songInfo.hasQualityExcellent() && songInfo.hasSwitchOrTry()
            15 -> if (songInfo.isGalaxy714Type) {
                SongSwitch.isSwitchEnable(switch, 65)
            } else {
                SongSwitch.isSwitchEnable(switch, 45)
            }

            16 -> SongSwitch.isSwitchEnable(switch, 51)
            17 -> SongSwitch.isSwitchEnable(switch, 68)
            21 -> SongSwitch.isSwitchEnable(switch, 62)
            22 -> SongSwitch.isSwitchEnable(action2, 2)
            18 -> SongSwitch.isSwitchEnable(switch, 42)
            19 -> SongSwitch.isSwitchEnable(switch, 42)
            20 -> SongSwitch.isSwitchEnable(switch, 38)
            23, 24 -> SongSwitch.isSwitchEnable(switch, 54)
            25 -> {
                SongSwitch.isSwitchEnable(switch, 71)
            }
            else -> false
        }
    }

    // Returns 0 when allowed, 210 when login is required, otherwise the missing membership code.
    fun canPlayQuality(quality: Int, vipInfo: VipInfo? = Global.loginModuleApi.getVipInfo()): Int {
        // Example: quality 5 maps to the hq flag; with normalUser=false and greenVip=true, a
        // logged-in user whose isVip is false gets 200, while a logged-out user gets 210. A flag
        // with normalUser set always yields 0.
        val vipProfitFlag = getVipProfitFlag(quality)

        var code = 0
        if (vipProfitFlag != null) {
            if (!Global.loginModuleApi.isLoggedIn() && vipProfitFlag.normalUser.not()) {
                code = 210
            }
            // The membership flags are tried in the order green, IoT, huge, union, and only the
            // first one set decides; if none is set, 500 is returned. A null membership field is
            // not equal to false, so it passes. These early returns skip the logging below, so
            // only 0 and 210 are logged.
            if (vipInfo != null && code == 0 && vipProfitFlag.normalUser.not()) {
                if (vipProfitFlag.greenVip) {
                    if (vipInfo.isVip == false) {
                        return 200
                    }
                } else if (vipProfitFlag.iotVip) {
                    if (vipInfo.isIotVip == false) {
                        return 233
                    }
                } else if (vipProfitFlag.hugeVip) {
                    if (vipInfo.isSuperVip == false) {
                        return 208
                    }
                } else if (vipProfitFlag.unionVip) {
                    if (vipInfo.isUnionVip == false) {
                        return 238
                    }
                } else {
                    return 500
                }
            }
        }
        if (code != 0) {
            MLog.i(
                TAG,
                "[canPlayQuality] vipFlag:$vipProfitFlag  VIP:${vipInfo?.isVip} " +
                    " SUPER VIP:${vipInfo?.isSuperVip} ",
            )
        }
        MLog.i(TAG, "[canPlayQuality] quality is $quality  ret is $code")
        return code
    }

    /**
     * 210 when there is no VipInfo. Falls back to the default config when none is loaded, and
     * returns 1 when that config has no vipSoundEffect entry. The green-membership check runs
     * before the huge-membership check, so a user failing both gets 200.
     */
    fun canUseSoundEffect(vipInfo: VipInfo? = Global.loginModuleApi.getVipInfo()): Int {
        if (vipInfo == null) {
            return 210
        }
        val config = CommonConfigManager.getConfig() ?: CommonConfigManager.getDefaultConfig().also {
            MLog.i(TAG, "canUseSoundEffect use default")
        }
        val vipSoundEffect = config.vipProfitConfig?.vipSoundEffect
        return if (vipSoundEffect != null) {
            when {
                vipSoundEffect.greenVip && vipInfo.isVip == false -> 200
                vipSoundEffect.hugeVip && vipInfo.isSuperVip == false -> 208
                else -> 0
            }
        } else {
            1
        }
    }

    /**
     * Quality 14 uses the constant 128 instead of a field, and codes not listed here, such as 16
     * or 25, get access type 0. A null access object yields null rather than a PayAccessInfo.
     */
    fun toPayAccessInfo(qualityIdentityAccess: QualityIdentityAccess?, quality: Int): PayAccessInfo? {
        if (qualityIdentityAccess == null) {
            return null
        }
        val accessType = when (quality) {
            0 -> qualityIdentityAccess.LQ
            4 -> qualityIdentityAccess.STANDARD
            5 -> qualityIdentityAccess.HQ
            6 -> qualityIdentityAccess.SQ
            12 -> qualityIdentityAccess.DOLBY
            13 -> qualityIdentityAccess.XQ
            14 -> 128
            15 -> qualityIdentityAccess.ATMOS
            17 -> qualityIdentityAccess.WANOS
            19, 18 -> qualityIdentityAccess.FLYRA
            20 -> qualityIdentityAccess.VINYL
            21 -> qualityIdentityAccess.FLAC_51
            22 -> qualityIdentityAccess.SQ_SR
            23, 24 -> qualityIdentityAccess.DTS
            else -> 0
        }
        return PayAccessInfo.new_(accessType)
    }

    /**
     * Only codes 200, 208, 210 and 205 have messages. Other codes from canPlayQuality, such as 0,
     * 233, 238 and 500, give an empty string.
     */
    fun getQualityErrorMessage(code: Int): String {
        return when (code) {
            200 -> {
                "该音质需要会员身份"
            }

            208 -> {
                "该音质需要超级会员身份"
            }

            210 -> {
                "该音质需要登录"
            }

            205 -> {
                "该音质未配置权限，请联系PM开启对应音质权限"
            }

            else -> ""
        }
    }

    /**
     * Qualities 18 and 19 share trial type 4; every other unlisted code gives -1.
     */
    fun profitType(quality: Int): Int = when (quality) {
        14 -> 1
        12 -> 2
        15 -> 3
        18, 19 -> 4
        else -> -1
    }

    /**
     * For the pairs 6/22 and 18/19, returns the enabled members ordered by ascending sequence,
     * with 6 or 18 first on a tie. Example: sq.sequence=2 and sqSr.sequence=1, both enabled, gives
     * [22, 6]. If either flag of a pair is missing, only 6 or 18 is returned. Other codes give an
     * empty list.
     */
    fun getQualityOrder(quality: Int): List<Int> {
        when (quality) {
            6, 22 -> {
                val qualitySQ = getVipProfitFlag(6)
                val qualityMaster = getVipProfitFlag(22)
                if (qualitySQ != null && qualityMaster != null) {
                    if (qualitySQ.isDisabled() && qualityMaster.isDisabled()) {
                        return emptyList()
                    }
                    if (qualitySQ.isDisabled().not() && qualityMaster.isDisabled().not()) {
                        if (qualityMaster.sequence < qualitySQ.sequence) {
                            return listOf(22, 6)
                        } else {
                            return listOf(6, 22)
                        }
                    }
                    if (qualitySQ.isDisabled()) {
                        return listOf(22)
                    }
                    return listOf(6)
                } else {
                    return listOf(6)
                }
            }

            18, 19 -> {
                val qualitySur = getVipProfitFlag(18)
                val qualityTape = getVipProfitFlag(19)
                if (qualitySur != null && qualityTape != null) {
                    if (qualitySur.isDisabled() && qualityTape.isDisabled()) {
                        return emptyList()
                    }
                    if (qualitySur.isDisabled().not() && qualityTape.isDisabled().not()) {
                        if (qualityTape.sequence < qualitySur.sequence) {
                            return listOf(19, 18)
                        } else {
                            return listOf(18, 19)
                        }
                    }
                    if (qualitySur.isDisabled()) {
                        return listOf(19)
                    }
                    return listOf(18)
                } else {
                    return listOf(18)
                }
            }
            else -> {
                return emptyList()
            }
        }
    }

    /**
     * hasQuality gates every path. With requiresUrl, the switch check is not applied; only the
     * link is checked. Quality 15 branches on isGalaxyEffectType here, whereas isQualityEnabled
     * branches on isGalaxy714Type. Codes not listed need a non-empty url on their qualityList
     * entry.
     */
    fun hasPlayableLink(songInfo: SongInfo, quality: Int, requiresUrl: Boolean = false): Boolean {
        if (!hasQuality(songInfo, quality)) {
            return false
        }

        if (!requiresUrl) {
            return isQualityEnabled(songInfo, quality)
        }

        return when (quality) {
            0 -> songInfo.hasLinkLQ()
            4 -> songInfo.hasLinkStandard()
            5 -> songInfo.hasLinkHQ()
            6 -> songInfo.hasLinkSQ()
            12 -> songInfo.hasLinkDolby()
            13 -> songInfo.hasLinkHiRes()
            14 -> songInfo.hasAnyLink()
            15 -> if (songInfo.isGalaxyEffectType) {
                songInfo.hasAnyLink()
            } else {
                songInfo.hasLinkGalaxy()
            }
            16 -> songInfo.hasLinkVocalAccompany()
            else -> songInfo.getSongQuality(quality)?.url.isNullOrEmpty().not()
        }
    }

    /**
     * Codes without a dedicated field are looked up in the song's quality list; a missing entry or
     * a size of 0 means the song lacks that quality.
     */
    fun hasQuality(songInfo: SongInfo, quality: Int): Boolean = when (quality) {
        0 -> songInfo.hasQualityLQ()
        4 -> songInfo.hasQualityStandard()
        5 -> songInfo.hasQualityHQ()
        6 -> songInfo.hasQualitySQ()
        12 -> songInfo.hasQualityDolby()
        13 -> songInfo.hasQualityHiRes()
        14 -> songInfo.hasQualityExcellent()
        15 -> songInfo.hasQualityGalaxy()
        16 -> songInfo.hasVocalAccompany()
        else -> (songInfo.getSongQuality(quality)?.size ?: 0) > 0
    }

    /**
     * A missing quality-list entry gives size 0. Every branch's result is widened to Long by the
     * trailing toLong.
     */
    fun getQualitySize(songInfo: SongInfo, quality: Int): Long = when (quality) {
        0 -> songInfo.sizeLQ
        4 -> songInfo.sizeStandard
        5 -> songInfo.sizeHQ
        6 -> songInfo.sizeSQ
        12 -> songInfo.sizeDolby
        13 -> songInfo.sizeHiRes
        14 -> songInfo.sizeExcellent
        15 -> songInfo.sizeGalaxy
        16 -> songInfo.sizeVocalAccompany
        else -> songInfo.getSongQuality(quality)?.size ?: 0
    }.toLong()

    /**
     * Quality 17 or 20 alone is enough; quality 21 counts only together with songVersion 823.
     */
    fun isSpecialVersion(songInfo: SongInfo): Boolean = when {
        hasQuality(songInfo, 17) || hasQuality(songInfo, 20) -> true
        hasQuality(songInfo, 21) && songInfo.songVersion == 823 -> true
        else -> false
    }

    /**
     * An unlisted quality or missing config counts as not disabled.
     */
    fun isProfitDisabled(quality: Int): Boolean {
        return getVipProfitFlag(quality)?.isDisabled() ?: false
    }

    // ---- the player core's checks (qplayer/core), on the rules above ----

    /** 0 when the user's rights allow [quality], else the membership code of [canPlayQuality]. */
    fun checkQualityPermission(quality: Int): Int = canPlayQuality(quality)

    /**
     * checkQuality and checkQualityPermission return the same code, with VipInfo taken from the
     * login module.
     */
    fun checkQuality(quality: Int): Int = canPlayQuality(quality)

    /**
     * The caller's vipInfo, including null, replaces the login module's value.
     */
    fun checkQualityVip(quality: Int, vipInfo: VipInfo?): Int = canPlayQuality(quality, vipInfo)

    fun getProfitType(quality: Int): Int = profitType(quality)

    fun getAccessOf(access: QualityIdentityAccess?, quality: Int): PayAccessInfo? = toPayAccessInfo(access, quality)

    fun getQualityPayAccess(access: QualityIdentityAccess?, quality: Int): PayAccessInfo? = toPayAccessInfo(access, quality)

    /** The user may use [quality] now (membership or a running trial). */
    fun hasQualityRight(quality: Int): Boolean = canPlay(quality)

    /** The song has [quality] and the user's rights allow it. */
    fun hasQualityPermission(songInfo: SongInfo, quality: Int): Boolean = canPlayQuality(songInfo, quality)

    /**
     * Resolves to the Int overload of canPlayQuality. The song must have the quality and its
     * switch bit, but no link is required.
     */
    fun canPlayQuality(songInfo: SongInfo, quality: Int): Boolean =
        hasPlayableLink(songInfo, quality) && canPlayQuality(quality) == 0

    /** As [canPlayQuality] for the song, and its link for [quality] is fetched. */
    fun isQualityPlayable(songInfo: SongInfo, quality: Int): Boolean =
        hasPlayableLink(songInfo, quality, true) && canPlayQuality(quality) == 0

    /**
     * Checks only the song, not the user's membership.
     */
    fun supportsQuality(songInfo: SongInfo, quality: Int): Boolean = hasPlayableLink(songInfo, quality)

    fun hasExtQuality(songInfo: SongInfo, quality: Int): Boolean = hasQuality(songInfo, quality)

    /** WANOS, vinyl or 5.1 FLAC. */
    fun hasUltimateQuality(songInfo: SongInfo): Boolean =
        hasQuality(songInfo, 17) || hasQuality(songInfo, 20) || hasQuality(songInfo, 21)

    /**
     * Candidates are the codes with dedicated fields plus every type in the song's quality list;
     * distinct stops a listed code such as 4 from being counted twice. Example: a song with only
     * standard quality counts 1 and gives true. A song with no qualities also gives true.
     */
    fun hasOnlyOneQuality(songInfo: SongInfo): Boolean {
        val types = listOf(0, 4, 5, 6, 12, 13, 14, 15, 16) + songInfo.qualityList.orEmpty().map { it.qualityType }
        return types.distinct().count { hasQuality(songInfo, it) } <= 1
    }

    /**
     * Gives an empty string when the quality is allowed, and for any refusal code without a
     * message.
     */
    fun getBlockReason(quality: Int): String = getQualityErrorMessage(canPlayQuality(quality))
}
