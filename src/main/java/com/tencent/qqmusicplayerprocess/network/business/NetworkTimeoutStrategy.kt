/*
 * Chooses connect and read timeouts for each request and adapts them to recent outcomes.
 * getTimeout takes the first usable source in this order: the request's own args, a per-URL value,
 * a per-network-type value, and finally the built-in 10000/10000 default. onResponse feeds results
 * back into the shared timeoutCount and timeoutLevel. Slow successes and temporary errors count as
 * bad responses, while other successes reset the count and lower the level. A non-zero level
 * shortens the connect timeout of network-type and default timeouts.
 */
package com.tencent.qqmusicplayerprocess.network.business

import com.tencent.qqmusic.module.common.http.HttpTimeout
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog
import kotlin.jvm.JvmStatic
import kotlin.math.max

object NetworkTimeoutStrategy {
    private const val TAG = "NetworkTimeoutStrategy"

    private const val minTimeout = 5000 // 网络策略对网络最小超时时间的限定
    private const val defaultTimeoutMs = 5000
    private const val maxTimeoutLevel = 8
    private const val increaseThreshold = 3

    // 当前的超时降级等级
    @Volatile
    var timeoutLevel = 0
    // 连续超时的次数
    @Volatile
    var timeoutCount = 0

    // 默认超时配置。
    private val defaultTimeout: HttpTimeout = createDefaultTimeout()

    /**
     * Synchronized together with increaseLevel so that count and level updates never interleave.
     * Repeated successes walk the level back down one step at a time, and it stops at 0.
     */
    @Synchronized private fun onRequestSucceeded() {
        timeoutCount = 0
        // 请求正常时降低超时等级
        timeoutLevel--
        if (timeoutLevel <0){
            timeoutLevel = 0
        }
    }


    private fun createTimeout(connectTimeout: Int, readTimeout: Int): HttpTimeout {
        val result = HttpTimeout()
        result.connectTimeout = connectTimeout
        result.readTimeout = readTimeout
        return result
    }
    // 按当前的降级等级缩短连接超时
    private fun decreaseTimeout(tt: HttpTimeout, sb: StringBuilder): HttpTimeout {
        if (Cyclone.config.timeoutStrategyEnabled) {
            val level = timeoutLevel
            if (level != 0) { // 配置有效且当前触发了降级
                val timeout = tt.connectTimeout
                // Each level removes 5000 ms, but the result never drops below 5000. For example,
                // 15000 at level 1 gives 10000, and 10000 at level 2 gives max(-0, 5000) = 5000.
                tt.connectTimeout = max(timeout - level * minTimeout, minTimeout)
                sb.append("dec[").append(timeout)
                    .append(",").append(level)
                    .append("] ")
            }
        }
        // The passed object is modified in place and returned.
        return tt
    }

    // 系统的默认超时
    private fun createDefaultTimeout(): HttpTimeout {
        return createTimeout(10000, 10000)
    }

    @JvmStatic fun getTimeout(request: Request): HttpTimeout {
        val sb = StringBuilder()
        sb.append("[getTimeout] ")
        val args = request.args
        var tt: HttpTimeout?
        if (args.connectTimeout > 1000 && args.readTimeout > 1000) {
            sb.append("args ")
            tt = createTimeout(args.connectTimeout, args.readTimeout)
        } else {
            tt = null
        }
        if (isInvalid(tt)) {
            val url = request.url
            val temp = Cyclone.controller.timeoutController.getTimeoutForUrl(url)
            if (temp != null) {
                sb.append("url ")
                tt = temp
            }
        }
        if (isInvalid(tt)) {    // 网络
            val networkObserver = NetworkStatusManager.getObserver()
            val netType = networkObserver.getNetState()
            val temp = Cyclone.controller.timeoutController.getTimeoutForNetType(netType)
            if (temp != null) {
                sb.append("net[").append(netType).append("] ")
                tt = decreaseTimeout(temp, sb)
            }
        }
        if (isInvalid(tt)) { // 默认超时
            sb.append("def ")
            // decreaseTimeout mutates its argument, so the shared defaultTimeout is returned only
            // when no reduction applies; otherwise a fresh default is built and shortened.
            tt = if (timeoutLevel == 0) {
                defaultTimeout // 普通，不降级情况下不用创建多个timeout
            } else {
                decreaseTimeout(createDefaultTimeout(), sb)
            }
        }
        // Cannot be null, because the default step always assigns a value when nothing earlier was
        // valid.
        val result = tt!!
        sb.append(" con:").append(result.connectTimeout)
            .append(" read:").append(result.readTimeout)

        // 标记当前是否在降级超时时间下运行。
        request.parsed = timeoutLevel != 0
        request.logInfo(TAG, sb.toString())
        return result
    }

    @Synchronized private fun increaseLevel(msg: String) {
        // 增加
        timeoutCount++
        if (timeoutCount > increaseThreshold && timeoutLevel < maxTimeoutLevel) {
            timeoutLevel++
            CycloneLog.logger.info(TAG, "[increase] to $timeoutLevel by $msg")
        }
    }

    private fun isInvalid(tt: HttpTimeout?): Boolean {
        // The lower bound is 1000 ms inclusive, so a source giving exactly 1000 passes this check.
        return tt == null || tt.connectTimeout < 1000 || tt.readTimeout < 1000
    }

    @JvmStatic fun onResponse(req: Request, resp: CommonResponse?) {
        if (Cyclone.config.timeoutStrategyEnabled && resp != null) {
            if (Network.isSuccessCode(resp.statusCode) && resp.errorCode == 0) {
                // mErrorCode != 0 的情况在这里忽略(这里判断仅与网络请求状态相关)
                val duration = req.getElapsedTime()
                // A success that took over two minutes counts as a bad response rather than
                // resetting the streak.
                if (duration > 120000L) {    // 120000ms, 2分钟以上
                    increaseLevel("req too long:${req.getUrl()}")
                } else {
                    onRequestSucceeded()
                }
            }
            if (NetworkCodeHelper.isTemporaryError(resp.errorCode)) { // 网络请求超时相关的情况
                increaseLevel("request timeout")
            }
        }
    }




}
