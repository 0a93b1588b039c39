package com.lordaren.cyclone.builder.config

import com.lordaren.cyclone.cache.CycloneSPDelegate

/**
 * 类描述: 冻结配置相关类。
 */
class FrozenConfig {

    /**
     * 连续失败多少次后被冻结。
     */
    var failCount by CycloneSPDelegate("KEY_FROZEN_FAIL_COUNT", 5)

    /**
     * 记录最大时间。
     */
    var maxTime by CycloneSPDelegate("KEY_FROZEN_TIME_MAX", 10)

    /**
     * 记录初始时间。
     */
    var minTime by CycloneSPDelegate("KEY_FROZEN_TIME_MIN", 2)

    /**
     * 记录步长。
     */
    var step by CycloneSPDelegate("KEY_FROZEN_TIME_STEP", 2)

    /**
     * 是否允许被动冻结。
     */
    var canPassiveFreeze by CycloneSPDelegate("KEY_FROZEN_PASSIVE", false)

    /**
     * Code 白名单。
     */
    var whitelistCodes: Set<Int> = hashSetOf(500_023)
}
