/*
 * Masks phone numbers for display by keeping the first three characters and everything from index
 * 7 on.
 */
package com.alibaba.wow.login.utils

/**
 * 手机号工具类
 *
 * 提供手机号脱敏和格式化功能
 */
object PhoneUtils {
    /**
     * 手机号隐私化处理
     *
     * 将手机号中间4位替换为星号，如：13912345678 -> 139****5678
     *
     * @param phoneNumber 手机号
     * @return 脱敏后的手机号
     */
    fun maskPhoneNumber(phoneNumber: String?): String {
        if (phoneNumber.isNullOrEmpty() || phoneNumber.length < 11) {
            // Null becomes ""; shorter strings, blank ones included, come back unchanged.
            return phoneNumber ?: ""
        }

        if (phoneNumber.length == 11) {
            val prefix = phoneNumber.substring(0, 3)
            val suffix = phoneNumber.substring(7)
            return "$prefix****$suffix"
        }

        // Strings longer than 11 are returned unmasked.
        return phoneNumber
    }

    /**
     * 手机号隐私化处理（带空格分隔）
     *
     * 将手机号转换为 xxx ···· xxxx 格式显示，如：13912345678 -> 139 ···· 5678
     *
     * @param phoneNumber 手机号
     * @return 脱敏后的手机号（带空格）
     */
    fun maskPhoneNumberSpaced(phoneNumber: String?): String {
        // Unlike maskPhoneNumber, blank input gives "" here, and longer strings are masked too:
        // "139123456789" becomes "139 ···· 56789".
        if (phoneNumber.isNullOrBlank()) {
            return ""
        }

        if (phoneNumber.length < 11) {
            return phoneNumber
        }

        val prefix = phoneNumber.substring(0, 3)
        val suffix = phoneNumber.substring(7)

        return "$prefix \u00b7\u00b7\u00b7\u00b7 $suffix"
    }
}
