/*
 * Picks the DNS priority diff for an IP after a request, always answering with one of three
 * MusicDNSConfig values: currentDiff to keep, minDiff to lower, defaultDiff to raise. calcPriority
 * cannot be overridden, while the switch, the cost filter and both limits are open for subclasses
 * to tune.
 */
package com.lordaren.cyclone.builder.controller

import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

/**
 * 类描述: 外部填充 Cyclone 与 Domain 动态优先级相关接口的类。
 */
open class DnsPriorityController {

    /**
     * Checks run in a fixed order: a disabled controller or needCalcByCost returning false keeps
     * currentDiff before state is read, and a failed state lowers priority even when timings are
     * fast. ip is used only by needCalcByCost.
     */
    fun calcPriority(
        ip: String?,
        tcpDuration: Long,
        tlsDuration: Long,
        state: Int
    ): Int {
        if (!isEnabled()) {
            CycloneLog.d(TAG, "enable false, keep")
            return Cyclone.config.musicDNSConfig.currentDiff
        }
        // 判断是否需要 tcp 和 tls 耗时参与计算
        if (!needCalcByCost(ip)) {
            CycloneLog.d(TAG, "noNeedCalcPriorityByTcpAndTlsCost, keep")
            return Cyclone.config.musicDNSConfig.currentDiff
        }

        if (state == 2 || state == 3) { // 请求失败
            // 优先级下降
            CycloneLog.d(TAG, "request state is $state, down")
            return Cyclone.config.musicDNSConfig.minDiff
        } else if (tlsDuration > 0L && tcpDuration > 0L) {
            // Both limits are inclusive. With the defaults of 200, tcp 150 and tls 200 return
            // defaultDiff 5, while tcp 201 returns minDiff -5.
            return if (tlsDuration <= tlsLimit && tcpDuration <= tcpLimit) {
                // 请求成功，tls和tcp都低于时间阀值
                CycloneLog.d(TAG, "perfect, up")
                Cyclone.config.musicDNSConfig.defaultDiff
            } else {
                // 请求成功，tls或者tcp高于时间阀值
                CycloneLog.d(TAG, "laji, down")
                Cyclone.config.musicDNSConfig.minDiff
            }
        } else {
            // A zero or negative duration on either side keeps currentDiff.
            CycloneLog.d(TAG, "tlsDuration or tcpDuration invalid, keep")
        }

        // 保持当前优先级
        return Cyclone.config.musicDNSConfig.currentDiff
    }

    /**
     * 当前是否允许使用 Cyclone 进行处理。
     */
    open fun isEnabled(): Boolean = true

    /**
     * @return 自定义的 TCP 耗时限制。
     */
    open val tcpLimit: Long
        get() = 200L

    /**
     * @return 自定义的 TLS 耗时限制。
     */
    open val tlsLimit: Long
        get() = 200L

    /**
     * @return 返回是否需要 Cost 参与判定。
     */
    open fun needCalcByCost(ip: String?): Boolean {
        return true
    }

    companion object {
        private const val TAG = "DnsPriorityController"
    }
}
