/*
 * Runs login through QQ Music over IPC, or through a QQ or WeChat page, and turns the returned
 * auth code into a saved OpenIdInfo. A caller first stores a callback and Activity with
 * setLoginCallback, then starts QQ Music login; the Intent that brings the app back goes to
 * handleReturnLogin, which routes it by URI to one of three handlers. Every successful path
 * reaches onGetLoginAuthCode, which trades the code for encrypted data through the OpenAPI module.
 * parseLoginInfo then decrypts that data, merges it with stored preferences and saves it. Results
 * are posted to the main thread, call the one stored callback, then clear the callback, the
 * Activity reference and every pending main-thread task.
 */
package com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.AppUtils
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.ipc.IQPlayIPCLoginApi
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IQPlayIPCService
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.LoginError
import com.tencent.qqmusic.qplayer.logininfo.LoginReport
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.spec.IvParameterSpec
import org.json.JSONObject

/**
 * 登录工具类，负责管理登录流程，包括 QQ 音乐、QQ、微信三种登录方式。
 * 使用单例模式，对外仅暴露必要的方法。
 */
object LoginHelper {
    private const val TAG = "LoginHelper"

    // ==================== 常量定义 ====================
    /** QQ 音乐包名 */
    const val qqMusicPackageName = "com.tencent.qqmusic"

    /** 登录页已关闭错误信息 */
    const val loginPageClosedMsg = "登录页已关闭"

    /** SDK 内部异常错误信息 */
    const val sdkInternalErrorMsg = "SDK内部异常"

    /** QQ 音乐绑定失败错误信息 */
    const val bindFailedMsg = "QQ音乐绑定失败"

    /** 授权失败错误信息 */
    const val authFailedMsg = "授权失败"

    /** 登录信息解密失败错误信息 */
    const val decryptFailedMsg = "登录信息解密失败"

    /** 登录信息格式不正确错误信息 */
    const val invalidFormatMsg = "登录信息格式不正确"

    // ==================== OpenAPI 相关常量（从 Global 获取，统一管理） ====================
    private val appId = Global.opiAppId
    /**
     * Read once when the object is first used; parseLoginInfo fails with EmptyAppKey when this is
     * empty.
     */
    private val appKey = Global.opiAppKey

    // 用于恢复跳转时识别来源
    private const val loginUri = "opisdk://login"
    /**
     * Prefixed with the host package name, so a return URI counts as this login only when it
     * starts with this exact string; it is a var, so all three derived URIs below follow any
     * reassignment.
     */
    var loginUriPrefix: String = "${UtilContext.getApp().packageName}.$loginUri"
    /**
     * Computed getters rather than stored values, so they always reflect the current
     * loginUriPrefix.
     */
    private val qqMusicUri get() = "$loginUriPrefix/qqmusic"
    val mqqUri get() = "$loginUriPrefix/mqq"
    val wechatUri get() = "$loginUriPrefix/wechat"

    // IPC API 单例（最小 version 要求）
    private val ipcApiLazy = lazy {
        // Resolved on first access: the first registered IPC service of the right type supplies
        // the login API, and it stays null when no such service exists, which makes every ipcApi
        // call below a no-op.
        HologramManager.services
            .filterIsInstance<IQPlayIPCService>()
            .firstOrNull()
            ?.getServiceInstance(IQPlayIPCLoginApi::class.java)
    }
    private val ipcApi by ipcApiLazy
    /**
     * Threshold for isVersionSupported; below it, the retry after a failed QQ Music login waits
     * out loginCallbackDelayMs.
     */
    private const val minSdkVersion = 10030001

    // 加密字符串
    private val encryptStringLazy = lazy { ipcApi?.uin ?: "" }
    private val encryptString by encryptStringLazy

    // 错误码常量
    private const val codeZero = 0

    private const val codeTen = 10
    private const val codeTwelve = 12
    private const val codeThirteen = 13

    // QQ 音乐安全机制常量
    private const val loginCallbackDelayMs = 3200L // 验证重试延迟时间（毫秒）

    // 登录状态
    private var loginCallback: ((success: Boolean, errorMsg: String?) -> Unit)? = null
    /**
     * Weak so a finished Activity can be collected; every path that needs it checks get() and
     * reports QQMusicLoginPageClosed when it is gone.
     */
    var loginActivityRef: WeakReference<Activity>? = null

