/*
 * Nullable transaction push payload that Parcelize turns into a Parcelable. orderID, openapiID and
 * channelData default to null, and every other field must be passed.
 */
package com.tencent.qqmusic.openapisdk.business_common.event.event

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class TransactionPushData(
    val state: Long?,
    val vipType: Long?,
    val sellNum: Long?,
    val sellType: Long?,
    val autoType: Long?,
    val channelID: String?,
    val orderID: String? = null,
    val musicID: String?,
    @Transient
    val openapiID: String? = null, //仅内部使用
    @Transient
    val channelData: String? = null, //仅内部使用, 支付channelData
    val autoFeeFlag: Long?,
    val innerOrderID: String?,
    val payOrderTime: Long?,
    val price: String?,
) : Parcelable
