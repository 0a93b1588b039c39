/*
 * Enqueues an mtop call whose body is a JSON string and parses it into MtopResponse<T> using the
 * reified T. A successful response hands its data to callback. An unsuccessful or empty response,
 * or a transport failure, first reports a play-control failure and then sends an AudioException
 * failure to emitter. The emitter is used only for failures, so a caller gets success results
 * through callback alone. Whenever the data carries a traceId, it is recorded to APM, whether the
 * call succeeded or not.
 */
package com.alibaba.wow.audioplay.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.wow.audioplay.R
import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.data.ChannelType
import com.alibaba.wow.audioplay.data.MtopResponse
import com.alibaba.wow.audioplay.plugin.AudioException
import com.alibaba.wow.baseutil.utils.StringResUtils
import com.alibaba.wow.network.mtop.Call
import com.alibaba.wow.network.mtop.Callback
import com.taobao.tao.log.TLog

/**
 * Mtop请求
 * 1. 自动解析Response中的[MtopResponse.data]
 * 2. 输出日志
 * 3. 根据数据/成功/失败，定制通过Emitter反馈的结果
 * 4. 摘取重要信息进行APM上报
 */
inline fun <reified T, E> mtopRequest(
    action: String,
    crossinline emitter: (Result<E>) -> Unit,
    call: Call<String>?,
    channelType: ChannelType? = null,
    crossinline callback: (MtopResponse.Data<T>?) -> Unit
) {
    TLog.logi("AudioPlay", "MtopAPI", "调用${action} MTop接口")
    // A null call skips enqueue, so neither callback nor emitter ever runs.
    call?.enqueue(object : Callback<String> {
        override fun onSuccess(any: String?) {
            //解析Response, 空内容视为无结果
            val response: MtopResponse<T>? = if (any.isNullOrEmpty()) {
                null
            } else {
                // The body is parsed twice: first into a generic JSON object, which is
                // re-serialized, then into MtopResponse<T> through a TypeReference, which keeps
                // the generic T that the inline reified parameter provides.
                JSON.parseObject(
                    JSON.parseObject(any).toJSONString(),
                    object : TypeReference<MtopResponse<T>>() {}
                )
            }
            val data = response?.data
            if (response?.isSuccess == true) {
                TLog.logi("AudioPlay", "MtopAPI", "$action success. ${data?.model}")
                callback.invoke(data)
            } else {
                //失败
                AudioSLSLogUtils.reportPlayControlFailure(action, channelType)
                TLog.loge("AudioPlay", "MtopAPI", "$action failed. errorCode:-1, errorMessage:${response?.data?.msgInfo}")
                // The server's msgCode and msgInfo are used when present, otherwise "-1" and empty
                // text.
                emitter(AudioException.failure(data?.msgCode ?: "-1", data?.msgInfo ?: ""))
            }
            //上报traceId
            data?.traceId?.let {
                AudioPlayApm.setLastMtop(action to it)
            }
        }
        override fun onFailure(errorCode: String?, errorMessage: String?) {
            //失败
            AudioSLSLogUtils.reportPlayControlFailure(action, channelType)
            TLog.loge("AudioPlay", "MtopAPI", "$action failed. $errorCode $errorMessage")
            // Uses "-2" when errorCode is null, and always shows the localized server_error text
            // instead of errorMessage.
            emitter(AudioException.failure(errorCode ?: "-2", StringResUtils.getString(R.string.server_error)))
        }
    })
}
