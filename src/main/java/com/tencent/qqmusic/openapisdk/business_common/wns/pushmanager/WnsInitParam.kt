/*
 * Immutable init settings returned by IWnsApi.getInitParam(); as a data class, instances compare
 * by field values.
 */
package com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager

data class WnsInitParam(
    val wnsAppId: Int,
    val clientType: Int,
    val versionName: String,
    val versioncode: Int,
    val channelId: String,
    /**
     * 是否使用实时配置，默认为 false
     */
    val useRealTimeConfig: Boolean = false
)
