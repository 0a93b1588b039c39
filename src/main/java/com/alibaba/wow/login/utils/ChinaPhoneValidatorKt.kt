/*
 * Extension form that passes straight to ChinaPhoneValidator, so both share one compiled pattern.
 */
package com.alibaba.wow.login.utils

/**
 * 中国手机号码校验
 */
internal fun String.isChinaPhone(): Boolean {
    return ChinaPhoneValidator.isChinaPhone(this)
}
