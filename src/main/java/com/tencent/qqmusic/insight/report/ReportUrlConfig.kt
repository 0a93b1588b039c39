/*
 * Picks the upload endpoint by protocol: the CT address is fixed, while the stat6 address can have
 * its host swapped through the SDK config.
 */
package com.tencent.qqmusic.insight.report

import com.tencent.qqmusic.insight.SDKInsight

/**
 *  根据上报的类型返回对应的url
 */
internal object ReportUrlConfig {

    const val STAT6_HOST = "report.example/"
    /**
     * stat6上报url
     */
    const val STAT6_REPORT_URL = "https://report.example/sdk/fcgi-bin/sdk.fcg"
    /**
     * ct协议上报地址
     */
    const val CT_REPORT_URL = "https://collect.example/stat/fcgi-bin/sdk.fcg"

    // 动态重写host，配置的host为空时使用原始url
    private fun rewriteHost(originalUrl: String): String {
        // The match includes the trailing slash, so the configured host replaces both the default
        // host and that slash, and only the first occurrence is swapped.
        if (SDKInsight.instance.config.getStat6Host().isNotEmpty()) {
            // 重写host
            return originalUrl.replaceFirst(STAT6_HOST, SDKInsight.instance.config.getStat6Host())
        }
        return originalUrl
    }

    /**
     * @param isCt 上报协议类型
     */
    fun getReportUrl(isCt: Boolean): String {
        return if (isCt) {
            CT_REPORT_URL
        } else {
            rewriteHost(STAT6_REPORT_URL)
        }
    }
}
