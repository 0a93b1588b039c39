/*
 * Builds the reply sent to the glasses: the source is fixed to "gma", resultCode is 0 on success
 * or -1 on failure, and it carries the failure message and a trace id.
 */
package com.alibaba.wow.audioplay.agent

import androidx.annotation.Keep
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.data.MusicType

/**
 * 眼镜端回复内容
 */
@Keep
data class GlsReply(
    val source: String,
    val resultCode: Int,
    val message: String?,
    /**
     * 效果度量的traceId
     */
    val traceId: String?
) {
    companion object {
        /**
         * 由执行结果生成眼镜端回复
         */
        fun fromResult(
            result: Result<Any?>,
            type: MusicType,
            traceId: String?
        ): GlsReply {
            // Each reply built here also reports play success per type.
            AudioPlayApm.reporter.reportGmaPlay(result.isSuccess, type)
            return GlsReply(
                "gma",
                if (result.isSuccess) 0 else -1,
                result.exceptionOrNull()?.message,
                traceId
            )
        }
    }

}
