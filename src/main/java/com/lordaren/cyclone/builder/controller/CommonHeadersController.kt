package com.lordaren.cyclone.builder.controller

/**
 * 类描述: 提供给 Cyclone 用于追加通用头相关的请求头的控制器。
 */
interface CommonHeadersController {

    /**
     * 是否允许追加通用头。
     */
    fun isHeaderEnabled(): Boolean = true

    /**
     * 再次确认是否真的需要下发通用头。
     *
     * @return 为 true 则需要，反之不需要。
     */
    fun shouldAppendHeaders(): Boolean = true

    /**
     * 写入头信息。
     *
     * @param key 键
     * @param value 写入的值。
     */
    /**
     * 首次使用时推送冷启动公共头到其他进程。
     */
    fun putColdHeaders() {}

    /**
     * 从其他进程拉取最新的公共头。
     */
    fun pullHeaders() {}

    fun putHeader(key: String, value: String?) {

    }
}
