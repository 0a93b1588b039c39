/*
 * Holds the error code string that marks an authentication failure during login.
 */
package com.alibaba.wow.login.utils

/**
 * 登录失败错误码
 */
object LoginErrorCode {
    const val authFailedCode = "-6001"
}
