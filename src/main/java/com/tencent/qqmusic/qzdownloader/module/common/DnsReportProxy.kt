package com.tencent.qqmusic.qzdownloader.module.common

/**
 * 私有协议域名解析上报
 */
interface DnsReportProxy {

    /**
     * @param source 调用方标识
     * @param domain 请求的域名
     * @param isSuccess 是否成功
     * @param resolvedSize 解析成功得到的ip个数
     * @param timeForResolver 解析用时
     */
    fun reportDnsResolution(
        source: String,
        domain: String,
        isSuccess: Boolean,
        resolvedSize: Int,
        timeForResolver: Long
    )
}
