/*
 * Writes media into the shared gallery through MediaStore. saveFileToAlbum streams an existing
 * file and saveBytesToAlbum writes a byte array. Both resolve a mime type and display name, then
 * share insert, which creates the MediaStore row and fills it through the given writer. Results
 * come back as a pair of a success flag and either the new content uri or a failure message.
 */
package com.alibaba.wow.ability.impl.photo

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.util.Locale

/**
 * 相册写入工具：把文件或字节存入系统相册（MediaStore）
 */
object PhotoTool {

    enum class PhotoType { IMAGE, VIDEO }

    /**
     * 由 URL / 路径的扩展名推断 mime type，无法推断时返回 null
     */
    @JvmStatic
    fun getMimeType(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // When MimeTypeMap yields no extension, the text after the last dot is used with any query
        // string removed.
        val ext = MimeTypeMap.getFileExtensionFromUrl(url)?.takeIf { it.isNotEmpty() }
            ?: url.substringAfterLast('.', "").substringBefore('?')
        if (ext.isEmpty()) return null
        // Lowercased because the lookup table holds lower-case extensions, so JPG still resolves
        // to image/jpeg.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.lowercase(Locale.ROOT))
    }

    /**
     * 把本地文件存入相册
     *
     * @return first 是否成功，second 失败原因
     */
    @JvmStatic
    fun saveFileToAlbum(context: Context, path: String?, type: PhotoType): Pair<Boolean, String> {
        if (path.isNullOrEmpty()) return Pair(false, "path is empty")
        val file = File(path)
        if (!file.exists() || !file.isFile) return Pair(false, "file not exists: $path")
        // An unknown extension falls back to image/jpeg or video/mp4 by type.
        val mimeType = getMimeType(path) ?: if (type == PhotoType.IMAGE) "image/jpeg" else "video/mp4"
        return insert(context, file.name, mimeType, type) { out ->
            FileInputStream(file).use { it.copyTo(out) }
        }
    }

    /**
     * 把字节数据存入相册
     */
    @JvmStatic
    fun saveBytesToAlbum(context: Context, bytes: ByteArray, mimeType: String, type: PhotoType): Pair<Boolean, String> {
        if (bytes.isEmpty()) return Pair(false, "data is empty")
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
            ?: if (type == PhotoType.IMAGE) "jpg" else "mp4"
        // An IMAGE with mime type image/png, for example, is named IMG_ followed by the current
        // millis and .png.
        val name = "${if (type == PhotoType.IMAGE) "IMG" else "VID"}_${System.currentTimeMillis()}.$ext"
        return insert(context, name, mimeType, type) { it.write(bytes) }
    }

    private fun insert(
        context: Context,
        displayName: String,
        mimeType: String,
        type: PhotoType,
        writer: (OutputStream) -> Unit
    ): Pair<Boolean, String> {
        val collection: Uri = if (type == PhotoType.IMAGE) {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            // RELATIVE_PATH exists only from Q on; earlier versions get no folder set here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    if (type == PhotoType.IMAGE) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
                )
            }
        }
        return try {
            val resolver = context.contentResolver
            val uri = resolver.insert(collection, values) ?: return Pair(false, "insert media failed")
            val out = resolver.openOutputStream(uri) ?: return Pair(false, "open media failed")
            out.use(writer)
            // On success second holds the new content uri as a string.
            Pair(true, uri.toString())
        } catch (e: Exception) {
            // Exceptions from the resolver or the writer become a failed pair instead of
            // propagating.
            Pair(false, "save to album failed: ${e.message}")
        }
    }
}
