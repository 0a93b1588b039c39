/*
 * Holds the parameters that every OpenAPI HTTP request carries, filled during construction from
 * Global settings, device info, NTP time, the login module and the session. Gson serializes the
 * fields under their SerializedName keys. Subclasses sign them through calculateTechVersion and
 * generateSortParameterString. generateCacheKey builds a URL without the per-call fields so equal
 * requests map to one key. updateAccessToken moves login credentials into the body, and the init
 * block calls it when a login is present.
 */
package com.tencent.qqmusic.qplayer.openapi.network.base

import android.text.TextUtils
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.openapisdk.business_common.utils.Util4PhoneKt
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.Md5Utils
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusic.qplayer.baselib.util.ntp.NTPTimeManager
import com.tencent.qqmusic.qplayer.openapi.network.wns.GetSessionReq
import java.net.URLEncoder
import java.util.SortedMap

/**
 * http https 公共参数
 */
open class CommonBody {

    /**
     * app_id : APPID
     */
    @SerializedName("app_id")
    var appId: String?

    /**
     * opi_protocol_version : openapi协议版本
     */
    @SerializedName("opi_protocol_version")
    var opiProtocolVersion: Int? = null

    /**
     * opi_device_id : 设备id
     */
    @SerializedName("opi_device_id")
    var opiDeviceId: String?

    /**
     * qimei36 : 设备标识
     */
    @SerializedName("qimei36")
    var qimei36: String?

    /**
     * ct : 客户端类型（sdk_android）
     */
    @SerializedName("ct")
    var ct: String? = null

    /**
     * cv : 客户端版本
     */
    @SerializedName("cv")
    var cv: Int? = null

    /**
     * client_ip : 客户端IP地址
     */
    @SerializedName("client_ip")
    var clientIp: String? = null

    /**
     * qqmusic_open_appid : qq音乐开放平台申请的开发者appid
     */
    @SerializedName("qqmusic_open_appid")
    var openAppId: String? = null

    /**
     * qqmusic_openid_appId : qq音乐开放平台申请的开发者appid
     */
    @SerializedName("qqmusic_openid_appId")
    var openAppIdCapital: String? = null

    /**
     * chid : 渠道 ID
     */
    @SerializedName("chid")
    var channelId: String? = null

    /**
     * sign_version : 签名版本
     */
    @SerializedName("sign_version")
    var signVersion: String? = null

    /**
     * sign签名
     */
    @SerializedName(value = "sign")
    var sign: String? = null

    /**
     * timestamp : 时间戳（10位时间戳）
     */
    @SerializedName(value = "timestamp")
    var timestamp: Long? = null

    /**
     * tech_version : 前端混淆机制
     */
    @SerializedName(value = "tech_version")
    var techVersion: String? = null

    /**
     * app_key
     */
    @SerializedName("app_key")
    var appKey: String? = null

    /**
     * uid
     */
    @SerializedName(value = "uid")
    var uid: Long? = null

    /**
     * 端类型
     */
    @SerializedName("car_type")
    var carType: String? = null

    @SerializedName("aes_version")
    var aesVersion: Int? = null

    /**
     * Non-null with a default of 1, so unlike the nullable fields it always has a value when
     * serialized.
     */
    @SerializedName("stream_format")
    var streamFormat: Int = 1

    /**
     * 品牌
     */
    @SerializedName("brand")
    var brand: String? = null

    @SerializedName("acct_type")
    var accType: Int? = null

    @SerializedName("qqmusic_open_id")
    var openId: String? = null

    @SerializedName("qqmusic_access_token")
    var accessToken: String? = null

    @SerializedName("login_type")
    var loginType: Int? = null

    @SerializedName("user_login_type")
    var userLoginType: Int? = null

    @SerializedName("device_id")
    var deviceId: String? = null

    /**
     * Runs before any subclass property initializers. A subclass sees these defaults already set
     * and may overwrite them.
     */
    init {
        appId = Global.opiAppId
        opiDeviceId = Global.opiDeviceId
        qimei36 = DeviceInfoManager.getQ36Value()

        // Without the SDK flag the app key travels in the body. With it, sign_version "v2" and
        // aes_version 1 are sent instead.
        if(!Global.isSdkEnabled) {
            appKey = Global.opiAppKey
        } else {
            signVersion = "v2"
            aesVersion = 1
        }

        // NTP time is in milliseconds and is divided down to whole seconds, so 5123 ms becomes 5.
        // This value also feeds tech_version.
        timestamp = NTPTimeManager.getCurrentTime() / 1000

        clientIp = Util4PhoneKt.getIpAddress()

        // 以登陆能力为准，没有登陆则用 默认值
        val loginModule = Global.getLoginModuleApi()
        // One lookup drives openAppId, the credentials and the login-type clearing below. A null
        // result means no login.
        val loginOverrideBean = loginModule.getOpenIdInfo()
        // The default is the SDK app id when the SDK is enabled, otherwise "2". An OPEN_ID login
        // override replaces it only when its openAppId is non-null.
        var resolvedOpenAppId: String? = if (Global.isSdkEnabled) Global.opiAppId else "2"
        // OPEN_ID 登陆时优先使用登陆信息中的 openAppId
        if (loginOverrideBean != null && loginOverrideBean.type == AuthType.OPEN_ID) {
            loginOverrideBean.openAppId?.let { resolvedOpenAppId = it }
        }
        openAppId = resolvedOpenAppId

        // Client type, version and unique device id are sent only in SDK mode.
        if(Global.isSdkEnabled){
            userLoginType = 6
            ct = "sdk_android"
            cv = Global.versionCode
            deviceId = DeviceInfoManager.getDeviceUnique()
        }

        carType = Global.deviceConfigInfo.hardwareInfo

        // An empty partner name leaves chid null.
        if(!TextUtils.isEmpty(Global.partnerName)) {
            channelId = Global.partnerName
        }

        brand = Global.deviceConfigInfo.brand

        // 以登陆模块为准
        if (loginOverrideBean != null) {
            val accessTokenBean: OpenIdInfo = loginOverrideBean
            clearOtherData()
            updateAccessToken(accessTokenBean)
        }else{
            if(!Global.isSdkEnabled) {
                loginType = 6
                openId = "YOUR_OPEN_ID"
                accessToken = "YOUR_ACCESS_TOKEN"
            }
        }

        // This runs after the credential step, so it overrides it. For example, in SDK mode with
        // no login, userLoginType was set to 6 above and ends up null here, as does loginType.
        if(loginOverrideBean == null || loginOverrideBean.openIdValue.isEmpty()) {
            loginType = null
            userLoginType = null
        }

        // The session id is parsed as a Long, and an empty or non-numeric id gives 0. Instances of
        // GetSessionReq skip this lookup and keep uid null.
        if(this !is GetSessionReq) {
            uid = SessionManager.obtainSession().sessionId.toLongOrNull() ?: 0
        }
    }

