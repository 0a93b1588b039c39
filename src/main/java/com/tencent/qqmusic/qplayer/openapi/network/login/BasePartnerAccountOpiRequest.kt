/*
 * Base request for partner-account calls: each subclass passes its own command, and the partner
 * token, app id, name and account id are serialized with it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

open class BasePartnerAccountOpiRequest(
    cmd: String
) : BaseOpiRequest(cmd) {

    /**
     * Every subclass inherits loginType 5 and userLoginType 7.
     */
    init {
        loginType = 5
        userLoginType = 7
    }

    @SerializedName("partner_access_token")
    var partnerAccessToken: String? = null

    @SerializedName("partner_appid")
    var partnerAppId: String? = null

    @SerializedName("partner_name")
    var partnerName: String? = Global.opiAppId

    @SerializedName("partner_account_id")
    var partnerAccountId: String? = null
        set(value) {
            // This setter also copies the id into partnerId, so partner_id matches
            // partner_account_id unless partnerId is set directly afterwards.
            field = value
            partnerId = value
        }

    @SerializedName("partner_id")
    var partnerId: String? = null

}
