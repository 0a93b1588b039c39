/*
 * Fetches temporary credentials over HTTP and hands them on as an ITransportRequest. The response
 * body is parsed into model, and the returned request reads from model lazily, so each accessor
 * reflects whatever model holds at call time. HTTP failures are forwarded unchanged to
 * OnResult.onError.
 */
package com.alibaba.wow.transport.demo

import com.alibaba.fastjson.JSON
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.network.mtop.utils.HttpUtils
import com.alibaba.wow.transport.api.ITransportRequest
import com.alibaba.wow.transport.api.StsRequestDelegate
import java.time.OffsetDateTime

class DemoRequest : StsRequestDelegate {
    var model: DemoModel? = null
        private set;

    override fun acquireToken(onResult: StsRequestDelegate.OnResult) {
        HttpUtils.requestUrl(STS_URL, object : Callback<String> {
            override fun onSuccess(value: String?) {
                model = JSON.parseObject(value, DemoModel::class.java)
                try {
                    // Credentials are read from the latest model on every call
                    onResult.onTokenReady(object : ITransportRequest {
                        // Missing fields become empty strings rather than null.
                        override fun accessKeyId(): String = model?.data?.accessKeyId ?: ""

                        override fun accessKeySecret(): String = model?.data?.accessKeySecret ?: ""

                        override fun endpoint(): String = "https://oss-cn-zhangjiakou.aliyuncs.com"

                        override fun expireAt(): Long {
                            // Expects an ISO-8601 timestamp with an offset and returns epoch
                            // milliseconds; a null or malformed expiration makes parse throw.
                            return OffsetDateTime.parse(model?.data?.expiration).toInstant().toEpochMilli()
                        }

                        override fun securityToken(): String = model?.data?.securityToken ?: ""
                    })
                } catch (e: Exception) {
                    // Catches anything thrown synchronously from inside onTokenReady and reports
                    // it under PARSE_ERROR.
                    onResult.onError("PARSE_ERROR", e.message)
                }
            }

            override fun onFailure(errorCode: String?, errorMessage: String?) {
                onResult.onError(errorCode, errorMessage)
            }

        })
    }

    companion object {
        const val STS_URL = "https://sts.example/sts/credential?appToken=YOUR_APP_TOKEN"
    }
}
