/*
 * Fans each audio event out two ways: the JSON form of the parameters is published to the shared
 * event center, then the raw map goes to the local listeners registered under the same event name.
 * Three fixed event names each own a listener set, which the register and unregister pairs fill
 * and drain.
 */
package com.alibaba.wow.audioplay.controller

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.eventCenter.EventCenterProtocol
import com.alibaba.wow.service.audioplay.AudioPlayListener
import com.taobao.tao.log.TLog
import org.json.JSONObject

class AudioPlayRegistryImpl : AudioPlayRegistry {

    /**
     * The keys are fixed, so an event name outside them is still published but reaches no local
     * listener. ArraySet keeps one entry per listener, so registering twice still notifies only
     * once.
     */
    private val listenersByEvent = mapOf(
        "updatePlayState" to ArraySet<AudioPlayListener>(),
        "updatePlayMode" to ArraySet<AudioPlayListener>(),
        "updateFavState" to ArraySet<AudioPlayListener>()
    )
    private val eventCenter: EventCenterProtocol =
        ProtocolManager.getProtocolProxy(EventCenterProtocol::class.java) as EventCenterProtocol

    private fun sendEventToCenter(eventName: String, params: JSONObject) {
        eventCenter.publish(eventName, params.toString())
    }

    private fun dispatchToListeners(eventName: String, params: Map<String, Any?>) {
        listenersByEvent[eventName]?.forEach { listener ->
            listener.onChanged(params)
        }
    }

    @MainThread
    override fun notifyEvent(eventName: String, params: Map<String, Any?>) {
        // One catch covers conversion, publishing and listener calls: a conversion failure sends
        // nothing, and a listener that throws stops the rest of the listeners for that event.
        try {
            sendEventToCenter(eventName, JSONObject(params))
            dispatchToListeners(eventName, params)
        } catch (e: Exception) {
            TLog.loge(
                "AudioPlay",
                "AudioPlayRegistry",
                "notifyEvent failed to convert params to JSONObject:$e"
            )
        }
    }

    override fun registerFavChangeListener(listener: AudioPlayListener?) {
        // A null listener is ignored here and in each of the other register and unregister
        // methods.
        listener?.let {
            listenersByEvent["updateFavState"]?.add(it)
        }
    }

    override fun registerPlayModeChangeListener(listener: AudioPlayListener?) {
        listener?.let {
            listenersByEvent["updatePlayMode"]?.add(it)
        }
    }

    override fun registerPlayStateChangeListener(listener: AudioPlayListener?) {
        listener?.let {
            listenersByEvent["updatePlayState"]?.add(it)
        }
    }

    override fun unregisterFavChangeListener(listener: AudioPlayListener?) {
        listener?.let {
            listenersByEvent["updateFavState"]?.remove(it)
        }
    }

    override fun unregisterPlayModeChangeListener(listener: AudioPlayListener?) {
        listener?.let {
            listenersByEvent["updatePlayMode"]?.remove(it)
        }
    }

    override fun unregisterPlayStateChangeListener(listener: AudioPlayListener?) {
        listener?.let {
            listenersByEvent["updatePlayState"]?.remove(it)
        }
    }
}
