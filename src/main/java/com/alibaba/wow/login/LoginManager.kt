/*
 * Sets up the login module once at app start and signs the user out of several account sessions. A
 * single shared LoginManager stores the Application context, a LoginStateController and a
 * ProtocolSignManager. init wires up the following in a fixed order: the mobile platform (log,
 * stat, apk info and security services), the Taobao UCC login, the account SDK with
 * per-environment configs and a device-info adapter, trust-login listening, and protocol signing.
 * The initialized flag turns repeat init calls into no-ops. It is set only at the very end, so an
 * exception partway through leaves it false and a later call runs every step again.
 */
package com.alibaba.wow.login

import android.app.Application
import android.content.Context

import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.service.SessionService
import com.alibaba.wow.baseutil.app.IAppInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.NetworkUtils
import com.alibaba.wow.login.data.SecureConfigProvider
import com.alibaba.wow.login.oneservice.AccountService
import com.alibaba.wow.login.protocol.ProtocolSignManager
import com.alibaba.wow.login.state.LoginStateController
import com.alibaba.wow.login.state.TbTrustLoginClient
import com.alibaba.wow.login.utils.LoginHelpUtil
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.uc.account.sdk.AccountSDK
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.AccountSDKConfig
import com.uc.account.sdk.adapter.IClientInfoAdapter
import com.uc.account.sdk.service.callback.LogoutCallback
import com.uc.account.sdk.third.AccountThirdConfig
import com.uc.platform.base.MobilePlatform
import com.uc.platform.base.log.PlatformLog
import com.uc.platform.base.service.apkinfo.IApkInfoService
import com.uc.platform.base.service.encrypt.ISecurityGuardService
import com.uc.platform.base.service.stat.StatMapBuilder
import com.uc.thirdauth.sdk.taobao.TaobaoLogin
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import com.ut.device.UTDevice
import com.ut.mini.UTAnalytics
import com.ut.mini.UTHitBuilders
import com.ut.mini.internal.UTOriginalCustomHitBuilder

/**
 * 登录模块 初始化入口
 *           负责第三方账号体系 初始化
 */
class LoginManager private constructor() {

    /**
     * Assigned in init and stays null until then, so callers must read it after init has run.
     */
    var loginStateController: LoginStateController? = null

    /**
     * Turns true only after every init step has finished.
     */
    private var initialized: Boolean = false

    companion object {

        /**
         * Maps each environment mode to its access URL and client id. buildAccountConfigs turns
         * every entry into one AccountSDKConfig, so adding a mode here also adds a config.
         */
        private val envConfigs = mapOf(
            IAppInfo.EnvMode.TEST to mapOf(ACCESS_URL to "https://uop-access-test.example/wsg_access", CLIENT_ID to "YOUR_CLIENT_ID"),
            IAppInfo.EnvMode.PREPARE to mapOf(ACCESS_URL to "https://uop-access-pre.example/wsg_access", CLIENT_ID to "YOUR_CLIENT_ID"),
            IAppInfo.EnvMode.WAIC to mapOf(ACCESS_URL to "https://glasses-uop-access-pre.example/wsg_access", CLIENT_ID to "YOUR_CLIENT_ID"),
            IAppInfo.EnvMode.ONLINE to mapOf(ACCESS_URL to "https://glasses-uop-access.example/wsg_access", CLIENT_ID to "YOUR_CLIENT_ID"),
        )

        const val APP_NAME = "wow"

        /**
         * Lookup keys for the inner maps of envConfigs. buildAccountConfigs casts each lookup to
         * String, so an entry missing either key throws there.
         */
        private const val CLIENT_ID = "clientId"
        private const val ACCESS_URL = "accessUrl"
        /**
         * Prefix used for every platform log line bridged in initFramework, whatever the caller's
         * own tag was.
         */
        var TAG = "LoginManager-${APP_NAME}"
        /**
         * Created eagerly with the companion object. The constructor is private, so this is the
         * only instance outside the class.
         */
        var instance = LoginManager()

        /**
         * Only TEST gets the test salt; PREPARE, WAIC and ONLINE all get the online salt. A null
         * salt becomes an empty string.
         */
        private fun resolveSalt(envMode: IAppInfo.EnvMode): String {
            return if (envMode == IAppInfo.EnvMode.TEST) {
                SecureConfigProvider.quarkSaltTest ?: ""
            } else {
                SecureConfigProvider.quarkSaltOnline ?: ""
            }
        }
    }

