/*
 * Builds the trip data pipeline when start() runs: one SmartGlassesDataForwarder feeds one
 * BusinessLogic, and that BusinessLogic is the listener for a provider of every TravelType. Each
 * provider gets setDataListener, initialize and startListening, in that order, before it is kept.
 * stop() halts every kept provider.
 */
package com.alibaba.wow.travel

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.travel.base.DataForwarder
import com.alibaba.wow.travel.base.TravelDataProvider
import com.alibaba.wow.travel.business.BusinessLogic
import com.alibaba.wow.travel.common.TravelType
import com.alibaba.wow.travel.forward.SmartGlassesDataForwarder

/**
 * 数据管理器，用于初始化和管理数据提供者和消费者的关系
 */

object TravelDataManager {

    private const val TAG = "TravelDataManager"

    private lateinit var businessLogic: BusinessLogic
    private lateinit var dataForwarder: DataForwarder

    /**
     * Holds only the providers that got through all setup steps. start() appends without clearing
     * and stop() leaves the list as it is, so each start() call adds another set.
     */
    private val providers: MutableList<TravelDataProvider> = ArrayList()

    /**
     * 启动数据提供者和消费者，并建立它们之间的关系
     */
    fun start() {

        // 创建提供者和消费者并建立关系
        // 创建数据转发处理器
        dataForwarder = SmartGlassesDataForwarder()
        // 创建业务处理器
        businessLogic = BusinessLogic(dataForwarder)

        // 遍历所有提供者类型，创建并初始化提供者
        for (type in TravelType.values()) {
            // The try sits inside the loop, so a type that fails, such as one the factory rejects,
            // is logged and skipped while the other types still start. A provider that throws
            // after setDataListener is not kept, so stop() never reaches it.
            try {
                // 创建数据提供者
                val provider = TravelDataProviderFactory.create(type)
                // 设置数据监听器
                provider.setDataListener(businessLogic)
                // 初始化提供者
                provider.initialize()
                // 开始监听数据
                provider.startListening()
                // 添加到提供者列表中
                providers.add(provider)

            } catch (e: Exception) {
                LogUtils.e(TAG, "Failed to create provider: ${e.message}")
            }
        }
    }

    /**
     * 停止所有数据提供者的监听服务
     */
    fun stop() {
        // 停止所有提供者的监听服务
        providers.forEach { it.stopListening() }
    }
}
