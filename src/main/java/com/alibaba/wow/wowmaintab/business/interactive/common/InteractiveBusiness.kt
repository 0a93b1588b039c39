/*
 * Base class that turns a business's key and type into listener wiring. AGENTIC keys query and
 * watch device task status, SERVER_PUSH keys parse to an Int for gateway cards that are also
 * cached per device, and CLIENT_NATIVE keys parse to a Byte for GMA commands. Subclasses override
 * only the open callbacks above the divider, and the final methods below route incoming data to
 * them. Pair registerListeners with unregisterListeners, since both find the listener by the same
 * parsed key.
 */
package com.alibaba.wow.wowmaintab.business.interactive.common

import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.interactive.tool.GatewayCardListener
import com.alibaba.wow.wowmaintab.data.CommonCardBean
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog

abstract class InteractiveBusiness {

    /*
     * 交互任务Key，必要参数：
     * 1. 标识任务/命令
     * 2. SERVER_PUSH类型的key必须为Int范围内整数
     */
    abstract val key: String

    /*
     * 交互任务类型，必要参数：
     * 1. 任务类型决定回调函数调用逻辑
     */
    abstract val type: InteractiveTask.Type

    /*
     * 任务/命令状态在变化时会通过此方法回调，必要参数：
     * 1. taskStatus.status为状态
     * 2. taskStatus.context为上下文
     */
    open fun onTaskChange(taskStatus: InteractiveTask.Status) {}

    /*
     * 收到命令后会通过此方法回调，必要参数：
     * 1. commandInfo为命令信息
     */
    open fun onCommand(commandInfo: String) {}

    /*
     * 与服务端关联，收到交互卡片时通过此方法回调，必要参数：
     * 1. remoteBean为交互卡片
     * 2. useCache为：true->从缓存读取卡片 false->从服务端拉取卡片
     */
    open fun associateServer(remoteBean: CommonCardBean, useCache: Boolean = false) {}

    /*
     * 重置服务端关联缓存数据，通过此方法回调
     */
    open fun resetCache() {}


    /******************************************* 以下内容业务无需修改 *******************************************/

    fun start() {
        // Only AGENTIC tasks request the current runtime status by key; other types do nothing
        // here.
        if (type == InteractiveTask.Type.AGENTIC) {
            DeviceConnector.fetchRuntimeTaskStatus(key)
        }
    }

    fun restoreFromCache(uuid: String) {
        if (type != InteractiveTask.Type.SERVER_PUSH) return

        // A non-numeric key skips restoring silently, while registerListeners logs an error for
        // the same key.
        val keyInt = key.toIntOrNull()
        if (keyInt != null) {
            val remoteBean = CacheHelper.loadGoodsCard(WowApp.getApplication(), uuid, keyInt)
            // 没有缓存卡片
            if (remoteBean == null) {
                // With no cached card, resetCache lets the business clear any card it still holds
                // from before.
                resetCache()
                return
            }
            // useCache = true lets subclasses skip a refresh when the cached card matches the one
            // they already hold.
            associateServer(remoteBean, true)
        }
    }

    fun registerListeners() {
        if (type == InteractiveTask.Type.AGENTIC) {
            DeviceConnector.addTaskListener(key, object : DeviceConnector.ChangeListener {
                override fun onChange(value: String, ext: MutableMap<String, Any>?) {
                    HomeLog.info(key, "onTaskChange >> $value")
                    // Status JSON that parses to null is dropped without calling onTaskChange.
                    val taskStatus = JSON.parseObject(value, InteractiveTask.Status::class.java) ?: return
                    onTaskChange(taskStatus)
                }
            })
        }

        if (type == InteractiveTask.Type.SERVER_PUSH) {
            val keyInt = key.toIntOrNull()
            if (keyInt != null) {
                GatewayCardListener.registerListener(keyInt, object : DeviceConnector.ChangeListener {
                    override fun onChange(value: String, ext: MutableMap<String, Any>?) {
                        HomeLog.info(key, "onGatewayCommand >> $value")
                        val remoteBean = ext?.get("bean")
                        // The card object comes from ext under "bean"; a missing or wrong-typed
                        // value drops the push, and nothing is cached.
                        if (remoteBean !is CommonCardBean) return
                        associateServer(remoteBean)
                        // The raw value is cached only after the subclass has handled the card,
                        // under the current device UUID and the Int key, which is the pair
                        // restoreFromCache reads back.
                        CacheHelper.saveGoodsCard(WowApp.getApplication(), DeviceConnector.getDeviceUuid(), keyInt, value)
                    }
                })
            } else {
                HomeLog.error(key, "key: $key is not a number, set listener failed!")
            }
        }

        if (type == InteractiveTask.Type.CLIENT_NATIVE) {
            // Byte range is -128..127, so "34" parses but a key like "200" fails and only an error
            // is logged.
            val keyByte = key.toByteOrNull()
            if (keyByte != null) {
                DeviceConnector.addGmaCommandListener(keyByte, object : DeviceConnector.ChangeListener {
                    override fun onChange(value: String, ext: MutableMap<String, Any>?) {
                        HomeLog.info(key, "onGMACommand >> $value")
                        onCommand(value)
                    }
                })
            } else {
                HomeLog.error(key, "key: $key is not a byte, set listener failed!")
            }
        }
    }

    /**
     * Mirrors registerListeners by type; keys that never parsed had no listener, so they are
     * skipped quietly.
     */
    fun unregisterListeners() {
        if (type == InteractiveTask.Type.AGENTIC) {
            DeviceConnector.removeTaskListener(key)
        }

        if (type == InteractiveTask.Type.SERVER_PUSH) {
            val keyInt = key.toIntOrNull()
            if (keyInt != null) {
                GatewayCardListener.unregisterListener(keyInt)
            }
        }

        if (type == InteractiveTask.Type.CLIENT_NATIVE) {
            val keyByte = key.toByteOrNull()
            if (keyByte != null) {
                DeviceConnector.removeGmaCommandListener(keyByte)
            }
        }
    }

}
