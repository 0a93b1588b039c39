/*
 * Resolves, downloads and checks the local files that one music therapy item needs before it
 * plays. The files are its white-noise tracks and its songs. prepareRes builds per-item folders
 * under the app cache directory and runs the white-noise step first. It runs the song step only if
 * that succeeds. Both steps reuse files already on disk and otherwise call downloadFile, which
 * turns the downloader's callbacks into a suspending result. The object holds no mutable state
 * beyond the lazily computed base path.
 */
package com.tencent.qqmusic.qplayer.core.impl.musictherapy

import com.tencent.qqmusic.innovation.common.util.GsonHelper
import com.tencent.qqmusic.module.common.file.MD5Util
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyStatus
import com.tencent.qqmusic.openapisdk.model.musictherapy.MusicTherapyTrackData
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyItem
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapySongInfo
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapyWhiteNoise
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.download.QZDownloaderManager
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicsdk.musictherapy.RegularPlayInfo
import com.tencent.qqmusicsdk.sdklog.SDKLog
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object MusicTherapyRegularResManager {
    private const val TAG = "MusicTherapyRegularResManager"
    /**
     * Computed once on first access and always ends with a separator, so callers append the item
     * id directly.
     */
    @get:JvmName("musicTherapyDir")
    private val musicTherapyPath: String by lazy {
        com.tencent.qqmusic.innovation.common.util.UtilContext.getApp().cacheDir.absolutePath + File.separator + "musicTherapy" + File.separator
    }

    private const val whiteNoiseDir = "white_noise"
    private const val songDir = "song"

    /**
     * 下载文件获取本地路径
     */
    private suspend fun downloadFile(
        url: String,
        filePath: String,
        md5: String = "",
    ): MusicTherapyStatus {
        // Suspends until exactly one listener callback resumes it, so callers run the downloads
        // one after another.
        return suspendCoroutine {
            QZDownloaderManager.getQZDownloader()
                .downloadRaw(url, filePath, object : Downloader.DownloadListener() {
                    override fun onDownloadSucceed(url: String?, result: DownloadResult?) {
                        // A file that arrived is still rejected if it is missing or its hash
                        // differs from a non-empty md5.
                        val isFileExists = isFileValid(filePath, md5)
                        QLog.logDebug(
                            TAG,
                            "download onDownloadSucceed p1 = $result, isFileExists = $isFileExists" +
                                    "， downloadFilePath = $filePath"
                        )
                        if (isFileExists) {
                            it.resume(MusicTherapyStatus.SUCCESS.updateMsg("success"))
                        } else {
                            // Removes the bad file so a later isFileValid check does not accept it
                            // as a cached copy.
                            Util4File.deleteGeneralFile(filePath)
                            it.resume(MusicTherapyStatus.RESOURCE_VERIFY_FAILED)
                        }

                    }

                    override fun onDownloadFailed(url: String?, result: DownloadResult?) {
                        QLog.logDebug(TAG, "download onDownloadFailed p1 = $result")
                        // Also removes any partial file left behind by the failed transfer.
                        Util4File.deleteGeneralFile(filePath)
                        it.resume(MusicTherapyStatus.FAILURE.updateMsg("下载失败：${result?.status?.failReason}"))
                    }

                    // Progress is ignored, so the caller sees only the final status.
                    override fun onDownloadProgress(
                        url: String?,
                        speed: Long,
                        progress: Long,
                        totalSize: Long
                    ) {
                    }
                })
        }
    }

    /**
     * 获取文件名称
     */
    private fun getFileName(url: String): String {
        val start = url.lastIndexOf('/') + 1
        // The query part is cut off when a '?' is present, so the same file behind different query
        // strings maps to one name.
        val end = url.indexOfFirst { it == '?' }
        return try {
            if (end < 0) {
                val fileName = url.substring(start + 1)
                QLog.logDebug(TAG, "getFileName = $fileName")
                fileName
            } else {
                val fileName = url.substring(start + 1, end)
                QLog.logDebug(TAG, "getFileName with end = $fileName")
                fileName
            }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/impl/musictherapy/MusicTherapyRegularResManager",
                "getFileName"
            )
            // If the substring bounds are invalid, the URL's hash code becomes the file name, so a
            // name is still produced.
            url.hashCode().toString()
        }
    }

    /**
     * 获取音乐疗愈模块下载路径
     */
    private fun getMusicTherapyPath(): String {
        return musicTherapyPath
    }

    private fun isFileValid(
        filePath: String,
        md5: String = ""
    ): Boolean {
        val file = File(filePath)
        // An empty md5 skips the hash comparison, so only the file's existence is checked.
        return file.exists() && (md5.isEmpty() || (md5 == MD5Util.getFileMd5(file)))
    }

    suspend fun fetchMusicTherapyTrack(disk_id: Int): OpenApiResponse<MusicTherapyTrackData?> {
        // Wraps the callback-based open API call so coroutine callers can await the response
        // directly.
        return suspendCoroutine { cont ->
            Global.getOpenApiModule().fetchMusicTherapyTrack(disk_id) { response ->
                cont.resume(response)
            }
        }
    }

    /**
     * 获取歌曲资源本地播放地址
     */
    private suspend fun prepareSongRes(therapySongInfoList: ArrayList<TherapySongInfo>, songPrefix: String): ArrayList<String> {
        val resultArray = ArrayList<String>()
        if (therapySongInfoList.isEmpty()) {
            SDKLog.i(TAG, "prepareSongRes therapySongInfoList isEmpty")
            return resultArray
        }
        for (therapySongInfo in therapySongInfoList) {
            // Songs never pass an md5, so an existing file with the same name is reused without
            // verification.
            var localFilePath = songPrefix + getFileName(therapySongInfo.playUrl)
            if (!isFileValid(localFilePath)) {
                val status =
                    downloadFile(therapySongInfo.playUrl, localFilePath)
                if (status != MusicTherapyStatus.SUCCESS) {
                    QLog.logDebug(TAG, "prepareSongRes error url = ${therapySongInfo.playUrl}")
                    // A failed song keeps its slot with an empty playUrl instead of being dropped.
                    // The returned list therefore always has one entry per input song.
                    localFilePath = ""
                }
            }
            // Missing gain or peak values default to 0.0.
            val regularSongInfo = RegularPlayInfo(
                playUrl = localFilePath,
                volumeGain = therapySongInfo.volumeGain ?: 0.0,
                volumePeak = therapySongInfo.volumePeak ?: 0.0
            )
            // Each entry is the JSON text of a RegularPlayInfo, not a bare path.
            resultArray.add(GsonHelper.toJson(regularSongInfo))
        }

        return resultArray
    }

    /**
     * 获取白噪音资源
     * @param whiteNoisePrefix 白噪音文件路径前缀
     * @param therapyWhiteNoiseList List<[TherapyWhiteNoise]> 集合
     */
    private suspend fun prepareWhiteNoiseRes(whiteNoisePrefix: String, therapyWhiteNoiseList: List<TherapyWhiteNoise>): ArrayList<String> {
        val resultArray = ArrayList<String>()
        therapyWhiteNoiseList.forEach {
            val url = it.noiseFile.fileUrl
            val localPath = whiteNoisePrefix + getFileName(it.noiseFile.fileUrl)
            // A cached white-noise file is accepted on existence alone. Only fresh downloads are
            // checked against the md5.
            if (isFileValid(localPath)) {
                resultArray.add(localPath)
            } else {
                val md5 = it.noiseFile.md5
                val downloadStatus = downloadFile(url, localPath, md5)
                if (downloadStatus == MusicTherapyStatus.SUCCESS) {
                    resultArray.add(localPath)
                } else {
                    QLog.logInfo(TAG, "prepareWhiteNoiseRes error url = $url")
                    // Any single failure discards the paths collected so far, so the result is
                    // either complete or empty.
                    return ArrayList()
                }
            }
        }
        return resultArray
    }

    /**
     * 准备资源，下载歌曲，白噪音资源等
     */
    suspend fun prepareRes(
        therapyItem: TherapyItem,
        therapySongInfoList: ArrayList<TherapySongInfo>
    ): Pair<ArrayList<String>, ArrayList<String>> {
        // Files are laid out as <cache>/musicTherapy/<item id>/white_noise/ and
        // <cache>/musicTherapy/<item id>/song/.
        val musicTherapyPath = getMusicTherapyPath() + therapyItem.id + File.separator
        val whiteNoisePrefix = musicTherapyPath + whiteNoiseDir + File.separator
        val whiteNoiseResult =
            prepareWhiteNoiseRes(whiteNoisePrefix, therapyItem.whiteVoiceList)
        QLog.logDebug(
            TAG,
            "prepareRes prepareWhiteNoiseResResult = ${whiteNoiseResult.size}"
        )
        // An empty white-noise result, whether from a failed download or an empty whiteVoiceList,
        // stops the process before any song download starts.
        if (whiteNoiseResult.isEmpty()) {
            QLog.logInfo(TAG, "prepareRes prepareWhiteNoiseResResult isEmpty")
            return Pair(ArrayList(), ArrayList())
        }
        // 获取歌曲资源
        val songPrefix =
            musicTherapyPath + songDir + File.separator
        // Songs are fetched only after all white noise is ready.
        val songResult = prepareSongRes(
            therapySongInfoList,
            songPrefix
        )
        QLog.logDebug(
            TAG,
            "prepareRes prepareSongRes = ${songResult.size}"
        )
        // Failed songs still produce entries, so this list is empty only when the input song list
        // is empty. In either failure case both lists come back empty, never just one.
        return if (songResult.isNotEmpty()) {
            Pair(whiteNoiseResult, songResult)
        } else {
            QLog.logInfo(TAG, "prepareRes prepareSongResResult isEmpty")
            Pair(ArrayList(), ArrayList())
        }
    }

}
