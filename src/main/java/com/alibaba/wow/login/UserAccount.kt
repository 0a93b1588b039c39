/*
 * Implements the app's account service: it reads login state, tickets and profile data from the
 * account SDK, and runs third-party authorization, trust login and account binding through the
 * member SDK's OAuth, UCC and session services. Results come back through the caller's callbacks,
 * usually later from SDK callbacks, and some unsupported inputs return without calling the
 * callback at all. The Taobao bind flow takes several steps: OAuth yields an auth code,
 * startTaobaoBind subscribes to an event and then routes to a bind page, and the page's event
 * leads to doThirdPartAccountBind. The WeChat flow passes its auth code straight to
 * doThirdPartAccountBind. The shared event name in the companion object links the subscription to
 * the route extras, so both must use the same value.
 */
package com.alibaba.wow.login

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.Base64

import com.ali.user.open.core.AliMemberSDK
import com.ali.user.open.oauth.OauthCallback
import com.ali.user.open.oauth.OauthService
import com.ali.user.open.service.SessionService
import com.ali.user.open.ucc.UccCallback
import com.ali.user.open.ucc.UccService
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.StringUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.commonservice.model.WGTripleModel
import com.alibaba.wow.login.qwen.QwenLoginManager
import com.alibaba.wow.login.thirdAccountAuthen.AuthenManager
import com.alibaba.wow.login.utils.QuarkUtils
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.core.utils.ConvertUtil
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.alibaba.wow.router.ORouter
import com.taobao.orange.OrangeConfig
import com.taobao.tao.log.TLog
import com.uc.account.sdk.AccountSDKAPI
import com.uc.account.sdk.core.model.BindThirdPartyAccountByServiceTicketResponse
import com.uc.account.sdk.core.protocol.AccountAuditState
import com.uc.account.sdk.core.protocol.AccountNetRequestTask
import com.uc.account.sdk.core.protocol.LoginType
import com.uc.account.sdk.data.AccountInfo
import com.uc.account.sdk.service.callback.BindThirdPartyAccountByServiceTicketCallback
import com.uc.account.sdk.service.callback.LoginWithThirdpartyAccountCallback
import com.uc.account.sdk.service.callback.UnbindThirdPartyAccountByServiceTicketCallback
import com.uc.account.sdk.service.callback.UpdateUserProfileCallback
import com.uc.account.sdk.third.AccountThirdConfig
import com.uc.thirdauth.sdk.TaobaoConstants
import com.uc.thirdauth.sdk.bind.UccBind
import com.uc.thirdauth.sdk.bind.UccBindCallback
import com.uc.thirdauth.sdk.taobao.TaobaoLogin
import com.uc.thirdparty.social.sdk.ThirdpartyPlatform

import java.util.UUID

import org.json.JSONObject

/**
 * The router registers this class under "/login/account" so it can be looked up by that path.
 */
@Route(path = "/login/account")
class UserAccount: AccountService {

