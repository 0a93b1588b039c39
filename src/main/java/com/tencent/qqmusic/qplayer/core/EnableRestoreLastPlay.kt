/*
 * Logs the restore-last-play switch and saves it as a boolean in MMKV key-value storage,
 * overwriting the previous value on every call.
 */
package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusiccommon.SimpleMMKV

internal fun enableRestoreLastPlay(enable: Boolean) {
    MLog.info(
        "PlayerManagerImpl",
        "enable restore last play $enable"
    )
    SimpleMMKV.mmkv.putBoolean(
        "KEY_ENABLE_RESTORE_LAST_PLAYLIST",
        enable
    )
}
