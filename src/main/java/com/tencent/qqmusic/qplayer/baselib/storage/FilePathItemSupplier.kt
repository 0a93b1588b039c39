package com.tencent.qqmusic.qplayer.baselib.storage

import java.io.File

/**
 * Each with* call sets a bit on this same instance and returns it. Bits are never cleared, and
 * only resolvePath and baseDir read them.
 */
class FilePathItemSupplier(
    val dirName: String,
) {

    private companion object {
        const val FLAG_1 = 1

        const val FLAG_2 = 2

        const val FLAG_4 = 4

        const val FLAG_8 = 8

        const val FLAG_16 = 16

        const val FLAG_32 = 32

        const val FLAG_64 = 64
    }

    private var flags: Int = 0

    /**
     * 在目录下添加 .nomedia 文件
     * 注意只能在获取路径的时候执行
     */
    fun withNoMediaFile(): FilePathItemSupplier {
        flags = flags or FLAG_64
        return this
    }

    /**
     * [FLAG_1] [StoragePos.INTERNAL_PRIVATE]
     * 获取应用内部 私有 目录
     */
    fun withFlag1(): FilePathItemSupplier {
        flags = flags or FLAG_1
        return this
    }

    /**
     * [FLAG_2] [StoragePos.EXTERNAL_PRIVATE]
     * 获取外部 私有 存储目录
     */
    fun withFlag2(): FilePathItemSupplier {
        flags = flags or FLAG_2
        return this
    }

    /**
     * [FLAG_4] [StoragePos.EXTERNAL_PUBLIC]
     * 应用外部 公共 存储目录
     */
    fun withFlag4(): FilePathItemSupplier {
        flags = flags or FLAG_4
        return this
    }

    /**
     * [FLAG_8] [StoragePos.INTERNAL_PRIVATE] / [StoragePos.EXTERNAL_PRIVATE]
     * context.getXXXCacheDir()
     */
    fun withFlag8(): FilePathItemSupplier {
        flags = flags or FLAG_8
        return this
    }


    /**
     * [FLAG_16] [StoragePos.INTERNAL_PRIVATE] / [StoragePos.EXTERNAL_PRIVATE]
     * context.getXXXFilePath()
     */
    fun withFlag16(): FilePathItemSupplier {
        flags = flags or FLAG_16
        return this
    }

    /**
     * [FLAG_32] [StoragePos.EXTERNAL_PUBLIC]
     * 应用外部存储 大数据 目录
     */
    fun withFlag32(): FilePathItemSupplier {
        flags = flags or FLAG_32
        return this
    }


    fun resolvePath(): String {
        // Example: baseDir "/data/x" and dirName "log" give "/data/x/log/".
        var path = joinPaths(baseDir, dirName)
        path = FilePathConfigurator.configure(path)
        // .nomedia is placed in the configured path, which a modifier may have changed from the
        // joined one.
        if ((flags and FLAG_64) != 0) {
            FilePathConfigurator.addNoMediaFile(path)
        }
        // The returned path always ends with a separator.
        return joinPaths(path)
    }

    /**
     * Recomputed on every read and not cached.
     */
    val baseDir: String
        get() {
            val path: String
            // Precedence is FLAG_1, then FLAG_2, then FLAG_4. With none of them set, the external
            // files path is used. FLAG_16 beats FLAG_8, and FLAG_32 counts only together with
            // FLAG_4.
            if ((flags and FLAG_1) != 0) {    // INTERNAL_PRIVATE
                if ((flags and FLAG_16) != 0) {   //  context.getXXXFilePath()
                    path = FilePathSupplier.internalFilesPath
                } else if ((flags and FLAG_8) != 0) {    //   context.getXXXCacheDir()
                    path = FilePathSupplier.internalCachesPath
                } else {    //  getDirFile(context).absolutePath
                    path = FilePathSupplier.internalDirPath
                }
            } else if ((flags and FLAG_2) != 0) {  // EXTERNAL_PRIVATE
                if ((flags and FLAG_16) != 0) {   //context.getXXXFilePath()
                    path = FilePathSupplier.externalFilesPath
                } else if ((flags and FLAG_8) != 0) {    // context.getXXXCachesPath()
                    path = FilePathSupplier.externalCachesPath
                } else {    // getDirFile(context).absolutePath
                    path = FilePathSupplier.externalDirPath
                }
            } else if ((flags and FLAG_4) != 0) {  // EXTERNAL_PUBLIC
                if ((flags and FLAG_32) != 0) {    // 大数据目录标志
                    path = FilePathSupplier.externalBigDataPath
                } else {
                    path = FilePathSupplier.externalPublicPath
                }
            } else {
                path = FilePathSupplier.externalFilesPath
            }
            return path
        }

    private fun joinPaths(vararg paths: String): String {
        val sb = StringBuilder()
        paths.forEach {
            sb.append(it)
            // A separator is added only when missing, so "a" and "a/" both become "a/".
            if (!it.endsWith(File.separatorChar)) {
                sb.append(File.separatorChar)
            }
        }
        return sb.toString()
    }
}
