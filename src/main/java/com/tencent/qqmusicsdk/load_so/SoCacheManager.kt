/*
 * Keeps native libraries under a QPlayEdge folder in the app's files directory, split into
 * download, backup and copy subfolders. A library counts as usable only when its length matches
 * SoInfo.size and its MD5 matches. Once a file is verified, its MD5 goes into a 32-byte
 * memory-mapped sidecar text file, so later checks skip rehashing. Sidecar reads and writes run
 * under one read-write lock, and the mapped buffers are cached per library path. Per-library lock
 * files in the download folder keep an APK copy from overlapping another holder of the same lock,
 * and cleanup marks libraries no longer in the config for deletion at VM exit.
 */
package com.tencent.qqmusicsdk.load_so

import android.content.Context
import com.tencent.qqmusic.innovation.common.util.CloseUtils
import com.tencent.qqmusic.module.common.file.FileUtil
import com.tencent.qqmusic.qzdownloader.cache.CacheBytesManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import java.util.zip.ZipFile

/**
 * so缓存管理类
 */
object SoCacheManager {

    private const val ROOT_DIR_NAME = "QPlayEdge"

    private const val DOWNLOAD_DIR_NAME = "so_download"
    private const val BACKUP_DIR_NAME = "so_backup"
    private const val COPY_DIR_NAME = "so_copy"
    private const val MD5_LENGTH = 32

    /**
     * The read lock guards readMd5 and the write lock guards saveMd5, so within this process a
     * record is not read while it is being overwritten.
     */
    private val LOCK = ReentrantReadWriteLock()
    /**
     * Holds the mapped MD5 buffers, keyed by the absolute path of the library file rather than the
     * path of the sidecar file.
     */
    private val MD5_BUFFERS = HashMap<String, MappedByteBuffer>()

    private fun getRootDir(context: Context): String {
        return context.filesDir.absolutePath + File.separator + ROOT_DIR_NAME
    }

    fun getDownloadDir(context: Context): File {
        return File(getRootDir(context), DOWNLOAD_DIR_NAME)
    }

    fun getBackupDir(context: Context): File {
        return File(getRootDir(context), BACKUP_DIR_NAME)
    }

    fun getCopyDir(context: Context): File {
        return File(getRootDir(context), COPY_DIR_NAME)
    }

    /**
     * 获取SO对应的文件锁所用的文件，不存在时创建
     */
    fun getLockFile(context: Context, soName: String): File {
        val dir = getDownloadDir(context)
        dir.mkdirs()
        // The dot prefix and .lock suffix make parseSoName return null for this file, so the
        // cleanup passes skip it as a library.
        val file = File(dir, ".$soName.lock")
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * The sidecar holds the MD5 of the library soName in dir, e.g. foo.txt for the library foo.
     */
    fun getMd5File(dir: File, soName: String) = File(dir, "$soName.txt")

    @Synchronized
    private fun mapMd5Buffer(dir: File, soName: String): MappedByteBuffer {
        val filePath = File(dir, soName).absolutePath
        val md5file = getMd5File(dir, soName)
        // Remaps when nothing is cached for this path or the sidecar has been deleted; mapping
        // READ_WRITE grows the sidecar to MD5_LENGTH bytes if it is shorter.
        if (MD5_BUFFERS[filePath] == null || !md5file.exists()) {
            MD5_BUFFERS[filePath] = RandomAccessFile(md5file, "rw")
                .channel
                .map(FileChannel.MapMode.READ_WRITE, 0, MD5_LENGTH.toLong())
        }
        return MD5_BUFFERS[filePath]!!.apply {
            // clear() resets position to 0 and limit to capacity, so every get or put starts at
            // the beginning of the 32-byte record.
            clear()
        }
    }

    /**
     * 获取指定SO文件的 MD5 值
     */
    private fun readMd5(dir: File, soName: String): String {
        val lock = LOCK.readLock()
        lock.lock()
        return try {
            // Exactly MD5_LENGTH bytes are read from offset 0, so the record is compared as a
            // fixed 32-character string.
            val md5Buf = ByteArray(MD5_LENGTH)
            mapMd5Buffer(dir, soName).get(md5Buf)
            String(md5Buf)
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "getMd5")
            e.printStackTrace()
            ""
        } finally {
            lock.unlock()
        }
    }

