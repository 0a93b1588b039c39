/*
 * String identifiers for the source that an SDK or service runs under.
 */
package com.alibaba.wow.payment.constants

object SourceFromConstants {
    //云支付SDK所在的source
    const val payment = "Payment"
    //灯探SDK所在的source
    const val fiveBlessings = "FiveBlessings"
    //单车Source
    const val bikeSharing = "BikeSharing"
    //AQ服务Source
    const val aq = "AQ"
}
