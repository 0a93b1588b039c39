/*
 * Extracts a zip archive with java.util.zip.ZipFile into the folder that holds the archive.
 * decompress checks the file, opens the archive, walks its entries through entriesExt and passes
 * each file entry to extractEntry, which copies bytes only when the target stays inside that
 * folder. A failing entry is logged and skipped so the rest still extract, while a failure to open
 * the archive yields an empty result instead of an exception.
 */
package com.alibaba.wow.album.process.decompress

import com.alibaba.wow.baseutil.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class DecompressorImpl : Decompressor {

    companion object {
        private const val BUFFER_SIZE = 8 * 1024 * 1024
    }

    /**
     * Wraps the Enumeration from entries() as a lazy Sequence so it can be iterated with for.
     */
    private fun ZipFile.entriesExt(): Sequence<ZipEntry> = sequence {
        val enumeration = entries()
        while (enumeration.hasMoreElements()) {
            yield(enumeration.nextElement())
        }
    }

    @Throws(IOException::class)
    private fun extractEntry(zip: ZipFile, entry: ZipEntry, outputDir: File) {
        val outputFile = File(outputDir, entry.name)

        // 防止路径遍历攻击
        if (!outputFile.canonicalPath.startsWith(outputDir.canonicalPath + File.separator)) {
            // Canonical paths resolve .. segments, so a name such as ../x lands outside outputDir
            // and is logged and dropped instead of written.
            LogUtils.w("ALBUM_PROCESS", "Skipping entry with invalid path: ${entry.name}")
            return
        }

        // 确保父目录存在
        outputFile.parentFile?.mkdirs()

        FileOutputStream(outputFile).use { fos ->
            zip.getInputStream(entry).use { zis ->
                val buffer = ByteArray(BUFFER_SIZE)
                var length: Int
                while (zis.read(buffer).also { length = it } != -1) {
                    fos.write(buffer, 0, length)
                }
            }
        }
    }

    override suspend fun decompress(zipFilePath: String): String {
        val inputFile = File(zipFilePath)
        if (!inputFile.exists() || !inputFile.isFile) {
            LogUtils.e("ALBUM_PROCESS", "ZIP file does not exist: ${inputFile.absolutePath}")
            return ""
        }

        return try {
            // For a bare relative name parentFile is null, the !! throws, and the outer catch
            // turns that into an empty result.
            val parentDir = inputFile.parentFile!!
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }

            val zip = ZipFile(inputFile)
            zip.use {
                for (entry in zip.entriesExt().toList()) {
                    try {
                        if (!entry.isDirectory) {
                            extractEntry(zip, entry, parentDir)
                        } else {
                            File(parentDir, entry.name).mkdirs()
                        }
                    } catch (e: Exception) {
                        LogUtils.e(
                            "ALBUM_PROCESS",
                            "Error processing entry: ${entry.name}: ${e.message}"
                        )
                    }
                }
            }

            // Derived from the archive name, not from the entries: /a/VID_1.zip gives /a/VID_1
            // whenever the archive opened, even if some entries failed.
            val outputDirectory = File(parentDir, inputFile.nameWithoutExtension)
            outputDirectory.absolutePath
        } catch (e: Exception) {
            LogUtils.e(
                "ALBUM_PROCESS",
                "Error decompressing file: ${inputFile.absolutePath}: ${e.message}"
            )
            ""
        }
    }
}
