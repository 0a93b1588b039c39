/*
 * Pairs a trace id and a reason with an action string, which the start and cancel constants here
 * can supply.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

const val ACTION_START = "start"
const val ACTION_CANCEL = "cancel"

@Keep
data class IdleTransferData(
        val traceId: String,

        val action: String,

        val reason: String,
)
