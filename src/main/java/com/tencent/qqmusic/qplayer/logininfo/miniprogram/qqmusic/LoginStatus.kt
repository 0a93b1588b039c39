/*
 * Groups the login status codes 0 to 4 under an annotation restricted to library use, whose SOURCE
 * retention means it exists only at compile time.
 */
package com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic

import androidx.annotation.RestrictTo
import kotlin.annotation.AnnotationRetention

/**
 * 登录状态
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@Retention(AnnotationRetention.SOURCE)
annotation class LoginStatus {

    /**
     * Codes 3 and 4 are transitional states that both lead toward strong login (2).
     */
    companion object {
        /**
         * 状态：未登陆
         */
        const val LOGIN_STATUS_NULL: Int = 0

        /**
         * 状态：弱登录
         */
        const val LOGIN_STATUS_WEAK: Int = 1

        /**
         * 状态：强登录
         */
        const val LOGIN_STATUS_STRONG: Int = 2

        /**
         * 状态：未登陆升强登录中
         */
        const val LOGIN_STATUS_NULL_TO_STRONG_LOGINING: Int = 3

        /**
         * 状态：弱登录升强登录中
         */
        const val LOGIN_STATUS_WEAK_TO_STRONG_LOGINING: Int = 4

    }
}