    fun init(app: Application) {
        if (initialized) return

        // The context is stored first because the client info adapter's getUtdid and getNetType
        // read this property later.
        app.also { this.context = it }
        OneServiceProvider.registerPlugin(AccountService::class.java)

        // 初始化登录账号状态管理类LoginStateController
        loginStateController = LoginStateController(app)

        // 移动应用技术平台初始化
        instance.initFramework(app)

        // 初始化淘宝第三方登录
        TaobaoLogin.instance.initUcc(app)

        // 账号服务SDK初始化
        val builder = AccountSDK.Builder(app)
        // WECHAT gets its app id and secret from SecureConfigProvider, with empty strings when
        // either is null. TAOBAO is registered with an empty id and secret.
        builder
            .encrypt(true)
            .storeExternal(false)
            .accountEnv(LoginHelpUtil.getAccountEnv())
            .serviceTicketUpdateInterval(1L)
            .accountsdkConfig(buildAccountConfigs())
            // 配置微信第三方登录
            .thirdAuthConfig(
                AccountThirdConfig.Builder()
                    .appId(SecureConfigProvider.wechatAppId ?: "")
                    .secret(SecureConfigProvider.wechatAppSecret ?: "").thirdpartyPlatform(ThirdpartyPlatform.WECHAT)
                    .build(),
                AccountThirdConfig.Builder()
                    .appId("")
                    .secret("").thirdpartyPlatform(ThirdpartyPlatform.TAOBAO)
                    .build()
            )
            // 接入方提供相关硬件设备属性给登录账号服务SDK
            .clientInfoAdapter(object : IClientInfoAdapter {
                // getMac, getBSSID, getLocalIpAddress, getNetID and getSSID return empty strings.
                // Only getUtdid, getNetType and getModel report real values.
                override fun getMac(): String {
                    return ""
                }

                override fun getBSSID(): String {
                    return ""
                }

                override fun getUtdid(): String {
                    // Passes the stored nullable context straight to UTDevice.
                    return UTDevice.getUtdid(context)
                }

                override fun getNetType(): String {
                    // A null context, or a null network type, yields "unknown".
                    return context?.let {
                        NetworkUtils.getNetworkType(it)?.toString()
                    } ?: "unknown"
                }

                override fun getLocalIpAddress(): String {
                    return ""
                }

                override fun getNetID(): String {
                    return ""
                }

                override fun getSSID(): String {
                    return ""
                }

                override fun getModel(): String {
                    return android.os.Build.MODEL
                }
            })
        // Runs only after the builder holds every setting, including both env-config lists and the
        // adapter.
        AccountSDK.init(builder.build())

        // Trust-login setup runs after AccountSDK.init has completed in this method.
        TbTrustLoginClient.registerAccsListener()
        TbTrustLoginClient.requestTrustLoginCommand()

        // 初始化协议签署管理器，协议签署SDK初始化
        protocolSignManager = ProtocolSignManager(app)
        // Protocol signing is initialized last, just before the flag is set.
        protocolSignManager?.init()
        initialized = true

    }

    /**
     * Set as the first step of init and null before it.
     */
    var context: Context? = null

    private var protocolSignManager: ProtocolSignManager? = null

    /**
     * Iterates envConfigs in insertion order (TEST, PREPARE, WAIC, ONLINE), producing four
     * configs. For example, the ONLINE entry yields its own URL and client id,
     * LoginHelpUtil.toAccountEnv(ONLINE), and the online salt.
     */
    fun buildAccountConfigs(): List<AccountSDKConfig> {
        val result = mutableListOf<AccountSDKConfig>()
        for (entry in envConfigs.entries) {
            val envMode = entry.key
            val config = entry.value
            result.add(
                AccountSDKConfig.Builder()
                    .accessUrl(config[ACCESS_URL] as String)
                    .clientId(config[CLIENT_ID] as String)
                    .accountEnv(LoginHelpUtil.toAccountEnv(envMode))
                    .salt(resolveSalt(envMode))
                    .build()
            )
        }
        return result
    }

