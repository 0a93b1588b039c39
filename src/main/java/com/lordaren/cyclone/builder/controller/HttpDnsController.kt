package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import java.util.concurrent.TimeUnit

/**
 * 类描述: HTTPDNS 控制器。
 */
interface HttpDnsController {

    /**
     * @return 返回当前 HTTPDNS 的 ResolverContext。
     */
    fun getResolverContext(): DnsResolverContext {
        // Each call builds a new context unless overridden.
        return DnsResolverContext()
    }

    /**
     * 判断当前请求是否使用 HTTPDNS 通道。
     *
     * @return true 表示使用
     */
    fun shouldUseHttpDns(req: Request): Boolean {
        return true
    }

    /**
     * 获得当前长时间 HOSTS TTL 最大值。时间为毫秒
     *
     * @return 默认最大值为 15 天。
     */
    fun getLongTtl(): Long {
        // 15 days is 1,296,000,000 ms.
        return TimeUnit.DAYS.toMillis(15)
    }

    /**
     * How often, in milliseconds, the DNS results are saved to the cache.
     */
    fun autoCacheInterval(): Long = TimeUnit.MINUTES.toMillis(5)

    /**
     * 获得当前短 HOSTS TTL 最大值。时间为毫秒
     *
     * @return 默认最大值为 5 分钟。
     */
    fun getShortTtl(): Long {
        // 5 minutes is 300,000 ms.
        return TimeUnit.MINUTES.toMillis(5)
    }
}
