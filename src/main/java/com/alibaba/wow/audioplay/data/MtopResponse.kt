/*
 * Generic envelope for fastjson-deserialized responses, where outer api, ret and v fields wrap a
 * Data block with the typed model and status strings. Success and token expiry are read only from
 * Data, so a missing data block counts as failure.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
data class MtopResponse<T>(
    @JSONField(name = "api")
    val api: String? = null,
    @JSONField(name = "data")
    val data: Data<T>? = null,
    @JSONField(name = "ret")
    val ret: List<String>? = null,
    @JSONField(name = "v")
    val v: String? = null,
) {

    @Keep
    data class Data<T>(
        @JSONField(name = "model")
        val model: T? = null,
        @JSONField(name = "msgCode")
        val msgCode: String? = null,
        @JSONField(name = "msgInfo")
        val msgInfo: String? = null,
        @JSONField(name = "success")
        val success: String? = null,
        @JSONField(name = "traceId")
        val traceId: String? = null,
    ) {

        // The server reports an expired token with message code "411"
        val isTokenExpired get() = msgCode == "411"

        /**
         * Wraps string fields in quotes, and nulls print as 'null'.
         */
        override fun toString(): String =
            "Data(model=$model, msgCode='$msgCode', msgInfo='$msgInfo', success='$success', traceId='$traceId')"
    }

    /**
     * success is a string, so only exact "true" passes, while null data, "false" or "TRUE" give
     * false.
     */
    val isSuccess get() = data?.success == "true"

    override fun toString(): String = "MtopResponse(api='$api', data=$data, ret=$ret, v='$v')"
}
