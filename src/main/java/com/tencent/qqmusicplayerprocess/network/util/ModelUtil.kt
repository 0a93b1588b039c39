/*
 * Reports whether the phone model matches either of two strings. It returns false without checking
 * when the privacy controller disallows it, and the model check runs at most once before being
 * cached.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.tencent.qqmusic.module.common.deviceinfo.PhoneModelUtil
import com.lordaren.cyclone.Cyclone

object ModelUtil {

    private val miuiLazy by lazy {
        PhoneModelUtil.containsAnyModel("xiaomi", "redmi")
    }

    private fun isMiui(): Boolean {
        return miuiLazy
    }

    fun isXiaomi(): Boolean {
        // 避免小米的判断暴露用户信息
        if (!Cyclone.controller.commonConfigController.isPrivacyAllowed()) {
            NetworkLog.info("ModelUtil", "[isXiaomi] can not judge for privacy")
            return false
        }
        return isMiui()
    }
}
