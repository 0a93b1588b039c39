/*
 * Manages the signed-in account: it holds the current OpenIdInfo, the VipInfo and a numeric
 * loginStatus, and runs the login, token-refresh and logout flows around them. Logins from an auth
 * code or token are handed to LoginHelper.parseLoginInfo, while loginWithToken and
 * bindMusicAccount store the account directly through cacheOpenIdInfo. cacheOpenIdInfo pushes a
 * LoginEvent and, for refreshable auth types, sets an AlarmManager broadcast that later calls
 * launchLogin. launchLogin exchanges the refresh token for new encrypted login data, with
 * refreshingFlag letting only one exchange run at a time; depending on the failure code it either
 * logs out through logout3 or falls back to the pending status, which network changes retry. VIP
 * info flows through checkAuthStatus and updateVipInfo and is stored encrypted in
 * ConfigPreferences, and openIdInfo is read and written only under accountLock.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.widget.Toast
import androidx.core.app.AlarmManagerCompat
import androidx.core.content.ContextCompat
import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.AppUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.event.LoginEvent
import com.tencent.qqmusic.openapisdk.business_common.login.LoginApiInner
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.login.UserInfoHelper
import com.tencent.qqmusic.openapisdk.business_common.songurl.SongUrlManager
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusicsdk.utils.PendingIntentUtils
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.ErrorType
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeService
import com.tencent.qqmusic.openapisdk.hologram.service.IWXWrapperService
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.JobDispatcher
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences
import com.tencent.qqmusiccommon.util.ApnManager
import java.net.URLEncoder
import java.util.Calendar
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.withLock

/**
 * One instance serves both LoginApi and LoginApiInner, so both interfaces share the same account,
 * status and refresh state.
 */
class LoginManagerImpl : LoginApi, LoginApiInner {
    /**
     * Guards openIdInfo only: getOpenIdInfo takes the read lock and setOpenIdInfo takes the write
     * lock. loginStatus, vipInfo and the other fields are not covered by it.
     */
    private val accountLock = ReentrantReadWriteLock()
    /**
     * A null value means no account. isSupported, updateVipInfo and launchLogin all test for null
     * before they act.
     */
    private var openIdInfo: OpenIdInfo? = null
    /**
     * Written by setVipInfo and read by getVipInfo without the lock, so it is volatile to let each
     * thread see the latest assignment.
     */
    @Volatile
    private var vipInfo: VipInfo? = null

    /**
     * Holds a single listener slot. Each registerErrorListener call replaces the previous
     * listener, and notifyError does nothing until one is set.
     */
    private var errorCallback: ((ErrorType) -> Unit)? = null

    /**
     * 登录状态
     * 0表示未登录或者登出，1表示等待网络连接，2表示已登录，4表示token在刷新
     */
    private var loginStatus = STATUS_LOGGED_OUT
    /**
     * Looked up from HologramManager on the first authorizeQQMusic call and kept afterwards.
     */
    private var wxWrapperService: IWXWrapperService? = null
    /**
     * Cached by scheduleRefreshAccessToken so the system service is fetched only once.
     * cancelRefreshAccessTokenAlarm fetches its own copy.
     */
    private var alarmManager: AlarmManager? = null
    /**
     * True while a launchLogin token exchange is in flight. Every exit path of launchLogin, and
     * logout3, sets it back to false.
     */
    private val refreshingFlag = AtomicBoolean(false)
    /**
     * Kotlin's lazy runs this lookup once and caches the result, including null, so a service
     * registered later is not picked up.
     */
    private val wnsServiceLazy: Lazy<IWnsService?> = lazy {
        HologramManager.services.filterIsInstance<IWnsService>().firstOrNull()
    }

    /**
     * Registers for global login events and network changes for the lifetime of this instance.
     * Nothing here unregisters them.
     */
    init {
        GlobalEventHandler.addHandler { event: BaseBusinessEvent ->
            if (event is LoginEvent) {
                MLog.debug(TAG, "receive BusinessEvent: $event")
                when (event.code) {
                    // Event 1004 marks the status as pending before it starts the refresh, so a
                    // failed attempt can still be retried when the network comes back.
                    1004 -> {
                        loginStatus = STATUS_PENDING
                        launchLogin()
                    }
                    // cacheOpenIdInfo pushes 1006 and 1500, so every stored account leads here.
                    // logout2 then restores the cached VIP info and re-checks authorisation.
                    1006, 1010, 1500 -> logout2()
                }
                // On 1005 or 1006, and only outside debug and test mode, the current user id goes
                // to the first IFireEyeService. The id is empty when no account is held.
                if ((event.code == 1006 || event.code == 1005) &&
                    !QQMusicConfig.isDebugMode() && !QQMusicConfig.isTestMode()
                ) {
                    val userId = getUserId()
                    MLog.info(TAG, "[setUserOpenId]:$userId")
                    HologramManager.services.filterIsInstance<IFireEyeService>().firstOrNull()
                        ?.setUserId(userId)
                }
            }
        }
        // Together with the pending status, this listener retries launchLogin after connectivity
        // returns. Losing the network changes nothing.
        ApnManager.addNetworkChangeListener(object : NetworkChangeInterface {
            // 网络恢复时，若在等待网络则重新登录
            private fun retryLoginIfPending() {
                if (loginStatus == STATUS_PENDING) {
                    launchLogin()
                }
            }

            override fun onNetworkChanged() {
                retryLoginIfPending()
            }

            override fun onNetworkConnected() {
                retryLoginIfPending()
            }

            override fun onNetworkDisconnected() {
            }
        })
    }

