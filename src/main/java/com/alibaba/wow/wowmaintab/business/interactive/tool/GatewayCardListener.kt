/*
 * Routes "AliGenie.Notify" AGUI commands from DeviceConnector to one listener per businessID. The
 * DeviceConnector listener is added in init, so only once the object is first touched. Each
 * message is parsed into a CommonCardBean, which is handed on under "bean" in the ext map.
 */
package com.alibaba.wow.wowmaintab.business.interactive.tool

import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.data.CommonCardBean

import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object GatewayCardListener {

    private val notifyKey = "AliGenie.Notify"

    //多种事件用同一个命令，自己从里面取
    private val listeners = ConcurrentHashMap<Int, DeviceConnector.ChangeListener>()

    init {
        //根据 businessID 获取对应的监听器
        DeviceConnector.addAguiCommandListener(notifyKey, object: DeviceConnector.ChangeListener {
            override fun onChange(value: String, ext: MutableMap<String, Any>?) {
                val bean = JSON.parseObject(value, CommonCardBean::class.java)
                bean ?: return

                val bizId = bean.businessID ?: return
                // A message with no parsable bean, no businessID or no registered listener is
                // dropped.
                val listener = listeners[bizId] ?: return

                // A non-null ext is the caller's own map and gets "bean" added to it.
                val extension = ext ?: LinkedHashMap()
                extension["bean"] = bean
                listener.onChange(value, extension)
            }
        })
    }

    fun registerListener(bizId: Int, listener: DeviceConnector.ChangeListener) {
        // Registering the same bizId again replaces the earlier listener.
        listeners[bizId] = listener
    }

    fun unregisterListener(bizId: Int) {
        listeners.remove(bizId)
    }

}
