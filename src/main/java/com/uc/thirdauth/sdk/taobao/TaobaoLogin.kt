/*
 * Runs a Taobao third-party login for the account SDK by way of the member SDK. initUcc configures
 * and initializes the member SDK and lets its UCC service take service tickets from the account
 * SDK's user token. oauth starts Taobao authorization and passes the returned authCode to
 * toTaobaoBind. toTaobaoBind listens for a bind event, then routes to the /taobao/bind page with
 * the code and the event name. That page's reply decides whether the account watcher completes the
 * login or the caller's callback gets a failure.
 */
package com.uc.thirdauth.sdk.taobao

import android.app.Activity
import android.content.Context
import android.os.Handler
import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.core.callback.InitResultCallback
import com.ali.user.open.core.config.ConfigManager
import com.ali.user.open.core.config.Environment
import com.ali.user.open.mtop.rpc.MtopRemoteLoginImpl
import com.ali.user.open.oauth.OauthCallback
import com.ali.user.open.oauth.OauthService
import com.ali.user.open.tbauth.context.TbAuthContext
import com.ali.user.open.ucc.UccService
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.alibaba.wow.router.ORouter
import com.taobao.tao.log.TLog
import com.taobao.tao.remotebusiness.login.RemoteLogin
import com.uc.account.sdk.AccountSDK
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.base.log.AccountLogger
import com.uc.account.sdk.base.stat.AccountStatAgent
import com.uc.account.sdk.base.watcher.AccountWatchers
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.service.callback.GetUserTokenCallback
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.account.sdk.third.AccountThirdAuthWatcher
import com.uc.thirdauth.sdk.TaobaoConstants
import com.uc.thirdauth.sdk.util.LoginMonitor
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform
import org.json.JSONObject
import java.util.UUID

class TaobaoLogin {

  /**
   * Configuration calls run before AliMemberSDK.init so that init starts with the chosen
   * environment, app key index, bind sites and remote-login implementation already in place.
   */
  fun initUcc(context: Context) {

    AccountLogger.e(TAG, "AliMemberSDK initUcc")
    AliMemberSDK.setEnvironment(Environment.PRE)//  PRE预发
    ConfigManager.setAppKeyIndex(0, 2)//设置测试环境
    ConfigManager.getInstance().addH5OnlyBindSites("taobao")
    ConfigManager.getInstance().setRegisterSidToMtopDefault(true)
    RemoteLogin.setLoginImpl(MtopRemoteLoginImpl())

    AliMemberSDK.init(context,
            site,
            object : InitResultCallback {
              override fun onSuccess() {
                AccountLogger.i(TAG, "AliMemberSDK init onSuccess")
                // Installed only on successful init. If init fails, only a log line is written and
                // no data provider is set. Whenever UCC asks for data, the key is ignored and a
                // fresh user token is fetched from the account SDK. Its status and message, or its
                // service ticket, are passed straight to UCC's callback.
                AliMemberSDK.getService(UccService::class.java)?.let { ucc ->
                  ucc.setUccDataProvider { key, callback ->
                    AccountSDKAPI.getUserToken(object : GetUserTokenCallback() {
                      override fun onGetUserTokenFailed(status: Int, message: String?, tip: String?) {
                        AccountLogger.i(TAG, "ucc onGetUserTokenFailed tip: $tip")
                        callback.onFailure(status, message)
                      }

                      override fun onGetUserTokenSuccess(serviceTicket: String?) {
                        AccountLogger.i(TAG, "ucc onGetUserTokenSuccess >>>>>>>>")
                        callback.onSuccess(serviceTicket)
                      }
                    })
                  }
                }
              }

              override fun onFailure(code: Int, msg: String?) {
                AccountLogger.e(TAG, "AliMemberSDK init onFailure $msg")
              }
            })
    // Set right after init is started, not inside its success callback.
    TbAuthContext.onlyAuthCode = true
  }

