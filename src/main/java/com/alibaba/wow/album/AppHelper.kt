/*
 * Exposes the account's uid and login status, and turns two app signals into flows: home-tab
 * changes become a Boolean flow, and login and logout broadcasts become a StateFlow of LoginState.
 * Each flow adds its listener or receiver when collected and removes it in awaitClose when
 * collection ends. The account service is fetched on the first read of uid or isLoggedIn.
 */
package com.alibaba.wow.album

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.alibaba.wow.advice.proxy.fix.PrivacyAdditionalProxy
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.router.OService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.stateIn

object AppHelper {

    private const val LOGIN_SUCCESS_ACTION = "account_state_login_success"
    private const val LOGIN_OUT_ACTION = "account_state_login_out"

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val accountServiceLazy = lazy {
        OService.getService(AccountService::class.java)
    }
    private val accountService by accountServiceLazy
    /**
     * Falls back to "0" when the service reports no uid, so callers always get a non-null string.
     */
    val uid: String
        get() = accountService.uid ?: "0"
    /**
     * A null isLogin counts as logged out.
     */
    val isLoggedIn: Boolean
        get() = accountService.isLogin == true

    fun observeAlbumTabVisible(): Flow<Boolean> = callbackFlow {
        val homeStatusService = OService.getService(HomeStatusService::class.java)
        // Emits true for the album tab and false for any other tab, and trySend does not suspend
        // inside the callback.
        val listener = HomeStatusService.HomeTabListener { tab ->
            trySend(tab == HomeStatusService.HomeTab.ALBUM)
        }
        homeStatusService.addHomeTabListener(listener)
        awaitClose {
            homeStatusService.removeHomeTabListener(listener)
        }
    }

    /**
     * Each call builds a new StateFlow whose initial value comes from isLoggedIn at call time;
     * WhileSubscribed keeps the receiver registered only while collectors exist.
     */
    fun observeLoginState(): StateFlow<LoginState> = callbackFlow {
        val app = WowApp.getApplication()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    LOGIN_SUCCESS_ACTION -> {
                        // uid is read when the broadcast arrives, not when the flow was created.
                        trySend(LoginState.LoginIn(uid))
                    }
                    LOGIN_OUT_ACTION -> {
                        trySend(LoginState.LoginOut)
                    }
                }
            }
        }
        val intentFilter = IntentFilter()
        PrivacyAdditionalProxy.addAction(intentFilter, LOGIN_SUCCESS_ACTION)
        PrivacyAdditionalProxy.addAction(intentFilter, LOGIN_OUT_ACTION)
        // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED stops other apps
        // from delivering these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            app.registerReceiver(receiver, intentFilter)
        }
        awaitClose {
            app.unregisterReceiver(receiver)
        }
    }.stateIn(scope, SharingStarted.WhileSubscribed(), if (isLoggedIn) LoginState.LoginIn(uid) else LoginState.LoginOut)


sealed class LoginState {
    data class LoginIn(val uid: String) : LoginState()
    object LoginOut : LoginState()
}
}