    // 监听器列表
    private val loginListeners = CopyOnWriteArrayList<(Boolean) -> Unit>()

    // QQ 音乐 SDK 版本缓存
    private var cachedVersion = -1
    /**
     * Uptime of the last successful login-page or verify launch; -1 means none yet, which makes
     * the retry delay in handleQQMusicLoginReturn zero.
     */
    private var verifyStartTime = -1L // QQ 音乐验证流程开始时间
    /**
     * Owns every result notification and delayed retry; resetLoginState empties it completely.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ==================== 核心登录流程 ====================
    /**
     * 检测授权结果。
     *
     * @param intent 启动 Activity 的 Intent
     */
    fun handleReturnLogin(intent: Intent?) {
        if (intent == null) return

        val uri = intent.data
        val encryptData = intent.getStringExtra("encrypt_data")
        QLog.logDebug(
            TAG,
            "handleReturnLogin: uri = ${uri?.buildUpon()?.clearQuery()?.build()}, hasEncryptData = ${encryptData != null}"
        )

        // Order matters: a QQ Music return carries qmlogin under loginUriPrefix and is claimed
        // first, a verify return is matched by cmd=verify alone, and only URIs under the mqq or
        // wechat prefix fall through to the QQ/WeChat handler; an Intent none of them claims is
        // ignored.
        if (handleQQMusicLoginReturn(intent)) {
            return
        }

        if (handleQQMusicVerifyReturn(intent)) {
            return
        }

        if (handleQQOrWxLogin(intent)) {
            return
        }
    }

    // ==================== QQ 音乐登录流程 ====================
    /**
     * 设置登录回调
     *
     * @param callback 登录状态回调：(success: Boolean, errorMsg: String?)
     * @param activity 登录时的 Activity（用于启动登录页面）
     */
    fun setLoginCallback(callback: ((success: Boolean, errorMsg: String?) -> Unit)?, activity: Activity? = null) {
        // The Activity is wrapped even when null, so loginActivityRef is then non-null but yields
        // null, which the login paths treat as a closed page.
        loginCallback = callback
        loginActivityRef = WeakReference(activity)
    }

    /**
     * 验证调用方身份
     *
     * @param context 上下文（应为 Activity）
     * @return 登录接口调用结果：0-成功等待结果，-1-IPC 不可用
     */
    fun verifyCallerIdentity(context: Context): Int {
        // Returns -1 when no IPC API was found; otherwise the code comes from the IPC login call,
        // and startQQMusicVerify treats 0 as started.
        return ipcApi?.login(appId, context) ?: -1
    }

    /**
     * QQ 音乐端的登录状态码（见 LoginStatus）：未安装 QQ 音乐或 IPC 不可用时为未登录
     */
    fun checkQQMusicLogin(context: Context): Int {
        // The install check runs first, so a missing QQ Music returns LOGIN_STATUS_NULL without
        // touching IPC.
        if (!AppUtils.isAppInstalled(qqMusicPackageName)) {
            return LoginStatus.LOGIN_STATUS_NULL
        }
        return ipcApi?.loginState ?: LoginStatus.LOGIN_STATUS_NULL
    }

    /**
     * 启动 QQ 音乐登录流程
     */
    fun startQQMusicLogin() {
        if (!AppUtils.isAppInstalled(qqMusicPackageName)) {
            notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicNotInstalled)
            return
        }