  /**
   * needBindMobile is nullable here but is compared with == true, so null is treated as false.
   */
  fun oauth(activity: Activity?, loginWithThirdPartyAccountCallback: LoginWithThirdpartyAccountCallback, needBindMobile: Boolean? = true) {
    AccountStatAgent.statBizLoginStart(LoginType.THIRDPARTY, ThirdpartyPlatform.TAOBAO)
    loginWithThirdPartyAccountCallback.setLoginType(LoginType.THIRDPARTY)
    loginWithThirdPartyAccountCallback.setThirdpartyPlatform(ThirdpartyPlatform.TAOBAO)
    AliMemberSDK.getService(OauthService::class.java)
            .oauth(activity, "taobao", object : OauthCallback {
              override fun onSuccess(site: String?, map: Map<Any?, Any?>?) {
                TLog.logi(TAG, "taobao auth success：$site openID: ${map?.get("openID")}")
                LoginMonitor.commitSuccess("taobao", "taobaoAuthSuccess")
                // With a null map nothing further happens, and the caller's callback gets neither
                // success nor failure.
                if (map != null) {
                  toTaobaoBind(activity, map["authCode"] as String?, needBindMobile == true, loginWithThirdPartyAccountCallback)
                }
              }

              override fun onFail(site: String?, code: Int, msg: String?) {
                LoginMonitor.commitFailed("taobao", "taobaoAuthFailed", code.toString(), msg)
                TLog.logi(TAG, "taobao auth fail：$site $code $msg")
                loginWithThirdPartyAccountCallback.onLoginFailed(LoginType.THIRDPARTY, ThirdpartyPlatform.TAOBAO, code, site, "taobaoAuthFailed!")
              }
            })
  }

  /**
   * The authCode is not used for login directly. It is sent to the bind page, and login uses the
   * code that comes back in that page's event.
   */
  fun toTaobaoBind(activity: Activity?, authCode: String?, needBindMobile: Boolean = true, loginWithThirdPartyAccountCallback: LoginWithThirdpartyAccountCallback) {
    LoginMonitor.commitSuccess("taobao", "userAuthAttempt")
    val eventCenterProtocol = ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
    // Clears an earlier listener for the bind event before adding a new one under a random UUID.
    eventCenterProtocol.unsubscribe(TaobaoConstants.taobao_bind_event_by_login, "")
    ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java)
            .subscribe(TaobaoConstants.taobao_bind_event_by_login, UUID.randomUUID().toString()) { event, data ->
              TLog.logi(TAG, "taobao bind event: $event")
              // An event with null data is only logged, and the callback is left waiting.
              if (data != null) {
                val json = JSONObject(data)
                if (json.optBoolean(TaobaoConstants.confirm)) {
                  LoginMonitor.commitSuccess("taobao", "userAuthSuccess")
                  LoginMonitor.commitSuccess("taobao", "loginAttempt")
                  val code = json.optString(TaobaoConstants.authCode)
                  // The task id is "TaobaoAuthTask" followed by the current epoch milliseconds.
                  // The watcher also gets the Taobao third-auth config, the returned code, the
                  // fixed account name and needBindMobile.
                  AccountWatchers.of(AccountThirdAuthWatcher::class.java).onTaobaoAuthSuccess("TaobaoAuthTask${System.currentTimeMillis()}",
                          LoginType.THIRDPARTY,
                          ThirdpartyPlatform.TAOBAO,
                          AccountSDK.getThirdAuthConfig(ThirdpartyPlatform.TAOBAO), code,
                          taobao_account_name, needBindMobile,
                          loginWithThirdPartyAccountCallback)
                } else {
                  TLog.logi(TAG, "user cancel bind")
                  // Declining the bind is recorded under code -2004, while the caller's callback
                  // gets code -1001.
                  LoginMonitor.commitFailed("taobao", "userAuthFailed", "-2004", "userAuthFailed")
                  loginWithThirdPartyAccountCallback.onLoginFailed(LoginType.THIRDPARTY, ThirdpartyPlatform.TAOBAO, -1001, "userAuthFailed", "userAuthFailed")
                }
              }
            }

    // Handler() uses the calling thread's Looper, so this method needs a Looper thread, normally
    // the main thread. The 10 ms delay lets the subscription above be set up before the page
    // opens.
    Handler().postDelayed({
      ORouter.with(activity).withExtParams(mapOf(
              TaobaoConstants.authCode to authCode,
              TaobaoConstants.eventName to TaobaoConstants.taobao_bind_event_by_login))
              .navigate("/taobao/bind")
    }, 10)
  }

  companion object {
    /**
     * Site name passed to AliMemberSDK.init.
     */
    const val site = "quark"
    const val taobao_account_name = "taobao_ucc_account_through"
    var TAG: String = "TaobaoLogin"
    /**
     * A single shared instance kept in the companion object for callers.
     */
    var instance = TaobaoLogin()
  }
}
