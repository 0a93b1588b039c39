/*
 * Declares the settings the monitor reads from its host: switches, app identity, channel, version
 * and device id must be implemented, while the optional hooks have empty defaults.
 */
package com.tencent.qqmusic.openapisdk.business_common.monitor

import org.json.JSONObject

/**
 * 主调这需要实现的接口
 */
interface IMonitorConfigApi {
    // 获取开关
    fun getSwitches(): Pair<JSONObject, JSONObject>

    // appid
    fun getAppId(): String

    // appKey
    fun getAppKey(): String

    // channel
    fun getChannel(): String

    // version
    fun getVersion(): String

    // device id
    fun getDeviceId(): String

    // 可选的补充tag，默认为空
    fun getOptionalTag(): String? {
        return null
    }

    /**
     * This getter and the three optional JSON and tag getters default to null, so an implementer
     * overrides only those it uses.
     */
    fun getExtra(): Any? {
        return null
    }

    // 挂在监控上的配置信息
    fun getConfigJson(): JSONObject? {
        return null
    }

    // 接口调用量和成功率
    fun getStatJson(): JSONObject? {
        return null
    }

    // 可以在这里update配置
    fun updateConfig(event: Map<String, String>) {
    }

    /**
     * Default is an empty map, not null.
     */
    fun getExtras(): Map<String, String> {
        return mapOf()
    }

    /**
     * Default ignores all six arguments and returns an empty string.
     */
    fun buildReport(success: Boolean, stage: String?, event: String?, details: String?, assist1: Int, assist2: Long): String {
        return ""
    }
}
