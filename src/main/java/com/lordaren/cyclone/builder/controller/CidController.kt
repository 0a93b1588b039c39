package com.lordaren.cyclone.builder.controller

/**
 * 类描述: CID 控制器。
 */
interface CidController {

    /**
     * 为 URL 解析业务 ID，默认返回 null。
     */
    fun resolveCid(url: String): Long? = null
}
