/*
 * Tracks whether one channel holds the active focus and notifies keyed listeners when that flag
 * flips. Focus is gained only through requestActive, which asks this source's platform from
 * PlayController to switch to the channel, and is dropped with deactivate.
 */
package com.alibaba.wow.audioplay.channel

import com.alibaba.wow.audioplay.controller.PlayController
import com.alibaba.wow.audioplay.data.ChannelType
import com.taobao.tao.log.TLog
import java.util.concurrent.atomic.AtomicBoolean

class PlayViewActiveImpl(private val source: ChannelType) : PlayViewActive {

    private val active = AtomicBoolean(false)

    override val isActive: Boolean
        get() = active.get()

    /**
     * Adding a listener under a key already present replaces the earlier one.
     */
    private val listeners: MutableMap<String, (active: Boolean) -> Unit> = mutableMapOf()

    override fun addListener(key: String, listener: (active: Boolean) -> Unit) {
        listeners[key] = listener
    }

    override fun removeListener(key: String) {
        listeners.remove(key)
    }

    override fun deactivate() {
        if (!isActive) return
        setActive(false)
    }

    override fun requestActive() {
         // With no platform for this source the request is only logged, and the flag stays as it
         // was.
         val platform = PlayController.getInstance().getPlatformFor(source) ?: let {
             TLog.logi(TAG, "Active", source.name + " 不存在Platform, 无法申请Active焦点")
             return
         }
         val isSwitched = platform.switchChannel(source.toPlayChannel())
         if (isSwitched && !isActive) {
             setActive(true)
         }
     }

    private fun setActive(isActive: Boolean) {
        // getAndSet reads the old value and writes the new one in a single step, so listeners fire
        // only on a real change; for example, going false to true notifies once.
        val oldValue = active.getAndSet(isActive)
        if (oldValue != isActive) {
            TLog.logv(TAG, "Active", source.title + " Active焦点改变: " + oldValue + " -> " + isActive)
            notifyListeners(isActive)
        }
    }

    private fun notifyListeners(isActive: Boolean) {
        for ((_, listener) in listeners) {
            listener.invoke(isActive)
        }
    }

}