    /**
     * Receives the alarm that scheduleRefreshAccessToken sets. It is registered at runtime with
     * the same action string and triggers a token exchange on the UI scope.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            QLog.logDebug(
                "RefreshAccessTokenWork",
                "[doWork] call refresh access token."
            )
            AppScope.launchUI {
                launchLogin()
            }
        }
    }

    /**
     * Undoes scheduleRefreshAccessToken: it cancels the pending alarm and unregisters the
     * receiver. If the AlarmManager cannot be obtained, it returns early and the receiver stays
     * registered.
     */
    private fun cancelRefreshAccessTokenAlarm() {
        QLog.logDebug(TAG, "cancelRefreshAccessTokenWork .")
        val alarmManager = (UtilContext.getApp()?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)
            ?: run {
                QLog.logDebug(TAG, "get alarm manager failed.")
                return
            }
        // Built with request code 0, the refreshAccessTokenAction intent and FLAG_IMMUTABLE, the
        // same values used when scheduling, so the cancel targets that alarm.
        val pendingIntent = PendingIntentUtils.getBroadcastPendingIntent(
            UtilContext.getApp(),
            0,
            Intent(refreshAccessTokenAction),
            PendingIntent.FLAG_IMMUTABLE
        )
        try {
            alarmManager.cancel(pendingIntent)
        } catch (e: Exception) {
            QLog.logWarn(TAG, "cancelRefreshAccessTokenWork exception.", e)
        }
        // unregisterReceiver throws when the receiver is not registered, for example after a
        // second logout. The exception is only logged.
        try {
            UtilContext.getApp()?.unregisterReceiver(refreshReceiver)
        } catch (e: Exception) {
            QLog.logVerbose(
                TAG,
                "unregisterReceiver exception. " + e.message
            )
        }
    }

    @SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag")
    internal fun scheduleRefreshAccessToken() {
        getOpenIdInfo()?.also {
            // Remaining lifetime in seconds: expireTimeValue is compared with NTP time converted
            // from milliseconds to seconds.
            val aliveRemain = it.expireTimeValue - NTPTimeManager.getCurrentTime() / 1000
            // Example: 7200 s remaining gives 120 min / 4 = 30 min, capped at
            // LoginConfig.maxRefreshInterval. A token that has already expired gives a negative
            // value, which the floor raises to 1 minute.
            val intervalMin = (aliveRemain / 60 / 4).coerceIn(1, LoginConfig.maxRefreshInterval)

            // The alarm time is measured from the device clock, while the remaining lifetime above
            // came from NTP time.
            val nextRefreshTime = System.currentTimeMillis() + intervalMin * 60L * 1000
            QLog.logDebug(
                TAG,
                "[scheduleRefreshAccessToken] schedule " +
                    "aliveRemain = ${aliveRemain / 60}min, " +
                    "refresh interval = ${intervalMin}min, next refresh time = $nextRefreshTime, loginStatus = $loginStatus " +
                    "config.minRefreshAccessTokenInterval = ${LoginConfig.maxRefreshInterval}"
            )

            alarmManager = alarmManager
                ?: (UtilContext.getApp()?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?)
            alarmManager ?: let {
                QLog.logDebug(TAG, "get alarm manager failed.")
                return
            }

            // Request code 0 with the same action always identifies the same PendingIntent, so a
            // new schedule replaces the earlier one.
            val pendingIntent = PendingIntent.getBroadcast(
                UtilContext.getApp(),
                0,
                Intent(refreshAccessTokenAction),
                PendingIntent.FLAG_IMMUTABLE
            )
            // Cancelling first keeps at most one refresh alarm pending for each reschedule.
            try {
                alarmManager!!.cancel(pendingIntent)
            } catch (e: Exception) {
                QLog.logError(TAG, e.message)
            }

            val calendar = Calendar.getInstance()
            calendar.timeInMillis = nextRefreshTime
            QLog.logVerbose(
                TAG,
                "set alarm action: $refreshAccessTokenAction, calendar.time = ${calendar.time}"
            )
            // Uses RTC, not RTC_WAKEUP, so the broadcast is not delivered until the device is
            // awake. AllowWhileIdle lets it fire during doze.
            AlarmManagerCompat.setAndAllowWhileIdle(
                alarmManager!!,
                AlarmManager.RTC,
                calendar.timeInMillis,
                pendingIntent
            )
            val intentFilter = IntentFilter().apply {
                addAction(refreshAccessTokenAction)
            }
            // Registered as not exported, so only this app's own broadcast reaches
            // refreshReceiver. Failures are logged and the alarm stays set.
            try {
                UtilContext.getApp()?.let { app ->
                    app.registerReceiver(
                        refreshReceiver,
                        intentFilter,
                        Context.RECEIVER_NOT_EXPORTED
                    )
                }
            } catch (e: Exception) {
                QLog.logWarn(TAG, "registerReceiver exception.", e)
            }
            return
        }
        QLog.logDetail(TAG, "[scheduleRefreshAccessToken] expireTime is null.")
    }

    /**
     * Resolves the stored login type to an AuthType and feeds the refreshed encrypted login string
     * to LoginHelper as an auto-login. launchLogin and refreshLogin both use it.
     */
    private fun updateEncryptData(encryptString: String) {
        val type = when (ConfigPreferences.getInstance().loginType) {
            1 -> AuthType.QQ
            2 -> AuthType.WX
            3 -> AuthType.QQMusic
            4 -> AuthType.QRCode
            5 -> AuthType.PHONE
            6 -> AuthType.PARTNER
            AuthType.LOGIN_TOKEN.value -> AuthType.LOGIN_TOKEN
            AuthType.UNKNOWN.value -> AuthType.UNKNOWN
            else -> (getOpenIdInfo()?.authType ?: AuthType.UNKNOWN).also {
                ConfigPreferences.getInstance().loginType = it.value
                QLog.logInfo(TAG, "updateEncryptData authType null return type:$it")
            }
        }
        // The type is resolved, and may be written back, even when the string is empty. Only the
        // parse is skipped.
        if (encryptString.isNotEmpty()) {
            QLog.logDebug(TAG, "updateEncryptData")
            LoginHelper.parseLoginInfo(type, encryptString, true)
        }
    }

