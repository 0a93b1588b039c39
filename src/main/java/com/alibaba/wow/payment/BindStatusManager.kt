/*
 * Keeps one process-wide map from listener id to IBindStatusChange callback, shared by every
 * instance through the companion, and hands each BindStatus to every registered callback. Adding
 * under an existing id replaces the earlier callback.
 */
package com.alibaba.wow.payment

import com.alibaba.wow.payment.callback.IBindStatusChange
import com.alibaba.wow.payment.model.BindStatus
import java.util.concurrent.ConcurrentHashMap

class BindStatusManager {
    companion object {
        private val listeners : ConcurrentHashMap<String, IBindStatusChange> = ConcurrentHashMap<String, IBindStatusChange>()
        fun getListeners(): ConcurrentHashMap<String, IBindStatusChange> {
            return listeners
        }

        fun notifyBindStatusChange(bindStatus: BindStatus) {
            getListeners().forEach { entry ->
                entry.value.onBindStatusChange(bindStatus)
            }
        }

        fun addListener(listenerId: String , observer: IBindStatusChange) {
            getListeners()[listenerId] = observer
        }
        fun removeListener(observer: IBindStatusChange) {
            // filter copies matches into a new map before removal, so the live map is not changed
            // while being iterated; every id bound to this observer is dropped.
            getListeners().filter { it.value == observer }.forEach { (key, _) ->
                getListeners().remove(key)
            }
        }
        fun removeListenerById(listenerId: String) {
            getListeners().remove(listenerId)
        }
    }

}
