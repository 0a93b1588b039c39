/*
 * Keeps the sound-effect model and effect files on local storage in step with the remote config,
 * and fetches online effect files on demand. The init block fills RES_NAME_MAP once, pairing each
 * mode key with a file name, and most other methods resolve paths and configs through that map.
 * init() registers a config callback and seeds bundled assets into the download directory. A
 * forced config update then runs refreshLocalFile, which compares each local file or extracted
 * folder with the config MD5 and downloads, unzips and records the ones that differ. touchApeFile
 * handles single online files separately, tracking their progress in DOWNLOAD_STATUS_MAP.
 */
package com.tencent.qqmusic.qplayer.core.supersound

import android.os.SystemClock
import android.util.Log
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.model.FileConfig
import com.tencent.qqmusic.qplayer.baselib.extensions.resumeIfActive
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult
import com.tencent.qqmusic.qzdownloader.downloader.Downloader
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.QFile
import com.tencent.qqmusiccommon.storage.Util4File
import com.tencent.qqmusiccommon.util.FileUtils
import com.tencent.qqmusicsdk.network.DownloadService
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

/**
 * 优音资源下载及更新管理器
 */
object QualityFileManager {
    const val TAG = "QualityFileManager"

    /**
     * In this file DOWNLOAD_STATUS_MAP only ever holds IDLE, DOWNLOADED or DOWNLOADING; PENDING
     * and FAILED reach callers only through the download callback.
     */
    const val STATUS_IDLE = 0
    const val STATUS_PENDING = 1
    const val STATUS_DOWNLOADED = 2
    const val STATUS_FAILED = 3
    const val STATUS_DOWNLOADING = 4

    /**
     * Suffix of the MMKV key that records the MD5 of an extracted zip, e.g.
     * "SQSR-mode-file-QualityFile".
     */
    const val QUALITY_FILE_KEY = "QualityFile"
    const val TFLITE_LIB_NAME = "libtensorflowlite_jni2.4.0.so"

    /**
     * Target folder for the native library copied from assets; preCheckResources only reports
     * ready when the library exists here.
     */
    val SO_COPY_DIR = UtilContext.getApp().filesDir.absolutePath + "/so_copy/"
    /**
     * Captures everything after the last dot up to the end of the string, so "a/HiFiEffect96.bin"
     * gives "bin".
     */
    private val FILE_SUFFIX_PATTERN = Pattern.compile("\\.([^.]+)$")
    /**
     * Elapsed-realtime stamp of the last refreshLocalFile run, used for the one-minute throttle.
     */
    private val LAST_REFRESH_TIME = AtomicLong(0)
    /**
     * Insertion-ordered, so every loop over it visits keys in the order initResMap adds them.
     */
    private val RES_NAME_MAP: MutableMap<String, String> = LinkedHashMap()
    /**
     * Keys whose resource is a zip that is extracted into FILES_DIR; their freshness is judged by
     * the folder plus an MD5 kept in MMKV rather than by hashing a file.
     */
    private val MODE_FILE_KEYS = setOf(MASTER_SR_MODE_FILE, SQSR_MODE_FILE)

    /**
     * Holds the plain (non-zip) resources and the online effect files from touchApeFile.
     */
    private val EXCELLENT_DOWNLOAD_DIR: String =
        UtilContext.getApp().filesDir.toString() + "/excellentQuality/"
    /**
     * Parent of the zip downloads for MODE_FILE_KEYS and of the folders they are extracted into.
     */
    private val FILES_DIR: String = UtilContext.getApp().filesDir.toString() + "/"

    const val HIFI_96_MODE = "hifi-96"
    const val HIFI_441_MODE = "hifi-441"
    const val SQ_FILE_MODE = "sq-file"
    const val HIRES_LITE_MODE = "hires-lite"
    const val GALAXY_ALGORITHM_TYPE = "galaxy-algorithm-type"
    const val EXCELLENT_TYPE = "excellent-type"
    const val GALAXY_AEP_FILE = "galaxy-aep-file"
    const val MASTER_SR_MODE_FILE = "masterSR-mode-file"

    const val SQSR_MODE_FILE = "SQSR-mode-file"

