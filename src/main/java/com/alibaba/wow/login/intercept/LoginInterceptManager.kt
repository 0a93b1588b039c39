/*
 * Decides whether login may continue by sending the current uid and app version code to a server
 * check, and calls InterceptCallback.proceed when there is no uid, the call is missing, fails or
 * throws, or allowLogin is anything but false. Only an explicit false with a live current activity
 * leads to a silent logout followed by a dialog. The dialog's action then routes by the response's
 * action, and only a null action calls proceed. The upgrade and switch actions open a route
 * instead and leave proceed uncalled, so the caller's flow stops there. The object keeps no state
 * between calls apart from the shared API service.
 */
package com.alibaba.wow.login.intercept

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.router.OService
import com.uc.account.sdk.AccountSDKTaskManager
import com.uc.account.sdk.core.protocol.interfaces.ILogoutTask
import com.uc.account.sdk.data.AccountModel
import com.uc.thirdauth.sdk.util.LoginMonitor

object LoginInterceptManager {

    private const val TAG = "LoginInterceptManager"
    private const val MODULE_NAME = "loginIntercept"

    private val apiService = Network.getService(LoginInterceptApiService::class.java)

    /**
     * Continuation run when login may go on; it is not run after an upgrade or switch route is
     * opened.
     */
    interface InterceptCallback {
        fun proceed()
    }

    fun checkIntercept(callback: InterceptCallback) {
        // Without a uid there is no account to check, so login proceeds unblocked.
        val uid = OService.getService(AccountService::class.java)?.uid
        if (uid.isNullOrBlank()) {
            LogUtils.d(TAG, "checkIntercept uid is null, skip intercept")
            callback.proceed()
            return
        }
        // Any throw while building or enqueuing the call is handled like a failed check: it is
        // logged, reported and proceeded.
        try {
            val versionCode = WowApp.versionCode
            val call = apiService.quarkAccountLoginCheck(uid, versionCode)
            if (call == null) {
                LogUtils.e(TAG, "checkIntercept call is null")
                callback.proceed()
                return
            }
            call.enqueue(object : Callback<LoginInterceptResponse> {
                override fun onSuccess(response: LoginInterceptResponse?) {
                    LogUtils.d(TAG, "checkIntercept onSuccess allowLogin: ${response?.allowLogin} action: ${response?.action}")
                    LoginMonitor.commitSuccess(MODULE_NAME, "checkSuccess")
                    handleInterceptResult(response, callback)
                }

                // A failed check fails open, so the user is not blocked when the server cannot
                // answer.
                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.e(TAG, "checkIntercept onFailure errorCode: $errorCode errorMessage: $errorMessage")
                    LoginMonitor.commitFailed(MODULE_NAME, "checkFailed", errorCode ?: "", errorMessage)
                    callback.proceed()
                }
            })
        } catch (t: Throwable) {
            LogUtils.e(TAG, "checkIntercept error: ${t.message}")
            LoginMonitor.commitFailed(MODULE_NAME, "checkException", "-1", t.message)
            callback.proceed()
        }
    }

    private fun handleInterceptResult(response: LoginInterceptResponse?, callback: InterceptCallback) {
        // A null response or null allowLogin counts as allowed, and only an explicit false goes on
        // to intercept: null → proceed, true → proceed, false → dialog.
        val allowLogin = response?.allowLogin
        if (allowLogin != false) {
            callback.proceed()
            return
        }
        val activity = WowApp.getCurrentActivity()
        // The dialog needs a live activity; without one the intercept is dropped and login
        // proceeds before any logout is issued.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            LogUtils.e(TAG, "handleInterceptResult no valid activity, skip intercept")
            callback.proceed()
            return
        }
        val action = LoginInterceptAction.fromName(response?.action)
        // Missing texts become empty strings, so the dialog always receives non-null values.
        val title = response?.title ?: ""
        val content = response?.content ?: ""
        val btnText = response?.btnText ?: ""
        // The uid is read again for the upgrade route's ucUserId and becomes an empty string if
        // the service is unavailable.
        val uid = OService.getService(AccountService::class.java)?.uid ?: ""

        // Silently log out the current account before showing the dialog
        val accountInfo = AccountModel.getInstance().getAccountInfo()
        val serviceTicket = accountInfo?.serviceTicket
        val logoutTask = AccountSDKTaskManager.buildAccountTask(ILogoutTask::class.java)
        // The logout is issued before the dialog, so it has already run even if the dialog later
        // fails and proceed is called.
        AccountSDKTaskManager.runAccountSDKTask(logoutTask?.setSilent(true)?.setServiceTicket(serviceTicket), null)
        LogUtils.d(TAG, "handleInterceptResult resetAccountInfo before showing dialog")

        LoginMonitor.commitSuccess(MODULE_NAME, "showDialog")
        showInterceptDialog(activity, title, content, btnText, action, uid, callback)
    }

    private fun showInterceptDialog(
        activity: android.app.Activity,
        title: String,
        content: String,
        btnText: String,
        action: LoginInterceptAction?,
        uid: String,
        callback: InterceptCallback
    ) {
        try {
            // The trailing lambda is the dialog's action; it forwards the captured action and uid
            // to handleAction.
            val dialog = LoginInterceptDialog(activity, title, content, btnText) {
                handleAction(activity, action, uid, callback)
            }
            dialog.showDialog()
        } catch (t: Throwable) {
            LogUtils.e(TAG, "showInterceptDialog error: ${t.message}")
            callback.proceed()
        }
    }

    private fun handleAction(
        activity: android.app.Activity,
        action: LoginInterceptAction?,
        uid: String,
        callback: InterceptCallback
    ) {
        // Only a null action resumes the caller; both route actions leave proceed uncalled, and
        // the else branch does nothing.
        when (action) {
            LoginInterceptAction.UPGRADE_APP -> {
                LogUtils.d(TAG, "handleAction UPGRADE_APP")
                LoginMonitor.commitSuccess(MODULE_NAME, "actionUpgradeApp")
                // With an empty uid the route still opens, carrying an empty ucUserId value.
                ORouter.with(activity).open("wowai://flutter/app_update?opaque=false&ucUserId=$uid")
            }
            LoginInterceptAction.SWITCH_QWEN_ACCOUNT_LOGIN -> {
                LogUtils.d(TAG, "handleAction SWITCH_QWEN_ACCOUNT_LOGIN")
                LoginMonitor.commitSuccess(MODULE_NAME, "actionSwitchQwen")
                ORouter.with(activity).open("wowai://login_page")
            }
            null -> {
                LogUtils.d(TAG, "handleAction unknown action, pass")
                LoginMonitor.commitFailed(MODULE_NAME, "actionUnknown", "-1", "unknown action")
                callback.proceed()
            }
            // Other actions are ignored
            else -> {}
        }
    }
}
