/*
 * Bridges page-side accs calls onto the app's accs protocol, which supports only message
 * subscription. bindService builds one delegate per serviceId that forwards messages whose type
 * matches that id, registers it with the protocol and subscribes. unBindService and onDestroy
 * unregister those delegates through the shared delegates map. Connection queries answer at once
 * with a not-connected failure, and send reports an error, so pages have no upstream path.
 */
package com.alibaba.wow.ability.impl.accs

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.wow.oneservice.core.ProtocolManager
import com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol
import com.taobao.android.abilityidl.ability.AbsAccsAbility
import com.taobao.android.abilityidl.ability.AccsBindResult
import com.taobao.android.abilityidl.ability.AccsConnectFailResult
import com.taobao.android.abilityidl.ability.AccsReceivedResult
import com.taobao.android.abilityidl.ability.AccsSendParams
import com.taobao.android.abilityidl.ability.AccsServiceParams
import com.taobao.android.abilityidl.ability.IAccsBindEvents
import com.taobao.android.abilityidl.ability.IAccsConnEvents
import com.taobao.android.abilityidl.callback.IAbilityCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * accs 能力：H5 通过 App 的 accs 服务订阅业务消息（bindService 订阅 serviceId 类型的消息并回调
 * onReceived，unBindService 取消）。App 不提供连接状态与上行通道，连接查询回答未连接，send 失败。
 */
class AccsAbility : AbsAccsAbility() {

    /**
     * Resolved through ProtocolManager on every access; this class keeps no reference of its own.
     */
    private val accs: WowAccsServiceProtocol
        get() = ProtocolManager.getProtocolProxy(WowAccsServiceProtocol::class.java)

    private val connectionListeners = CopyOnWriteArraySet<IAccsConnEvents>()
    /**
     * Maps a serviceId to its registered delegate, so there is at most one delegate per id.
     */
    private val delegates = ConcurrentHashMap<String, WowAccsServiceProtocol.WowAccsEventDelegate>()

    override fun connection(context: IAbilityContext, callback: IAccsConnEvents) {
        callback.onConnectFail(notConnected())
    }

    override fun addConnectionListener(context: IAbilityContext, callback: IAccsConnEvents) {
        connectionListeners.add(callback)
        // A new listener is told at once that accs is not connected, the same answer that
        // connection gives.
        callback.onConnectFail(notConnected())
    }

    override fun removeConnectionListener(context: IAbilityContext, callback: IAbilityCallback) {
        connectionListeners.clear()
    }

    override fun bindService(context: IAbilityContext, params: AccsServiceParams, callback: IAccsBindEvents) {
        val serviceId = params.serviceId
        val delegate = WowAccsServiceProtocol.WowAccsEventDelegate { message ->
            if (message["type"] == serviceId) {
                @Suppress("UNCHECKED_CAST")
                callback.onReceived(AccsReceivedResult().apply {
                    this.serviceId = serviceId
                    // data becomes null when the message carries no map under the data key.
                    data = message["data"] as? Map<String, Any?>
                })
            }
        }
        // put returns the delegate of an earlier bind for the same id; unregistering it keeps a
        // repeated bind from delivering each message twice.
        delegates.put(serviceId, delegate)?.let { accs.removeEventDelegate(it) }
        accs.addEventDelegate(delegate)
        accs.subscribeAccs(serviceId)
        // onBind is reported right after subscribing, without waiting for any answer from accs.
        callback.onBind(AccsBindResult().apply { this.serviceId = serviceId })
    }

    override fun unBindService(context: IAbilityContext, params: AccsServiceParams, callback: IAbilityCallback) {
        // An unknown id removes nothing but is still passed to unsubscribeAccs.
        delegates.remove(params.serviceId)?.let { accs.removeEventDelegate(it) }
        accs.unsubscribeAccs(params.serviceId)
    }

    override fun send(context: IAbilityContext, params: AccsSendParams, callback: IAbilityCallback) {
        callback.onError(ErrorResult("NOT_CONNECTED", "accs upstream is not available"))
    }

    override fun onDestroy() {
        // Unregisters each delegate that is still bound, so no page callback outlives the ability.
        delegates.values.forEach { accs.removeEventDelegate(it) }
        delegates.clear()
        connectionListeners.clear()
    }

    private fun notConnected() = AccsConnectFailResult().apply {
        errorCode = "NOT_CONNECTED"
        errorMsg = "accs is not connected"
    }
}
