package com.lordaren.cyclone.domain

// 单个域名开关设置
data class DomainSwitchItem(
    // 域名
    @JvmField val origin: String,
    // DEBUG环境域名
    @JvmField var debug: String? = null,
    // 测试域名
    @JvmField var test: String? = null,
    // 各个地区域名
    @JvmField val area: Map<String, String>? = null,
    // 连通性测试域名
    @JvmField var conTest: String? = null,
    // 自定义域名
    @JvmField var custom: Map<String, String>? = null
)
