/*
 * Detects Dolby audio tracks and forwards the Dolby switches to DolbyUtil. isDolbyFormatFile picks
 * a stream data source that matches the file's encryption, opens it, and passes it to
 * isDolbyFormatSource. That method wraps the source in a MediaDataSource so MediaExtractor can
 * parse the container and inspect each track's MIME type. The file variant closes its own source
 * afterwards. The source variant releases only the extractor and leaves the caller's source open.
 * Failures are logged and reported as false.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.annotation.TargetApi
import android.media.MediaDataSource
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import com.tencent.config.FileConfig
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource
import java.io.File

object DolbyProxyHelper {
    private const val TAG = "DolbyProxyHelper"

    @JvmStatic
    fun setDolbyEnabled(enabled: Boolean, use51ac3: Boolean) {
        DolbyUtil.init(enabled, use51ac3)
    }

    /**
     * MediaExtractor.setDataSource(MediaDataSource) needs API 23, hence the TargetApi annotation.
     * Returns true on the first matching track and stops scanning.
     */
    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun isDolbyFormatSource(dataSource: IDataSource?, eac3: Boolean): Boolean {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(object : MediaDataSource() {
                // Left empty, so releasing the extractor leaves the wrapped IDataSource open for
                // whoever opened it.
                override fun close() {
                }

                override fun getSize(): Long {
                    return dataSource!!.size
                }

                override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
                    return dataSource!!.readAt(position, buffer, offset, size)
                }
            })

            val trackCount = extractor.trackCount
            for (i in 0 until trackCount) {
                val mediaFormat = extractor.getTrackFormat(i)
                val mime = mediaFormat.getString(MediaFormat.KEY_MIME)
                // eac3 decides which format counts: true accepts only MIME types containing
                // audio/eac3-joc, false only audio/ac4. For example, an eac3-joc track with eac3
                // false is skipped.
                if (eac3) {
                    if (mime?.contains("audio/eac3-joc") == true) {
                        MLog.info("DolbyUtil", "[isDolbyFormat] eac3 support: $mime")
                        return true
                    }
                } else {
                    if (mime?.contains("audio/ac4") == true) {
                        MLog.info("DolbyUtil", "[isDolbyFormat] ac4 support: $mime")
                        return true
                    }
                }
            }
        } catch (t: Exception) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MLog.errorException("", t)
        } finally {
            extractor.release()
        }
        // Reached when no track matched, including files with zero tracks, or after a caught
        // exception.
        return false
    }


    @JvmStatic
    @TargetApi(Build.VERSION_CODES.M)
    fun isDolbyFormatFile(filepath: String?, eac3: Boolean): Boolean {
        if (filepath == null) return false
        // The QMC extension test wins, so a path that passes both checks gets
        // EncryptStreamDataSource; a path that passes neither is read as a plain file.
        val isEncrypt = FileConfig.isQmcExtension(filepath)
        val isNewEncrypt = FileConfig.isEncryptedMusicFile(filepath)
        val dataSource = when {
            isEncrypt -> EncryptStreamDataSource(File(filepath))
            isNewEncrypt -> EKeyEncryptStreamDataSource(File(filepath))
            else -> FileStreamDataSource(File(filepath))
        }
        return try {
            dataSource.open()
            isDolbyFormatSource(dataSource, eac3)
        } catch (ex: Throwable) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            MLog.errorThrowable(TAG, "[isDolbyFormat] ex", ex)
            false
        } finally {
            // Close errors are caught so an exception here cannot replace the result already
            // computed in the try or catch.
            try {
                dataSource.close()
            } catch (ex: Throwable) {
                MethodCallLogger.logException(ex, "com/tencent/qqmusic/qplayer/core/player/proxy/DolbyProxyHelper", "isDolbyFormat")
            }
        }
    }

    fun isDolbySupported(): Boolean {
        return DolbyUtil.isDolbyAvailable()
    }
}
