/*
 * Keeps at most one waiting transcription callback: starting a new transcription opens the routed
 * page and replaces any waiting callback, first failing the old one with code 1, while
 * deliverResult hands a result to whoever is waiting.
 */
package com.alibaba.wow.record.api.service

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.router.ORouter
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicReference

internal class TranscribeHelper {

    private val pendingCallback = AtomicReference<((JSONObject) -> Unit)?>()

    /**
     * 启动一次语音转写。
     * 若上一次的回调尚未返回，先以失败结果通知它。
     * @param url 路由地址
     * @param onResult 转写结果回调
     */
    fun startTranscribe(url: String, onResult: (JSONObject) -> Unit) {
        val prev = pendingCallback.getAndSet(onResult)
        if (prev != null) {
            prev.invoke(
                JSONObject()
                    .put("code", 1)
                    .put("message", "转写失败, 开启新的转写任务")
            )
        }
        ORouter.with(WowApp.application)
            .open(url)
    }

    /**
     * 接收转写结果，并回调给等待中的调用方。
     */
    fun deliverResult(result: JSONObject) {
        // Taking the callback out while clearing the slot means each callback runs at most once,
        // and a second result with no new start is dropped.
        val callback = pendingCallback.getAndSet(null)
        callback?.invoke(result)
    }
}
