/*
 * Bridges ACCS push messages to in-app delegates and is exposed as an ARouter service. All state
 * lives in the companion object, so every instance shares one set of subscribed types and one
 * delegate list. A single listener is registered with AccsCenter when the class is first
 * initialized. For each incoming message, the listener drops it unless its "type" is subscribed.
 * It then rebuilds the message as a map holding that type and a copy of the "data" object with
 * dataId added, and hands the map to every registered delegate.
 */
package com.alibaba.wow.oneservice.impl.accs

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol
import com.alibaba.wow.oneservice.protocol.accs.WowAccsServiceProtocol.WowAccsEventDelegate
import com.alibaba.wow.push.accs.AccsCenter
import com.taobao.accs.base.TaoBaseService
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

@Route(path = "/service/accs")
class WowAccsServiceImpl : WowAccsServiceProtocol {

    override fun addEventDelegate(accsEventDelegate: WowAccsEventDelegate?) {
        if (accsEventDelegate == null) {
            OneServiceLogUtils.logWarn(TAG, "registAccsEventListener accsEventDelegate is null")
            return
        }
        // The list keeps duplicates, so a delegate added twice is notified twice per message.
        delegates.add(accsEventDelegate)
    }

    override fun removeEventDelegate(accsEventDelegate: WowAccsEventDelegate?) {
        if (accsEventDelegate == null) {
            OneServiceLogUtils.logWarn(TAG, "unregistAccsEventListener accsEventDelegate is null")
            return
        }
        // Removes only the first matching entry, so a delegate added twice stays registered once.
        delegates.remove(accsEventDelegate)
    }

    override fun unsubscribeAccs(type: String?) {
        if (type.isNullOrEmpty()) {
            OneServiceLogUtils.logWarn(TAG, "unsubscribeAccs type is null")
            return
        }
        subscribedTypes.remove(type)
    }

    override fun subscribeAccs(type: String?) {
        if (type.isNullOrEmpty()) {
            OneServiceLogUtils.logWarn(TAG, "subscribeAccs type is null")
            return
        }
        // Repeated subscribes collapse into one set entry, so a single unsubscribe removes the
        // type however many times it was added.
        subscribedTypes.add(type)
    }

    companion object {
        private const val TAG = "WowAccsServiceImpl"

        /**
         * 只会订阅固定格式的消息，即
         * {
         *     "type": "xx",
         *     "data": {
         *         "dataId": "",
         *         "data": {
         *              xx
         *         }
         *     }
         * }
         */
        private const val TYPE_KEY = "type"
        private const val DATA_ID_KEY = "dataId"
        private const val DATA_KEY = "data"

        /**
         * This is a concurrent set, so subscribe and unsubscribe can run on other threads while
         * onData checks membership.
         */
        private val subscribedTypes: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
        /**
         * Single calls on this synchronized list are locked internally, but iteration must hold
         * the list's own lock, as onData does.
         */
        private val delegates: MutableList<WowAccsEventDelegate> = Collections.synchronizedList(ArrayList())

        private val commonAccsListener = object : AccsCenter.AccsListener {
            override fun onData(
                serviceId: String?,
                userId: String?,
                dataId: String?,
                jsonObj: JSONObject?,
                info: TaoBaseService.ExtraInfo?
            ) {

                val type = jsonObj?.getString(TYPE_KEY)
                if (type.isNullOrEmpty()) {
                    // 此为异常消息，理论上不应该发生
                    OneServiceLogUtils.logWarn(TAG, "异常Accs消息 >> $jsonObj")
                    return
                }

                // type 未被订阅前默认忽略
                if (subscribedTypes.isEmpty()) {
                    OneServiceLogUtils.logDebug(TAG, "Accs消息尚无业务监听 >> $type")
                    return
                }

                if (!subscribedTypes.contains(type)) {
                    OneServiceLogUtils.logDebug(TAG, "忽略无关Accs消息 >> $type")
                    return
                }

                OneServiceLogUtils.logDebug(
                    TAG, "onData() >> " +
                        "serviceId = $serviceId, " +
                        "\nuserId = $userId, " +
                        "\ndataId = $dataId, " +
                        "\ndata = $jsonObj, " +
                        "\ninfo = ${info.describe()}"
                )

                // Example: payload {"type":"a","data":{"x":1}} with dataId "d1" becomes {type=a,
                // data={x=1, dataId=d1}}. toMutableMap copies the inner map, so adding dataId
                // leaves jsonObj untouched. A missing "data" yields an empty map, and if reading
                // it throws, the error is logged and an empty map is used.
                val realData: MutableMap<String, Any> = try {
                    jsonObj?.getJSONObject(DATA_KEY)?.innerMap?.toMutableMap() ?: HashMap()
                } catch (e: Exception) {
                    OneServiceLogUtils.logError(TAG, "$e >> 解析 ACCS $DATA_KEY 字段失败: $jsonObj")
                    HashMap()
                }

                // 追加 dataId 字段
                realData[DATA_ID_KEY] = dataId.orEmpty()

                val wowAccsData = mapOf(
                    TYPE_KEY to type,
                    DATA_KEY to realData
                )

                OneServiceLogUtils.logDebug(TAG, "格式化后的 Wow Accs消息数据 >> $wowAccsData")

                // Holding the list's lock keeps concurrent add or remove from disturbing the loop;
                // each delegate runs synchronously on the thread that delivered the message.
                synchronized(delegates) {
                    delegates.forEach {
                        it.onMessage(wowAccsData)
                    }
                }
            }

            // Only logs; send results are not passed on to delegates.
            override fun onSendData(
                serviceId: String?,
                dataId: String?,
                errorCode: Int,
                info: TaoBaseService.ExtraInfo?
            ) {
                OneServiceLogUtils.logDebug(
                    TAG,
                    "onSendData() >> $serviceId, $dataId, $errorCode, ${info.describe()}"
                )
            }

            override fun onResponse(
                serviceId: String?,
                dataId: String?,
                code: Int,
                response: ByteArray?,
                info: TaoBaseService.ExtraInfo?
            ) {
                OneServiceLogUtils.logDebug(
                    TAG,
                    "onResponse() >> $serviceId, $dataId, $code, $response, ${info.describe()}"
                )
            }

            // Builds a null-safe summary for logs, printing NULL when no extra info came with the
            // callback.
            private fun TaoBaseService.ExtraInfo?.describe(): String {
                return if (this == null) "NULL"
                else "TaoBaseService.ExtraInfo(extHeader=${this.extHeader}, " +
                    "oriExtHeader=${this.oriExtHeader}, " +
                    "fromPackage=${this.fromPackage}, " +
                    "fromHost=${this.fromHost})"
            }
        }

        /**
         * Runs once, when the class is initialized and before any instance method. Messages are
         * therefore received and filtered even before any type has been subscribed.
         */
        init {
            AccsCenter.getInstance().addListener(commonAccsListener)
        }

    }
}