        QLog.logDebug(TAG, "开始qq音乐登录")
        // Old IPC login info is cleared before binding, so a stale result cannot be picked up by
        // the verify callbacks.
        ipcApi?.clearLoginInfo()
        // 确保绑定
        ipcApi?.ensureQQMusicBind { hasBound: Boolean ->
            QLog.logDebug(TAG, "startQQMusicLogin hasBind=$hasBound")
            if (hasBound) {
                // 绑定成功，启动登录页面
                val activity = loginActivityRef?.get()
                if (activity != null) {
                    // With no IPC API an empty Bundle is used, and getInt on a missing key returns
                    // 0.
                    val res: Bundle = ipcApi?.callLoginBundle(activity, appId)
                        ?: Bundle()

                    val intCode = res.getInt("code")
                    if (intCode == codeZero) {
                        // Recorded so a later failed-verify retry can subtract the time already
                        // spent from loginCallbackDelayMs.
                        verifyStartTime = SystemClock.uptimeMillis()
                    } else {
                        QLog.logInfo(
                            TAG,
                            "start login page failed, code=$intCode, msg=${res.getString("error")}"
                        )
                        notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicSDKInternal)
                    }
                } else {
                    notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicLoginPageClosed)
                }
            } else {
                QLog.logInfo(TAG, "startQQMusicLogin bind failed")
                notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicBindFailed)
            }
        }
    }

    // ==================== QQ 或微信登录流程 ====================
    /**
     * 观察登录状态
     */
    fun addLoginListener(callback: (Boolean) -> Unit) {
        // Duplicates are checked by lambda equality, so adding the same instance twice keeps one
        // entry; the copy-on-write list lets listeners be added or removed while a notification
        // loop is running.
        if (!loginListeners.contains(callback)) {
            loginListeners.add(callback)
        }
    }

    /**
     * 移除登录状态监听器
     */
    fun removeLoginListener(callback: (Boolean) -> Unit) {
        loginListeners.remove(callback)
    }

    /**
     * 处理 QQ 音乐登录返回结果
     */
    private fun handleQQMusicLoginReturn(intent: Intent): Boolean {
        val uri = intent.data ?: return false
        val qmlogin = uri.getQueryParameter("qmlogin") ?: return false
        // The qmlogin parameter alone is not enough; the URI must also start with this app's
        // prefix.
        if (uri.toString().startsWith(loginUriPrefix).not()) return false
        // A value of 1 means the login page reported success, and the auth code is collected
        // through the IPC verify callbacks; any other value is treated as a cancel.
        if (qmlogin == "1") {
            registerVerifyCallbacks(onSuccess = { encryptString ->
                onGetLoginAuthCode(AuthType.QQMusic, encryptString)
            }, onFailure = { _, _ ->
                val delay = if (!isVersionSupported() && verifyStartTime != -1L) {
                    // Example: with loginCallbackDelayMs 3200 and a launch 1000 ms ago, the verify
                    // retry runs after 2200 ms; past 3200 ms the delay is negative and Handler
                    // runs it at once. On a supported version, or with no recorded launch, the
                    // delay is 0.
                    val elapsed = SystemClock.uptimeMillis() - verifyStartTime
                    loginCallbackDelayMs - elapsed
                } else 0L
                postOnMainDelayed({ startQQMusicVerify() }, delay)
            })
        } else {
            QLog.logDetail(TAG, "return from login page:$qmlogin")
            notifyLoginCanceled(AuthType.QQMusic)
        }
        return true
    }

    /**
     * 启动 QQ 音乐调用方身份验证
     */
    private fun startQQMusicVerify() {
        // Runs on the main thread, possibly delayed, so the Activity may already be gone by now.
        val activity = loginActivityRef?.get()
        if (activity != null) {
            QLog.logDebug(TAG, "start qq music verify")
            val ret = verifyCallerIdentity(activity)
            if (ret == codeZero) {
                verifyStartTime = SystemClock.uptimeMillis()
            } else {
                QLog.logDebug(TAG, "verifyCallerIdentity failed, ret=$ret")
            }
        } else {
            notifyLoginFailed(AuthType.QQMusic, LoginError.QQMusicLoginPageClosed)
        }
    }

    /**
     * 通过 IPC 注册授权码获取结果的回调
     */
    private fun registerVerifyCallbacks(onSuccess: (String) -> Unit, onFailure: (Int, String?) -> Unit) {
        ipcApi?.registerVerifyCallbacks(onSuccess, onFailure)
    }

    private fun handleQQOrWxLogin(intent: Intent?): Boolean {
        if (intent == null) return false
        val uri = intent.data ?: return false
        // mqq is tested before wechat, so a URI matching both prefixes is handled as QQ.
        val isMqq = uri.toString().startsWith(mqqUri)
        val isWechat = uri.toString().startsWith(wechatUri)
        if (isMqq.not() && isWechat.not()) return false

        val loginType = if (isMqq) AuthType.QQ else AuthType.WX

        // An encryptString parameter on the URI is used directly as the auth code; otherwise the
        // code is read from the JSON carried in the p parameter.
        val mqqEncrypt = uri.getQueryParameter("encryptString")
        if (mqqEncrypt != null) {
            onGetLoginAuthCode(loginType, mqqEncrypt)
        } else {
            QLog.logDebug(TAG, "return from qq web page")
            val mqqData = uri.getQueryParameter("p")
            if (mqqData != null) {
                // Example: p=%7B%22ret%22%3A0%2C...%7D decodes to {"ret":0,...}; ret 0 passes its
                // encryptString on, a missing ret counts as -1 and fails with QQWebAuthFailed, and
                // text that is not JSON leaves mqqJson null.
                val mqqJsonStr = URLDecoder.decode(mqqData)
                var mqqJson: JSONObject? = null
                try {
                    mqqJson = JSONObject(mqqJsonStr)
                } catch (e: Exception) {
                    QLog.logDebugWithThrowable(TAG, "json error", e)
                }
                if (mqqJson != null) {
                    val ret = mqqJson.optInt("ret", -1)
                    if (ret == codeZero) {
                        onGetLoginAuthCode(loginType, mqqJson.optString("encryptString"))
                    } else {
                        notifyLoginFailed(loginType, LoginError.QQWebAuthFailed)
                    }
                } else {
                    notifyLoginFailed(loginType, LoginError.QQWebAuthJsonParseFailed)
                }
            } else {
                notifyLoginFailed(loginType, LoginError.EmptyAuthCode)
            }
        }
        return true
    }

    /**
     * 处理 QQ 音乐验证结果
     */
    private fun handleQQMusicVerifyReturn(intent: Intent?): Boolean {
        if (intent == null) return false
        val uri = intent.data ?: return false
        val cmd = uri.getQueryParameter("cmd")
        val ret = uri.getQueryParameter("ret")
        // Returns true for any cmd=verify URI, even with an unknown ret, so no later handler sees
        // it.
        if ("verify" == cmd) {
            when (ret) {
                "0" -> registerVerifyCallbacks(onSuccess = { authCode ->
                    onGetLoginAuthCode(AuthType.QQMusic, authCode)
                }, onFailure = { code, msg ->
                    QLog.logInfo(TAG, "verify failed, code[$code];msg[$msg]")
                    notifyLoginFailed(AuthType.QQMusic, LoginError.VerifyFailed)
                })
                // 用户取消
                "-2" -> {
                    notifyLoginCanceled(AuthType.QQMusic)
                }

                else -> {
                    QLog.logInfo(TAG, "verify failed[ret:$ret]")
                    notifyLoginFailed(AuthType.QQMusic, LoginError.VerifyFailed)
                }
            }
            return true
        }
        return false
    }

    // ==================== Callback 回调处理 ====================

    /**
     * 获取到授权码后的回调。通过其中的请求授权码获取最终授权数据。
     *
     * @param authType 登录方式
     * @param encryptData 加密后的授权码
     */
    fun onGetLoginAuthCode(authType: AuthType, encryptData: String?) {
        // Null and empty codes are both rejected before any network call.
        if (encryptData == null || encryptData.isEmpty()) {
            notifyLoginFailed(authType, LoginError.EmptyAuthCode)
            return
        }

        QLog.logDebug(TAG, "onGetLoginAuthCode")

        // 移除可能的前缀
        val prefix = "${Global.opiAppId}&"
        val finalCode = if (encryptData.startsWith(prefix)) {
            encryptData.replaceFirst(prefix, "")
        } else {
            encryptData
        }

        // 通过 OpenAPI 换取 token
        Global.openApiModule.getToken(finalCode) { response: OpenApiResponse<String> ->
            val encryptedData = response.data
            if (response.isSuccess && encryptedData != null) {
                QLog.logDebug(TAG, "get token success")
                parseLoginInfo(authType, encryptedData)
            } else {
                QLog.logInfo(TAG, "get token failed, response=$response")
                // The token service's ret 29 and 30 map to the two account-deregistration errors;
                // any other failure, including success with null data, becomes GetTokenFailed.
                if (response.ret == 29) {
                    notifyLoginFailed(authType, LoginError.ACCOUNT_DEREGISTER_PENDING)
                } else if (response.ret == 30) {
                    notifyLoginFailed(authType, LoginError.ACCOUNT_DEREGISTER_DONE)
                } else {
                    notifyLoginFailed(authType, LoginError.GetTokenFailed)
                }
            }
        }
    }

    /**
     * 解析登录信息，解密并保存 OpenIdInfo。
     *
     * @param authType 登录方式
     * @param encryptData 加密的登录数据
     * @param initCall 是否为初始化调用（为 true 时不通知登录结果）
     * @param isAutoLogin 是否为自动登录（用于自动登录日志上报）
     * @return 解密后的 OpenIdInfo，失败返回 null
     */
    fun parseLoginInfo(authType: AuthType, encryptData: String, initCall: Boolean = false, isAutoLogin: Boolean = false): OpenIdInfo? {
        // The raw encrypted data and login type are stored before any check, so they are kept even
        // when decryption or parsing fails.
        ConfigPreferences.getInstance().loginEncryptData = encryptData
        ConfigPreferences.getInstance().loginType = authType.value
        // The notification is skipped when initCall is true, but null is still returned.
        if (appKey.isEmpty()) {
            if (!initCall) notifyLoginFailed(authType, LoginError.EmptyAppKey, isAutoLogin)
            return null
        }
        val descryptFromQQMusic = decryptLoginData(appKey, encryptData)
        // Decrypted bytes are read as UTF-8 JSON; the parse helper may still yield null, which the
        // branches below report as LoginInfoInValid.
        val loginInfo = descryptFromQQMusic?.let {
            val json = String(it, Charsets.UTF_8)
            GsonHelper.safeFromJsonString(json, OpenIdInfo::class.java)
        }
        // Preferences are merged into the info before it is passed to the login module, so the
        // saved copy carries any filled-in fields.
        loginInfo?.let {
            saveLoginInfo(it)
            Global.loginModuleApi.saveAuthInfo(authType, it)
        }
        // Three outcomes: a decrypt failure, a parsed login that is reported as success, or
        // decrypted data that would not parse.
        if (initCall.not()) {
            if (descryptFromQQMusic == null) {
                notifyLoginFailed(authType, LoginError.DecryptFailed, isAutoLogin)
            } else if (loginInfo != null) {
                notifyLoginSuccess(authType, isAutoLogin)
            } else {
                notifyLoginFailed(authType, LoginError.LoginInfoInValid, isAutoLogin)
            }
        }
        return loginInfo
    }

    /**
     * 保存登录信息中的登录类型、musicId、scanApp 与 partnerToken；缺失时从本地配置补全
     */
    private fun saveLoginInfo(info: OpenIdInfo) {
        // Each field is synced both ways: a present value overwrites the stored one, and a missing
        // one is filled from storage. Example: loginType 2 is saved; loginType 0 or null takes the
        // stored scan type.
        if ((info.loginType?.toInt() ?: 0) > 0) {
            ConfigPreferences.getInstance().loginScanType = info.loginType?.toInt() ?: 0
        } else {
            info.loginType = ConfigPreferences.getInstance().loginScanType
        }

        if (info.musicId != null && info.musicId!!.isNotEmpty()) {
            ConfigPreferences.getInstance().loginMusicId = info.musicId
        } else {
            info.musicId = ConfigPreferences.getInstance().loginMusicId
        }

        if (info.scanApp == null || info.scanApp!!.isEmpty()) {
            info.scanApp = ConfigPreferences.getInstance().loginScanApp
        } else {
            ConfigPreferences.getInstance().loginScanApp = info.scanApp
        }

        if (info.partnerToken == null || info.partnerToken!!.isEmpty()) {
            // A missing partner token falls back to the stored value or to an empty string.
            info.partnerToken = ConfigPreferences.getInstance().getString("KEY_LOGIN_PARTNER_TOKEN", "")
        } else {
            ConfigPreferences.getInstance().putString("KEY_LOGIN_PARTNER_TOKEN", info.partnerToken, true)
        }
    }

    // ==================== 辅助方法 ====================
    /**
     * 解密登录数据的 AES 加密信息
     */
    @JvmStatic
    private fun decryptLoginData(appKey: String, encryptStr: String): ByteArray? {
        QLog.logDebug(TAG, "解密登录数据")
        return try {
            // The key is the UTF-8 bytes of the MD5 string of the app key, and the IV is the first
            // 16 of those same bytes; a shorter key, bad Base64 or a cipher error throws and is
            // caught, so null is returned.
            val md5Str = Md5Utils.bytesToMd5(appKey.toByteArray(Charsets.UTF_8))
            val md5Bytes = md5Str.toByteArray(Charsets.UTF_8)
            val encryptBytes = Base64.decode(encryptStr, Base64.DEFAULT)
            val iv = IvParameterSpec(md5Bytes, 0, 16)
            OpiAesCrypt.decryptBytes(md5Bytes, iv, encryptBytes)
        } catch (e: Exception) {
            MLog.i(TAG, "[decryptData] e " + Log.getStackTraceString(e))
            null
        }
    }

    // ==================== 登录状态管理 ====================
    /**
     * 通知登录失败
     *
     * @param type 登录类型
     * @param error 具体错误
     * @param isAutoLogin 是否是自动登录
     */
    fun notifyLoginFailed(type: AuthType, error: LoginError, isAutoLogin: Boolean = false) {
        // Posted rather than run inline, so callbacks always run on the main thread even when the
        // failure comes from a network or IPC thread; the report below is sent right away on the
        // calling thread.
        postOnMainDelayed({
            ConsolePrinter.print(TAG, "登录失败: ${error.msg} " + " callback:" + loginCallback, InsightLevel.I)
            loginCallback?.invoke(false, error.msg)
            // The reset also removes every queued main-thread task, so after one result is
            // delivered any later result or retry already queued is dropped.
            resetLoginState()
        }, 0)

        LoginReport.create(type, error, isAutoLogin).report()
    }

    /**
     * 通知所有手动添加监听器的登录失败
     */
    fun notifyLoginListenersFailed() {
        // Runs synchronously on the caller's thread and leaves the stored callback and state
        // untouched.
        loginListeners.forEach { it(false) }
    }

    /**
     * 通知登录成功
     */
    private fun notifyLoginSuccess(type: AuthType, isAutoLogin: Boolean) {
        postOnMainDelayed({
            QLog.logDebug(TAG, "登录成功 callback:" + loginCallback)
            loginCallback?.invoke(true, null)
            // Only success is sent to listeners from here; failures reach them only through
            // notifyLoginListenersFailed.
            loginListeners.forEach { it(true) }
            resetLoginState()
        }, 0)

        LoginReport.createNormal(type, isAutoLogin).report()
    }

    /**
     * 通知登录取消
     */
    private fun notifyLoginCanceled(type: AuthType) {
        postOnMainDelayed({
            QLog.logDebug(TAG, "登录取消 " + " callback:" + loginCallback)
            // The callback receives false with a fixed cancel message rather than a LoginError
            // message.
            loginCallback?.invoke(false, "登录取消")
            resetLoginState()
        }, 0)

        LoginReport.cancelled(type).report()
    }

    /**
     * 重置登录状态
     */
    private fun resetLoginState() {
        // Clearing both fields means a new login must call setLoginCallback again before any
        // result reaches a caller.
        loginCallback = null
        loginActivityRef = null
        // A null token removes all callbacks and messages on this handler, including delayed
        // verify retries.
        mainHandler.removeCallbacksAndMessages(null) // 清理回调
    }

    /**
     * Wraps the task in a Runnable on mainHandler, so resetLoginState can cancel it while it is
     * still pending.
     */
    private fun postOnMainDelayed(task: () -> Unit, delayMs: Long) {
        mainHandler.postDelayed({ task() }, delayMs)
    }

    /**
     * 获取 QQ 音乐 SDK 版本号
     */
    private fun getSdkVersion(): Int = ipcApi?.loginState ?: -1

    /**
     * 检查 QQ 音乐 SDK 版本是否满足最低版本要求
     */
    private fun isVersionSupported(): Boolean = getSdkVersion() >= minSdkVersion

    /**
     * 供测试使用，空实现
     */
    @VisibleForTesting
    @JvmStatic
    fun clearForTesting() {

    }
}
