/*
 * Forwards domain events to the Flutter side through FlutterBoost, posting each send to the main
 * thread via MainTaskHandler.
 */
package com.alibaba.wow.record.infra

import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.record.domain.event.IEventDispatcher
import com.idlefish.flutterboost.FlutterBoost
import com.taobao.tao.log.TLog

/**
 * Flutter事件分发器实现
 */
class FlutterEventDispatcher : IEventDispatcher {
    
    companion object {
        private const val TAG = "AIRecord"
    }
    
    override fun dispatchEvent(eventName: String, payload: Map<String, Any?>) {
        // 在主线程发送事件到Flutter
        MainTaskHandler.post {
            // This block runs later on the main thread, so an exception here cannot reach the
            // caller of dispatchEvent. It is only logged, and the event is dropped.
            try {
                TLog.logi(TAG, "EventDispatcher", "发送到Flutter: $payload")
                FlutterBoost.instance().sendEventToFlutter(eventName, payload)
            } catch (e: Exception) {
                TLog.loge(TAG, "EventDispatcher", "发送事件到Flutter失败: ${e.message}", e)
            }
        }
    }
}
