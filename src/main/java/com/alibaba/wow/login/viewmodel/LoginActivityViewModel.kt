package com.alibaba.wow.login.viewmodel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.login.R
import com.alibaba.wow.login.ability.AbilityType
import com.alibaba.wow.login.ability.LoginType
import com.alibaba.wow.login.data.ErrorCodePool
import com.alibaba.wow.login.qwen.QwenLoginManager
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.login.utils.LoginMMKVUtils
import com.alibaba.wow.login.utils.LoginToastUtils
import com.alibaba.wow.router.ORouter
import com.danikula.videocache.HttpProxyCacheServer
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.base.phone.IPhoneMaskGetCallback
import com.uc.account.sdk.core.model.QkLoginResponse
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.thirdauth.sdk.quark.QuakOnekeyLoginCallback
import com.uc.thirdauth.sdk.quark.QuarkLogin
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LoginVideoCacheManager

class LoginActivityViewModel : BaseViewModel() {
    /**
     * Backing store for videoUri, and the only mutable state in the class. loadVideoUrl writes it
     * with postValue. Observers get the read-only LiveData view.
     */
    private val mutableVideoUri = MutableLiveData<Uri>()
    val videoUri: LiveData<Uri> = mutableVideoUri

    /**
     * 特定的登录方法（用于千问等非Quark登录）
     */
    fun qwenLogin(activity: Activity?,intent: Intent) {
        // Both extras must be non-blank, or the flow stops with a toast before any monitor event
        // or SDK call. A null activity turns the toast text into an empty string.
        val code = intent.getStringExtra("code")
        val state = intent.getStringExtra("state")
        // 校验回调参数
        if (code.isNullOrBlank() || state.isNullOrBlank()) {
            LoginToastUtils.showShortErrorToast(activity?.getString(R.string.login_failed) ?: "")
            return
        }

        LogUtils.d("LoginActivity", "千问登录回跳，state: $state")
        // The attempt is logged only after validation passes, so it counts only attempts that
        // actually reach QwenLoginManager.
        LoginMonitor.commitSuccess(LoginType.QWEN.type,"startAttempt")
        // 使用千问登录管理器进行验证和登录
        QwenLoginManager.instance.verifyAndLogin(
            code = code,
            state = state,
            activity = activity,
            callback = object : LoginWithThirdpartyAccountCallback() {
                // Called when the third-party account still needs a phone number. The access token
                // goes through LoginHelpUtil.buildSmsBindParams. With a null activity no
                // navigation happens, and the flow ends after the monitor event.
                override fun doThirdpartyAccountMobileAuth(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?,
                    accessToken: String?,
                    openId: String?,
                    expires: String?
                ) {
                    LogUtils.d(
                        "LoginActivity",
                        "千问登录需要绑定手机号 thirdpartyPlatform: $platform"
                    )
                    LoginMonitor.commitSuccess(LoginType.QWEN.type,"needBindPhone")
                    val params = LoginHelpUtil.buildSmsBindParams(
                        accessToken,
                        LoginType.QWEN
                    )
                    activity?.let {
                        ORouter.with(it)
                            .withParams(params)
                            .navigate("wowai://login_sms")
                    }
                }

                override fun onLoginFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    LogUtils.d("LoginActivity", "千问登录失败 message: $message tip: $tip")
                    // The SDK's own status and message are forwarded, so the failure record
                    // carries the server-side code.
                    showLoginFailure(activity,status, message)
                }

                override fun onLoginSuccess(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?,
                    uid: String?,
                    serviceTicket: String?,
                    avatar: String?,
                    nickName: String?,
                    register: Boolean,
                    thirdpartyNickname: String?,
                    thirdpartyAvatar: String?
                ) {
                    // 追踪登录成功
                    val args = mutableMapOf<String, String>("state" to "success")
                    UTrackEventTool.sendCustomEventWithParams("login", "qwen", "", args)
                    LogUtils.d("LoginActivity", "千问登录成功 uid: $uid nickName: $nickName")
                    // This flow stores 6, while both QuarkLogin success callbacks store 3. Readers
                    // of "last_login_type" tell the flows apart only by these numbers.
                    LoginMMKVUtils.putInt("last_login_type", 6)
                    LoginMonitor.commitSuccess(LoginType.QWEN.type,"loginSuccess")
                }

                override fun onThirdpartyAuthFailed(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?
                ) {
                    LogUtils.d("LoginActivity", "千问授权失败 loginType: $loginType")
                    // Fixed negative statuses, -2 here and -3 for a user cancel, separate these
                    // local outcomes from SDK statuses in the LoginMonitor failure record.
                    showLoginFailure(activity,-2, "onThirdpartyAuthFailed")
                }

                override fun onUserCancelThidpartyAuth(
                    loginType: com.uc.account.sdk.core.protocol.LoginType?,
                    platform: ThirdpartyPlatform?
                ) {
                    LogUtils.d("LoginActivity", "用户取消千问授权 loginType: $loginType")
                    showLoginFailure(activity,-3, "onUserCancelThidpartyAuth")
                }

                override fun onNotAllowedAuthenticateOrLogin(
                    permitType: Int,
                    status: Int,
                    message: String?,
                    tip: String?
                ) {
                    LogUtils.d("LoginActivity", "千问登录 onNotAllowedAuthenticateOrLogin message: $message")
                    showLoginFailure(activity,status, message)
                }
            }
        )
    }

    /**
     * 登录失败提示
     */
    private fun showLoginFailure(
        activity: Activity?,
        status: Int? = -1,
        message: String? = ""
    ) {
        // The event is always tagged "qwen" and LoginType.QWEN, so this helper fits only the
        // qwenLogin callbacks. Callers that omit arguments get status -1 and an empty message.
        UTrackEventTool.sendCustomEventWithParams(
            "login",
            "qwen",
            "",
            mutableMapOf<String, String>("state" to "fail")
        )
        // status is an Int?, so toString() turns a null into the text "null" rather than throwing.
        // For example, status -3 is recorded as "-3".
        LoginMonitor.commitFailed(LoginType.QWEN.type, "loginFailed", status.toString(), message)
        activity?.let {
            LoginToastUtils
                .showShortErrorToast(it.getString(R.string.login_failed_and_retry))
        }
    }

    fun onActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?) {
        // The hosting activity must forward its onActivityResult here so warmQuarkAppOnResult can
        // finish a flow that queryAndQuarkLogin started. The given context is used for routing and
        // for string lookups inside the callbacks.
        QuarkLogin.instance.warmQuarkAppOnResult(resultCode, requestCode, data, context, object : QuakOnekeyLoginCallback {
            override fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?) {
                // 追踪登录成功
                val args = mutableMapOf<String, String>("state" to "success")
                UTrackEventTool.sendCustomEventWithParams("login", "quark", "", args)
                LoginMonitor.commitSuccess(LoginType.QUARK.type,"loginSuccess")
                LogUtils.e(
                    "LoginActivity",
                    "onActivityResult:QuarkLogin onLoginSuccess qkLoginData: $qkLoginData"
                )
                // 记录上次登录类型：夸克登录
                LoginMMKVUtils.putInt("last_login_type", 3)
            }

            override fun doThirdpartyAccountMobileAuth(
                loginType: com.uc.account.sdk.core.protocol.LoginType?,
                platform: ThirdpartyPlatform?,
                accessToken: String?,
                expireAt: String?,
                scope: String?
            ) {
                // 需要绑定手机号
                LogUtils.d(
                    "LoginActivity",
                    "onActivityResult:doThirdpartyAccountMobileAuth"
                )
                LoginMonitor.commitSuccess(LoginType.QUARK.type,"needBindPhone")
                // The map is built inline rather than through LoginHelpUtil, and it carries enum
                // ordinals. Reordering AbilityType or LoginType therefore changes the numbers that
                // login_sms receives. It must stay in step with the identical map in
                // queryAndQuarkLogin.
                val params = mutableMapOf<String, Any?>(
                    "type" to AbilityType.SMS_BIND.ordinal,
                    "third_party_token" to accessToken,
                    "login_type" to LoginType.QUARK.ordinal,
                )
                ORouter
                    .with(context)
                    .withParams(params)
                    .navigate("wowai://login_sms")
            }

            override fun onLoginFailed(status: Int, message: String?, tip: String?) {
                LogUtils.e(
                    "LoginActivity",
                    "onActivityResult:QuarkLogin onLoginFailed status: $status message: $message tip: $tip"
                )
                UTrackEventTool.sendCustomEventWithParams(
                    "login",
                    "quark",
                    "",
                    mutableMapOf<String, String>("state" to "fail")
                )
                // The pool's message for the status is preferred. A null lookup falls back to the
                // generic retry string.
                LoginToastUtils.showShortErrorToast(
                    ErrorCodePool.getMessage(status) ?: context.getString(
                        R.string.login_failed_and_retry
                    )
                )
                // Of the two QuarkLogin failure paths, only this one records a LoginMonitor
                // failure.
                LoginMonitor.commitFailed(LoginType.QUARK.type, "loginFailed", status.toString(), message)
            }
        })
    }

    fun queryAndQuarkLogin(context: Context) {
        // 判断是否安装夸克APP，未安装夸克不拉启夸克登录
        if (!QuarkLogin.instance.isQuarkAppInstalled(context)) {
            return
        }
        QuarkLogin.instance.queryAndQuarkLogin(context,null,null,object :
            QuakOnekeyLoginCallback {
            override fun doThirdpartyAccountMobileAuth(
                loginType: com.uc.account.sdk.core.protocol.LoginType?,
                platform: ThirdpartyPlatform?,
                accessToken: String?,
                expireAt: String?,
                scope: String?
            ) {
                LogUtils.d(
                    "LoginActivity",
                    "queryAndQuarkLogin:doThirdpartyAccountMobileAuth"
                )

                // Same keys and ordinal values as the map in onActivityResult. This path records
                // no "needBindPhone" monitor event.
                val params = mutableMapOf<String, Any?>(
                    "type" to AbilityType.SMS_BIND.ordinal,
                    "third_party_token" to accessToken,
                     "login_type" to LoginType.QUARK.ordinal,
                )
                ORouter.with(context).withParams(params).navigate("wowai://login_sms")

            }

            override fun onLoginFailed(status: Int, message: String?, tip: String?) {
                LogUtils.e(
                    "LoginActivity",
                    "queryAndQuarkLogin onLoginFailed status: $status message: $message tip: $tip"
                )
                // 追踪登录失败
                val args = mutableMapOf<String, String>("state" to "fail")
                UTrackEventTool.sendCustomEventWithParams("login", "quark", "", args)
                // Same fallback as in onActivityResult: the ErrorCodePool text if there is one,
                // otherwise the retry string.
                LoginToastUtils.showShortErrorToast(
                    ErrorCodePool.getMessage(status) ?: context.getString(
                        R.string.login_failed_and_retry
                    )
                )
            }

            // Unlike the onActivityResult success path, this records tracking and the last login
            // type but no LoginMonitor success.
            override fun onLoginSuccess(qkLoginData: QkLoginResponse.QkLoginData?) {
                LogUtils.e(
                    "LoginActivity",
                    "queryAndQuarkLogin onLoginSuccess qkLoginData: $qkLoginData"
                )
                // 追踪登录成功
                val args = mutableMapOf<String, String>("state" to "success")
                UTrackEventTool.sendCustomEventWithParams("login", "quark", "", args)
                // 记录上次登录类型：夸克登录
                LoginMMKVUtils.putInt("last_login_type", 3)
            }
        })
    }

    fun getMaskPhoneNumber(context: Context,callback:IPhoneMaskGetCallback){
        // The SDK call starts from an IO coroutine with 5000 as its numeric argument. Each result
        // is relaunched on Dispatchers.Main, so the caller's callback runs on the main thread
        // whichever thread the SDK answers on. Because both launches use viewModelScope, a result
        // that arrives after the ViewModel is cleared never reaches the callback.
        viewModelScope.launch(Dispatchers.IO) {
            AccountSDKAPI.getLoginMaskPhone(context,5000,object:IPhoneMaskGetCallback{
                override fun onSuccess(maskPhone: String?, code: String?, authId: String?, resultCode: String?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        callback.onSuccess(maskPhone,code,authId, resultCode)
                    }
                }
                override fun onFail(errorCode: String?) {
                    viewModelScope.launch(Dispatchers.Main) {
                        callback.onFail(errorCode)
                    }
                }
            })
        }
    }

    /**
     * 解析视频URI：优先本地缓存文件，其次代理地址，失败时使用默认地址
     */
    private fun resolveVideoUri(): Uri {
        return try {
            val manager = LoginVideoCacheManager.getInstance()
            val videoUrl = manager.resolveVideoUrl()
            val cachedPath = manager.getCachePath(videoUrl)
            if (cachedPath != null) {
                LogUtils.i(LoginVideoCacheManager.TAG, "使用缓存视频: $cachedPath")
                // Returning here leaves the function directly, which skips the proxy lookup.
                return Uri.parse("file://$cachedPath")
            }
            val server: HttpProxyCacheServer? = manager.cacheServer
            // A null cacheServer makes proxyUrl null, so the default URL is parsed on the next
            // line.
            val proxyUrl = server?.getProxyUrl(videoUrl)
            LogUtils.i(LoginVideoCacheManager.TAG, "使用代理视频: $proxyUrl")
            Uri.parse(proxyUrl ?: LoginVideoCacheManager.defaultVideoUrl)
        } catch (e: Throwable) {
            LogUtils.e(LoginVideoCacheManager.TAG, "加载视频URI异常: $e")
            Uri.parse(LoginVideoCacheManager.defaultVideoUrl)
        }
    }

    /**
     * 加载视频URL（优先使用缓存，避免阻塞主线程）
     */
    fun loadVideoUrl() {
        // The coroutine starts on viewModelScope's default dispatcher and moves the blocking work
        // to IO. startCaching runs before the lookup in the same block.
        viewModelScope.launch {
            try {
                // resolveVideoUri already catches every Throwable. The catch below therefore
                // handles only exceptions from getInstance or startCaching, and it still posts the
                // default URL so observers always get a value.
                val videoUri = withContext(Dispatchers.IO) {
                    // 启动缓存并解析视频URL（可能耗时）
                    LoginVideoCacheManager.getInstance().startCaching()
                    resolveVideoUri()
                }

                mutableVideoUri.postValue(videoUri)
            } catch (e: Exception) {
                LogUtils.e(LoginVideoCacheManager.TAG, "加载视频URL失败: ${e.message}")
                mutableVideoUri.postValue(Uri.parse(LoginVideoCacheManager.defaultVideoUrl))
            }
        }
    }
    /**
     * 是否需要查询夸克App token
     * @return true 请求 false 不请求
     */
    fun needQueryQkAppToken(context:Context,intent:Intent):Boolean{
        // Only the exact string "1" returns true. A missing extra, "0" or "true" all return false.
        return intent.getStringExtra("needQueryQkAppToken") == "1"
    }


    fun needQwenLogin(context:Context,intent:Intent):Boolean{
        // The comparison is exact and case-sensitive: "qwen" matches, while "Qwen" or a missing
        // extra returns false.
        return intent.getStringExtra("loginType") == "qwen"
    }


}
