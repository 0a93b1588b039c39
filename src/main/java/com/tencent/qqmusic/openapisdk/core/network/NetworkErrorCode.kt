/*
 * Groups network failure codes for timeout, connect failure and cancellation as companion
 * constants, usable without an instance.
 */
package com.tencent.qqmusic.openapisdk.core.network

interface NetworkErrorCode {
    companion object {
        /**
         * 网络请求超时
         */
        const val ERROR_TIMEOUT = 1000

        /**
         * 网络请求连接失败
         */
        const val ERROR_CONNECT = 1001

        /**
         * 主动取消请求
         */
        const val ERROR_CANCELLED = 1002
    }
}