    /**
     * Holds shared values: an eagerly created instance, the log tag, and the event name used by
     * the Taobao bind page round trip.
     */
    companion object{
        var instance = UserAccount()
        var TAG = "UserAccount-wow"
        /**
         * This name is used both when subscribing in startTaobaoBind and when passing extras in
         * routeToBindPage; the two must match for the page's result to reach onTaobaoBindEvent.
         */
        val bindEventName = "taobao_bind_event_by_thirdpart"

        /**
         * Handles the bind page's result event. If data is null nothing happens and the callback
         * is never called. Malformed JSON throws JSONException, which is not caught here. If
         * confirm is true, the auth code goes to doThirdPartAccountBind; if the key is missing,
         * optString yields "". Otherwise the callback gets onFail with code -1.
         */
        private fun onTaobaoBindEvent(
            caller: UserAccount,
            activity: Activity?,
            callBack: AccountService.BindThirdPartyAccountCallback?,
            eventName: String?,
            data: String?
        ) {
            TLog.logi(TaobaoLogin.TAG, "taobao bind event: $eventName")
            data?.let {
                val dataObj = JSONObject(it)
                if (dataObj.optBoolean(TaobaoConstants.confirm)) {
                    val authCode = dataObj.optString(TaobaoConstants.authCode)
                    caller.doThirdPartAccountBind(activity, authCode, ThirdpartyPlatform.TAOBAO.thirdpartyName, callBack)
                } else {
                    LogUtils.d(TAG, "bindThirdPartyAccount taobao user cancel bind")
                    callBack?.let {
                        it.onFail("", -1, "user cancel bind")
                    }
                }
            }
        }

        /**
         * Opens the "/taobao/bind" route and passes the auth code and the bind event name as
         * extras, so the page can publish its result under that event.
         */
        private fun routeToBindPage(activity: Activity?, authCode: String?) {
            ORouter.with(activity)
                .withExtParams(
                    mapOf(
                        TaobaoConstants.authCode to authCode,
                        TaobaoConstants.eventName to bindEventName,
                    )
                )
                .navigate("/taobao/bind")
        }

    }

    /**
     * Only type "tongyi_oauth" is handled, and it is passed to QwenLoginManager for verifying and
     * binding. A null code or state only logs and returns, and the callback is not called. Any
     * other type is also only logged.
     */
    override fun bindThirdPartyAccountWithActivity(
        activity: Activity?,
        type: String?,
        code: String?,
        state: String?,
        callBack: AccountService.BindThirdPartyAccountCallback?
    ) {
        when (type) {
            "tongyi_oauth" -> {
                if (code == null || state == null) {
                    LogUtils.d(TAG, "bindThirdOAuthAccount code: $code state: $state")
                    return
                }
                QwenLoginManager.instance.verifyAndBind(code, state, activity, callBack)
            }
            else -> {
                LogUtils.d(TAG, "bindThirdOAuthAccount type: $type code: $code state: $state")
            }
        }
    }

