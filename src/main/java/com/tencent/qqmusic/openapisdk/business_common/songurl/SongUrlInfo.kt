/*
 * Keeps a song URL's lifetime for one user and reports whether it is still usable, timing against
 * elapsedRealtime so wall-clock changes do not affect it.
 */
package com.tencent.qqmusic.openapisdk.business_common.songurl

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.model.SongInfo

data class SongUrlInfo(
    val uin: String,
    val songInfo: SongInfo,
    private val leftTimeSecond: Long,
) {

    // url失效的时间点（elapsedRealtime），比传入的有效时长（秒）提前defaultExpireSeconds秒
    private var expireRealtime: Long
    private var startRealtime: Long

    init {
        startRealtime = SystemClock.elapsedRealtime()
        // Example: leftTimeSecond 7200 puts the deadline 3,600,000 ms after creation, while any
        // value of 3600 or less makes isValid false at once.
        expireRealtime = startRealtime + (leftTimeSecond - defaultExpireSeconds) * 1000
    }

    fun isValid(): Boolean {
        return SystemClock.elapsedRealtime() < expireRealtime
    }

    companion object {
        private const val defaultExpireSeconds = 3600L    //   绝对时间
        private const val defaultLeftSeconds = 3600L      //   相对时间

        const val MAX_CACHE_SECONDS = defaultLeftSeconds * 12   //  12小时
    }
}
