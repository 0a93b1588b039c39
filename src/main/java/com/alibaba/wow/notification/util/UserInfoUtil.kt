/*
 * Reports login state from the AccountService obtained through OService. A user counts as logged
 * in only when the service exists, reports a login and returns a non-empty uid.
 */
package com.alibaba.wow.notification.util

import android.text.TextUtils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService

object UserInfoUtil {


    /**
     * 是否用户已登录
     */
    fun isUserLoggedIn(): Boolean {
        val service = OService.getService(AccountService::class.java)
        val userId = service?.getUid() ?: ""
        val isLoggedIn = service?.isLogin() ?: false
        LogUtils.d("UserInfoUtil", "userId empty = ${TextUtils.isEmpty(userId)} , login = $isLoggedIn")
        return isLoggedIn && !TextUtils.isEmpty(userId)
    }
}
