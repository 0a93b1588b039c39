package com.tencent.qqmusic.qplayer.core

import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusicplayerprocess.util.DolbyUtil

/**
 * Refreshes the Dolby support info.
 * @param forceRefresh Whether to force the refresh.
 */
internal fun PlayerManagerImpl.refreshDolbySupportCheck(forceRefresh: Boolean) {
    QLog.logDebug(
        "PlayerManagerImpl",
        "refreshDolbySupportCheck，useAc4DolbyFormat:${PlayerManagerImpl.isUseAc4DolbyFormat()}"
    )
    // DolbyUtil.init gets the negation of the AC-4 setting, so it is true only when AC-4 is off.
    DolbyUtil.init(!PlayerManagerImpl.isUseAc4DolbyFormat(), forceRefresh)
}
