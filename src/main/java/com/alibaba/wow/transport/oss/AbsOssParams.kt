/*
 * Reads OSS transfer settings from a JSON object and serves them as ITransportRequest credentials
 * plus bucket and paths. Getters read the JSON on every call rather than caching, and subclasses
 * choose which keys hold the local and object paths.
 */
package com.alibaba.wow.transport.oss

import com.alibaba.wow.transport.api.ITransportRequest
import com.alibaba.wow.transport.util.TransLog
import org.json.JSONObject
import java.time.OffsetDateTime

abstract class AbsOssParams(private val params: JSONObject) : ITransportRequest {

    companion object {
        internal const val TAG = "OssRequest"

        const val BUCKET_NAME = "bucketName"
        const val ACCESS_KEY_ID = "accessKeyId"
        const val ACCESS_KEY_SECRET = "accessKeySecret"
        const val SECURITY_TOKEN = "securityToken"
        const val END_POINT = "endpoint"
        const val EXPIRATION = "expiration"
    }

    abstract fun getObjectPath(): String

    abstract fun getLocalPath(): String

    val bucketName: String
        get() = params.optString(BUCKET_NAME)

    override fun endpoint(): String = params.optString(END_POINT)

    override fun accessKeyId(): String = params.optString(ACCESS_KEY_ID)

    override fun accessKeySecret(): String = params.optString(ACCESS_KEY_SECRET)

    override fun securityToken(): String = params.optString(SECURITY_TOKEN)

    /**
     * Expects an ISO-8601 date-time with offset; a missing key yields an empty string that fails
     * to parse, so missing or malformed values are logged and return 0.
     */
    override fun expireAt(): Long {
        return try {
            val dataStr = params.optString(EXPIRATION)
            OffsetDateTime.parse(dataStr).toInstant().toEpochMilli()
        } catch (e: Exception) {
            TransLog.e(TAG, "expireAt error >> $e")
            0L
        }
    }

    /**
     * Expiration is not checked here.
     */
    open fun isValid(): Boolean = endpoint().isNotEmpty() && accessKeyId().isNotEmpty() &&
            accessKeySecret().isNotEmpty() && securityToken().isNotEmpty() && bucketName.isNotEmpty() &&
            getLocalPath().isNotEmpty() && getObjectPath().isNotEmpty()

}
