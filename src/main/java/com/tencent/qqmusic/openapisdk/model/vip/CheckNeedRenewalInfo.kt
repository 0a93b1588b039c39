/*
 * Holds three nullable Int renewal notice values, with no Gson or Keep annotations.
 */
package com.tencent.qqmusic.openapisdk.model.vip

data class CheckNeedRenewalInfo(
    val isGreenVipNeedNotice: Int? = null,
    val isSuperVipNeedNotice: Int? = null,
    val renewalNoticeType: Int? = null
)
