/*
 * Gson-mapped shape of the P2P configuration JSON, read by P2PConfig.update and updateConfig.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import androidx.annotation.Keep
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * tailNumbers gates devices through match; the disable lists are compared as strings; the
 * application and holiday objects are forwarded as JSON text.
 */
@Keep
data class P2PConfigData(
    @SerializedName("tailNumbers")
    val tailNumbers: List<Long>,

    @SerializedName("simplePlayStrategy")
    val simplePlayStrategy: SimplePlayStrategy,

    @SerializedName("application_config")
    val config4Application: JsonObject,

    @SerializedName("download_proxy_config")
    val config4DownloadProxy: JsonObject,

    @SerializedName("cdn_list")
    val cdnListConfig: List<String>?,

    @SerializedName("disable_p2p_appid")
    val disableP2PAppIdList: List<String>?,

    @SerializedName("disable_p2p_channel")
    val disableP2PChannelList: List<String>?,

    @SerializedName("disable_p2p_android_api_level")
    val disableP2PApiLevelList: List<String>?,

    @SerializedName("Holidays_config")
    val config4Holiday: JsonObject?
)
