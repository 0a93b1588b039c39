/*
 * Tracks whether the user is logged in through one shared broadcast receiver, and forwards login
 * and logout events to a single listener. registerReceiver subscribes to the two account actions
 * and fetches the account service, so it must run before isUserLogin can return true; until then
 * the service is null and the answer is false. Broadcasts set the cached flag and notify the
 * listener, while isUserLogin overwrites that flag with a fresh query on every call.
 */
package com.alibaba.wow.cloudstorage.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService

class AccountManager private constructor(): BroadcastReceiver() {

    companion object {
        private const val TAG = "AccountManager"

        /**
         * Synchronized lazy init, so concurrent first callers share one instance.
         */
        private val instance: Lazy<AccountManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccountManager() }

        fun getInstance() : AccountManager {
            return instance.value
        }
    }

    private var userLoggedIn = false
    private var accountStateListener: AccountStateListener? = null
    private var accountService: AccountService? = null

    fun isUserLogin(): Boolean {
        userLoggedIn = accountService?.isLogin() ?: false
        return userLoggedIn
    }

    /**
     * Null intents and any other actions are ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        WowLog.debug(TAG, "onReceive: $intent")
        if (intent?.action == "account_state_login_success") {
            userLoggedIn = true
            accountStateListener?.onLoginStateChanged(true)
        } else if (intent?.action == "account_state_login_out") {
            userLoggedIn = false
            accountStateListener?.onLoginStateChanged(false)
        }
    }

    fun registerReceiver(context: Context?) {
        try {
            val intentFilter = IntentFilter()
            PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_success")
            PrivacyAdditionalProxy.addAction(intentFilter, "account_state_login_out")
            // From Android 13 the export flag is passed; RECEIVER_NOT_EXPORTED keeps other apps
            // from sending these actions to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context?.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context?.registerReceiver(this, intentFilter)
            }

            accountService = OService.getService(AccountService::class.java)
            userLoggedIn = accountService?.isLogin() ?: false
            WowLog.debug(TAG, "registerReceiver: isUserLogin: $userLoggedIn")
        } catch (e: Exception) {
            WowLog.error(TAG, "registerReceiver: ${e.message}")
        }
    }

    fun setAccountStateChangeListener(accountStateListener: AccountStateListener?) {
        this.accountStateListener = accountStateListener
    }

    fun unregisterReceiver(context: Context?) {
        WowLog.debug(TAG, "unregisterReceiver")
        try {
            context?.unregisterReceiver(this)
        } catch (e: Exception) {
            WowLog.error(TAG, "unregisterReceiver: ${e.message}")
        }
    }
}
