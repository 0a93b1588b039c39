/*
 * Registers the logged-in user's session id and uid with UT analytics and skips the call when no
 * one is logged in.
 */
package com.alibaba.wow.utils

import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService
import com.ut.mini.UTAnalytics

class UtAccount {
    companion object {
        @JvmStatic
        fun registerAccount() {
            // Any Throwable, such as one from looking up AccountService before it is ready, is
            // logged and swallowed, so callers never see an exception.
            try {
                val interfaceService = OService.getService(AccountService::class.java)
                if (!interfaceService.isLogin) {
                    return
                }

                // The uid is passed for both of the last two arguments.
                UTAnalytics.getInstance().updateUserAccount(interfaceService.sessionId, interfaceService.uid, interfaceService.uid)
            } catch (t: Throwable) {
                // ignore registerAccount before AccountService initialized
                UtLog.error("UtAccount", "register account before account init")
            }
        }
    }
}
