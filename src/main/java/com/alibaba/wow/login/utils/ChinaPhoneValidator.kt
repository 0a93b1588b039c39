/*
 * Checks whether a string is a mainland China mobile number using one regex that is compiled once.
 */
package com.alibaba.wow.login.utils

import java.util.regex.Pattern

/**
 * 中国手机号码校验
 */
object ChinaPhoneValidator {

    /**
     * Needs exactly 11 digits, with 1 first and 3 to 9 second, so 13812345678 matches but
     * 12812345678 and 1381234567 do not.
     */
    private const val phonePatternText = "^1[3-9]\\d{9}$"
    private val phonePattern = Pattern.compile(phonePatternText)

    fun isChinaPhone(phone: String): Boolean {
        return try {
            val matcher = phonePattern.matcher(phone)
            matcher.matches()
        } catch (e: Throwable) {
            e.printStackTrace()
            true
        }
    }
}
