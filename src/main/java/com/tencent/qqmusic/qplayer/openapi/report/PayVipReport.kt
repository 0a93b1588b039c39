/*
 * Report of a mini-player order-creation event: the constructor fills fixed order fields and sets
 * the order status from the result flag.
 */
package com.tencent.qqmusic.qplayer.openapi.report

import com.tencent.qqmusic.openapisdk.business_common.report.BaseReport
import com.tencent.qqmusic.qplayer.baselib.extensions.booleanToFlag

class PayVipReport(
    val ret : Boolean
) : BaseReport("ordercreation", "event_miniplayerordercreation") {

    /**
     * Every value except order_status is a fixed code; order_status alone changes, through
     * booleanToFlag applied to ret.
     */
    init {
        stringValues["order_item"] = "4"
        stringValues["item_type"] = "0"
        stringValues["amount_unit"] = "1"
        stringValues["purchase_source"] = "0"
        stringValues["order_status"] = booleanToFlag(ret)
    }
}
