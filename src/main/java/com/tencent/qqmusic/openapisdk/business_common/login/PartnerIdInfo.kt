/*
 * Holds a partner account's ids, name, access token and token expiry, read from JSON under the
 * snake_case keys named by SerializedName.
 */
package com.tencent.qqmusic.openapisdk.business_common.login

import com.google.gson.annotations.SerializedName

data class PartnerIdInfo(
    @SerializedName("partner_appid")
    val partnerAppId: String,
    @SerializedName("partner_id")
    val partnerId: String,
    @SerializedName("partner_name")
    val partnerName: String,
    @SerializedName("partner_account_id")
    val partnerAccountId: String,
    @SerializedName("partner_access_token")
    val partnerAccessToken: String,
    @SerializedName("partner_token_expires")
    val partnerTokenExpires: Long
){
    /**
     * Being declared in the body, valid starts false and is left out of equals, hashCode, copy and
     * toString.
     */
    var valid: Boolean = false
}
