/*
 * Records wall-clock and uptime timestamps for each phase of a network request, from start through
 * DNS, connect, TLS, send, wait and body read to end. Each moment is a TimeInfo pair from now(),
 * and the duration methods subtract only the elapsed parts. A phase never set stays EMPTY, so its
 * zeros enter any difference unchanged.
 */
package com.tencent.qqmusicplayerprocess.network

import android.os.SystemClock
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class RequestTimeInfo {
    // 请求发起时刻
    @JvmField var start: TimeInfo = EMPTY

    // DNS解析开始、结束
    @JvmField var dnsStart: TimeInfo = EMPTY
    @JvmField var dnsEnd: TimeInfo = EMPTY

    // 连接建立开始、结束
    @JvmField var connectStart: TimeInfo = EMPTY
    @JvmField var connectEnd: TimeInfo = EMPTY

    // 通道建立开始、结束
    @JvmField var sslStart: TimeInfo = EMPTY
    @JvmField var sslEnd: TimeInfo = EMPTY

    // 开始请求发送
    @JvmField var sendStart: TimeInfo = EMPTY

    // 开始等待响应
    @JvmField var waitStart: TimeInfo = EMPTY
    // Response Header 解析完成
    @JvmField var waitEnd: TimeInfo = EMPTY

    // Response Body 读取开始
    @JvmField var readStart: TimeInfo = EMPTY
    // Response Body 读取完成
    @JvmField var readEnd: TimeInfo = EMPTY
    // 请求响应完成时刻
    @JvmField var end: TimeInfo = EMPTY

    /**
     * time is wall-clock milliseconds; elapsed is uptime milliseconds, the only part the durations
     * use, so changes to the wall clock do not skew them.
     */
    data class TimeInfo(
        @JvmField val time: Long,
        @JvmField val elapsed: Long
    )

    fun connectDelay(): Long {
        return connectStart.elapsed - dnsEnd.elapsed
    }

    fun sendDuration(): Long {
        // Measured from sslStart rather than sslEnd, so the TLS handshake counts as sending:
        // sslStart 100 and sendStart 160 give 60.
        return sendStart.elapsed - sslStart.elapsed
    }

    fun waitDuration(): Long {
        return waitEnd.elapsed - waitStart.elapsed
    }

    fun totalDuration(): Long {
        return end.elapsed - start.elapsed
    }

    fun dnsDuration(): Long {
        return dnsEnd.elapsed - dnsStart.elapsed
    }

    companion object {
        // 需先于 shared 初始化，否则 shared 的各字段为 null
        @JvmField
        val EMPTY = TimeInfo(0L, 0L)

        @JvmField
        val shared = RequestTimeInfo()

        @JvmStatic
        fun now(): TimeInfo {
            return TimeInfo(System.currentTimeMillis(), SystemClock.uptimeMillis())
        }
    }
}
