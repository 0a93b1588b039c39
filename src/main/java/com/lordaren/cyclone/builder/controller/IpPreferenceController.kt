package com.lordaren.cyclone.builder.controller

/**
 * 类描述: 选择 DNS 结果时优先的 IP 协议族。都为 false 时不区分协议族，取最优结果。
 */
interface IpPreferenceController {
    fun preferIpv4(): Boolean = false

    fun preferIpv6(): Boolean = false
}
