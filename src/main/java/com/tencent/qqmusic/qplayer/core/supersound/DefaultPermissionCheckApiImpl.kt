package com.tencent.qqmusic.qplayer.core.supersound

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi
import com.tencent.qqmusic.openapisdk.model.SoundEffectItem
import com.tencent.qqmusic.openapisdk.model.VipType

/**
 * The permission check used when the app registers none: a sound effect that needs a VIP is allowed
 * to a logged-in user with that VIP (green VIP or better; super VIP for super-VIP effects) or with a
 * running trial of the effect.
 */
class DefaultPermissionCheckApiImpl : IPermissionCheckApi {

    companion object {
        const val CODE_OK = 0
        const val CODE_NEED_LOGIN = 1
        const val CODE_NEED_GREEN_VIP = 2
        const val CODE_NEED_SUPER_VIP = 3
    }

    override fun checkSoundEffectPermission(effectInfo: SoundEffectItem): Int {
        val vipType = effectInfo.vipType
        if (vipType == VipType.NONE) {
            return CODE_OK
        }
        val loginApi = Global.getLoginModuleApi()
        if (!loginApi.isLoggedIn()) {
            return CODE_NEED_LOGIN
        }
        val vipInfo = loginApi.getVipInfo() ?: return if (vipType == VipType.SUPER_VIP) CODE_NEED_SUPER_VIP else CODE_NEED_GREEN_VIP
        if (vipInfo.getProfitInfoBySoundEffect(effectInfo)?.status == 1) {
            return CODE_OK
        }
        return when (vipType) {
            VipType.SUPER_VIP -> if (vipInfo.isSuperVip) CODE_OK else CODE_NEED_SUPER_VIP
            else -> if (vipInfo.isVip) CODE_OK else CODE_NEED_GREEN_VIP
        }
    }
}
