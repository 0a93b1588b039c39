/*
 * Carries recording status as nullable fields, where isRecording, duration and code stay
 * reassignable after construction.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class WowRecordState(
    var isRecording: Int?,
    val startTS: Int?,
    var duration: Int?,
    val maxDuration: Int?,
    val remindSeconds: Int?,
    val traceId: String?,
    var code: Int?
)
