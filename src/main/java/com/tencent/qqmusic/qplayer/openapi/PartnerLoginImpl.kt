/*
 * Implements partner-account login as a singleton. Partner credentials are sent to the open API to
 * exchange them for a music login token, to bind them to the current music login, to query their
 * bind state, or to unbind them. Each network call runs inside NetworkClient.launchOnBg: it builds
 * a request, parses the JSON reply with GsonHelper and reports through an IPartnerNetworkCallback,
 * usually wrapped in a caller tagged with a trace id. A successful partner login sets the shared
 * partnerAccountId, may persist an encrypted copy through saveLoginState, and caches the
 * OpenIdInfo in the login module. getPartnerToken, the global event handler and clearPartnerLogin
 * read or reset that same id.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.NoopDeleteThirdPartyAccountBindStateCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopLoginStartCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopThirdPartyAccountLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.internal.NoopUpdateThirdPartyAccountCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.login.BindPartnerAccountApi
import com.tencent.qqmusic.qplayer.openapi.network.login.BindPartnerAccountApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.ExchangeMusicTokenApiReq
import com.tencent.qqmusic.qplayer.openapi.network.login.ExchangeMusicTokenApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.QueryPartnerAccountBindApi
import com.tencent.qqmusic.qplayer.openapi.network.login.QueryPartnerAccountBindApiResp
import com.tencent.qqmusic.qplayer.openapi.network.login.TokenInfo
import com.tencent.qqmusic.qplayer.openapi.network.login.UnbindPartnerAccountApi
import com.tencent.qqmusic.qplayer.openapi.network.login.UnbindPartnerAccountApiResp
import com.tencent.qqmusic.qplayer.qqmusiccommon.ConfigPreferences

/**
 * A single shared instance, so partnerAccountId and both flags are held once and every caller sees
 * the same state.
 */
@Suppress("DEPRECATION") // 忽略已弃用接口的警告
internal object PartnerLoginImpl : IPartnerLogin {

    private const val TAG = "PartnerLoginImpl"

    /**
     * Account id of the current partner login, shared by all methods. It is set on a successful
     * partner login or bind switch, cleared by event code 1007 or when getPartnerToken sees a
     * non-partner login, and compared in clearPartnerLogin before logging out.
     */
    private var partnerAccountId: String? = null

    /**
     * Defaults to off and is changed only through setDebugMode.
     */
    private var restoreLoginEnabled: Boolean = false  // 是否保存登录态用于恢复登录

    /** Whether a successful bind also makes the partner account the current login (off: the music login stays). */
    var switchToPartnerLoginAfterBind: Boolean = false

    /**
     * 监听全局事件，处理当前登录态变更事件。
     */
    init {
        // The handler is registered when the object is first initialised, so events sent before
        // any first use of PartnerLoginImpl are not seen.
        GlobalEventHandler.addHandler { baseBusinessEvent ->
            handleGlobalEvent(baseBusinessEvent)
        }
    }

    private fun handleGlobalEvent(baseBusinessEvent: BaseBusinessEvent) {
        when (baseBusinessEvent.code) {
            // Only code 1007 is handled; any other event code leaves the cached id as it is.
            1007 -> {
                partnerAccountId = null
            }
        }
    }

    /**
     * Reads restoreLoginEnabled and the shared partnerAccountId, so callers must set the id first.
     * When restore is on, the login is stored as JSON encrypted by OpiAesCrypt with the app key,
     * and its type is marked PARTNER. When restore is off, all three stored values are reset, so
     * no earlier partner login can be restored.
     */
    private fun saveLoginState(openIdInfo: OpenIdInfo) {
        if (restoreLoginEnabled) {
            val json = GsonHelper.objectToJson(openIdInfo)
            // A null result from objectToJson makes the !! throw here.
            ConfigPreferences.getInstance().loginEncryptData = OpiAesCrypt.encrypt(Global.opiAppKey, json!!)
            ConfigPreferences.getInstance().loginType = AuthType.PARTNER.value

            // An absent id is stored as the empty default, which getPartnerToken later returns
            // unchanged.
            ConfigPreferences.getInstance().putString("KEY_LOGIN_PARTNER_ID", partnerAccountId ?: "", true)
            MLog.debug(TAG, "[checkNeedSaveLogin] PARTNER login saved")
        } else {
            ConfigPreferences.getInstance().loginEncryptData = ""
            ConfigPreferences.getInstance().loginType = 0

            ConfigPreferences.getInstance().putString("KEY_LOGIN_PARTNER_ID", "", true)   // 恢复登录id
        }

    }

