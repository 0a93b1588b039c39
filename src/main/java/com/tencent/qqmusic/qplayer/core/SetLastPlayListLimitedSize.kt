/*
 * Logs the given size, then stores it without any range check under a fixed key in the SimpleMMKV
 * store.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.SimpleMMKV

internal fun setLastPlayListLimitedSize(size: Int) {
    MLog.info("RecentPlayAPIImpl", "limit last play list size to $size")
    SimpleMMKV.mmkv
        .putInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", size)
}
