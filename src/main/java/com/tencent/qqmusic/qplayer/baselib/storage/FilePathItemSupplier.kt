/*
 * Builds the absolute directory path for one named subdirectory. Chained with* calls set bits in
 * flags that pick a base location from FilePathSupplier. resolvePath appends dirName, passes the
 * result through FilePathConfigurator.configure, optionally drops a .nomedia file there and
 * returns the path with a trailing separator. Flags are only ever added, never cleared, so
 * conflicting with* calls are settled by the precedence in baseDir.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import java.io.File

class FilePathItemSupplier(
    val dirName: String,
) {

    private companion object {
        /**
         * Each flag is a distinct bit so several can be combined; for example
         * withExternalPrivate().withCacheDir() gives 2 or 8 = 10.
         */
        const val FLAG_INTERNAL_PRIVATE = 1

        const val FLAG_EXTERNAL_PRIVATE = 2

        const val FLAG_EXTERNAL_PUBLIC = 4

        const val FLAG_CACHE_DIR = 8

        const val FLAG_FILES_DIR = 16

        const val FLAG_BIG_DATA_DIR = 32

        const val FLAG_NO_MEDIA_FILE = 64
    }

    /**
     * Read on every resolvePath call and baseDir access, so flags set after one call still change
     * later results.
     */
    private var flags: Int = 0

    /**
     * 在目录下添加 .nomedia 文件
     * 注意只能在获取路径的时候执行
     */
    fun withNoMediaFile(): FilePathItemSupplier {
        // Only resolvePath reads this bit; baseDir ignores it.
        flags = flags or FLAG_NO_MEDIA_FILE
        return this
    }

    /**
     * [FLAG_INTERNAL_PRIVATE] [StoragePos.INTERNAL_PRIVATE]
     * 获取应用内部 私有 目录
     */
    fun withInternalPrivate(): FilePathItemSupplier {
        flags = flags or FLAG_INTERNAL_PRIVATE
        return this
    }

    /**
     * [FLAG_EXTERNAL_PRIVATE] [StoragePos.EXTERNAL_PRIVATE]
     * 获取外部 私有 存储目录
     */
    fun withExternalPrivate(): FilePathItemSupplier {
        flags = flags or FLAG_EXTERNAL_PRIVATE
        return this
    }

    /**
     * [FLAG_EXTERNAL_PUBLIC] [StoragePos.EXTERNAL_PUBLIC]
     * 应用外部 公共 存储目录
     */
    fun withExternalPublic(): FilePathItemSupplier {
        flags = flags or FLAG_EXTERNAL_PUBLIC
        return this
    }

    /**
     * [FLAG_CACHE_DIR] [StoragePos.INTERNAL_PRIVATE] / [StoragePos.EXTERNAL_PRIVATE]
     * context.getXXXCacheDir()
     */
    fun withCacheDir(): FilePathItemSupplier {
        flags = flags or FLAG_CACHE_DIR
        return this
    }


    /**
     * [FLAG_FILES_DIR] [StoragePos.INTERNAL_PRIVATE] / [StoragePos.EXTERNAL_PRIVATE]
     * context.getXXXFilePath()
     */
    fun withFilesDir(): FilePathItemSupplier {
        flags = flags or FLAG_FILES_DIR
        return this
    }

    /**
     * [FLAG_BIG_DATA_DIR] [StoragePos.EXTERNAL_PUBLIC]
     * 应用外部存储 大数据 目录
     */
    fun withBigDataDir(): FilePathItemSupplier {
        flags = flags or FLAG_BIG_DATA_DIR
        return this
    }


    fun resolvePath(): String {
        // Example: base "/storage/files" and dirName "log" give "/storage/files/log/" before
        // configure.
        var path = joinPaths(baseDir, dirName)
        // configure may swap in a modifier's path, or keep this one when the rewritten directory
        // is unusable.
        path = FilePathConfigurator.configure(path)
        if ((flags and FLAG_NO_MEDIA_FILE) != 0) {
            // The .nomedia file goes into the configured path and is skipped if it exists or
            // cannot be created.
            FilePathConfigurator.addNoMediaFile(path)
        }
        // Re-adds the trailing separator, since a modifier's output may lack one.
        return joinPaths(path)
    }

    val baseDir: String
        get() {
            val path: String
            // Precedence is FLAG_INTERNAL_PRIVATE, then FLAG_EXTERNAL_PRIVATE, then
            // FLAG_EXTERNAL_PUBLIC. With none of them set, the external files path is used.
            // FLAG_FILES_DIR beats FLAG_CACHE_DIR, and FLAG_BIG_DATA_DIR counts only together
            // with FLAG_EXTERNAL_PUBLIC.
            if ((flags and FLAG_INTERNAL_PRIVATE) != 0) {    // INTERNAL_PRIVATE
                if ((flags and FLAG_FILES_DIR) != 0) {   //  context.getXXXFilePath()
                    path = FilePathSupplier.internalFilesPath
                } else if ((flags and FLAG_CACHE_DIR) != 0) {    //   context.getXXXCacheDir()
                    path = FilePathSupplier.internalCachesPath
                } else {    //  getDirFile(context).absolutePath
                    path = FilePathSupplier.internalDirPath
                }
            } else if ((flags and FLAG_EXTERNAL_PRIVATE) != 0) {  // EXTERNAL_PRIVATE
                if ((flags and FLAG_FILES_DIR) != 0) {   //context.getXXXFilePath()
                    path = FilePathSupplier.externalFilesPath
                } else if ((flags and FLAG_CACHE_DIR) != 0) {    // context.getXXXCachesPath()
                    path = FilePathSupplier.externalCachesPath
                } else {    // getDirFile(context).absolutePath
                    path = FilePathSupplier.externalDirPath
                }
            } else if ((flags and FLAG_EXTERNAL_PUBLIC) != 0) {  // EXTERNAL_PUBLIC
                if ((flags and FLAG_BIG_DATA_DIR) != 0) {    // 大数据目录标志
                    path = FilePathSupplier.externalBigDataPath
                } else {
                    path = FilePathSupplier.externalPublicPath
                }
            } else {
                path = FilePathSupplier.externalFilesPath
            }
            return path
        }

    /**
     * Adds a separator after each segment that lacks one but never strips leading ones, so ("/a/",
     * "/b") gives "/a//b/" and ("/a/", "") gives "/a//".
     */
    private fun joinPaths(vararg paths: String): String {
        val sb = StringBuilder()
        paths.forEach {
            sb.append(it)
            if (!it.endsWith(File.separatorChar)) {
                sb.append(File.separatorChar)
            }
        }
        return sb.toString()
    }
}
