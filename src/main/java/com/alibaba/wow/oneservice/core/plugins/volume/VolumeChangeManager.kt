/*
 * Lets callers subscribe to hardware volume-key presses. Registering stores a listener under a
 * fresh id in a concurrent map and replies with that id. An interceptor added to the web key-event
 * service turns volume up and down presses into events for every stored listener. The
 * interceptorAdded flag keeps the interceptor attached at most once per cycle: release detaches
 * it, resets the flag and drops all listeners, and the next registration attaches it again.
 * Listeners are notified on a thread from OneServiceThreadManager, not on the key-event thread.
 */
package com.alibaba.wow.oneservice.core.plugins.volume

import android.view.KeyEvent
import com.alibaba.wow.commonservice.keyevent.WebKeyEventInterceptor
import com.alibaba.wow.commonservice.keyevent.WebKeyEventService
import com.alibaba.wow.oneservice.core.OneServiceCore
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.oneservice.core.thread.OneServiceThreadManager
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import com.alibaba.wow.router.OService
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 *
 * 调节音量插件实现类：回调通知时，由调用线程回调
 *
 * <p>
 *  媒体音量调节监听插件管理类，负责绑定业务方，并通知业务方媒体音量上下调节的事件。
 */
object VolumeChangeManager {

    const val TAG = "VolumeChangePlugin"
    private const val ON_ADD = "onAdd"
    /**
     * The same key names the id returned in the onAdd reply and the id read back from unregister
     * params, so both sides must keep using this one value.
     */
    private const val LISTENER_ID_KEY = "listenerId"
    private const val SUCCESS_KEY = "success"

    /**
     * 拦截器优先级
     */
    private const val PRIORITY = 100

    /**
     * WebKeyEventService
     */
    private val webKeyEventService: WebKeyEventService? by lazy {
        // Null when no WebKeyEventService is available; every use goes through ?., so key
        // interception then does nothing.
        OService.getService<WebKeyEventService>(WebKeyEventService::class.java)
    }


    /** 自增长ID来创建VolumeChangePlugin的key，保证key不会重复的id */
    private val listenerIdCounter: AtomicInteger =
        AtomicInteger(
            0
        )

    /** 拦截器是否已添加 */
    private val interceptorAdded: AtomicBoolean = AtomicBoolean(false)

