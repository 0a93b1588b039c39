/*
 * Builds a payment report event that records whether a VIP order succeeded, storing the outcome
 * once at construction.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.extensions.booleanToFlag

class VipOrderReport(val orderSuccess: Boolean) :
    BaseReport("payment", "event_miniplayerpayment") {
    init {
        stringValues["order_status"] = booleanToFlag(orderSuccess)
    }
}
