/*
 * Gives the log directory under the external files path, built lazily once.
 */
package com.tencent.qqmusic.qplayer.baselib.storage

import java.io.File

object QStorages {

    private val logDirLazy: Lazy<File> = lazy {
        File(FilePathSupplier.externalFilesPath, "log")
    }

    fun getLogDir(): File = logDirLazy.value
}
