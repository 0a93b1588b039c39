package com.lordaren.cyclone.builder.controller

/**
 * 类描述: 模块请求和 CGI 请求的协议限制。
 */
interface ProtocolController {
    val isModuleHttp1Only: Boolean get() = false

    val isCgiHttp1Only: Boolean get() = false
}
