/*
 * Tracks whether the user is logged in by combining a one-time query of the account service with
 * broadcasts for login success and logout, and passes each change to one listener. A single lazily
 * built instance is shared. registerReceiver must run first, because until then the service
 * reference is null and isUserLogin reports false.
 */
package com.alibaba.wow.filetransfer.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.filetransfer.callback.AccountStateListener
import com.alibaba.wow.router.OService

class AccountManager private constructor() : BroadcastReceiver() {
    /**
     * Cached login state, written by every query, every registration and every matching broadcast.
     */
    private var isLoggedIn = false
    private var stateListener: AccountStateListener? = null
    private var accountService: AccountService? = null

    /**
     * Asks the service on every call and stores the answer in the cache; a null service gives
     * false.
     */
    fun isUserLogin() = (accountService?.isLogin() ?: false).also { isLoggedIn = it }
    override fun onReceive(context: Context?, intent: Intent?) {
        WowLog.d(TAG, "onReceive: $intent")
        // Only these two actions change state; any other intent is just logged.
        if (intent?.action == "account_state_login_success") {
            isLoggedIn = true
            stateListener?.onLoginStateChanged(true)
        } else if (intent?.action == "account_state_login_out") {
            isLoggedIn = false
            stateListener?.onLoginStateChanged(false)
        }
    }

    fun registerReceiver(context: Context?) {
        val filter = IntentFilter().apply {
            PrivacyAdditionalProxy.addAction(this, "account_state_login_success")
            PrivacyAdditionalProxy.addAction(this, "account_state_login_out")
        }
        context?.registerReceiver(this, filter)
        // The service is looked up after the receiver is registered, and its current answer seeds
        // the cache so state is known before any broadcast arrives.
        accountService = OService.getService(AccountService::class.java)
        isLoggedIn = accountService?.isLogin() ?: false
        WowLog.d(TAG, "registerReceiver: isUserLogin: $isLoggedIn")
    }

    fun setAccountStateChangeListener(listener: AccountStateListener) {
        // Only one listener is held; a later call replaces the earlier one.
        stateListener = listener
    }

    fun unregisterReceiver(context: Context?) {
        context?.unregisterReceiver(this)
    }

    companion object {
        private const val TAG = "AccountManager"
        /**
         * SYNCHRONIZED makes concurrent first callers receive the same instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AccountManager() }

        fun getInstance(): AccountManager = instanceLazy.value
    }
}