    private const val DMEE_MODEL_FILE_NAME = "dmee_quantized_0412.res"
    private const val HIRES_MODEL_FILE_NAME = "hires_0406_lite.res"
    private const val HIFI_96_FILE_NAME = "HiFiEffect96.bin"
    private const val HIFI_441_FILE_NAME = "HiFiEffect441.bin"
    private const val QUANJING_AEP_FILE_NAME = "quanjing-car-500-0.5.aep"
    private const val ZHENPIN_AEP_FILE_NAME = "zhenpin_car_11-22.qmaep"
    private const val GALAXY_AEP_ZIP_NAME = "galaxyAepFile.zip"
    private const val MASTER_SR_ZIP_NAME = "masterSR.zip"
    private const val SQSR_ZIP_NAME = "SQSR.zip"
    private const val ZIP_SUFFIX = ".zip"

    /**
     * Per-file-name download state for touchApeFile; a name that was never requested reads as
     * null, which is treated like idle.
     */
    private val DOWNLOAD_STATUS_MAP = mutableMapOf<String, Int>()


    /**
     * Runs during object initialisation, after RES_NAME_MAP above has been created, so the map is
     * filled before any method can read it.
     */
    init {
        initResMap()
    }

    /**
     * 判断资源文件是否存在
     */
    private fun soFileExists(fileName: String): Boolean {
        return File(SO_COPY_DIR + fileName).exists()
    }

