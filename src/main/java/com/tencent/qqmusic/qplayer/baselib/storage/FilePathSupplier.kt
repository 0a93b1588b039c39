/*
 * Supplies the app's storage directory paths as lazily computed properties on a singleton. Base
 * internal paths come from the application context. The external files and cache paths are built
 * by FilePathConfigurator.initializeWithKey, with an internal path as fallback, and the public and
 * big-data paths also pass through a replaceable path modifier. Per-feature directories are built
 * by a FilePathItemSupplier chain that names a relative directory and storage choices and ends in
 * resolvePath. Many initializers read other properties, so the first read of one path can set off
 * a chain of lookups that ends at the context.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import android.content.Context
import android.os.Environment
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.qplayer.baselib.util.LazyMutable
import java.io.File

@Suppress("ConstPropertyName")
object FilePathSupplier {

    private const val TAG = "FilePathSupplier"

    const val appDirName = "qplayer"

    @JvmStatic
    val externalFilesKey = "KEY_EXTERNAL_FILES_PATH"

    @JvmStatic
    val externalCacheKey = "KEY_EXTERNAL_CACHE_PATH"

    @JvmStatic
    val externalPublicKey = "KEY_EXTERNAL_PUBLIC_PATH"

    @JvmStatic
    val externalBigDataKey = "KEY_EXTERNAL_BIGDATA_PATH"

    /**
     * Takes a position key and a candidate path and returns a replacement; a null result, or no
     * modifier at all, leaves the candidate unchanged through the `?: path` fallbacks.
     */
    private var pathModifier: ((String, String) -> String?)? = null

    /**
     * With this default, both the public and the big-data keys map to externalDirPath, so
     * externalPublicPath becomes externalDirPath plus "qplayer/" instead of the shared storage
     * root.
     */
    init {
        // 公共目录和大数据目录默认改到外部存储数据总目录
        setPathModifier { posKey, path ->
            when (posKey) {
                // externalDirPath is read only when the lambda runs, not when the modifier is
                // installed.
                externalPublicKey, externalBigDataKey -> externalDirPath
                else -> path
            }
        }
    }

    /**
     * 内部存储数据总目录，如以下两个目录的父目录
     */
    var internalDirPath: String by LazyMutable {
        // Takes the parent of the files directory; for example ".../pkg/files" gives ".../pkg".
        // dataDir is used only when there is no parent.
        val parentFile = File(internalFilesPath).parentFile
        if (parentFile != null) {
            parentFile.absolutePath
        } else {
            getAppContext().dataDir.absolutePath
        }
    }
        private set

    /**
     * 存储App内部持久化数据的目录
     */
    var internalFilesPath: String by LazyMutable {
        getAppContext().filesDir.absolutePath
    }
        private set

    /**
     * 存储App内部可重建的缓存数据的目录
     */
    var internalCachesPath: String by LazyMutable {
        getAppContext().cacheDir.absolutePath
    }
        private set

    /**
     * 外部存储持久化数据总目录，如以下两个目录的父目录
     */
    var externalDirPath: String by LazyMutable {
        // If externalFilesPath fell back to the internal files path, this resolves to the internal
        // parent directory instead.
        File(externalFilesPath).parentFile?.absolutePath ?: externalFilesPath
    }
        private set

    /**
     * 默认用户数据存储目录，若没有SD卡或清除数据后可能与 [internalFilesPath] 一样
     */
    var externalFilesPath: String by LazyMutable {
        // The key, the internal fallback and a provider lambda are passed in; the lambda yields
        // null when getExternalFilesDir returns null.
        FilePathConfigurator.initializeWithKey(
            externalFilesKey,
            internalFilesPath
        ) {
            getAppContext().getExternalFilesDir(null)?.absolutePath
        }
    }
        private set

    /**
     * 默认用户数据缓存目录，若没有SD卡可能与 [internalCachesPath] 一样
     */
    var externalCachesPath: String by LazyMutable {
        FilePathConfigurator.initializeWithKey(
            externalCacheKey,
            internalCachesPath
        ) {
            getAppContext().externalCacheDir?.absolutePath
        }
    }
        private set

    /**
     * 外部存储应用私有目录路径（应用内部卸载或"清除数据"后会被清理）
     */
    var externalPublicPath: String by LazyMutable {
        FilePathConfigurator.initializeWithKey(
            externalPublicKey,
            externalDirPath
        ) {
            // The storage root is only a candidate; under the default modifier it is replaced by
            // externalDirPath.
            val path = Environment.getExternalStorageDirectory().absolutePath
            val publicPath = pathModifier?.invoke(externalPublicKey, path) ?: path
            // join ends every segment with a separator, so "/x/pkg" gives "/x/pkg/qplayer/".
            join(publicPath, appDirName)
        }
    }
        private set

    /**
     * 外部存储数据目录
     */
    var externalBigDataPath: String by LazyMutable {
        FilePathConfigurator.initializeWithKey(
            externalBigDataKey,
            externalPublicPath,
        ) {
            // Starts from externalPublicPath, but under the default modifier the result is
            // externalDirPath itself, without the "qplayer" segment.
            externalPublicPath.let { pathModifier?.invoke(externalBigDataKey, it) ?: it }
        }
    }
        private set

    /**
     * oltmp下放置app在线歌曲临时存储数据
     */
    var onlineTmpPath: String by LazyMutable {
        // Relative names end with "/", except "identity" and "edge/fireEye" below; the storage
        // choices are then turned into a string by resolvePath.
        createItemSupplier("oltmp/")
            .withExternalPrivate()
            .withCacheDir()
            .resolvePath()
    }
        private set

    /**
     * 缓存歌曲的存放目录。
     */
    var cacheSongPath: String by LazyMutable {
        createItemSupplier("cacheSong/")
            .withExternalPrivate()
            .withCacheDir()
            .resolvePath()
    }
        private set

    /**
     * 存放在线歌曲试听曲片段的目录
     */
    var firstPiecePath: String by LazyMutable {
        createItemSupplier("firstPiece/")
            .withExternalPrivate()
            .resolvePath()
    }
        private set

    var diagnosisLogPath: String by LazyMutable {
        createItemSupplier("diagnosis/")
            .withExternalPublic()
            .withNoMediaFile()
            .resolvePath()
    }
        private set

    var defaultDownloadSongPath: String by LazyMutable {
        createItemSupplier("download/song/")
            .withInternalPrivate()
            .withFilesDir()
            .resolvePath()
    }
        private set

    /**
     * 获取下载歌曲存放路径
     */
    var downloadSongPath: String by LazyMutable {
        // This property has a public setter and defaults to defaultDownloadSongPath, so the
        // download location can be redirected while the default stays readable.
        defaultDownloadSongPath
    }

    /**
     * 存放Cgi配置文件
     */
    var cgiConfigurationPath: String by LazyMutable {
        createItemSupplier("config/")
            .withExternalPublic()
            .withNoMediaFile()
            .resolvePath()
    }
        private set

    /**
     * 存放audio inner pic
     */
    var audioInnerPicPath: String by LazyMutable {
        createItemSupplier("audiopic/")
            .withExternalPrivate()
            .withFilesDir()
            .resolvePath()
    }
        private set

    /**
     * 存放小封面
     */
    var miniAlbumPath: String by LazyMutable {
        createItemSupplier("miniAlbum/")
            .withInternalPrivate()
            .withCacheDir()
            .resolvePath()
    }
        private set

    /**
     * 存放ue相关文件
     */
    var uePath: String by LazyMutable {
        createItemSupplier("ue/")
            .withExternalPublic()
            .withNoMediaFile()
            .resolvePath()
    }
        private set

    /**
     * 存放在线歌曲播放时缓存文件
     */
    var saveWhenPlayTmpPath: String by LazyMutable {
        createItemSupplier("song/")
            .withInternalPrivate()
            .resolvePath()
    }
        private set

    /**
     * 存放缓存原文件
     */
    var cacheOriginPath: String by LazyMutable {
        createItemSupplier("cacheOrigin/")
            .withExternalPrivate()
            .withCacheDir()
            .resolvePath()
    }
        private set

    /**
     * Public setter; the default is the external cache root itself, with no subdirectory.
     */
    var p2pCachePath: String by LazyMutable {
        externalCachesPath
    }

    /**
     * al-fp数据收集存放目录
     */
    var fingerPrintIdentityPath: String by LazyMutable {
        createItemSupplier("identity")
            .withInternalPrivate()
            .withFilesDir()
            .resolvePath()
    }

    var fireEyeFolderPath: String by LazyMutable {
        createItemSupplier("edge/fireEye")
            .withInternalPrivate()
            .withCacheDir()
            .resolvePath()
    }

    /**
     * The modifier is read only inside the externalPublicPath and externalBigDataPath
     * initializers.
     */
    fun setPathModifier(modifier: (String, String) -> String?) {
        pathModifier = modifier
    }

    fun logAllPaths() {
        // Each interpolation reads a lazy property, so logging forces all eight base paths to
        // resolve.
        MLog.r(TAG, """
            internalDirPath: $internalDirPath
            internalFilesPath: $internalFilesPath
            internalCachesPath: $internalCachesPath
            externalDirPath: $externalDirPath
            externalFilesPath: $externalFilesPath
            externalCachesPath: $externalCachesPath
            externalPublicPath: $externalPublicPath
            externalBigDataPath: $externalBigDataPath
        """.trimIndent())
    }

    private fun createItemSupplier(name: String) = FilePathItemSupplier(name)

    private fun getAppContext(): Context = UtilContext.e().applicationContext

    /**
     * A separator is appended only when one is missing, so the result always ends with one unless
     * no paths are given, in which case it is "".
     */
    private fun join(vararg paths: String): String = StringBuilder().apply {
        for (path in paths) {
            append(path)
            if (!path.endsWith(File.separatorChar)) {
                append(File.separatorChar)
            }
        }
    }.toString()
}