    /** 待通知的listener 映射表，线程安全 */
    private val volumeChangeListenerMap: ConcurrentHashMap<String, VolumeChangeListener> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 音量按键拦截器
     */
    private val volumeWebKeyEventInterceptor = object : WebKeyEventInterceptor {

        // Returns true, consuming the key, only for volume up or down while at least one listener
        // is registered; any other key, or any key with no listeners, returns false and is left
        // unconsumed.
        override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
            //处理有监听器时的按键事件
            if (volumeChangeListenerMap.isNotEmpty()) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    notifyVolumeUp()
                    return true
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    notifyVolumeDown()
                    return true
                }
            }
            return false
        }

        /**
         * 拦截顺序优先级
         * @return Int
         */
        override fun priority() = PRIORITY
    }

    init {
        // Runs once, on first access to this object. If the service is absent, no keys are
        // intercepted. After release(), the next registration adds the interceptor back.
        addInterceptorIfNeeded()
    }

    /**
     * compareAndSet lets only one caller attach the interceptor when init and a registration run
     * at the same time; the flag is set even when the service is null.
     */
    private fun addInterceptorIfNeeded() {
        if (interceptorAdded.compareAndSet(false, true)) {
            webKeyEventService?.addInterceptor(volumeWebKeyEventInterceptor)
        }
    }

    /**
     * Ids run listener_id#VolumeChange_1, _2 and so on. The counter is never reset, not even by
     * release, so no id repeats.
     */
    private fun nextListenerId() =
        "listener_id#VolumeChange_" + listenerIdCounter.incrementAndGet()

    /**
     * 注册媒体音量调节事件监听
     * @param callback OneServiceCallback?
     */
    @JvmStatic
    fun registerVolumePageControlObserver(callback: OneServiceCallback?) {
        try {
            // Re-attaches the interceptor if release() has run since the last registration.
            addInterceptorIfNeeded()
            val listenerId = nextListenerId()
            // The id is always new, so this always inserts; a listener with a null callback is
            // stored too and still makes the interceptor consume volume keys.
            volumeChangeListenerMap.computeIfAbsent(listenerId) {
                VolumeChangeListener(listenerId, callback)
            }
            OneServiceLogUtils.logDebug(TAG, "registerVolumePageControlObserver >> listenerId = $listenerId")

            if (callback != null) {
                // The third registration, for example, replies {onAdd: {listenerId:
                // "listener_id#VolumeChange_3"}}; the caller keeps this id to unregister later.
                val onAdd: Map<String, Any> = mapOf(Pair(LISTENER_ID_KEY, listenerId))
                val map: Map<String, Any> = mapOf(
                    Pair(ON_ADD, onAdd)
                )
                callback.success(map)
            }
        } catch (e: Exception) {
            OneServiceCore.failPluginError(callback, "$TAG registerVolumePageControlObserver error: $e")
        }
    }


    /**
     * 释放媒体音量调节拦截
     */
    @JvmStatic
    fun release() {
        OneServiceLogUtils.logDebug(TAG, "release()")
        // Detaches the interceptor before clearing the flag so that a later registration can
        // attach it again; clearing the map means nothing is notified until someone registers
        // anew.
        webKeyEventService?.removeInterceptor(volumeWebKeyEventInterceptor)
        interceptorAdded.set(false)
        volumeChangeListenerMap.clear()
    }

    /**
     * 反注册媒体音量调节事件监听
     * @param params JSONObject?
     * @param callback OneServiceCallback?
     */
    @JvmStatic
    fun unregisterVolumePageControlObserver(params: JSONObject?, callback: OneServiceCallback?) {
        try {
            // optString gives "" for a missing key, so null params, {} or an empty listenerId all
            // clear every listener.
            val removeAll = (params == null || params.optString(LISTENER_ID_KEY).isNullOrEmpty())
            val result = if (removeAll) {
                //全部清除
                volumeChangeListenerMap.clear()
                true
            } else {
                //清除指定的listener
                val listenerId = params?.optString(LISTENER_ID_KEY) ?: ""
                // result records whether the id was found and is only logged.
                if (volumeChangeListenerMap.remove(listenerId) != null) {
                    true
                } else false
            }

            OneServiceLogUtils.logDebug(TAG, "unregisterVolumePageControl >> params = $params, result = $result")
            // The reply carries success=true whether or not a listener was removed.
            callback?.success(mapOf(Pair(SUCCESS_KEY, true)))
        } catch (e: Exception) {
            OneServiceCore.failPluginError(callback, "$TAG unregisterVolumePageControl error: $e")
        }
    }

    /**
     * 通过线程管理器通知所有监听器音量调低
     * A full call pool rejects the task (logged there); runCatching keeps the key press from crashing.
     */
    private fun notifyVolumeDown() = runCatching {
        // The key handler returns as soon as the task is queued; iterating the ConcurrentHashMap
        // values tolerates registrations or removals made at the same time.
        OneServiceThreadManager.executeInCallThread {
            volumeChangeListenerMap.values.forEach { listener -> listener.notifyVolumeDown() }
        }
    }

    /**
     * 通过线程管理器通知所有监听器音量调高
     */
    private fun notifyVolumeUp() = runCatching {
        // Same dispatch as notifyVolumeDown; listeners tell the two apart only by the success
        // flag.
        OneServiceThreadManager.executeInCallThread {
            volumeChangeListenerMap.values.forEach { listener -> listener.notifyVolumeUp() }
        }
    }

    /**
     * VolumeChangeListener
     * @property listenerId String
     * @property callback OneServiceCallback?
     */
    private class VolumeChangeListener(
        private val listenerId: String,
        private val callback: OneServiceCallback?
    ) {

        companion object {
            /**
             * EVENT_KEY carries the listener id, so a caller with several registrations can tell
             * which one fired.
             */
            const val EVENT_KEY = "event_key"
            const val ON_EVENT = "onEvent"
        }

        /**
         * 发送事件通知
         * @param data Map<String, Any>
         */
        fun sendEvent(data: Map<String, Any>) {
            // Builds {event_key: id, onEvent: {success: true|false}} and passes it to the
            // callback; with a null callback nothing is delivered.
            try {
                val payload = JSONObject()
                payload.put(EVENT_KEY, listenerId)
                payload.put(ON_EVENT, JSONObject(data as Map<*, *>))
                callback?.success(payload)
            } catch (e: Exception) {
                // A failure while building or delivering the payload is passed to failPluginError
                // with the same callback instead of being thrown into the notify loop.
                OneServiceCore.failPluginError(callback, "VolumeChangeListener $ON_EVENT error: $e")
            }
        }

        /**
         * 通知媒体音量调低
         */
        fun notifyVolumeDown() {
            OneServiceLogUtils.logDebug(TAG, "onVolumeDown >> listenerId = $listenerId")
            // Volume down is sent as success=false; the payload has no separate direction field.
            sendEvent(mapOf(Pair(SUCCESS_KEY, false)))
        }

        /**
         * 通知媒体音量调高
         */
        fun notifyVolumeUp() {
            OneServiceLogUtils.logDebug(TAG, "onVolumeUp >> listenerId = $listenerId")
            // success=true signals volume up.
            sendEvent(mapOf(Pair(SUCCESS_KEY, true)))
        }
    }

}
