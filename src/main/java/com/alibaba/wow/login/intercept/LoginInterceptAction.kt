/*
 * Actions a login intercept can request, parsed from their names.
 */
package com.alibaba.wow.login.intercept

enum class LoginInterceptAction {
    UPGRADE_APP,

    SWITCH_QWEN_ACCOUNT_LOGIN,
    ;

    companion object {
        fun fromName(value: String?): LoginInterceptAction? {
            // Matching is exact and case-sensitive, so blank or unknown names give null.
            if (value.isNullOrBlank()) return null
            return entries.firstOrNull { it.name == value }
        }
    }
}
