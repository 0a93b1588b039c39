/*
 * Fetches credentials asynchronously, reporting a ready request or an error code through OnResult.
 */
package com.alibaba.wow.transport.api

interface StsRequestDelegate {
    interface OnResult {
        fun onTokenReady(request: ITransportRequest?);
        fun onError(errCode: String?, errMsg: String?);
    }

    fun acquireToken(onResult: OnResult);
}
