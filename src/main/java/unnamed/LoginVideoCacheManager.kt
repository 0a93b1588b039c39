/*
 * Makes sure the login video is kept on the device: startCaching resolves the video URL, checks
 * whether a saved file for it still exists, and otherwise starts a download whose listener records
 * the file path. Paths are kept through a lazily opened MMKV instance, with the video URL passed
 * as the first argument of every call. downloadState is an in-memory flag that the download
 * callbacks move between DOWNLOADING, COMPLETED and FAILED, and that startCaching reads so that a
 * download already reporting progress is not started twice.
 */
package unnamed

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.statistics.orange.OrangeCenter
import com.alibaba.wow.transport.DownloadClient
import com.danikula.videocache.HttpProxyCacheServer
import com.taobao.downloader.request.DownloadListener
import com.taobao.downloader.request.Param
import com.tencent.mmkv.MMKV
import java.io.File

class LoginVideoCacheManager private constructor(
) {

    companion object {
        val TAG = "LoginVideoCacheManager-wow"

        private var instance: LoginVideoCacheManager? = null
        fun  getInstance(): LoginVideoCacheManager {
            if (instance == null) {
                ensureInstance()
            }
            return instance!!
        }

        fun ensureInstance() {
            if (instance == null) {
                instance = LoginVideoCacheManager()
            }
        }

        //支持线上动态参数配置 示例  {"wow_switch_login_video_url": "<视频地址>"}
        val urlSwitchKey = "wow_switch_login_video_url"

        /**
         * Fallback used by resolveVideoUrl whenever the remote config is missing, blank,
         * unparseable or lacks the urlSwitchKey field.
         */
        val defaultVideoUrl =
            "https://video.example/vod/login_video.mp4"
    }

    enum class DownloadState {
        IDLE, DOWNLOADING, COMPLETED, FAILED
    }

    /**
     * A failure to open the store becomes null, and the lazy keeps that null, so it is not
     * retried; every later use goes through ?. and does nothing.
     */
    private val mmkvLazy = lazy {
        try {
            MMKV.z0("login_video_cache_manager")
        } catch (e: Throwable) {
            LogUtils.e(TAG,"Failed to initialize MMKV: ${e.message}")
            null
        }
    }

    private val mmkv: MMKV? by mmkvLazy

    /**
     * Changed only by startCaching and its download callbacks; it starts IDLE, and nothing here
     * sets it back to IDLE.
     */
    private var downloadState: DownloadState = DownloadState.IDLE


    fun startCaching() {
        try {
            val videoUrl = resolveVideoUrl()

            // A cache hit returns before the state check, so the download is not repeated while
            // its file still exists.
            val cached = isCached(videoUrl)
            if (cached) {
                LogUtils.i(TAG,"视频已缓存: $cached")
                return
            }

            // FAILED and COMPLETED do not block, so a failed download, or one whose file has since
            // disappeared, is started again.
            if (downloadState == DownloadState.DOWNLOADING) {
                LogUtils.i(TAG,"Download already in progress")
                return
            }

            LogUtils.i(TAG,"视频未缓存，开始下载: $videoUrl")

            DownloadClient.startDownload(videoUrl, object : DownloadListener {
                override fun a(url: String?, state: Boolean) {
                    LogUtils.i(TAG, "onDownloadStateChange ===$url $state ")
                }

                override fun b(
                    dowMode: Int,
                    request: Param?,
                    callback: DownloadListener.NetworkLimitCallback?
                ) {
                    LogUtils.i(
                        TAG, "onNetworkLimit ===$dowMode $request $callback "
                    )
                }

                override fun c(success: Boolean) {
                    LogUtils.i(TAG, "onFinish ===$success  ")
                }

                // The path is saved under videoUrl, the URL resolved by this call rather than the
                // url argument, so a later isCached with the same resolved URL matches it.
                override fun d(url: String?, filePath: String?) {
                    LogUtils.i(TAG, "onDownloadFinish ===$url $filePath ")
                    downloadState = DownloadState.COMPLETED
                    filePath?.let { saveCachePath(videoUrl, it) }
                }

                // e is the only place that sets DOWNLOADING, so the guard in startCaching takes
                // effect only after the first progress report.
                override fun e(progress: Int) {
                    LogUtils.i(TAG, "onDownloadProgress ===$progress")
                    if (DownloadState.DOWNLOADING != downloadState) {
                        downloadState = DownloadState.DOWNLOADING
                    }

                }

                override fun g(url: String?, errorCode: Int, error: String?) {
                    LogUtils.i(
                        TAG, "onDownloadError ===$url $errorCode $error"
                    )
                    // FAILED lets the next startCaching try the download again.
                    downloadState = DownloadState.FAILED
                }
            })
        } catch (e: Exception) {
            // An exception thrown while starting the download is recorded as FAILED as well.
            e.printStackTrace()
            downloadState = DownloadState.FAILED
            LogUtils.i(TAG,"Download failed: ${e.message}")
        }
    }

    /**
     * Reads the custom config "wow_url" as a JSON object and takes its urlSwitchKey field; for
     * example {"wow_switch_login_video_url": "X"} yields X, while null or blank text, a parse
     * error or a missing or null field yields defaultVideoUrl.
     */
    fun resolveVideoUrl(): String {
        val defaultUrl = defaultVideoUrl

        return try {
            val configString = OrangeCenter.Custom.getConfigWithDefault("wow_url")
                ?.takeIf { it.isNotBlank() }
                ?: return defaultUrl
            val jsonObject = com.alibaba.fastjson.JSON.parseObject(configString)
            jsonObject?.getString(urlSwitchKey) ?: defaultUrl
        } catch (e: Throwable) {
            LogUtils.e("Failed to parse orange video config$e")
            defaultUrl
        }
    }

    private var proxyServer: HttpProxyCacheServer? = null

    // Created on first use; a failed creation is retried on the next access
    val cacheServer: HttpProxyCacheServer?
        get() {
            proxyServer?.let { return it }
            return try {
                HttpProxyCacheServer.Builder(WowApp.application)
                    .build().also { proxyServer = it }
            } catch (e: Throwable) {
                LogUtils.e(TAG,"Failed to initialize HttpProxyCacheServer ${e.message}")
                null
            }
        }

    /**
     * Returns the stored path only if its file exists and is non-empty; for example, a stored path
     * to a zero-length file counts as missing and triggers removeCachePath, so the next
     * startCaching downloads again.
     */
    fun getCachePath(videoUrl: String): String? {
        try {
            val cachePath = mmkv?.y(videoUrl)
            when {
                cachePath == null -> {
                    LogUtils.d(TAG,"No cache path found for: $videoUrl")
                    return null
                }
                // An empty stored string is treated as no entry, but unlike a missing file it is
                // not removed.
                cachePath.isEmpty() -> {
                    LogUtils.d(TAG,"Empty cache path for: $videoUrl")
                    return null
                }
                else -> {
                    val file = File(cachePath)
                    if (file.exists() && file.length() > 0) {
                        LogUtils.d(TAG,"Cache hit: $cachePath")
                        return cachePath
                    }
                    LogUtils.d(TAG,"Cache file missing or empty: $cachePath")
                    removeCachePath(videoUrl)
                    return null
                }
            }
        } catch (e: Throwable) {
            // Any error while reading is logged, and the video is reported as not cached.
            LogUtils.i(TAG,"getVideoCachePath error = $e")
        }
        return null
    }

    /**
     * Has the same side effect as getCachePath, removing the entry for a file that is gone.
     */
    fun isCached(videoUrl: String): Boolean = getCachePath(videoUrl) != null

    fun removeCachePath(videoUrl: String) {
        mmkv?.S0(videoUrl)
    }

    /**
     * Called from the download listener with the finished file's path; does nothing when the store
     * could not be opened.
     */
    fun saveCachePath(videoUrl: String, cachePath: String) {
        mmkv?.U(videoUrl, cachePath)
    }
}
