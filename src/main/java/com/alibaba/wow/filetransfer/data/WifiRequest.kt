/*
 * A Wi-Fi request with a business ID, randomA, type and an optional trace ID.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class WifiRequest(var businessID: Int, var randomA: String, var type: Int, var traceID: String?)
