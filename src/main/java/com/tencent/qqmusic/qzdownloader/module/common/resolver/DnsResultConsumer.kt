package com.tencent.qqmusic.qzdownloader.module.common.resolver

/**
 * 域名解析策略链结果消费者
 */
interface DnsResultConsumer {
    /**
     * 消费
     * @param sourceTAG 结果来源
     * @param dnsResult 解析结果
     * @return true：消费成功，解析链终点；false：消费失败，继续执行
     */
    fun onDnsResult(sourceTAG: String, dnsResult: List<String>?): Boolean
}