    /**
     * 退出登录，同时登出 taobao、eleme 会话
     */
    fun logout(callback: LogoutCallback? = null) {
        // Only the account SDK receives the callback. The two session logouts are fired afterwards
        // without waiting, and each is skipped when getService returns null.
        AccountSDKAPI.logout(callback)
        AliMemberSDK.getService(SessionService::class.java)?.logout("taobao")
        AliMemberSDK.getService(SessionService::class.java)?.logout("eleme")
    }

    /**
     * Re-evaluated on every read from the current env mode: ONLINE gives "50000" and every other
     * mode gives "50001". It is read through getSecureNo below.
     */
    private val sceneCode: String
        get() = if (WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE) "50000" else "50001"

    /**
     * Installs the log bridge first, then registers the stat, apk info and security services on
     * one builder, and calls MobilePlatform.init last.
     */
    private fun initFramework(context: Application) {
        PlatformLog.setPlatformLogImp(object : PlatformLog.PlatformLogImp {
            // String.format runs only when params are present, so a message with no params is
            // logged verbatim even if it contains a percent sign. The caller's tag is moved into
            // the message text.
            override fun e(tag: String?, format: String, vararg params: Any?) {
                LogUtils.e(
                    LoginManager.TAG,
                    "tag: $tag msg:  ${if (params.isNotEmpty()) String.format(format, *params) else format}")
            }

            override fun w(tag: String?, format: String, vararg params: Any?) {
                LogUtils.w(
                    LoginManager.TAG,
                    "tag: $tag msg:  ${if (params.isNotEmpty()) String.format(format, *params) else format}")
            }

            override fun i(tag: String?, format: String, vararg params: Any?) {
                LogUtils.i(
                    LoginManager.TAG,
                    "tag: $tag msg:  ${if (params.isNotEmpty()) String.format(format, *params) else format}")
            }

            override fun d(tag: String?, format: String, vararg params: Any?) {
                LogUtils.d(
                    LoginManager.TAG,
                    "tag: $tag msg:  ${if (params.isNotEmpty()) String.format(format, *params) else format}")
            }

            override fun v(tag: String?, format: String, vararg params: Any?) {
                LogUtils.v(
                    LoginManager.TAG,
                    "tag: $tag msg: ${if (params.isNotEmpty()) String.format(format, *params) else format}")
            }

            // Only the throwable's message is logged; format and obj are ignored. A null tr prints
            // "null".
            override fun printErrStackTrace(
                tag: String?,
                tr: Throwable?,
                format: String?,
                vararg obj: Any?,
            ) {
                LogUtils.e(
                    LoginManager.TAG,
                    "tag: $tag printErrStackTrace: ${tr?.message}")
            }
        })
        val builder = MobilePlatform.Builder(context)
        // Falls back to a new StatMapBuilder when the platform supplies none, so the hit always
        // receives a map built from one of the two.
        builder.statService { statType, eventCategory, eventAction, label, isOriginalEvent, builder ->
            val statBuilder = builder ?: StatMapBuilder.newInstance()
            builder?.put("ev_ct", eventCategory)
            builder?.put("ev_sub", eventAction)
            // Parses statType as a decimal event id, so "2101" gives 2101. This happens before the
            // try, so the catch covers only the send call.
            val eventId: Int = Integer.valueOf(statType)
            val hitBuilder: UTHitBuilders.UTHitBuilder =
                UTOriginalCustomHitBuilder("", eventId, label, "", "", statBuilder?.build())
            try {
                UTAnalytics.getInstance().defaultTracker.send(hitBuilder.build())
            } catch (e: Throwable) {
                // 埋点发送失败时忽略
            }
        }
        // Reports a fixed pfid and build sequence of "1" and the product "wowApp". The subversion
        // and version name come from WowApp.
        builder.apkInfoService(object : IApkInfoService {
            override fun getAppPfid(): String {
                return "1";
            }

            override fun getAppSubversion(): String {
                return WowApp.getVersionCode()
            }

            override fun getAppBuildSequence(): String {
                return "1"
            }

            override fun getAppPrd(): String {
                return "wowApp"
            }

            override fun getAppVersionName(): String {
                return WowApp.getVersionName()
            }
        })
        // Returns sceneCode, so the secure number follows the env mode at the moment of each call
        // rather than at init.
        builder.securityGuardService(object : ISecurityGuardService() {
            override fun getSecureNo(): String {
                return sceneCode
            }
        })
        // Called only after all three services and the log bridge are set on the platform.
        MobilePlatform.init(builder.build())

    }


}
