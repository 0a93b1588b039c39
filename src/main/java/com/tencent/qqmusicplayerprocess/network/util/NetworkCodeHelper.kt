/*
 * Maps response codes to numeric classes and retry decisions. Fixed code values are combined with
 * checks delegated to the adapter's network config. classifyResponse tests the conditions from the
 * highest class down, so the first match wins.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.Cyclone

object NetworkCodeHelper {

    /**
     * 4: account invalid, 3: temporary error, 2: retryable error or HTTP failure,
     * 1: reportable error, 0: success
     */
    @JvmStatic
    fun classifyResponse(response: CommonResponse): Int = when {
        // Order matters: a code that is both temporary and above the threshold yields 3, not 2. A
        // statusCode of 500 yields 2 whenever the account and temporary checks miss, whatever the
        // result code is.
        isAccountInvalid(response.errorCode) -> 4
        isTemporaryError(response.errorCode) -> 3
        isRetryableError(response.errorCode) || !isHttpSuccess(response.statusCode) -> 2
        isReportableError(response.errorCode) || isReportableError(response.resultCode) -> 1
        else -> 0
    }

    @JvmStatic
    fun isRetryableError(errorCode: Int): Boolean {
        return errorCode == 1100001 || (errorCode in 1100011..1100016) || isAboveErrorThreshold(errorCode)
    }

    @JvmStatic
    fun isReportableError(errorCode: Int): Boolean {
        // Any nonzero code except the two listed counts as reportable, and resultCode is tested
        // the same way.
        return errorCode != 0 &&
            errorCode != 1000008 &&
            errorCode != 1100005
    }

    @JvmStatic
    fun isAccountInvalid(errorCode: Int): Boolean {
        return (errorCode == 1100008) ||
            (errorCode == 1100017) ||
            (errorCode == 1000012) ||
            (errorCode == 1100010) ||
            Cyclone.adapter.networkConfig.isServerErrorCode(errorCode)
    }

    @JvmStatic
    fun isTemporaryError(errorCode: Int): Boolean {
        return (errorCode == 1000003 || errorCode == 1200010 ||
            Cyclone.adapter.networkConfig.isNetworkTemporary(errorCode))
    }

    @JvmStatic
    fun isHttpSuccess(statusCode: Int): Boolean {
        return (statusCode in 200..299) || statusCode == 304
    }

    @JvmStatic
    fun shouldRetry(request: Request, response: CommonResponse): Boolean {
        // A networkErrorCode of 2 or 3 always retries. A code of 1 retries only when args type is
        // 200 and resultCode is negative.
        val networkCode = response.networkErrorCode
        if (networkCode == 3 ||
            networkCode == 2
        ) {
            return true
        }
        val args = request.args
        if (args.type == 200 && networkCode == 1 &&
            response.resultCode < 0
        ) {
            return true
        }
        return false
    }

    fun isAboveErrorThreshold(errorCode: Int): Boolean {
        // The comparison is strictly greater, so a code equal to the threshold does not count
        // here.
        return errorCode > Cyclone.adapter.networkConfig.errorThreshold
    }
}
