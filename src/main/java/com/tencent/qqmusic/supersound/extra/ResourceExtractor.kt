/*
 * Copies files out of the app's assets and unpacks zip archives into a directory. unzipAssets
 * copies the asset to a uniquely named temporary file inside the target, extracts it through
 * Util4File, and then deletes the temporary file. The private unzip path does the same extraction
 * entry by entry with ZipInputStream. Shared helpers stream bytes in 8192-byte blocks, close
 * streams while logging close errors, and join path segments.
 */
package com.tencent.qqmusic.supersound.extra

import android.content.Context
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.storage.Util4File
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * Do Compressed file handling tasks
 *
 * 资源文件解压工具类
 */
object ResourceExtractor {

    @Throws(IOException::class)
    fun copy(context: Context, pathInAssets: String?, to: String?) {
        var input: InputStream? = null
        var output: OutputStream? = null
        try {
            // A null asset path throws here, and the finally block still closes whatever was
            // opened.
            input = context.assets.open(pathInAssets!!)
            // Opening with append set to false overwrites any existing file at to.
            output = FileOutputStream(to, false)
            pipe(input, output)
        } finally {
            safeClose(input, output)
        }
    }

    @Suppress("SameParameterValue")
    @Throws(IOException::class)
    fun unzipAssets(context: Context, pathInAssets: String?, to: String) {
        File(to).mkdirs()
        // Combining the current millisecond time with a random int keeps repeated calls from
        // reusing the same temporary name.
        val tmpFile = combinePaths(to, "tmp" + System.currentTimeMillis() + Random().nextInt())
        copy(context, pathInAssets, tmpFile)
        if (!Util4File.unzipFromPath(tmpFile, to)) {
            // When extraction fails, the target directory is only scheduled for deletion at VM
            // exit and is not removed now.
            File(to).deleteOnExit()
        }
        // The temporary archive is removed whether or not extraction succeeded, but this line is
        // not reached if copy throws.
        File(tmpFile).delete()
    }

    @Throws(IOException::class)
    private fun unzip(filePath: String, to: String) {
        var fis: InputStream? = null
        var zis: ZipInputStream? = null
        var os: FileOutputStream? = null
        try {
            fis = FileInputStream(filePath)
            zis = ZipInputStream(fis!!)
            var ze: ZipEntry
            while (zis.nextEntry.also { ze = it } != null) {
                // Any entry whose name contains ../ aborts the whole extraction, so such a name
                // never writes a file outside to.
                if (ze.name.contains("../")) {
                    throw IOException("unsecurity zipfile!! please check is valid!!")
                }
                if (ze.isDirectory) {
                    dirChecker(to, ze.name)
                } else {
                    os = FileOutputStream(combinePaths(to, ze.name), false)
                    pipe(zis, os)
                    // Each entry's output is closed right after it is written, and os is closed
                    // again in finally; safeClose tolerates the repeat.
                    zis.closeEntry()
                    safeClose(os)
                }
            }
        } finally {
            safeClose(zis, os)
        }
    }

    /**
     * Null arguments are skipped, and any Throwable from close is only logged, so one failing
     * close does not stop the others.
     */
    private fun safeClose(vararg closables: Closeable?) {
        for (c in closables) {
            if (c != null) {
                try {
                    c.close()
                } catch (t: Throwable) {
                    MethodCallLogger.logException(t, "com/tencent/qqmusic/supersound/extra/ResourceExtractor", "safeClose")
                }
            }
        }
    }

    private fun dirChecker(root: String, dir: String) {
        val f = File(root, dir)
        if (!f.isDirectory) {
            f.mkdirs()
        }
    }

    @Throws(IOException::class)
    private fun pipe(ins: InputStream, os: OutputStream) {
        val buf = ByteArray(8192)
        var readed: Int
        // The loop stops when read returns -1 at end of stream (or 0), and each pass writes only
        // the bytes actually read.
        while (ins.read(buf, 0, buf.size).also { readed = it } > 0) {
            os.write(buf, 0, readed)
        }
    }

    /**
     * Adds the platform separator between segments unless a segment already ends with one, and
     * never adds one after the last segment. For example, ("/a/", "b") and ("/a", "b") both give
     * /a/b.
     */
    private fun combinePaths(vararg paths: String): String {
        val buff = StringBuilder()
        for (i in paths.indices) {
            buff.append(paths[i])
            if (i != paths.size - 1 && !paths[i].endsWith(File.separator)) {
                buff.append(File.separator)
            }
        }
        return buff.toString()
    }

}
