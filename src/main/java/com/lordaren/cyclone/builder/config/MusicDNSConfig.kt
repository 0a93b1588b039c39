/*
 * Holds the DNS priority diffs: success, fail and timeout diffs persisted through
 * CycloneSPDelegate with defaults 1, -2 and -3, plus fixed defaultDiff 5 and minDiff -5.
 */
package com.lordaren.cyclone.builder.config

import com.lordaren.cyclone.cache.CycloneSPDelegate

/**
 * 类描述: 控制 DNS 优先级分差的类。
 */
class MusicDNSConfig {

    /**
     * 请求成功时的分差。
     */
    var diffSuccess by CycloneSPDelegate("KEY_MDC_SUCCESS", 1)

    /**
     * 请求失败时的分差。
     */
    var diffFail by CycloneSPDelegate("KEY_MDC_FAIL", -2)

    /**
     * 请求超时时的分差。
     */
    var diffTimeout by CycloneSPDelegate("KEY_MDC_TIMEOUT", -3)

    /**
     * 当前总分差。
     */
    var currentDiff: Int = 0
        /**
         * Only this class can change it; DnsPriorityController returns it whenever the priority is
         * kept.
         */
        private set

    /**
     * 默认分差，当前使用 5
     */
    val defaultDiff = 5

    /**
     * 最小分差，当前使用 -5。
     */
    val minDiff = -5

}