    /**
     * Serialises the current VipInfo to JSON, encrypts it with the app key and stores it in
     * ConfigPreferences on the IO scope. logout2 later reads it back.
     */
    private fun syncVipInfo(needSync: Boolean) {
        if (needSync) {
            AppScope.launchIO {
                val plainText = GsonHelper.objectToJson(getVipInfo())
                val encryptStr = OpiAesCrypt.encrypt(
                    Global.opiAppKey,
                    plainText!!
                )
                ConfigPreferences.getInstance().loginVipData = encryptStr
            }
        }
    }

    private val wnsService: IWnsService?
        get() = wnsServiceLazy.value

    /**
     * Reports the logout to the server with the given credentials. On failure it retries once, so
     * there are two attempts in total: retryCount 0, then 1, and at 2 the takeIf stops it. A null
     * openId sends nothing.
     */
    private fun logoutToServer(openId: OpenIdInfo?, retryCount: Int = 0) {
        openId?.takeIf { retryCount <= 1 }?.let {
            Global.getOpenApiModule().logout(it.openIdValue, it.accessTokenValue, it.refreshTokenValue) { response ->
                if (!response.isSuccess()) {
                    logoutToServer(it, retryCount + 1)
                }
            }
        }
    }

    /**
     * Restores a session from the encrypted login data saved in ConfigPreferences.
     */
    private fun autoLoginFromCache() {
        val encryptData = ConfigPreferences.getInstance().loginEncryptData
        if (encryptData.isNullOrEmpty()) {
            QLog.logDebug(TAG, "[musicAccountAutoLogin] has no cache login data")
            return
        }
        val cacheLoginType = ConfigPreferences.getInstance().loginType
        val authType = when (cacheLoginType) {
            1 -> AuthType.QQ
            2 -> AuthType.WX
            3 -> AuthType.QQMusic
            4 -> AuthType.QRCode
            5 -> AuthType.PHONE
            6 -> AuthType.PARTNER
            AuthType.LOGIN_TOKEN.value -> AuthType.LOGIN_TOKEN
            AuthType.UNKNOWN.value -> AuthType.UNKNOWN
            else -> null
        }
        // An unknown stored type returns without clearing the cache, unlike a failed parse below.
        authType ?: let {
            QLog.logDebug(TAG, "[musicAccountAutoLogin] has no cache login type")
            return
        }
        QLog.logDebug(TAG, "[musicAccountAutoLogin] auto login")
        val result =
            LoginHelper.parseLoginInfo(authType, encryptData, isAutoLogin = true)
        // A successful parse marks the status pending, and launchLogin runs only when isTokenValid
        // accepts the auth type now held in openIdInfo.
        if (result != null) {
            loginStatus = STATUS_PENDING
            if (isTokenValid()) {
                launchLogin()
            }
        } else {
            QLog.logDebug(TAG, "[musicAccountAutoLogin] clear")
            // Cached data that cannot be parsed is dropped so it is not tried again, and event
            // 1008 is pushed.
            ConfigPreferences.getInstance().loginEncryptData = ""
            GlobalEventHandler.pushEvent(LoginEvent(1008))
        }
    }

    /**
     * Logs out the current account when a different one arrives. A missing or empty current open
     * id, or an identical id, triggers nothing. It has to run before the new info is stored,
     * because it compares against the old value.
     */
    private fun checkOpenIdChanged(openIdInfo: OpenIdInfo) {
        if (this.getOpenIdInfo()?.openIdValue.isNullOrEmpty().not()) {
            if (this.getOpenIdInfo()?.openIdValue != openIdInfo.openIdValue) {
                // 换了账号，先登出
                logout3()
            }
        }
    }

    override fun autoLogin() {
        autoLoginFromCache()
    }

    /** Refreshes the access token from the stored refresh token (see launchLogin). */
    override fun refreshToken() {
        launchLogin()
    }

    /**
     * The auth code is parsed as a fresh login, not an auto-login.
     */
    override fun loginWith(authType: AuthType, authCode: String) {
        val callback = NoopOnGetEncryptDataCallbackCaller("", authType.desc)
        callback.reportGetEncryptData()
        LoginHelper.parseLoginInfo(authType, authCode, false)
    }