    /**
     * 若指定文件不存在，则从Assets拷贝到指定路径
     *
     * @param fileName 拷贝文件名
     * @param resPath 拷贝后的存储路径
     * @return 资源是否存在
     */
    private fun copyFileFromAssetsIfNeeded(fileName: String, resPath: String): Boolean {
        // The three zip resources are never bundled in assets, so they are skipped and reported as
        // absent; they arrive only through refreshLocalFile.
        return when (fileName) {
            SQSR_ZIP_NAME, MASTER_SR_ZIP_NAME, GALAXY_AEP_ZIP_NAME -> {
                QLog.d(TAG, "copyFileFromAssetsIfNeeded ignore $fileName")
                false
            }

            else -> {
                try {
                    // An existing file is kept as it is, even if it is stale; needsUpdate and
                    // refreshLocalFile replace it later. Otherwise the result is whatever the
                    // asset copy returns.
                    val resExists: Boolean = if (!QFile(resPath).exists()) {
                        FileUtils.copyFromAssets(UtilContext.getApp(), fileName, resPath).also {
                            QLog.logError(
                                TAG,
                                "copyModelIfNeeded, file: $fileName not exist, copy res: $resPath",
                            )
                        }
                    } else {
                        true
                    }
                    if (resExists) {
                        return true
                    }
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/qplayer/core/supersound/QualityFileManager",
                        "copyFileFromAssetsIfNeeded",
                    )
                    QLog.logInfo(TAG, "copyModelIfNeeded, error when copy so: $e")
                }
                // Reached when the copy returned false or threw.
                false
            }
        }
    }

    /**
     * 拷贝到最新资源目录
     */
    private fun copyResourcesToDownloadDir() {
        // Seeds every mapped name into EXCELLENT_DOWNLOAD_DIR; the zip names fall through as
        // no-ops.
        RES_NAME_MAP.forEach { (_, value) ->
            copyFileFromAssetsIfNeeded(value, EXCELLENT_DOWNLOAD_DIR + value)
        }
    }

    /**
     * 下载文件
     */
    private suspend fun download(
        url: String?,
        savePath: String?,
    ): Boolean = if (url.isNullOrEmpty() || savePath.isNullOrEmpty()) {
        // A null or empty URL or path fails at once without touching the download service.
        false
    } else {
        // Suspends until the listener reports; success resumes with true, failure with false, and
        // progress reports are ignored.
        suspendCancellableCoroutine { continuation ->
            val downloadService =
                DownloadService.getDefault(UtilContext.getApp())

            downloadService.downloadRaw(url, savePath, object : Downloader.DownloadListener() {
                override fun onDownloadFailed(taskKey: String?, result: DownloadResult?) {
                    continuation.resumeIfActive(false)
                }

                override fun onDownloadSucceed(taskKey: String?, result: DownloadResult?) {
                    continuation.resumeIfActive(true)
                }

                override fun onDownloadProgress(taskKey: String?, totalSize: Long, downloadedSize: Long, speed: Long) {
                }

            })

        }
    }

    /**
     * Marks the name as downloading, removes any old copy, downloads into EXCELLENT_DOWNLOAD_DIR
     * and then reports the result through the callback.
     */
    private suspend fun downloadApeFile(
        apeUrl: String,
        fileName: String,
        downloadCallback: ((Int) -> Boolean)?,
    ) {
        AppScope.async {
            DOWNLOAD_STATUS_MAP[fileName] = STATUS_DOWNLOADING
            try {
                if (File(getDownloadFilePath(fileName)).exists()) {
                    File(getDownloadFilePath(fileName)).delete()
                }
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/supersound/QualityFileManager\$downloadApeFile\$2",
                    "invokeSuspend",
                )
                MLog.e(TAG, "[downloadApeFile] e ${Log.getStackTraceString(e)}")
            }
            val result = download(apeUrl, getDownloadFilePath(fileName))
            if (result) {
                DOWNLOAD_STATUS_MAP[fileName] = STATUS_DOWNLOADED
                // A null callback or one that returns true enables the effect; only an explicit
                // false from the callback skips it.
                if (downloadCallback?.invoke(STATUS_DOWNLOADED) != false) {
                    SoundEffectManager.enableOnlineSoundEffect(apeUrl, fileName)
                }
            } else {
                // After a failure the state goes back to IDLE, so a later touchApeFile call can
                // start a new attempt.
                DOWNLOAD_STATUS_MAP[fileName] = STATUS_IDLE
                downloadCallback?.invoke(STATUS_FAILED)
            }
            MLog.d(TAG, "[downloadApeFile] url is $apeUrl result is $result file is $fileName")
        }
    }

    private fun initDownloadDir() {
        try {
            // If a plain file sits at the directory path, it is deleted and a directory is created
            // in its place. Anything thrown, including errors, is caught and logged.
            QFile(EXCELLENT_DOWNLOAD_DIR).also { downloadDir ->
                if (downloadDir.exists() && downloadDir.isFile) {
                    QLog.d(TAG, "downloadDir is file delete and mkdirs")
                    downloadDir.delete()
                    downloadDir.mkdirsWithFallback()
                } else if (!downloadDir.exists()) {
                    QLog.d(TAG, "downloadDir isn't exist mkdirs")
                    downloadDir.mkdirsWithFallback()
                } else {
                    QLog.d(TAG, "downloadDir is exist")
                }
            }
        } catch (e: Throwable) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/core/supersound/QualityFileManager",
                "initDownloadDir",
            )
            QLog.logInfo(TAG, "downloadDir init Ex:$e")
        }
    }

    /**
     * Each mode key maps to the file name it is stored under; getResFilePath and findFileConfig
     * both depend on these exact keys.
     */
    private fun initResMap() {
        MLog.i(TAG, "initResMap")
        RES_NAME_MAP[HIFI_96_MODE] = HIFI_96_FILE_NAME
        RES_NAME_MAP[HIFI_441_MODE] = HIFI_441_FILE_NAME
        RES_NAME_MAP[SQ_FILE_MODE] = DMEE_MODEL_FILE_NAME
        RES_NAME_MAP[HIRES_LITE_MODE] = HIRES_MODEL_FILE_NAME
        RES_NAME_MAP[GALAXY_ALGORITHM_TYPE] = QUANJING_AEP_FILE_NAME
        RES_NAME_MAP[EXCELLENT_TYPE] = ZHENPIN_AEP_FILE_NAME
        RES_NAME_MAP[GALAXY_AEP_FILE] = GALAXY_AEP_ZIP_NAME

        RES_NAME_MAP[MASTER_SR_MODE_FILE] = MASTER_SR_ZIP_NAME
        RES_NAME_MAP[SQSR_MODE_FILE] = SQSR_ZIP_NAME
    }

    /**
     * 判断远端模型和本地模型是否一致
     *
     * @param sourceCode 资源key
     * @return true 代表需要更新
     */
    private fun needsUpdate(sourceCode: String): Boolean {

        // A missing config, URL or MD5 counts as up to date, so a key absent from the remote
        // config is never downloaded.
        val appConf: FileConfig? = findFileConfig(sourceCode)
        if (appConf?.fileUrl.isNullOrEmpty() || appConf?.MD5.isNullOrEmpty()) {
            QLog.d(TAG, "model $sourceCode config is null")
            return false
        }
        var modelFile = File(getResFilePath(sourceCode))
        // For zip keys the thing checked is the extracted folder, e.g. FILES_DIR + "masterSR" for
        // "masterSR.zip".
        if (MODE_FILE_KEYS.contains(sourceCode)) {
            modelFile =
                File(FILES_DIR + File(modelFile.name).nameWithoutExtension)
        }

        // Zip keys compare the MD5 saved after a successful unzip; plain files are hashed from
        // disk.
        val md5 = if (MODE_FILE_KEYS.contains(sourceCode)) {
            SimpleMMKV.mmkv.getString("$sourceCode-$QUALITY_FILE_KEY", "")
        } else {
            FileUtil.getFileMd5(modelFile)
        }
        val exists = modelFile.exists()
        // Up to date needs both presence and an exact MD5 match; a missing file always means an
        // update is needed.
        val equals = exists && md5 == findFileConfig(sourceCode)?.MD5
        if (equals) {
            return false
        }

        QLog.d(
            TAG,
            "model $sourceCode file:${exists},md5:${md5}  need update",
        )
        return true
    }

    /**
     * 检查所有文件是否已经存在且最新
     */
    private fun allModelsUpToDate(): Boolean {
        // Every key is checked with no early exit, so each stale resource gets its own log line.
        var upToDate = true
        RES_NAME_MAP.entries.map { (key, _) ->
            if (needsUpdate(key)) {
                upToDate = false
            }
        }
        return upToDate
    }

    private fun isOnlineFileNeedUpdate(
        filePath: String,
        requiredFileMd5: String,
    ): Boolean {
        // Returns true when the file is missing or its MD5 differs from the required one, e.g. a
        // local hash that differs from apeFileMd5 means the file must be downloaded again.
        val fileName = File(filePath)

        //本地文件不存在
        if (!fileName.exists()) {
            MLog.i(TAG, "online ${filePath} file not exist need update")
            return true
        }

        val localFileMd5 = FileUtil.getFileMd5(fileName)

        //本地文件存在，但是md5值不相等
        if (localFileMd5 != requiredFileMd5) {
            MLog.i(TAG, "online ${filePath} file ${localFileMd5} != $requiredFileMd5 need update")
            return true
        }
        MLog.i(TAG, "isOnline")
        return false
    }

    /**
     * 刷新本地文件
     */
    private suspend fun refreshLocalFile(isRetry: Boolean = false) {
        // 一分钟内只刷新一次，重试时不受限制
        val now = SystemClock.elapsedRealtime()
        // Example: last run at 70000 ms, now 100000 ms, gap 30000 < 60000, so the call returns
        // unless isRetry is set.
        if (now - LAST_REFRESH_TIME.get() < 60 * 1000L && !isRetry) {
            MLog.d("methodControlTime", "refreshLocalFile is too busy")
            return
        }
        // The stamp is taken before the downloads start, so a call during a running refresh is
        // throttled too.
        LAST_REFRESH_TIME.set(now)
        val jobList = RES_NAME_MAP.entries.map {
            val item: FileConfig? = findFileConfig(it.key)
            val urlFileSuffix = extractFileSuffix(item?.fileUrl ?: "")
            val fileSuffix = extractFileSuffix(getResFilePath(it.key))

            val needUpdate = needsUpdate(it.key)

            val suffixEqual = fileSuffix == urlFileSuffix

            val modeFileEqual = MODE_FILE_KEYS.contains(it.key)

            // A plain resource is replaced only when the URL suffix matches the local name's
            // suffix (e.g. "bin" and "bin"); zip keys skip this check because their stored name
            // ends in "zip".
            if (needUpdate && (suffixEqual || modeFileEqual)) {
                AppScope.async {
                    try {
                        // The old file is deleted before downloading, so a failed download leaves
                        // no file and needsUpdate stays true.
                        if (File(getResFilePath(it.key)).exists()) {
                            File(getResFilePath(it.key)).delete()
                        }
                    } catch (e: Exception) {
                        MethodCallLogger.logException(
                            e,
                            "com/tencent/qqmusic/qplayer/core/supersound/QualityFileManager\$refreshLocalFile\$2\$jobList\$1\$1",
                            "invokeSuspend",
                        )
                        MLog.e(TAG, "[refreshLocalFile] e ${Log.getStackTraceString(e)}")
                    }
                    //判断是否是zip文件
                    var isZipFile = false
                    // Only MODE_FILE_KEYS entries whose URL ends in ".zip" (any case) are
                    // extracted; the galaxy AEP zip stays packed here.
                    if (item?.fileUrl?.endsWith(ZIP_SUFFIX, true) ?: false) {
                        isZipFile = MODE_FILE_KEYS.contains(it.key)
                    }

                    val resFilePath = getResFilePath(it.key)
                    val result = download(item?.fileUrl, resFilePath)
                    val targetFile = QFile(resFilePath)

                    // 下载成功并且是zip文件的话，进行解压
                    if (isZipFile && result) {
                        // The old folder is cleared, the archive is extracted into FILES_DIR, then
                        // the zip is deleted; the MD5 is saved only when extraction succeeds,
                        // which is what needsUpdate checks next time.
                        if (targetFile.exists()) {
                            try {
                                val unzipDirName = File(resFilePath).nameWithoutExtension
                                val unzipDir = File(FILES_DIR + unzipDirName)

                                if (unzipDir.exists()) {
                                    unzipDir.deleteRecursively()
                                }
                                val ret = Util4File.unzipFile(
                                    targetFile, QFile(unzipDir),
                                )
                                //删除压缩包
                                FileUtils.deleteFile(targetFile)
                                //解压成功保存文件md5
                                if (ret) {
                                    SimpleMMKV.mmkv
                                        .putString("${it.key}-$QUALITY_FILE_KEY", item?.MD5)
                                }
                                MLog.i(TAG, "unZipFile ${it.key} ${resFilePath},ret:$ret")
                            } catch (e: Exception) {
                                MethodCallLogger.logException(
                                    e,
                                    "com/tencent/qqmusic/qplayer/core/supersound/QualityFileManager\$refreshLocalFile\$2\$jobList\$1\$1",
                                    "invokeSuspend",
                                )
                                MLog.i(TAG, "unZipFile exception")
                            }
                        } else {
                            MLog.i(TAG, "download unZipFile fail")
                        }
                    }

                    MLog.d(TAG, "[refreshLocalFile] key is " + it.key + " result is " + result + " file is ${item?.fileUrl}")
                }
            } else {
                MLog.d(
                    TAG,
                    "[refreshLocalFile] key is " + it.key + " needUpdate " + needUpdate + " fileSuffix:$fileSuffix urlFileSuffix:$urlFileSuffix",
                )
                null
            }
        }.filterNotNull()
        // Waits for every started download before passing the galaxy AEP config on.
        jobList.joinAll()

        //检测aep资源文件
        GalaxyFileQualityManager
            .updateAEPFileDir2Player(findFileConfig(GALAXY_AEP_FILE))
    }

    /**
     * 从 URL 中提取最后一个点后面的字符串
     */
    private fun extractFileSuffix(url: String): String? {
        // With no dot the result is null; a query string stays in the suffix, e.g. "x.bin?v=1"
        // gives "bin?v=1".
        val matcher = FILE_SUFFIX_PATTERN.matcher(url)
        return if (matcher.find()) matcher.group(1) else null
    }

    /**
     * 获取指定key对应的文件路径
     */
    fun getResFilePath(key: String): String {
        // Zip keys resolve under FILES_DIR and others under EXCELLENT_DOWNLOAD_DIR; for an
        // unmapped key the null name is appended as the text "null".
        return if (MODE_FILE_KEYS.contains(key)) {
            FILES_DIR.plus(RES_NAME_MAP[key])
        } else {
            EXCELLENT_DOWNLOAD_DIR.plus(RES_NAME_MAP[key])
        }
    }

    /**
     * Online effect files share the directory of the bundled resources.
     */
    fun getDownloadFilePath(fileName: String): String {
        return EXCELLENT_DOWNLOAD_DIR.plus(fileName)
    }

    fun touchApeFile(
        apeUrl: String,
        apeFileName: String,
        apeFileMd5: String,
        downloadCallback: ((Int) -> Boolean)?,
    ): Boolean {
        // Returns true only when the file already exists with the required MD5; otherwise it
        // returns false at once and any download runs in the background.
        if (isOnlineFileNeedUpdate(
                getDownloadFilePath(apeFileName),
                apeFileMd5,
            )
        ) {
            MLog.i(
                TAG,
                "isOnlineModelNeedUpdate apeFileName=$apeFileName, status=${DOWNLOAD_STATUS_MAP[apeFileName]}",
            )
            // Starts a download unless one for the same name is already running; the callback
            // first gets PENDING, then DOWNLOADED or FAILED.
            if (DOWNLOAD_STATUS_MAP[apeFileName] != STATUS_DOWNLOADING) {
                AppScope.launchIO {
                    downloadCallback?.invoke(STATUS_PENDING)
                    downloadApeFile(apeUrl, apeFileName, downloadCallback)
                }
            } else {
                // A repeat request while downloading only gets DOWNLOADING back and starts
                // nothing.
                downloadCallback?.invoke(STATUS_DOWNLOADING)
                MLog.e(TAG, "fileName download status " + DOWNLOAD_STATUS_MAP[apeFileName])
            }
            return false
        }
        MLog.e(TAG, "have fileName $apeFileName")
        return true
    }

    private fun findFileConfig(sourceCode: String): FileConfig? {
        return when (sourceCode) {
            HIFI_96_MODE -> CommonConfigManager.config?.excellentConfig?.excellentConfigs?.find {
                it.type == "hifiEffect96"
            }

            HIFI_441_MODE -> CommonConfigManager.config?.excellentConfig?.excellentConfigs?.find {
                it.type == "hifiEffect441"
            }

            SQ_FILE_MODE -> CommonConfigManager.config?.excellentConfig?.excellentConfigs?.find {
                it.type == "modelBelowSq"
            }

            HIRES_LITE_MODE -> CommonConfigManager.config?.excellentConfig?.excellentConfigs?.find {
                it.type == "modelSq"
            }

            // Both galaxy keys take the first atmos entry; unknown keys give null, which
            // needsUpdate treats as nothing to fetch.
            GALAXY_ALGORITHM_TYPE, GALAXY_AEP_FILE -> CommonConfigManager.config?.atmosConfig?.firstOrNull()
            EXCELLENT_TYPE -> CommonConfigManager.config?.excellentConfig?.excellentConfigs?.find {
                it.type == "zhengpingCar"
            }

            MASTER_SR_MODE_FILE -> {
                CommonConfigManager.config?.masterTapeConfig?.masterSRFile
            }

            SQSR_MODE_FILE -> {
                CommonConfigManager.config?.sqTapeConfig?.masterSRFile
            }

            else -> null
        }

    }

    /**
     * 初始化整体资源
     *
     * 1. 确保整体目录存在
     */
    fun init() {
        // updateCallback is created during object initialisation, before any call to init, so the
        // registered reference is never null.
        CommonConfigManager.addCallback(updateCallback)
        AppScope.launchIO {
            this@QualityFileManager.initDownloadDir()
            this@QualityFileManager.copyResourcesToDownloadDir()
            this@QualityFileManager.copyFileFromAssetsIfNeeded(
                TFLITE_LIB_NAME,
                SO_COPY_DIR + TFLITE_LIB_NAME,
            )
        }
    }

    /**
     * 检查资源是否ready，判断资源是否最新
     */
    fun preCheckResources(): Boolean {
        // The && short-circuits, so the model files are checked only when the native library is
        // present.
        val ready = soFileExists(TFLITE_LIB_NAME) && allModelsUpToDate()
        QLog.d(TAG, "preCheckResources: $ready")
        return ready
    }

    private val updateCallback = object : CommonConfigManager.IUpdateCallback {
        override suspend fun onConfigUpdated(force: Boolean) {
            // Only forced updates refresh the files, and isRetry = true skips the one-minute
            // throttle.
            if (force) {
                refreshLocalFile(true)
            }
        }
    }
}
