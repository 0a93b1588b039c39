/*
 * Bundles four timeout values in one data class; createDefault sets read, write and connect to 10
 * and the call timeout to 40.
 */
package com.tencent.qqmusic.openapisdk.core.network

import androidx.annotation.Keep

@Keep
data class NetworkTimeoutConfig(
    val readTimeout: Long,
    val writeTimeout: Long,
    val connectTimeout: Long,
    val callTimeout: Long
) {
    companion object {
        const val DEFAULT_TIME_OUT = 10L

        /**
         * Four times DEFAULT_TIME_OUT, leaving the whole call room beyond any single phase.
         */
        const val DEFAULT_CALL_TIME_OUT = 40L

        fun createDefault(): NetworkTimeoutConfig {
            return NetworkTimeoutConfig(
                readTimeout = DEFAULT_TIME_OUT,
                writeTimeout = DEFAULT_TIME_OUT,
                connectTimeout = DEFAULT_TIME_OUT,
                callTimeout = DEFAULT_CALL_TIME_OUT
            )
        }
    }
}