    override fun loginWithParams(
        partnerCode: String,
        partnerBiz: String,
        openId: String,
        loginToken: String,
        callback: (Boolean, String) -> Unit
    ) {
        // The callback is registered before the request, so the outcome of parseLoginInfo can
        // reach the caller through LoginHelper.
        val callerIdentity = NoopLoginStartCaller("qqMusicTokenLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        LoginHelper.setLoginCallback(origin, null)
        QLog.logDebug(
            TAG,
            "[qqMusicTokenLogin], partnerCode:$partnerCode, partnerBiz:$partnerBiz openId:$openId"
        )
        // A null response body is passed on as an empty string rather than skipped.
        Global.getOpenApiModule().fetchPartnerLoginAuthAccessToken(
            partnerCode,
            openId,
            loginToken,
            partnerBiz
        ) { response: OpenApiResponse<String> ->
            LoginHelper.parseLoginInfo(AuthType.PARTNER, response.data ?: "", false)
        }
    }

    /**
     * Unlike launchLogin, it neither checks nor sets refreshingFlag and does not reschedule the
     * alarm. On success it sets the status to 2 only if an account is still held.
     */
    override fun refreshLogin(appId: String, callback: (Boolean, String) -> Unit) {
        val refreshToken = getOpenIdInfo()?.refreshToken ?: ""
        if (refreshToken.isEmpty()) {
            callback(false, "refreshToken is empty")
            return
        }
        Global.getOpenApiModule().fetchOAuthAccessToken(refreshToken) { opiResp: OpenApiResponse<String> ->
            if (opiResp.isSuccess() && isSupported()) {
                loginStatus = 2
                updateEncryptData(opiResp.data ?: "")
                callback(true, "")
            } else {
                callback(false, opiResp.errorMsg ?: "")
            }
        }
    }

    /**
     * The same flow as loginWithParams, but with a device login token, and the result is parsed as
     * AuthType.LOGIN_TOKEN.
     */
    fun deviceTokenLogin(
        deviceLoginToken: String,
        callback: (Boolean, String) -> Unit
    ) {
        val callerIdentity = NoopLoginStartCaller("deviceTokenLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        LoginHelper.setLoginCallback(origin, null)
        QLog.logDebug(TAG, "[deviceTokenLogin]")
        Global.getOpenApiModule().fetchDeviceLoginAuthAccessToken(deviceLoginToken) { response: OpenApiResponse<String> ->
            LoginHelper.parseLoginInfo(AuthType.LOGIN_TOKEN, response.data ?: "", false)
        }
    }

    @Suppress("ReturnCount")
    override fun loginWithToken(
        openAppId: String,
        openId: String,
        accessToken: String,
        callback: (Boolean, String) -> Unit
    ) {
        QLog.logError(
            TAG,
            "openIdLogin(), openAppId: $openAppId, openId: $openId"
        )
        // An empty open id or access token fails at once, before any state changes.
        val cParamsInvalid = openId.isEmpty() || accessToken.isEmpty()
        if (cParamsInvalid) {
            callback.invoke(false, "无效请求参数")
            return
        }

        val callerIdentity = NoopLoginStartCaller("openIdLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        // The account is built with a zero expiry and no refresh token under AuthType.OPEN_ID.
        // isTokenValid rejects this type, so no refresh alarm is ever set for it.
        val openIdInfo = OpenIdInfo(
            0L,
            accessToken,
            openId,
            "",
            null,
            type = AuthType.OPEN_ID,
            openAppId = openAppId
        )
        // The order matters: the change check must see the previous account. The new info is then
        // stored before checkAuthStatus, because updateVipInfo ignores VIP data while openIdInfo
        // is null.
        checkOpenIdChanged(openIdInfo)
        setOpenIdInfo(openIdInfo)
        checkAuthStatus { ret, msg ->
            if (ret) {
                // cacheOpenIdInfo runs the change check again, which does nothing for the same id.
                // Because the previous authType is OPEN_ID, it pushes 1006.
                this.cacheOpenIdInfo(openIdInfo)
            } else {
                // A failed check leaves no account behind.
                this.setOpenIdInfo(null)
            }
            QLog.logError(
                TAG,
                "openIdLogin(), openId: $openId, ret: $ret, msg: $msg"
            )
            origin.complete(ret, msg)
        }
    }

    override fun loginByPhoneCode(
        phoneNumber: String,
        verifyCode: String,
        activity: Activity?,
        callback: (Int, String, PhoneLoginInfo) -> Unit
    ) {
        val origin = NoopPhoneLoginCallbackCaller(callback, "")
        // The LoginHelper result is mapped to code 0 or -1 with no PhoneLoginInfo. The server
        // response below is also passed to the same caller with its own ret code.
        LoginHelper.setLoginCallback({ ret: Boolean, msg: String? ->
            origin(if (ret) 0 else -1, msg ?: "", null)
        }, activity)
        Global.getOpenApiModule().loginByPhone(
            phoneNumber,
            verifyCode
        ) { response: OpenApiResponse<PhoneLoginInfo> ->
            origin(response.ret, response.errorMsg, response.data)
        }
    }

    /**
     * Delegates the whole check to LoginHelper.checkQQMusicLogin.
     */
    override fun getLoginStatusCode(context: Context): Int {
        return LoginHelper.checkQQMusicLogin(context)
    }

    override fun getOpenIdInfo(): OpenIdInfo? {
        accountLock.read {
            return openIdInfo
        }
    }

    /**
     * Comes from CgiConfig.uinProvider, not from openIdInfo, so it can differ from getUserId.
     */
    override fun getOpenId(): String {
        return CgiConfig.uinProvider.invoke()
    }

    override fun getUserId(): String {
        return this.getOpenIdInfo()?.openIdValue ?: ""
    }

    override fun getAccessToken(): String {
        return this.getOpenIdInfo()?.accessTokenValue ?: ""
    }

    override fun getRefreshToken(): String {
        return this.getOpenIdInfo()?.refreshTokenValue ?: ""
    }

    override fun getVipInfo(): VipInfo? {
        return vipInfo
    }

    /**
     * Only status 2 counts: pending (1) and refreshing (4) both report false.
     */
    override fun isLoggedIn(): Boolean {
        return loginStatus == 2
    }

    /**
     * Decides whether an account can be refreshed: true for the listed auth types, false for
     * OPEN_ID, MUSIC_ID and any other type, and false when there is no account.
     */
    override fun isTokenValid(): Boolean {
        val authType = getOpenIdInfo()?.authType ?: return false
        return when (authType) {
            AuthType.WX,
            AuthType.QQ,
            AuthType.QQMusic,
            AuthType.QRCode,
            AuthType.PHONE,
            AuthType.PARTNER,
            AuthType.LOGIN_TOKEN,
            AuthType.UNKNOWN -> true

            else -> false
        }
    }

    /**
     * Returns only whether the app package named in the call is installed, not anything about the
     * login state.
     */
    override fun isLoginExpired(): Boolean {
        return AppUtils.isAppInstalled("com.tencent.mm")
    }

    /**
     * Also only an install check for the named package. loginWithQQMusicApp depends on it.
     */
    override fun isLoggedIn2(): Boolean {
        return AppUtils.isAppInstalled("com.tencent.mobileqq")
    }

    /**
     * Another install check for the package named in the call.
     */
    override fun checkLoginState(): Boolean {
        return AppUtils.isAppInstalled("com.tencent.qqmusic")
    }

    override fun isAuthorized(): Boolean {
        return IPCSdkManager.isSameUser()
    }

    override fun registerErrorListener(callback: (ErrorType) -> Unit) {
        errorCallback = callback
    }

    override fun notifyError(errorType: ErrorType) {
        errorCallback?.invoke(errorType)
    }

    /**
     * Does not clear the account. If no VipInfo is in memory, it restores the encrypted copy saved
     * by syncVipInfo without writing it back (needSync false), then re-runs the authorisation
     * check on the IO scope.
     */
    override fun logout2() {
        if (vipInfo == null) {
            ConfigPreferences.getInstance().loginVipData!!.also {
                if (it.isNotEmpty()) {
                    val temp = OpiAesCrypt.decrypt(Global.opiAppKey, it)
                    GsonHelper.safeFromJsonString(temp, VipInfo::class.java)?.let { info ->
                        updateVipInfo(info, false)
                    }
                }
            }
        }
        AppScope.launchIO {
            Global.getLoginModuleApi().checkAuthStatus { _, _ -> }
        }
    }

    /**
     * Only re-persists the current VIP info. updateVipInfo calls it when the VIP icons change.
     */
    override fun clearSession() {
        syncVipInfo(true)
    }

    @Suppress("LongMethod")
    override fun logout3() {
        MLog.info(TAG, "logout() called")
        ConsolePrinter.privacy(TAG, "logout() 退出登录", InsightLevel.W)
        wnsService?.setDebug(false)
        GlobalEventHandler.pushEvent(LoginEvent(1005, getOpenIdInfo()?.openIdValue))
        GlobalEventHandler.pushEvent(
            LoginEvent(
                1007,
                getOpenIdInfo()?.openIdValue,
                false
            )
        )
        UserInfoHelper.updateVipFlags(null)
        logoutToServer(getOpenIdInfo())
        setOpenIdInfo(null)
        setVipInfo(null)
        // Everything this class persisted is wiped, so autoLoginFromCache and logout2 find nothing
        // to restore afterwards.
        loginStatus = STATUS_LOGGED_OUT
        ConfigPreferences.getInstance().loginEncryptData = ""
        ConfigPreferences.getInstance().loginVipData = ""
        ConfigPreferences.getInstance().loginMusicId = ""
        LoginHelper.notifyLoginListenersFailed()
        SongUrlManager.onLoginStateChange(null)
        // Cancels the refresh alarm and resets refreshingFlag, so a launchLogin in flight does not
        // block the next login.
        cancelRefreshAccessTokenAlarm()
        refreshingFlag.set(false)
    }

    /**
     * Removes the given function from LoginHelper's listeners.
     */
    override fun observeLoginState(function: (Boolean) -> Unit) {
        LoginHelper.removeLoginListener(function)
    }

    /**
     * Adds the given function to LoginHelper's listeners.
     */
    override fun refreshLoginState(function: (Boolean) -> Unit) {
        LoginHelper.addLoginListener(function)
    }

    override fun setOpenIdInfo(info: OpenIdInfo?) {
        accountLock.writeLock().withLock {
            this.openIdInfo = info
        }
    }

    /**
     * Stamps the auth type on the info before storing it. The info object is modified in place.
     */
    override fun saveAuthInfo(type: AuthType, info: OpenIdInfo) {
        info.authType = type
        cacheOpenIdInfo(info)
    }

    /**
     * Stores a confirmed account and announces it.
     */
    override fun cacheOpenIdInfo(info: OpenIdInfo) {
        checkOpenIdChanged(info)
        ConsolePrinter.privacy(TAG, "updateOpenIdInfo info = $info", InsightLevel.I, false)
        ConsolePrinter.print(content = "登录成功--> 登录id:${info.openIdValue}, 登录类型:${info.authType?.desc}")

        // Already login status will not update to login event
        val isLoginStateOld = getOpenIdInfo()?.authType != AuthType.OPEN_ID &&
            getOpenIdInfo()?.authType != AuthType.MUSIC_ID && isSupported()
        // isLoginStateOld above was read from the previous account, so a fresh login, or an
        // account replaced through checkOpenIdChanged's logout, pushes 1006. Replacing a live
        // account whose type is not OPEN_ID or MUSIC_ID pushes 1500.
        this.setOpenIdInfo(info)
        if (!isLoginStateOld) {
            GlobalEventHandler.pushEvent(LoginEvent(1006, getOpenIdInfo()?.openIdValue))
        } else {
            GlobalEventHandler.pushEvent(
                LoginEvent(
                    1500,
                    getOpenIdInfo()?.openIdValue
                )
            )
        }

        SongUrlManager.onLoginStateChange(info)
        wnsService?.setDebug(true)
        // Only a logged-out status is raised to 2. Pending or refreshing statuses are left for
        // their own flows to finish.
        if (loginStatus == STATUS_LOGGED_OUT) {
            loginStatus = 2
        }
        MLog.info(TAG, "updateOpenIdInfo info = $info, mLoginStatus = $loginStatus")

        // Only refreshable auth types get the alarm. OPEN_ID and MUSIC_ID accounts never schedule
        // one.
        if (isTokenValid()) {
            scheduleRefreshAccessToken()
        }
    }

    /**
     * True whenever any account is held, whatever loginStatus says.
     */
    override fun isSupported(): Boolean {
        return this.getOpenIdInfo() != null
    }

    /**
     * Reports receipt of the auth code, then passes it to LoginHelper.onGetLoginAuthCode instead
     * of parsing it as a login.
     */
    override fun bindAccount(authType: AuthType, authCode: String) {
        val callback = NoopOnGetAuthCodeCallbackCaller("", authType.desc)
        callback.reportGetAuthCode()
        LoginHelper.onGetLoginAuthCode(authType, authCode)
    }

    /**
     * Stores a MUSIC_ID account right away, then confirms it with a VIP fetch.
     */
    override fun bindMusicAccount(
        musicId: String,
        accessToken: String,
        accType: Int,
        callback: (Boolean, String) -> Unit
    ) {
        QLog.logError(
            TAG,
            "musicIdLogin(), accType: $accType, musicId: $musicId"
        )

        val callerIdentity = NoopLoginStartCaller("musicIdLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)

        val openIdInfo = OpenIdInfo(
            0L,
            accessToken,
            musicId,
            "",
            "",
            type = AuthType.MUSIC_ID,
            accType = accType
        )
        checkOpenIdChanged(openIdInfo)
        // The status is saved before cacheOpenIdInfo, which would raise 0 to 2. Example: 0 becomes
        // 2 in cacheOpenIdInfo, is reset to 1 here, and becomes 2 again only if checkAuthStatus
        // succeeds.
        val orgStatus = loginStatus
        setOpenIdInfo(openIdInfo)
        cacheOpenIdInfo(openIdInfo)
        if (orgStatus == STATUS_LOGGED_OUT) {
            loginStatus = STATUS_PENDING
        }
        // On failure the account stays stored and the status stays pending.
        checkAuthStatus { ret, msg ->
            if (ret) {
                loginStatus = 2
            }
            QLog.logError(
                TAG,
                "openIdLogin(), openId: $musicId, ret: $ret, msg: $msg"
            )
            origin.complete(ret, msg)
        }
    }

    /**
     * Uses a VIP fetch as the authorisation test. A failed request reports false with the server
     * message, while a successful one reports true even when no VipInfo comes back.
     */
    override fun checkAuthStatus(block: (ret: Boolean, msg: String?) -> Unit) {
        Global.getOpenApiModule().fetchVipInfo { r: OpenApiResponse<VipInfo?> ->
            if (!r.isSuccess()) {
                MLog.error(TAG, "fetchUserInfo failed")
                block.invoke(false, r.errorMsg)
                return@fetchVipInfo
            }
            val data = r.data
            if (data == null) {
                MLog.error(TAG, "fetchUserInfo data null")
            } else {
                // isAuthorized true means a changed VipInfo is also persisted through syncVipInfo.
                updateVipInfo(data, isAuthorized = true)
            }
            block.invoke(true, "")
        }
    }

    override fun setVipInfo(vipInfo: VipInfo?) {
        this.vipInfo = vipInfo
    }

    /**
     * Compares the incoming VipInfo with the stored one and pushes the matching event. A new or
     * different VIP pushes 1000, a changed profit info pushes 1011, and both continue to the
     * shared tail. Otherwise the method returns early, pushing 1013 only if the icons changed.
     */
    override fun updateVipInfo(vipInfo: VipInfo, isAuthorized: Boolean) {
        // 还未登录，不更新vipinfo，不触发VIP_CHANGE事件
        if (this.getOpenIdInfo() == null) {
            MLog.debug(TAG, "[updateVipInfo] user has log out, not update vip info ")
            return
        }
        // The old value is read before the new one is stored, because every comparison below needs
        // it.
        val oldVipInfo = this.getVipInfo()
        this.setVipInfo(vipInfo)
        if (oldVipInfo == null || !oldVipInfo.isSameVip(vipInfo)) {
            UserInfoHelper.updateVipFlags(vipInfo)
            val commonInfo = "会员信息变化 updateVipInfo needSync:$isAuthorized, isVip:" +
                "${vipInfo.isVip}, isSuperVip:${vipInfo.isSuperVip}, info:$vipInfo"
            ConsolePrinter.privacy(TAG, commonInfo, InsightLevel.I)
            MLog.info(
                TAG,
                "[updateVipInfo] needSync:$isAuthorized, isVip:${vipInfo.isVip}, " +
                    "isSuperVip:${vipInfo.isSuperVip}, info:$vipInfo"
            )
            GlobalEventHandler.pushEvent(LoginEvent(1000, vipInfo))
        } else if (oldVipInfo.isProfitInfoChange(vipInfo)) {
            ConsolePrinter.privacy(TAG, "[updateVipInfo] isProfitInfoChange 会员试用权益变化", InsightLevel.I)
            GlobalEventHandler.pushEvent(LoginEvent(1011, vipInfo))
        } else {
            MLog.debug(
                TAG,
                "[updateVipInfo] vipInfo is not change. isVip:" +
                    "${vipInfo.isVip}, isSuperVip:${vipInfo.isSuperVip}"
            )
            // Only the icon change is handled here: it persists the data and pushes 1013, then
            // returns before the song-URL and listen-together updates.
            if (oldVipInfo.isVipIconsChange(vipInfo)) {
                MLog.debug(TAG, "[updateVipInfo] user vip icons changed ${vipInfo.userIconsUI}")
                ConsolePrinter.privacy(TAG, "[updateVipInfo] user vip icons changed 会员图标变化", InsightLevel.I)
                clearSession()
                GlobalEventHandler.pushEvent(LoginEvent(1013, vipInfo))
            }
            return
        }
        // Reached only from the first two branches. syncVipInfo writes to storage only when the
        // data came from an authorised fetch.
        SongUrlManager.onVipInfoChanged(vipInfo)
        Global.getGlobalListenTogetherModule().onVipInfoChanged()
        syncVipInfo(isAuthorized)
    }

    override fun initLogin(context: Context) {
        LoginHandlerActivity.reportSdkNotInit(context)
    }

    /**
     * Builds a login web URL and passes it to authCallback, or an empty URL with a message when
     * there is no network or the lookup fails.
     */
    override fun requestAuthCode(
        context: Context,
        callbackScheme: String,
        authCallback: (String, String) -> Unit
    ) {
        // The API's callback takes no nulls: a missing URL or message is passed as "".
        val callback: (String?, String?) -> Unit = { url, msg -> authCallback(url ?: "", msg ?: "") }
        // Runs on a background thread, so authCallback is invoked from there and not from the
        // caller's thread.
        fun getQQLoginWebUrl(context: Context, callback: (String?, String?) -> Unit) {
            JobDispatcher.runOnBackground {
                try {
                    // 本地缓存，减少请求开销
                    var webUrl = CommonConfigManager.getConfig()?.clientParams?.qqH5LoginWebUrl
                    MLog.debug(TAG, "getQQLoginWebUrl, get cache: $webUrl")
                    // The order of lookups is: the cached client config, then a blocking config
                    // request, then a fixed default page.
                    if (webUrl.isNullOrBlank()) {
                        webUrl = Global.getOpenApiModule()
                            .execute(LoginWebUrlBlockingGet)
                            .data?.clientParams?.qqH5LoginWebUrl
                    }
                    if (webUrl.isNullOrBlank()) {
                        webUrl = "https://y.qq.com/m/unionlogin/dist/index.html?loginType=qq"
                    }
                    // The fixed JSON parameter block is URL-encoded so it can travel as the single
                    // encryptString query value.
                    val qqAppKey = URLEncoder.encode("{\"response_type\":\"code\",\"callbackUrl\":\"https://y.qq.com\"}")
                    val param = "&appId=${Global.opiAppId}&encryptString=$qqAppKey" +
                        "&packageName=${context.packageName}&callbackurl=$callbackScheme"
                    val url = "$webUrl$param"
                    QLog.logDebug(TAG, "getQQLoginWebUrl, webUrl=$url")
                    callback.invoke(url, null)
                } catch (e: Exception) {
                    QLog.logWarn(TAG, "getQQLoginWebUrl failed", e)
                    callback.invoke(null, e.message ?: "请求配置失败")
                }
            }
        }

        // Without a network, it fails at once and no background work is started.
        if (!ApnManager.isConnected()) {
            callback.invoke(null, "请检查网络")
            return
        }
        getQQLoginWebUrl(context, callback)
    }

    /**
     * Always returns true. When the SDK is disabled it only shows a toast, so the callers'
     * early-return branches never run.
     */
    private fun checkNewAgreement(): Boolean {
        // 只提示，不阻断登录
        if (!Global.isSdkEnabled) {
            Toast.makeText(UtilContext.getApp(), "当前登录需要新协议，请先切换", Toast.LENGTH_SHORT).show()
        }
        return true
    }

    override fun loginQQ(activity: Activity?, callback: (Boolean, String) -> Unit) {
        val callerIdentity = NoopLoginStartCaller("qrCodeLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        LoginHelper.setLoginCallback(origin, activity)
        // The callback is registered before this check, so with a null activity it stays set but
        // is never invoked here.
        if (activity == null) return
        // the web login page opens in LoginHandlerActivity; QQ's return reaches the callback set above
        requestAuthCode(activity, URLEncoder.encode(LoginHelper.mqqUri),
            NoopQQLoginUrlCallbackCaller(QqLoginWebUrlCallback(activity, origin), callerIdentity.traceId))
    }

    override fun loginWithQQMusicApp(activity: Activity, callback: (Boolean, String) -> Unit) {
        val callerIdentity = NoopLoginStartCaller("qqLoginWeb")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        // Fails unless the package checked by isLoggedIn2 is installed.
        if (!isLoggedIn2()) {
            origin.complete(false, "请先安装QQ客户端")
            return
        }
        LoginHelper.setLoginCallback(origin, activity)
        val mqqUri = LoginHelper.mqqUri
        requestAuthCode(
            activity,
            URLEncoder.encode(mqqUri),
            NoopQQLoginUrlCallbackCaller({ url: String?, msg: String? ->
                if (url.isNullOrEmpty()) {
                    origin.complete(false, msg)
                } else {
                    // The login page opens in an external viewer. The result arrives later through
                    // the callback registered with LoginHelper.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }, callerIdentity.traceId)
        )
    }

    /**
     * Despite the name, it registers the callback and starts LoginHelper.startQQMusicLogin.
     */
    override fun loginWithWx(activity: Activity, callback: (Boolean, String) -> Unit) {
        val callerIdentity = NoopLoginStartCaller("qqMusicLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        if (!checkNewAgreement()) {
            return
        }
        LoginHelper.setLoginCallback(origin, activity)
        LoginHelper.startQQMusicLogin()
    }

    override fun authorizeQQMusic(
        activity: Activity,
        wxAppId: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Checks are made in this order: app installed via isLoginExpired, then network, then
        // checkNewAgreement. The callback is registered only after all of them pass.
        val callerIdentity = NoopLoginStartCaller("wxLogin")
        val origin = NoopLoginCallbackCaller(callback, callerIdentity.traceId)
        if (!isLoginExpired()) {
            origin.complete(false, "请先安装微信客户端")
            return
        }
        if (!ApnManager.isConnected()) {
            origin.complete(false, networkHintText)
            return
        }
        if (!checkNewAgreement()) {
            return
        }
        LoginHelper.setLoginCallback(origin, activity)
        // sendToWx runs only on the call that first finds the service. Later calls reuse the
        // cached service and only call release().
        if (wxWrapperService == null) {
            wxWrapperService = HologramManager.services.filterIsInstance<IWXWrapperService>().firstOrNull()
            wxWrapperService?.sendToWx(wxAppId)
        }
        wxWrapperService?.release()
    }

    /**
     * Sends the verification request for the number. The Boolean result is dropped, and the caller
     * gets the ret code, the message and null info.
     */
    override fun requestPhoneLogin(
        phoneNumber: String,
        callback: (Int, String, PhoneLoginInfo) -> Unit
    ) {
        val callerIdentity = NoopLoginStartCaller("sendPhoneVerificationCode")
        val origin = NoopSendPhoneVerifyCodeCallbackCaller(callback, callerIdentity.traceId)
        // Any held account is logged out before the verification is requested.
        if (isSupported()) {
            logout3()
        }
        Global.getOpenApiModule()
            .verifyAccount(phoneNumber) { response: OpenApiResponse<Boolean> ->
                origin(response.ret, response.errorMsg, null)
            }
    }

    @Suppress("LongMethod")
    override fun launchLogin() {
        // 使用非阻塞方法获取access token
        if (!refreshingFlag.compareAndSet(false, true)) {
            MLog.info(TAG, "[autoLoginToStrong] access token is refreshing.")
            return
        }
        // Every early return below resets refreshingFlag, or the next launchLogin would be
        // refused.
        val callerIdentity = NoopLoginStartCaller("autoLoginToStrong")
        val origin = NoopAutoLoginCallbackCaller(callerIdentity.traceId)
        // 1 判断openIdInfo是否为空
        if (getOpenIdInfo() == null) {
            MLog.info(TAG, "[autoLoginToStrong] openIdInfo is null.")
            refreshingFlag.set(false)
            origin.reportError(LoginError.EmptyOpenIdInfo)
            return
        }
        // 2 判断refreshToken是否为空
        val refreshToken = getOpenIdInfo()?.refreshToken ?: ""
        // An account without a refresh token, such as one from loginWithToken, stops here with
        // EmptyAuthCode.
        if (refreshToken.isEmpty()) {
            MLog.info(TAG, "[autoLoginToStrong] refreshToken is empty, return.")
            refreshingFlag.set(false)
            origin.reportError(LoginError.EmptyAuthCode)
            return
        }

        MLog.info(TAG, "[autoLoginToStrong] called.")
        loginStatus = 4
        Global.getOpenApiModule().fetchOAuthAccessToken(refreshToken) { opiResp: OpenApiResponse<String> ->
            if (opiResp.isSuccess()) {
                // If the account was logged out while the request ran, the new token is discarded
                // and nothing is changed.
                if (isSupported()) {
                    MLog.info(TAG, "[autoLoginToStrong] fetch access token success.")
                    loginStatus = 2
                    updateEncryptData(opiResp.data ?: "")
                    origin.reportError(LoginError.Normal)
                } else {
                    MLog.warn(TAG, "[autoLoginToStrong] fetch access token success. but logout")
                    origin.reportError(LoginError.Normal)
                }
            } else if (opiResp.ret == -13) {
                MLog.warn(TAG, "[autoLoginToStrong] refresh_token expired. ${opiResp.errorMsg}")
                this.logout3()
                notifyError(ErrorType.REFRESH_TOKEN_EXPIRED)
                GlobalEventHandler.pushEvent(LoginEvent(1001))
                origin.reportError(LoginError.RefreshTokenExpired)
            } else if (opiResp.ret == -18) {
                MLog.warn(TAG, "[autoLoginToStrong] user canceled authorization. ${opiResp.errorMsg}")
                this.logout3()
                notifyError(ErrorType.USER_CANCEL_AUTH)
                GlobalEventHandler.pushEvent(LoginEvent(1002))
                origin.reportError(LoginError.USER_CANCEL_AUTH)
            } else if (opiResp.ret == 29) {
                MLog.warn(TAG, "[autoLoginToStrong] ERR_CODE_ACCOUNT_DEREGISTER_PENDING. ${opiResp.errorMsg}")
                this.logout3()
                GlobalEventHandler.pushEvent(LoginEvent(1020))
                origin.reportError(LoginError.ACCOUNT_DEREGISTER_PENDING)
            } else if (opiResp.ret == 30) {
                MLog.warn(TAG, "[autoLoginToStrong] ERR_CODE_ACCOUNT_DEREGISTER_DONE. ${opiResp.errorMsg}")
                this.logout3()
                GlobalEventHandler.pushEvent(LoginEvent(1021))
                origin.reportError(LoginError.ACCOUNT_DEREGISTER_DONE)
            } else {
                // Any other failure keeps the account. The pending status lets the network
                // listener retry, and the alarm is set again from the current expiry.
                MLog.warn(TAG, "[autoLoginToStrong] fetchOAuthToken failed. $opiResp")
                loginStatus = STATUS_PENDING
                GlobalEventHandler.pushEvent(LoginEvent(1003, false))
                notifyError(ErrorType.TOKEN_REFRESH_FAIL)
                origin.reportError(LoginError.TOKEN_REFRESH_FAIL)
                scheduleRefreshAccessToken()
            }
            // Runs after every branch, including those that called logout3, which has already
            // reset the flag.
            refreshingFlag.set(false)
        }
    }

    companion object {
        private const val TAG: String = "LoginManagerImpl"
        private const val networkHintText = "请检查网络"
        private const val STATUS_LOGGED_OUT = 0
        private const val STATUS_PENDING = 1
        private const val STATUS_UNKNOWN = -1
        /**
         * Used both for the alarm's intent and for the receiver's filter, so the two stay matched.
         */
        private const val refreshAccessTokenAction: String = "ACTION_RefreshAccessToken"
    }
}