    private fun appendJsonObject(baseUrl: String, params: JsonObject?): String {
        params ?: return baseUrl

        val sb = StringBuilder(baseUrl)

        var isFirst = !sb.contains('?')
        if (isFirst) {
            sb.append('?')
        }

        val keys: Set<Map.Entry<String, JsonElement>> = params.entrySet()
        for (entry in keys) {
            // Primitives use their plain string form. For objects and arrays asString throws, so
            // their JSON text is used instead. For example, {"o":{"a":1}} becomes
            // o=%7B%22a%22%3A1%7D.
            val raw = runCatching { entry.value.asString }.getOrElse { entry.value.toString() }
            val value = URLEncoder.encode(raw, "UTF-8")
            if (isFirst) {
                isFirst = false
            } else {
                sb.append('&')
            }
            if (value == null) {
                continue
            }
            sb.append(entry.key).append('=').append(value)
        }
        return sb.toString()
    }

    /**
     * 计算并写入 tech_version，返回请求签名
     */
    fun calculateTechVersion(paramsMap: MutableMap<String, Any>): String? {
        // tech_version is "sdk|" followed by the MD5 of the MD5 of "sdk_<appKey>_<timestamp>". It
        // changes whenever the timestamp does, and it goes into both the map and the field before
        // signing.
        val timeTextSource = "sdk_" + Global.opiAppKey + "_" + timestamp
        val timeTextKey = Md5Utils.stringToMD5(timeTextSource)
        val techVersionValue = "sdk|" + Md5Utils.stringToMD5(timeTextKey)
        paramsMap["tech_version"] = techVersionValue
        techVersion = techVersionValue

        val signKey = generateSortParameterString(paramsMap)

        // The sign is the MD5 of the sorted parameter string with the app key appended.
        return Md5Utils.bytesToMd5(signKey.toByteArray())
    }

    fun clearOtherData() {
        sign = null
    }

    /**
     * Sign, timestamp and tech_version change on every call, so they are cleared while the key is
     * built and then restored. Two requests that differ only in time therefore produce the same
     * key.
     */
    fun generateCacheKey(baseUrl: String): String {
        val sign = this.sign
        val timestamp = this.timestamp
        val techVersion = this.techVersion
        this.sign = null
        this.timestamp = null
        this.techVersion = null
        val requestKey = appendJsonObject(baseUrl, GsonHelper.safeToJsonObject(this))
        this.sign = sign
        this.timestamp = timestamp
        this.techVersion = techVersion
        return requestKey
    }

    fun generateSortParameterString(map: MutableMap<String, Any>): String {
        // Keys sort in natural String order, which is case-sensitive, so uppercase keys come
        // before lowercase ones.
        val sortedMap: SortedMap<String, Any> = map.toSortedMap()
        val size = sortedMap.size
        val stringBuilder = StringBuilder()
        var index = 0
        for (key in sortedMap.keys) {
            stringBuilder.append(key)
            stringBuilder.append("=")
            stringBuilder.append(sortedMap[key])
            if (index != size - 1) {
                stringBuilder.append("&")
            }
            index++
        }
        // For {b=2, a=1} the result is "a=1&b=2_" plus the app key. An empty map yields only "_"
        // plus the app key.
        val signKey = stringBuilder.append("_" + Global.opiAppKey).toString()
        return signKey
    }

    fun printSign() {
        // Shows null until a sign has been computed.
        QLog.logInfo("BaseRequest", "print Request sign is $sign")
    }

    /**
     * 更新该Req的AccessToken
     */
    fun updateAccessToken(openIdBean: OpenIdInfo?) {
        // A null bean changes nothing. A MUSIC_ID login raises loginType from 5 to 10 and also
        // copies accType.
        if (openIdBean != null) {
            loginType = 5
            openId = openIdBean.openIdValue
            accessToken = openIdBean.accessTokenValue
            if(openIdBean.type == AuthType.MUSIC_ID) {
                loginType = 10
                accType = openIdBean.accType
            }
        }
    }


}
