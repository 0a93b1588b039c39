/*
 * Decides whether a song may fall back to a backup URL, judging by the file name taken from its
 * URL.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.config.FileConfig
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog

object SongPlayHelper {
    const val TAG = "SongPlayHelper"

    @JvmStatic
    fun canUseUrlBackup(song: SongInfomation): Boolean {
        val fileName = Util4File.getFileNameFromUrl(song.url)
        val isEkey = FileConfig.isEncryptedMusicFile(fileName) || EncryptFileUtil.isEncrypted(fileName)
        // Allowed only for unencrypted names without ".tk" and for songs that are not 360RA.
        val canUseUrlBackUp = !isEkey && !fileName!!.contains(".tk") && !song.is360RA
        SDKLog.debug(TAG, "fileName: $fileName canUseUrlBackUp:$canUseUrlBackUp")
        return canUseUrlBackUp
    }
}