    /**
     * 保存指定SO文件的 MD5 值
     */
    fun saveMd5(dir: File, soName: String, md5: String): Boolean {
        LOCK.writeLock().lock()

        return try {
            // A digest longer than 32 bytes overflows the mapped buffer, and the caught exception
            // makes this return false.
            mapMd5Buffer(dir, soName).put(md5.toByteArray())
            true
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "putMd5")
            e.printStackTrace()
            false
        } finally {
            LOCK.writeLock().unlock()
        }
    }

    /**
     * 查询当前是否有本地可用的so
     * @return so文件或 null
     */
    @JvmStatic
    fun findSoFile(context: Context, soInfo: SoInfo): File? {
        // The backup folder is checked first, so a valid backup copy wins over a downloaded one.
        val backupSoFile = File(getBackupDir(context), System.mapLibraryName(soInfo.soName))
        if (isSoValid(backupSoFile, soInfo)) {
            return backupSoFile
        }

        val downloadSoFile = File(getDownloadDir(context), System.mapLibraryName(soInfo.soName))
        if (isSoValid(downloadSoFile, soInfo)) {
            return downloadSoFile
        }

        return null
    }

    /**
     * 检查SO文件是否完好
     * 先比较文件大小再比较 MD5
     */
    fun isSoValid(file: File?, soInfo: SoInfo): Boolean {
        // The cheap length check runs first, so a file of the wrong size is rejected without
        // hashing.
        if (file != null && file.exists() && file.length() == soInfo.size) {
            val parentFile = file.parentFile!!
            // Without a sidecar, the whole file is hashed once and the MD5 is saved on a match;
            // later calls then compare the stored record instead of rehashing.
            return if (!getMd5File(parentFile, soInfo.soName).exists()) {
                if (soInfo.md5 == FileUtil.getFileMd5(file)) {
                    saveMd5(parentFile, soInfo.soName, soInfo.md5)
                    true
                } else {
                    false
                }
            } else {
                readMd5(parentFile, soInfo.soName) == soInfo.md5
            }
        }
        return false
    }

    /**
     * 清除从APK复制到本地、且已不在配置中的SO文件
     */
    fun clearUselessCopySo(config: SoLoaderConfig) {
        val cacheDir = getCopyDir(config.getContext())
        if (!cacheDir.exists()) {
            return
        }
        val soMap = config.getSoMapJson() ?: return
        // Sidecar .txt files and .lock files yield a null name and are skipped; only lib*.so
        // entries whose name is no longer a key in the so map JSON are marked.
        cacheDir.listFiles()?.forEach {
            val soName = parseSoName(it.name)
            if (soName == null || soMap.optJSONObject(soName) != null) {
                return@forEach
            }
            config.log("[clearCopySoIfUseless] soName = $soName")
            // deleteOnExit only marks the file; it is removed when the VM terminates normally, not
            // now.
            it.deleteOnExit()

            // 延迟清理SO文件对应的MD5记录文件和锁文件
            it.parentFile?.run {
                getMd5File(this, soName).run {
                    if (exists()) {
                        deleteOnExit()
                    }
                }
            } ?: return

            // getLockFile creates the lock file if it is missing, then it is marked for deletion.
            getLockFile(config.getContext(), soName).run {
                if (exists()) {
                    deleteOnExit()
                }
            }
        }
    }

    /**
     * 清理SO文件下载目录，删除无用的SO文件
     */
    fun clearUselessDownloadSo(config: SoLoaderConfig) {
        val cacheDir = getDownloadDir(config.getContext())
        if (!cacheDir.exists()) {
            return
        }
        // Entries with no SoInfo in the config are marked for deletion; temp_ files, sidecars and
        // lock files are skipped because parseSoName returns null for them.
        cacheDir.listFiles()?.forEach {
            val soName = parseSoName(it.name)
            if (soName == null || config.getSoInfo(soName) != null) {
                return@forEach
            }
            config.log("[clearDownloadSoIfUseless] soName = $soName")
            it.deleteOnExit()

            // 延迟清理SO文件对应的MD5记录文件和锁文件
            it.parentFile?.run {
                getMd5File(this, soName).run {
                    if (exists()) {
                        deleteOnExit()
                    }
                }
            } ?: return

            getLockFile(config.getContext(), soName).run {
                if (exists()) {
                    deleteOnExit()
                }
            }
        }
    }

    fun parseSoName(libName: String): String? {
        if (libName.startsWith("lib") && libName.endsWith(".so")) {
            // Strips the three-character prefix and suffix: libabc.so has length 9, so
            // subSequence(3, 6) gives abc.
            return libName.subSequence(3, libName.length - 3).toString()
        }
        return null
    }

    /**
     * 复制 APK 中的 SO 文件
     */
    fun copySoFromApk(config: SoLoaderConfig, soName: String, copyFile: File): Boolean {
        val context = config.getContext()
        val apk = ZipFile(context.packageCodePath)
        var lock: FileLock? = null
        var iStream: InputStream? = null
        var oStream: FileOutputStream? = null
        try {
            // Blocks until it holds an exclusive lock on the per-library lock file that
            // SoDownloader.download also locks, so a copy and a download of one library do not
            // overlap across processes.
            lock = RandomAccessFile(getLockFile(config.getContext(), soName), "rw").channel.lock()
            // The entry path follows the APK layout lib/<abi>/libname.so; a missing entry makes
            // getInputStream throw inside the try, so this returns false.
            val entry = apk.getEntry("lib/${config.getAbi()}/${System.mapLibraryName(soName)}")
            val input = apk.getInputStream(entry)
            iStream = input
            val output = FileOutputStream(copyFile)
            oStream = output
            // Copies in chunks through a buffer obtained from CacheBytesManager, requested at 8192
            // bytes.
            val bytes = CacheBytesManager.getBytes(8192)
            while (input.available() > 0) {
                val len = input.read(bytes)
                if (len <= 0) {
                    break
                }
                output.write(bytes, 0, len)
            }
            return true
        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/load_so/SoCacheManager", "copySoFromApk")
            config.log("copySoFromApk error：$e", LogLevel.ERROR, e)
            return false
        } finally {
            // Both streams, the APK zip and the file lock are released on the success path and the
            // failure path alike.
            CloseUtils.closeSafely(iStream)
            CloseUtils.closeSafely(oStream)
            CloseUtils.closeSafely(apk)
            lock?.release()
        }
    }

}
