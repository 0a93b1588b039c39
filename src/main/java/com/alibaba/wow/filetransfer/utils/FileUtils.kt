/*
 * Packs a file or directory tree into a ZIP archive, unpacks an archive into a directory, and
 * builds per-user media folders under the app's external DCIM directory. zip takes the single-file
 * path or the recursive directory path, and both end in writeFileEntry, which streams bytes in 1
 * KB chunks. unzip resolves each entry against the destination, checks it with isInsideDir, then
 * creates directories or writes files. getMediaSavePath joins the external path, the account uid
 * and a media subfolder, creating the folder through checkAndCreateDir.
 */
package com.alibaba.wow.filetransfer.utils

import android.os.Environment

import com.alibaba.wow.baseutil.utils.ExternalStoreUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.filetransfer.MediaType
import com.alibaba.wow.router.OService

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object FileUtils {
    private const val TAG = "FileUtils"
    // 压缩文件或文件夹为 ZIP 文件
    @Throws(IOException::class)
    fun zip(sourcePath: String, zipFilePath: String) {
        val sourceFile = File(sourcePath) // 源文件或文件夹路径
        val zipFile = File(zipFilePath) // 压缩后的 ZIP 文件路径

        // Nested use closes the ZipOutputStream first, so the archive is finished before the file
        // stream closes; an existing file at zipFilePath is overwritten.
        FileOutputStream(zipFile).use { fos ->
            ZipOutputStream(BufferedOutputStream(fos)).use { zipOut ->
                if (sourceFile.isDirectory) {
                    // Entry names start with the directory's own name, so the root folder appears
                    // inside the archive.
                    addDirectoryToZip(sourceFile, sourceFile.name, zipOut)
                } else {
                    addFileToZip(sourceFile, zipOut)
                }
            }
        }
    }

    // 解压 ZIP 文件
    @Throws(IOException::class)
    fun unzip(zipFilePath: String, destDirPath: String) {
        val destDir = File(destDirPath)
        if (!destDir.exists()) {
            destDir.mkdirs() // 确保目标目录存在
        }

        FileInputStream(zipFilePath).use { fis ->
            ZipInputStream(BufferedInputStream(fis)).use { zis ->
                while (true) {
                    // nextEntry returns null after the last entry, which ends the loop.
                    val entry = zis.nextEntry ?: break
                    val newFile = File(destDir, entry.name)
                    // 防止 Zip Slip 攻击
                    if (!isInsideDir(destDir, newFile)) {
                        // Extraction stops at the first entry that resolves outside the
                        // destination; files already written stay on disk.
                        throw SecurityException("Invalid ZIP entry: " + entry.name)
                    }
                    if (entry.isDirectory) {
                        // 创建目录
                        newFile.mkdirs()
                    } else {
                        // 确保父目录存在
                        val parentDir = newFile.parentFile
                        if (!parentDir.exists()) {
                            parentDir.mkdirs()
                        }

                        // 写入文件
                        FileOutputStream(newFile).use { fos ->
                            BufferedOutputStream(fos).use { bos ->
                                val buffer = ByteArray(1024)
                                var len: Int
                                // read returns data of the current entry only and gives -1 at its
                                // end.
                                while (zis.read(buffer).also { len = it } > 0) {
                                    bos.write(buffer, 0, len)
                                }
                            }
                        }
                    }
                    zis.closeEntry()
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun isInsideDir(dir: File, file: File): Boolean {
        val dirPath = dir.canonicalPath
        val filePath = file.canonicalPath
        // Canonical paths resolve .. and links. The added separator keeps /data/out2 from matching
        // /data/out, and an entry named ../x resolves outside and fails.
        return filePath == dirPath || filePath.startsWith(dirPath + File.separator)
    }

    // 将单个文件写入到 ZIP
    @Throws(IOException::class)
    private fun addFileToZip(file: File, zipOut: ZipOutputStream) {
        // With an empty parent, the entry name is the separator followed by the file name.
        writeFileEntry(file, zipOut, "")
    }

    // 将文件夹中的所有文件和子文件夹写入到 ZIP
    @Throws(IOException::class)
    private fun addDirectoryToZip(directory: File, parentPath: String, zipOut: ZipOutputStream) {
        val files = directory.listFiles()
        for (file in files) {
            if (file.isDirectory) {
                // Folder entries end with a separator, which is how ZipEntry.isDirectory
                // recognises them; for example, parent docs and child img give docs/img/ when the
                // separator is /.
                val folderPath = parentPath + File.separator + file.name + File.separator
                zipOut.putNextEntry(ZipEntry(folderPath))
                zipOut.closeEntry()
                // Depth-first: the folder entry is written before its contents.
                addDirectoryToZip(file, folderPath, zipOut) // 递归处理子文件夹
            } else {
                writeFileEntry(file, zipOut, parentPath)
            }
        }
    }

    // 写入文件条目的公共方法
    @Throws(IOException::class)
    private fun writeFileEntry(file: File, zipOut: ZipOutputStream, parentPath: String) {
        // For example, parentPath docs and file a.txt give docs/a.txt.
        val entryName = parentPath + File.separator + file.name
        FileInputStream(file).use { fis ->
            val entry = ZipEntry(entryName)
            zipOut.putNextEntry(entry)

            val bytes = ByteArray(1024)
            var length: Int
            // read returns -1 at end of file, which stops the copy.
            while ((fis.read(bytes).also { length = it }) > 0) {
                zipOut.write(bytes, 0, length)
            }
            zipOut.closeEntry()
        }
    }

    fun checkAndCreateDir(path: String): Boolean {
        val file = File(path)
        // True when the path is already a directory or mkdirs creates it; a regular file already
        // at the path makes mkdirs fail, so the result is false.
        val result = file.exists() && file.isDirectory || file.mkdirs()
        WowLog.d(
            TAG,
            "checkAndCreateDir: " + result + "  path: " + path + " isDirectory: " + file.isDirectory
        )
        return result
    }

    fun getMediaSavePath(mediaType: MediaType): String? {
        val savePath = ExternalStoreUtils.getExternalFilesDirPath(Environment.DIRECTORY_DCIM)
        // Without a usable external directory no media path can be built.
        if (savePath == null || savePath.isEmpty()) {
            WowLog.e(TAG, "savePath is null !!! error path: $savePath")
            return null
        }
        val accountService = OService.getService(AccountService::class.java)
        val uid = accountService?.getUid()
        WowLog.d(TAG, "AccountService uid: $uid")
        uid?.let {
            if (it.isNotEmpty()) {
                val builder = StringBuilder(savePath)
                // For example, base /x/DCIM, uid 42 and MEDIA_THUMBNAIL give /x/DCIM/42/thumbnail.
                builder.append("/").append(it).append(
                    when (mediaType) {
                        MediaType.MEDIA_FILE -> "/camera"
                        MediaType.MEDIA_THUMBNAIL -> "/thumbnail"
                    }
                )
                val realPath = builder.toString()
                // The creation result is only logged; the path is returned either way.
                checkAndCreateDir(realPath)
                return realPath
            }
        }
        // Reached when the service is missing, its uid is null or the uid is empty.
        WowLog.e(TAG, "AccountService uid is null !!!")
        WowLog.e(TAG, "savePath is null !!! error path: $savePath")
        return null
    }
}
