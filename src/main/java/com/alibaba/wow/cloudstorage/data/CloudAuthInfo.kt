/*
 * Pairs auth data with a type string; fastjson maps both from snake_case keys.
 */
package com.alibaba.wow.cloudstorage.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class CloudAuthInfo(
    @JSONField(name = "cloud_auth_info")
    val authInfo: CloudAuthInfoData,
    @JSONField(name = "type")
    val type: String
)
