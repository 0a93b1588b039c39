/*
 * Produces audio file names for a song at a given bitrate. It either asks the player service's
 * special-need interface or builds the name locally from a mid, a bitrate and an hasMv flag.
 */
package com.tencent.qqmusicsdk.player.playermanager

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.SDKLog
import kotlin.jvm.JvmStatic

object AudioUrlHelper {
    private const val TAG = "AudioUrlHelper"

    @JvmStatic
    fun getFileNameByBitrate(songInfomation: SongInfomation, bitrate: Int): String? {
        // Any exception from the service lookup is logged and turned into a null result, so
        // callers must handle null.
        return try {
            QQPlayerServiceNew.getSpecialNeedInterface()
                .getSongFileName(songInfomation, bitrate)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicsdk/player/playermanager/AudioUrlHelper",
                "getFileNameByBitrate"
            )
            SDKLog.error(TAG, "getFileNameByBitrate error: $e")
            null
        }
    }

    @JvmStatic
    fun buildFileName(mid: String?, bitrate: Int, hasMv: Boolean): String? {
        val builder = StringBuffer()

        var extension = "mgg"
        val preFix: String
        // Only 96, 192, 700 and 2400 are handled. For example, bitrate 96 with mid "abc" gives
        // "O400abc.ogg" when hasMv is false and "O4M0abc.mgg" when it is true.
        when (bitrate) {
            96 -> {
                preFix =
                    "O4${if (hasMv) "M0" else "00"}$mid"
                extension = if (hasMv) "mgg" else "ogg"
            }
            192 -> {
                preFix =
                    "O6${if (hasMv) "M0" else "00"}$mid"
                extension = if (hasMv) "mgg" else "ogg"
            }
            700 -> {
                preFix = "${if (hasMv) "F0M0" else "F000"}$mid"
                extension = if (hasMv) "mflac" else "flac"
            }
            2400 -> {
                // hasMv has no effect on this branch.
                preFix = "RS01$mid"
                extension = "flac"
            }
            else -> {
                // Unsupported bitrates give an empty string rather than null, so this method never
                // returns null.
                return ""
            }
        }
        builder.append(preFix).append(".").append(extension)
        return builder.toString()
    }
}