    /**
     * The same retCode fills both code fields of the response. xmlStr is the response data: empty
     * by default, or the partner account id returned by the bind and query calls.
     */
    private fun createResponse(retCode: Int, errorMsg: String, xmlStr : String = ""): OpenApiResponse<String> {
        return OpenApiResponse.build(retCode, retCode, errorMsg, xmlStr)
    }

    /**
     * Exchanges partner credentials for a music token on a background task. The nullable callback
     * receives either the token on success, the server's error converted to a response, or a
     * response built from a thrown exception.
     */
    private fun exchangeMusicToken(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        callback: ((response: OpenApiResponse<TokenInfo>) -> Unit)?,
    ) {
        NetworkClient.launchOnBg({
            val request = ExchangeMusicTokenApiReq().apply {
                this.partnerAccountId = partnerAccountId
                this.partnerAppId = partnerAppId
                this.partnerAccessToken = partnerAccessToken
            }
            // The endpoint is chosen from the devops flag and the channel, as in every request
            // method here.
            val realUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val response: ExchangeMusicTokenApiResp = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(realUrl, request, false, true, 0, "thirdPartyAccountLogin"), ExchangeMusicTokenApiResp::class.java)
            // On failure the server reply itself becomes the error response, so its code and
            // message reach the caller; a thrown exception goes to the second lambda instead.
            val apiResponse = if (response.isSuccess) {
                OpenApiResponse.success(response.tokenInfo)
            } else {
                NetworkClient.createFromServerResp(response)
            }
            // With a null callback the result is dropped silently.
            callback?.invoke(apiResponse)
        }, { throwable ->
            callback?.invoke(NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * Logs out only when the current login is a partner login and its id equals the given id. For
     * example, id "A" against a stored "B", or against a music login, leaves the session
     * untouched. A null argument matches only a null stored id.
     */
    private fun clearPartnerLogin(partnerAccountId : String?) {
        val currentOpenIdInfo = Global.getLoginModuleApi().getOpenIdInfo()
        if (currentOpenIdInfo?.type == AuthType.PARTNER && partnerAccountId == PartnerLoginImpl.partnerAccountId) {
            Global.getLoginModuleApi().logout3()
        }
    }

    /**
     * 使用第三方记录登录
     *
     * @param partnerAppId           第三方appId
     * @param partnerAccessToken     第三方票据
     * @param partnerAccountId       第三方帐号id
     * @param callback the result callback
     */
    override fun loginWithPartnerId(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        callback: IPartnerNetworkCallback
    ) {
        // The access token is masked in this log line, as in the other request logs.
        MLog.debug(TAG, "[thirdPartyAccountLogin] appId is $partnerAppId token is *** accountId is $partnerAccountId")
        val networkCallerBridge = NoopLoginStartCaller(name = "thirdPartyAccountLogin")
        // Results go through this wrapper, tagged with the trace id of the start caller created
        // just above, rather than straight to callback.
        val replaceCallback = NoopThirdPartyAccountLoginCallbackCaller(callback, networkCallerBridge.traceId)
        exchangeMusicToken(partnerAppId, partnerAccessToken, partnerAccountId) { openApiResponse ->
            val tokenInfo = openApiResponse.data
            // A null data field is treated as failure whatever the code, including a response
            // built from an exception.
            if (tokenInfo != null) {
                val openIdInfo = OpenIdInfo(
                    tokenInfo.expireTime.toLong(),
                    tokenInfo.qqMusicAccessToken,
                    tokenInfo.qqMusicOpenId,
                    tokenInfo.qqMusicRefreshToken,
                    type = AuthType.PARTNER
                )

                // The id must be set before saveLoginState, which persists it, and before the
                // cache update, so that getPartnerToken sees a matching id.
                PartnerLoginImpl.partnerAccountId = partnerAccountId       //保存登录id
                saveLoginState(openIdInfo)
                Global.getLoginModuleApi().cacheOpenIdInfo(openIdInfo)
                replaceCallback.onResult(createResponse(0, "登录成功"))
            } else {
                // Falls back to a default message when the response has none; the code is passed
                // through unchanged.
                QLog.logDebug(TAG, "[handlePartnerAccount] failed $openApiResponse")
                replaceCallback.onResult(
                    createResponse(
                        openApiResponse.code,
                        openApiResponse.errorMsg ?: "登录失败"
                    )
                )
            }
        }
    }

    /**
     * 将当前登录的音乐帐号与第三方帐号绑定
     *
     * @param partnerAppId           第三方appId
     * @param partnerAccessToken     第三方票据
     * @param partnerAccountId       第三方帐号id
     * @param callback the result callback
     */
    @Throws(NoImplFoundException::class)
    override fun updateThirdPartyAccount(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        isForceLogin: Boolean,
        callback: IPartnerNetworkCallback
    ) {
        MLog.debug(
            TAG,
            "[updateThirdPartyAccount] appId is $partnerAppId token is *** accountId is $partnerAccountId"
        )
        val networkCallerBridge = NoopLoginStartCaller(name = "updateThirdPartyAccount")
        val replaceCallback = NoopUpdateThirdPartyAccountCallbackCaller(callback, networkCallerBridge.traceId)
        // Binding needs an existing music login. Without one, the call ends at once with code 2
        // and no request is sent.
        if (Global.getLoginModuleApi().getOpenIdInfo() == null) {
            MLog.debug(
                TAG,
                "[updateThirdPartyAccount] partnerAccountId is $partnerAccountId music account not login"
            )
            replaceCallback.onResult(
                createResponse(
                    2,
                    "未登录音乐帐号，请先登录"
                )
            )
            return
        }
        val currentOpenIdInfo = Global.getLoginModuleApi().getOpenIdInfo()
        // A partner login cannot be bound to another partner account, so code 3 ends the call. The
        // getPartnerToken call in the log also loads the saved id into partnerAccountId if it was
        // null.
        if (currentOpenIdInfo?.type == AuthType.PARTNER) {
            MLog.debug(
                TAG,
                "[updateThirdPartyAccount] partnerAccountId is $partnerAccountId mPartnerAccount is ${getPartnerToken()} not to bind"
            )
            replaceCallback.onResult(
                createResponse(
                    3,
                    "当前登录的帐号为三方帐号，不能与三方帐号绑定"
                )
            )
            return
        }
        NetworkClient.launchOnBg({
            val request = BindPartnerAccountApi().apply {
                this.partnerAccountId = partnerAccountId
                this.partnerAppId = partnerAppId
                this.partnerAccessToken = partnerAccessToken
                // isForceLogin maps to 1 or 0 for the forceBind field.
                this.forceBind = if (isForceLogin) 1 else 0
            }
            val realUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val response: BindPartnerAccountApiResp = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(realUrl, request, false, true, 0, "updateThirdPartyAccount"), BindPartnerAccountApiResp::class.java)
            // For example, code 0 sets subRet to 0, while -1 leaves subRet as parsed; this copy
            // runs before isSuccess is read below.
            if (response.code != -1) {  // 非-1时以code作为subRet
                response.subRet = response.code
            }
            if (response.isSuccess) {
                // Any current partner login with this same id is logged out first, before the
                // optional switch below.
                clearPartnerLogin(partnerAccountId)
                // The bound account becomes the active login only when this flag is set and the
                // reply carries an openIdInfo; otherwise the music login stays.
                if (switchToPartnerLoginAfterBind) {
                    val openIdInfo = response.openIdInfo
                    if (openIdInfo != null) {
                        MLog.debug(
                            TAG,
                            "[updateThirdPartyAccount] login openid:" + openIdInfo.openIdValue
                        )
                        val tempOpenIdInfo = OpenIdInfo(
                            openIdInfo.expireTimeValue,
                            openIdInfo.accessTokenValue,
                            openIdInfo.openIdValue,
                            openIdInfo.refreshTokenValue,
                            type = AuthType.PARTNER
                        )

                        // Same order as in loginWithPartnerId: set the id, then persist, then
                        // cache.
                        PartnerLoginImpl.partnerAccountId = partnerAccountId       //保存登录id
                        saveLoginState(tempOpenIdInfo)
                        Global.getLoginModuleApi().cacheOpenIdInfo(tempOpenIdInfo)
                    }
                }
            }

            // A missing bound id reaches the caller as an empty string in the response data.
            val bindPartnerAccountId = response.partnerAccountId ?: ""
            MLog.debug(
                TAG,
                "[updateThirdPartyAccount] response is ${response.code} msg is ${response.errorMsg}, bindAccountId:$bindPartnerAccountId"
            )
            // The server code and message are returned as they are, on success or failure, with
            // the bound id as data.
            replaceCallback.onResult(
                createResponse(
                    response.code,
                    response.errorMsg,
                    bindPartnerAccountId
                )
            )
        }, { throwable ->
            replaceCallback.onResult(NetworkClient.createResponseFromException(throwable))
        })
    }

    /**
     * 获取第三方帐号id，如果当前未使用第三方帐号登录，则返回null
     *
     * @return 三方帐号id
     */
    @Throws(NoImplFoundException::class)
    override fun getPartnerToken(): String? {
        val currentOpenIdInfo = Global.getLoginModuleApi().getOpenIdInfo()
        MLog.debug(TAG, "[queryThirdPartyAccountID] id is $partnerAccountId  openId type is ${currentOpenIdInfo?.type}")
        // For example, a music login clears the id and returns null. A partner login with no
        // cached id reads the saved id, which is the empty default if nothing was saved, and keeps
        // it cached for later calls.
        if (currentOpenIdInfo?.type != AuthType.PARTNER) { //非三方登录态，则id置空
            partnerAccountId = null
        } else if (currentOpenIdInfo?.type == AuthType.PARTNER && partnerAccountId == null) {
            partnerAccountId = ConfigPreferences.getInstance().getString("KEY_LOGIN_PARTNER_ID", "")
            MLog.debug(TAG, "[queryThirdPartyAccountID] use local id is $partnerAccountId")
        }
        return partnerAccountId
    }

    /**
     * 查询第三方帐号的绑定状态
     *
     * @param partnerAppId           第三方appId
     * @param partnerAccessToken     第三方票据
     * @param partnerAccountId       第三方帐号id
     * @param callback the result callback
     */
    override fun refreshPartnerLogin(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        callback: IPartnerNetworkCallback
    ) {
        MLog.debug(
            TAG,
            "[queryThirdPartyAccountBindState] appId is $partnerAppId token is *** accountId is $partnerAccountId"
        )
        // Unlike the other requests, the result goes straight to callback without a trace wrapper,
        // and no login state is changed. The callback fires before the log line.
        NetworkClient.launchOnBg({
            val request = QueryPartnerAccountBindApi().apply {
                this.partnerAccountId = partnerAccountId
                this.partnerAppId = partnerAppId
                this.partnerAccessToken = partnerAccessToken
            }
            val realUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val response: QueryPartnerAccountBindApiResp = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(realUrl, request, false, true, 0, "queryThirdPartyAccountBindState"), QueryPartnerAccountBindApiResp::class.java)
            val responseId = response.partnerAccountId ?: ""
            //获取到查询ID
            callback.onResult(
                createResponse(
                    response.code,
                    response.errorMsg,
                    responseId
                )
            )
            MLog.debug(
                TAG,
                "[queryThirdPartyAccountBindState] response is ${response.code} msg is ${response.errorMsg}, bindAccountId:$responseId"
            )
        }, { throwable ->
            callback.onResult(NetworkClient.createResponseFromException(throwable))
        }
        )
    }

    /** Binds the partner account to the current music login, as [updateThirdPartyAccount] with force. */
    override fun bindPartnerAccount(
        partnerId: String,
        accountId: String,
        extra: String?,
        callback: IPartnerNetworkCallback
    ) = updateThirdPartyAccount(partnerId, accountId, extra, true, callback)

    override fun deleteThirdPartyAccountBindState(
        partnerAppId: String,
        partnerAccessToken: String,
        partnerAccountId: String?,
        callback: IPartnerNetworkCallback
    ) {
        MLog.debug(
            TAG,
            "[deleteThirdPartyAccountBindState] appId is $partnerAppId token is *** accountId is $partnerAccountId"
        )

        val networkCallerBridge = NoopLoginStartCaller(name = "deleteThirdPartyAccountBindState")
        val replaceCallback = NoopDeleteThirdPartyAccountBindStateCallbackCaller(callback, networkCallerBridge.traceId)

        NetworkClient.launchOnBg({
            val request = UnbindPartnerAccountApi().apply {
                this.partnerAccountId = partnerAccountId
                this.partnerAppId = partnerAppId
                this.partnerAccessToken = partnerAccessToken
                // The music openId and access token are sent as null, so only the partner
                // credentials are filled in.
                this.openId = null
                this.accessToken = null
            }
            val realUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            val response: UnbindPartnerAccountApiResp = GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(realUrl, request, false, true, 0, "deleteThirdPartyAccountBindState"), UnbindPartnerAccountApiResp::class.java)
            // Same code-to-subRet copy as in the bind request, done before isSuccess is read.
            if (response.code != -1) {  // 非-1时以code作为subRet
                response.subRet = response.code
            }

            if (response.isSuccess) { //解绑成功
                // After a successful unbind, a current partner login with this id is logged out
                // through clearPartnerLogin.
                clearPartnerLogin(partnerAccountId)
            }

            MLog.debug(
                TAG,
                "[deleteThirdPartyAccountBindState] response is ${response.code} msg is ${response.errorMsg}"
            )
            replaceCallback.onResult(
                createResponse(
                    response.code,
                    response.errorMsg
                )
            )
        }, { throwable ->
            replaceCallback.onResult(NetworkClient.createResponseFromException(throwable))
        }
        )
    }

    /**
     * 设置是否保存登录态以便恢复登录
     * @param enable
     */
    override fun setDebugMode(enable: Boolean) {    //默认为false
        // Only sets restoreLoginEnabled, which saveLoginState reads at the next successful login.
        // A login that is already saved is not changed by this call.
        restoreLoginEnabled = enable;
        MLog.info(TAG, "[enableRestoreLogin] $enable")
    }

}
