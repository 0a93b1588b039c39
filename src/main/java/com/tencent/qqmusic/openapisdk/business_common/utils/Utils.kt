/*
 * Small shared helpers for call throttling, file-extension parsing, quality-code names and CDN
 * host rewriting. throttle keeps its timestamp in an AtomicLong owned by the caller and reads a
 * monotonic clock. isThrottled keeps per-event wall-clock timestamps in lastEventTimes, guarded by
 * the object's lock.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

object Utils {
    fun throttle(
        lastTime: AtomicLong,
        force: Boolean = false,
        time: Long,
        tag: String? = null,
        block: () -> Unit
    ) {
        val curTime = SystemClock.elapsedRealtime()
        // Runs block unless fewer than time ms have passed since the last run, and force skips the
        // check. E.g. with time 500, last 1000 and now 1300, the call is skipped and lastTime
        // stays 1000.
        if (curTime - lastTime.get() < time && !force) {
            MLog.debug("methodControlTime", "$tag is too busy")
        } else {
            lastTime.set(curTime)
            block()
        }
    }

    /**
     * 获取文件扩展名
     */
    fun getFileExtension(filePath: String?): String? {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        val dotIndex = filePath?.lastIndexOf('.') ?: 0 // 获取最后一个 '.' 的位置
        // The dot must come after the last slash and not at index 0: "/a/b.txt" gives ".txt",
        // while "/a.b/c" and ".rc" give "".
        return if (dotIndex > 0 && dotIndex > (filePath?.lastIndexOf('/') ?: -1)) {
            filePath?.substring(dotIndex) ?: ""
        } else {
            ""
        }
    }

    fun <K : Any, V : Any?> Map<K, V>.getOrDefault(key: K?, defaultValue: V): V? {
        // Uses containsKey, so a key mapped to null returns null, not the default.
        return if (this.containsKey(key)) this[key] else defaultValue
    }

    private val lastEventTimes: MutableMap<String, Long> = HashMap()

    @Synchronized
    fun isDefaultThrottled(): Boolean {
        return isEventThrottled("Default")
    }

    @Synchronized
    fun isEventThrottled(eventType: String): Boolean {
        return isThrottled(eventType, 800L)
    }

    /**
     * 判断事件是否在防抖时间内
     * @param eventType 事件类型
     * @param debounceInterval 防抖间隔（毫秒）
     * @return true表示应该忽略该事件，false表示可以处理
     */
    @Synchronized
    fun isThrottled(eventType: String, debounceInterval: Long): Boolean {
        val lastTime = lastEventTimes[eventType] ?: 0
        val currentTime = System.currentTimeMillis()
        val dt = currentTime - lastTime

        // 如果时间间隔小于防抖间隔，则防抖
        if (dt in 1..<debounceInterval) {
            return true
        }

        // 更新最后处理时间
        lastEventTimes[eventType] = currentTime
        return false
    }


    fun isMainThread() = Looper.getMainLooper() === Looper.myLooper()

    fun getQualityName(quality: Int): String {
        // Any code not listed maps to "LQ".
        return when (quality) {
            4 -> "STANDARD"
            5 -> "HQ"
            6 -> "SQ"
            12 -> "DOLBY"
            13 -> "HIRES"
            14 -> "EXCELLENT"
            15 -> "GALAXY"
            17 -> "WANOS"
            18 -> "MASTER_TAPE"
            19 -> "MASTER_SR"
            22 -> "SQ_SR"
            23 -> "DTSC"
            24 -> "DTSX"
            else -> "LQ"
        }
    }

    /**
     * 如果 appSecret 存在，则将 cdn 中包含 `y.gtimg.cn/` 的域名段替换成 appSecret
     * @return 替换后的 URL
     */
    fun String.rewriteCdnUrl(): String {
        val global = Global
        return if (global.appSecret.isNotEmpty()) {
            // 当检测到 cdn 前缀为 `y.gtimg.cn/music/common/` 时，替换成带 appSecret 的新地址（后缀 `/music/common/` 必须保留）
            this.replaceFirst(
                "y.gtimg.cn/music/common",
                "${global.appSecret}music/common",
                ignoreCase = false
            )
                .replaceFirst("y.gtimg.cn/", global.appSecret, ignoreCase = false)
        } else {
            this
        }
    }
}
