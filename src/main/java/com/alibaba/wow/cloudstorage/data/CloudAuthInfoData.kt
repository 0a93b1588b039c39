/*
 * Holds auth fields that fastjson reads from snake_case JSON keys: token, client id, sign key,
 * auth flag, thirdUid and a timestamp; @Keep stops shrinkers from renaming them.
 */
package com.alibaba.wow.cloudstorage.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class CloudAuthInfoData(
    @JSONField(name = "access_token")
    val accessToken: String,
    @JSONField(name = "client_id")
    val clientId: String,
    @JSONField(name = "sign_key")
    val signKey: String,
    @JSONField(name = "auth_state")
    val authState: Boolean,
    @JSONField(name = "third_uid")
    val thirdUid: String,
    @JSONField(name = "timestamp")
    val timestamp: Long
)