    /**
     * Dispatches on third_party_name. "taobao_account_through" runs Taobao OAuth and then the bind
     * page flow, and "wechat" runs the account SDK's WeChat auth and binds with the resulting
     * code. Any other name does nothing, and the callback is not called.
     */
    override fun bindThirdPartyAccountWithActivity(
        activity: Activity?,
        third_party_name: String?,
        callBack: AccountService.BindThirdPartyAccountCallback?
    ) {
        if (third_party_name == "taobao_account_through") {
            // The OAuth call needs a non-null Activity, so a null one fails early with code -1.
            if (activity == null) {
                LogUtils.d(TAG, "bindThirdPartyAccount activity is null")
                callBack?.onFail("bindThirdPartyAccount failed, activity is null", -1, "bindThirdPartyAccount failed, activity is null")
                return
            }

            val oauthService = AliMemberSDK.getService(OauthService::class.java)
            oauthService.oauth(activity, "taobao", object: OauthCallback{
                override fun onSuccess(site: String?, result: Map<Any, Any>?) {
                    LogUtils.d(TAG, "bindThirdPartyAccount taobao auth success：${site} openID: ${result?.get("openID")}")
                    // A null result map ends the flow silently. The auth code is read with an as
                    // String? cast, so a non-String value would throw ClassCastException.
                    result?.let {
                        startTaobaoBind(activity,it.get("authCode") as String?, callBack)
                    }
                }

                override fun onFail(site: String?, code: Int, msg: String?) {
                    LogUtils.d(TAG, "bindThirdPartyAccount taobao auth fail：${site} ${code} ${msg}")
                    callBack?.let {
                        it.onFail(site,code,msg)
                    }
                }
            })
            return
        }

        if (third_party_name == "wechat") {
            AccountSDKAPI.loginWithThirdparyAccount(ThirdpartyPlatform.WECHAT,  object : LoginWithThirdpartyAccountCallback() {
                // Returns false from this hook; binding continues in onWechatAuthSuccess, which
                // passes the WeChat auth code to doThirdPartAccountBind.
                override fun needLoginAfterAuthSuccess(): Boolean {
                    return false
                }

                // Only logs; the bind callback gets no result from this path.
                override fun onLoginSuccess(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, uid: String?, serviceTicket: String?, avatar: String?, nickName: String?, register: Boolean, thirdpartyNickname: String?, thirdpartyAvatar: String?) {
                    LogUtils.d(TAG, "bindThirdPartyAccount wechat login success：${uid} avatar: ${avatar} nickName: ${nickName} register: ${register} thirdpartyNickname: ${thirdpartyNickname} thirdpartyAvatar: ${thirdpartyAvatar}")
                }

                override fun onWechatAuthSuccess(taskName: String?, loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, config: AccountThirdConfig?, authCode: String?) {
                    doThirdPartAccountBind(activity, authCode, ThirdpartyPlatform.WECHAT.thirdpartyName, callBack)
                }

                // A request for mobile auth is reported as a failure with code -1, with the login
                // type, platform, token, openId and mobile written into the tip text.
                override fun doThirdpartyAccountMobileAuth(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, thirdpartyToken: String?, openId: String?, thirdpartyMobile: String?) {
                    callBack?.let {
                        it.onFail("bindThirdPartyAccount failed wechat", -1, "doThirdpartyAccountMobileAuth loginType :" + loginType + ", thirdpartyPlatform :" + thirdpartyPlatform + ", thirdpartyToken :" + thirdpartyToken + ", openId :" + openId + ", thirdpartyMobile :" + thirdpartyMobile)
                    }
                }

                override fun onLoginFailed(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?, status: Int, message: String?, tip: String?) {
                    callBack?.let {
                        it.onFail(message, status, tip)
                    }
                }

                override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                    callBack?.let {
                        it.onFail(message, status, tip)
                    }
                }

                override fun onThirdpartyAuthFailed(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                    callBack?.let {
                        it.onFail("bindThirdPartyAccount failed wechat", -1, "onThirdpartyAuthFailed thirdpartyPlatform :" + thirdpartyPlatform + ", loginType :" + loginType)
                    }
                }

                override fun onUserCancelThidpartyAuth(loginType: LoginType?, thirdpartyPlatform: ThirdpartyPlatform?) {
                    callBack?.let {
                        it.onFail("bindThirdPartyAccount failed wechat", -1, "onUserCancelThidpartyAuth thirdpartyPlatform ${thirdpartyPlatform}, loginType :${loginType}")
                    }
                }
            })
        }
    }

    /**
     * Logs out first, then shows a toast. A null or blank message falls back to the
     * login_expire_and_again string resource.
     */
    override fun notifyAccountState(message: String?) {
        logout()
        val msg = if (message.isNullOrBlank()) {
            WowApp.getApplication().getString(R.string.login_expire_and_again)
        } else {
            message
        }
        ToastUtils.show(msg)
    }

    override fun isBound(url: String?): Boolean {
        val oauthService = AliMemberSDK.getService(OauthService::class.java)
        // If the OAuth service is missing, the safe call gives null and the result falls back to
        // false.
        return oauthService?.isLoginUrl("taobao", url) ?: false
    }

    override fun loginWithTaobao(
        activity: Activity?,
        params: JSONObject?,
        callBack: AccountService.TaobaoUccCallback?
    ) {
        // Only "shangou" is supported. A null params gives null and a missing key gives "", and
        // both fail with code -2.
        if ("shangou" == params?.optString("third_party_name")) {
            AuthenManager.checkTaobaoBinding(callBack)
        } else {
            callBack?.onFail("third_party_name not support", -2, "third_party_name not support");
        }
    }

    /**
     * Returns the account SDK's current AccountInfo object as is.
     */
    fun getAccountInfo(): AccountInfo {
        return AccountSDKAPI.getAccountInfo()
    }

    override fun getSessionId(): String? {
        // Returns the account's nickname field, or null if there is no account info.
        return AccountSDKAPI.getAccountInfo()?.nickname
    }

    override fun getUid(): String? {

        return AccountSDKAPI.getAccountInfo()?.uid
    }

    override fun getUserNick(): String? {
        // Returns the account's serviceTicket field; getSessionToken relies on this value.
        return AccountSDKAPI.getAccountInfo()?.serviceTicket
    }

    // Builds the Base64 auth parameter from the service ticket; empty when not logged in or on error.
    override fun getSessionToken(): String {
        return try {
            // The service ticket is read through getUserNick. When it is null or empty, the result
            // is "".
            if (TextUtils.isEmpty(getUserNick())) "" else {
                val jsonObject = JSONObject()
                // The flag comes from remote config group "wow_login", key "isEncrypt", default
                // "false". Only the exact string "true" sets enc to 1. The ticket itself is put
                // into "st" unchanged.
                val isEncrypt = OrangeConfig.getInstance().getConfig("wow_login", "isEncrypt", "false") == "true"
                jsonObject.apply {
                    put("v", 1)
                    put("enc", if (isEncrypt)1 else 0)
                    put("st", getUserNick())
                }.toString().let {
                    authParam ->
                    Base64.encodeToString(authParam.toByteArray(), Base64.NO_WRAP).let {
                        base64 ->
                        try {
                            LogUtils.d(TAG, "authParam generated")
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "getAuthParam e: ${e.message}")
                        }
                        base64
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getAuthParam e: ${e.message}")
            ""
        }
    }

    /**
     * An empty or null vCode returns the string form of a default WGTripleModel. Otherwise
     * QuarkUtils builds the model from vCode, and its toString() is returned.
     */
    override fun getProfileValue(vCode: String?): String? {
        var module = WGTripleModel()
        if (!StringUtils.isEmpty(vCode)) {
            module = QuarkUtils.getInstance().buildWGTripleModel(vCode!!)
        }
        return module.toString()
    }

    override fun logout() {
        // Delegates to LoginManager's shared instance; notifyAccountState relies on this.
        LoginManager.instance.logout()
    }

    // Nothing to set up here.
    override fun init(context: Context?) {}

    override fun updateLocalUserProfile() {
        AccountSDKAPI.updateLocalUserProfile()
    }

    override fun refreshAccountInfo() {
        AccountSDKAPI.refreshAccountInfo()
    }

    override fun authorizeWithTaobao(
        activity: Activity?,
        params: JSONObject?,
        callBack: AccountService.TaobaoUccCallback?
    ) {
        // Only "shangou" runs the UccBind trust login; any other value, or null params, fails with
        // code -2.
        if ("shangou" == params?.optString("third_party_name")) {
            UccBind.uccElemeTrustLogin(activity, object : UccBindCallback {
                override fun onFail(sessionId: String?, errorCode: Int, errorMessage: String?) {
                    LogUtils.e(TAG, "uccElemeTrustLogin onFail, errorCode: $errorCode, errorMessage: $errorMessage")
                    // A null errorMessage is replaced by "trust login failed" in the first
                    // argument only; the last argument passes the original value.
                    callBack?.onFail(errorMessage ?: "trust login failed", errorCode, errorMessage)
                }
                override fun onSuccess(sessionId: String?, extData: MutableMap<Any, Any>?) {
                    LogUtils.d(TAG, "uccElemeTrustLogin onSuccess")
                    val ret = mutableMapOf<Any, Any>()
                    // A missing loginData becomes "", and new JSONObject("") throws. The catch
                    // then sets hid to "", so the success callback always receives a map with a
                    // "hid" key.
                    val loginData = extData?.get("loginData")?.toString() ?: ""
                    try {
                        val hid = JSONObject(loginData).optString("hid", "")
                        ret.put("hid", hid)
                    } catch (e: Exception) {
                        LogUtils.e(TAG, "uccElemeTrustLogin parse loginData error: ${e.message}")
                        ret.put("hid", "")
                    }
                    callBack?.onSuccess(sessionId, ret)
                }
            })
        } else {
            callBack?.onFail("trust login failed", -2, "trust login failed")
        }
    }

    override fun updateProfile(
        nickName: String?,
        avatar: String?,
        updateProfileCallback: AccountService.UpdateProfileCallback?
    ) {
        // Maps the three SDK outcomes onto the service callback. Success calls
        // onProfileUpdateFinished and drops the audit states, failure calls onProfileUpdateFailed,
        // and not-allowed calls onProfileUpdated, which also carries permitType.
        AccountSDKAPI.updateUserProfile(nickName ,avatar, object : UpdateUserProfileCallback() {
            override fun onUpdateUserProfileSuccess(nickNameState: AccountAuditState?, avatarState: AccountAuditState?) {
                if (null != updateProfileCallback) {
                    updateProfileCallback.onProfileUpdateFinished()
                }
            }

            override fun onUpdateUserProfileFailed(
                status: Int,
                message: String?,
                tip: String?
            ) {
                if (null != updateProfileCallback) {
                    updateProfileCallback.onProfileUpdateFailed(status, message, tip)
                }
            }

            override fun onNotAllowedAuthenticateOrLogin(
                permitType: Int,
                status: Int,
                message: String?,
                tip: String?
            ) {
                if (null != updateProfileCallback) {
                    updateProfileCallback.onProfileUpdated(permitType, status, message, tip)
                }
            }
        })
    }

    override fun authorizeWithParams(
        activity: Activity?,
        param: MutableMap<String?, String?>?,
        taobaoUccCallback: AccountService.TaobaoUccCallback?
    ) {
        // A caller-supplied map is changed in place: "h5Only" and "noUccActivity" are set to "1",
        // replacing any values already there.
        var _param = param ?: mutableMapOf<String?, String?>()
        _param.put("h5Only", "1")
        _param.put("noUccActivity", "1")
        // If the UCC service is missing, nothing runs and the callback is never called.
        AliMemberSDK.getService(UccService::class.java)?.let {
            it.trustLogin(activity, "taobao", _param, object: UccCallback{
                override fun onFail(site: String?, code: Int, msg: String?) {
                    LogUtils.d(TAG, "trustLogin onFail p0: ${site} p2: ${msg}")
                    taobaoUccCallback?.onFail(site, code, msg)
                }

                override fun onSuccess(site: String?, extData: kotlin.collections.Map<Any, Any>?) {
                    LogUtils.d(TAG, "trustLogin onSuccess")
                    taobaoUccCallback?.onSuccess(site,extData)
                }
            })
        }
    }

    /**
     * Returns true only if the OAuth service exists, it accepts url as a Taobao login URL, and the
     * UCC service exists. In that case trust login is started, and its outcome arrives later
     * through the callback. Otherwise it returns false and does nothing.
     */
    override fun loginWithParams(
        url: String?,
        activity: Activity?,
        param: MutableMap<String?, String?>?,
        taobaoUccCallback: AccountService.TaobaoUccCallback?
    ): Boolean {
        AliMemberSDK.getService(OauthService::class.java)?.let {
            if (it.isLoginUrl("taobao", url)) {
                // The UCC service is checked here so that false is returned before
                // authorizeWithParams, which would otherwise skip silently.
                AliMemberSDK.getService(UccService::class.java)
                    ?: return false
                authorizeWithParams(activity, param, taobaoUccCallback)
                return true
            }
        }
        return false
    }

    override fun bindThirdPartyAccountByUid(
        third_party_uid: String?,
        third_party_name: String?,
        callBack: AccountService.BindThirdPartyAccountCallback?
    ) {
        // Sends the account SDK's unbind-by-service-ticket request with the given uid and name.
        // Both failure paths pass status, message and tip to onFail. Success calls onBindSuccess
        // with an empty BindThirdPartyAccountData.
        AccountSDKAPI.unbindThirdPartyAccountByServiceTicket(third_party_uid,third_party_name ,object : UnbindThirdPartyAccountByServiceTicketCallback() {
            override fun onNotAllowedAuthenticateOrLogin(permitType: Int, status: Int, message: String?, tip: String?) {
                callBack?.onFail(message, status, tip)
                LogUtils.d(TAG, "unBindThirdPartyAccount: failed message: $message tips: $tip")
            }

            override fun onRequestFailed(status: Int, message: String?, tip: String?) {
                callBack?.onFail(message, status, tip)
                LogUtils.d(TAG, "unBindThirdPartyAccount: failed message: $message tips: $tip")
            }

            override fun onRequestSuccess(accountNetRequestTask: AccountNetRequestTask<*>?) {
                callBack?.onBindSuccess(AccountService.BindThirdPartyAccountData())
                LogUtils.d(TAG, "unBindThirdPartyAccount: onRequestSuccess")
            }
        })
    }

    override fun bindTaobaoAccount(
        activity: Activity?,
        params: JSONObject?,
        callBack: AccountService.TaobaoUccCallback?
    ) {
        try {
            val thirdPartyName = params?.optString("third_party_name")
            
            // Only "shangou" is accepted. It reads the UCC session stored for site "eleme" and
            // reports -1 if that session is null, or -2 for any other name.
            if ("shangou" == thirdPartyName) {
                val sessionStr = UccBind.getUccSession("eleme");
                
                if (sessionStr != null) {
                    LogUtils.d(TAG, "getUccSession success");

                    // Builds a reduced result from the session JSON. A missing expireIn gives "0",
                    // and a missing hid or loginServiceExt gives "". The full session string is
                    // passed as the first argument.
                    val sessionJson = JSONObject(sessionStr);
                    val result = JSONObject();

                    result.put("hid", sessionJson.optString("hid", ""));
                    result.put("expireIn", sessionJson.optLong("expireIn", 0).toString());
                    result.put("loginServiceExt", sessionJson.optString("loginServiceExt", ""));

                    callBack?.onSuccess(sessionStr, ConvertUtil.jsonObjectToMap(result));
                } else {
                    LogUtils.e(TAG, "getUccSession failed, session is null");
                    callBack?.onFail("session is null", -1, "getUccSession failed");
                }
            } else {
                LogUtils.e(TAG, "getUccSession unsupported third_party_name: $thirdPartyName");
                callBack?.onFail("unsupported third_party_name: $thirdPartyName", -2, "getUccSession failed");
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getUccSession error: ${e.message}");
            callBack?.onFail(e.message ?: "unknown error", -1, "getUccSession exception");
        }
    }

    /**
     * Logs out the "taobao" session through the session service, and logs the UCC session before
     * and after so the change shows in the logs.
     */
    fun taobaoTrustLogout() {
        LogUtils.d(TAG, "taobaoTrustLogout before session : ${AliMemberSDK.getService(UccService::class.java)?.getSession("taobao")}")
        AliMemberSDK.getService(SessionService::class.java)?.logout("taobao")
        LogUtils.d(TAG, "taobaoTrustLogout after session : ${AliMemberSDK.getService(UccService::class.java)?.getSession("taobao")}")
    }

    /**
     * Same as authorizeWithParams, but it also sets "autoLoginOnly" to "1". The caller's map is
     * changed in place, and a missing UCC service means the callback is never called.
     */
    fun taobaoAutoTrustLoginOnly(
        activity: Activity?,
        param: MutableMap<String?, String?>?,
        taobaoUccCallback: AccountService.TaobaoUccCallback?
    ) {
        var _param = param ?: mutableMapOf<String?, String?>()
        _param.put("h5Only", "1")
        _param.put("noUccActivity", "1")
        _param.put("autoLoginOnly", "1")

        AliMemberSDK.getService(UccService::class.java)?.let {
            it.trustLogin(activity, "taobao", _param, object: UccCallback{
                override fun onFail(site: String?, code: Int, msg: String?) {
                    LogUtils.d(TAG, "autoTrustLoginOnly onFail p0: ${site} p2: ${msg}")
                    taobaoUccCallback?.onFail(site, code, msg)
                }

                override fun onSuccess(site: String?, extData: kotlin.collections.Map<Any, Any>?) {
                    LogUtils.d(TAG, "autoTrustLoginOnly onSuccess")
                    taobaoUccCallback?.onSuccess(site,extData)
                }
            })
        }

    }

    override fun isAccountValid(): Boolean {
        // Returns the account SDK's isUpdatedUserInfo() result.
        return AccountSDKAPI.isUpdatedUserInfo()
    }

    override fun isLogin(): Boolean {
        return AccountSDKAPI.isLogin()
    }

    // Listens for the bind page's result event, then opens the bind page shortly after.
    fun startTaobaoBind(activity: Activity?, authCode: String?, callBack: AccountService.BindThirdPartyAccountCallback?) {
        // Unsubscribes the bind event name before subscribing again, so each bind attempt sets up
        // its listener anew; the subscriber id is a fresh random UUID on every call.
        ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java).unsubscribe(bindEventName, "")
        ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java).subscribe(bindEventName, UUID.randomUUID().toString()) { eventName, data ->
            onTaobaoBindEvent(this@UserAccount, activity, callBack, eventName, data)
        }
        // Handler() with no arguments uses the calling thread's Looper, so the caller must run on
        // a Looper thread. The 10 ms delay runs navigation after the subscription above is
        // registered.
        Handler().postDelayed( { routeToBindPage(activity, authCode) }, 10)
    }

    // Binds a third-party account to the current account with the given auth code.
    fun doThirdPartAccountBind(activity: Activity?, authCode: String?, type: String, callBack: AccountService.BindThirdPartyAccountCallback?) {
        // The Activity is only checked for null here and is not passed to the SDK call. A null
        // Activity fails with code -1 before any request is made.
        if (activity == null) {
            LogUtils.d(TAG, "toThirdPartAccountBind activity is null")
            callBack?.onFail("toThirdPartAccountBind failed, activity is null", -1, "toThirdPartAccountBind failed, activity is null")
            return
        }

        // Sends the auth code and platform name to the account SDK's bind-by-service-ticket
        // request. The remaining arguments are fixed values. Both failure callbacks pass the SDK's
        // code, message and tips to onFail.
        AccountSDKAPI.bindThirdPartyAccountByServiceTicket(
            authCode,
            type,
            "2",
            false,
            false,
            "",
            object : BindThirdPartyAccountByServiceTicketCallback() {
                override fun onNotAllowedAuthenticateOrLogin(permitBaseType: Int,
                                                             code: Int,
                                                             message: String?,
                                                             tips: String?) {
                    LogUtils.d(
                        TAG,
                        "bindThirdPartyAccountByServiceTicket: failed message: $message tips: $tips"
                    )
                    callBack?.onFail(message, code, tips)
                }

                override fun onRequestFailed(code:Int, message: String?, tips: String?) {
                    LogUtils.d(
                        TAG,
                        "bindThirdPartyAccountByServiceTicket: failed message: $message tips: $tips"
                    )
                    callBack?.onFail(message, code, tips)
                }

                override fun onRequestSuccess(
                    request: AccountNetRequestTask<*>?,
                    result: BindThirdPartyAccountByServiceTicketResponse.Data?
                ) {
                    // Fields map as openId to thirdPartyUid, nickName to thirdPartyNickname,
                    // accessToken to thirdPartyToken and accountId to thirdPartyUid. A null
                    // result leaves every field null.
                    var data = AccountService.BindThirdPartyAccountData()
                    data.setOpenId(result?.thirdPartyUid)
                    data.setNickName(result?.thirdPartyNickname)
                    data.setAccessToken(result?.thirdPartyToken)
                    data.setAccountId(result?.thirdPartyUid)
                    callBack?.onBindSuccess(data)
                    LogUtils.d(
                        TAG,
                        "bindThirdPartyAccountByServiceTicket: success message: ${result?.thirdPartyUid}"
                    )
                }
            })
    }
}
