/*
 * A radio entry mapped by Gson from snake_case JSON keys; id and name fall back to defaults when
 * absent, while the listen count and picture stay nullable.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class Radio(
        @SerializedName("radio_id") val id: Int = 0,
        @SerializedName("radio_name") val name: String = "",
        @SerializedName("listen_num") val listenNum: Int? = null,
        @SerializedName("radio_pic") val pic: String? = null
        )
