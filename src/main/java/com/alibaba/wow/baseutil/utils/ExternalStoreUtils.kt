/*
 * Saves images and videos into the shared MediaStore collections and reports where they landed.
 * Bitmaps and existing image files become new MediaStore image rows, and their bytes are streamed
 * into the returned content URI. The caller then gets the absolute path of a copy that
 * getFileFromUri makes in the app cache directory, not the gallery entry itself. Videos go through
 * insertVideoToMediaStore: buildVideoValues describes the row, copyFileToUri fills it, and an
 * update plus a media-scan broadcast follow before the URI reaches UpdateDateCallBack.
 */
package com.alibaba.wow.baseutil.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.document.KotlinCompilerUtil
import com.taobao.tao.log.TLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files

object ExternalStoreUtils {

    /**
     * Streams sourceFile into targetUri and then deletes sourceFile, so afterwards the only copy
     * lives in MediaStore; a null targetUri throws at the !!.
     */
    private fun copyFileToUri(context:Context, contentResolver:ContentResolver, sourceFile:File, targetUri:Uri?) {
        // When the app's targetSdkVersion is below Q nothing is copied or deleted, yet the caller
        // still updates and broadcasts the inserted row.
        if (context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q) {
            val outputStream = contentResolver.openOutputStream(targetUri!!)
            Files.copy(KotlinCompilerUtil.toPath(sourceFile), outputStream)
            outputStream!!.close()
            sourceFile.delete()
        }
    }

    /**
     * 获取外部存储根目录下应用得私有存储空间，是一个目录
     * @return 获取目录
     */
    @JvmStatic
    fun getExternalFilesDir(): File? {
        // Stays null when WowApp.getApplication() gives null or the lookup throws, since every
        // Throwable is caught and ignored below.
        var file:File? = null
        try {
            val context:Context? = WowApp.getApplication()
            context?.apply {
                file = context.getExternalFilesDir(null)
            }
        } catch (ex:Throwable) {

        }
        return file
    }

    /**
     * 获取外部存储 目录下应用得私有存储空间，是一个目录
     * @param type 目录类型
     * @return 目录路径
     */
    @JvmStatic
    fun getExternalFilesDirPath(type:String): String? = WowApp.getApplication()?.getExternalFilesDir(type)?.path

    /**
     * 构建将视频文件插入媒体库所需的ContentValues
     * @param context Context上下文
     * @param videoFile File 文件
     * @param timestamp 时间戳
     * @return ContentValues
     */
    private fun buildVideoValues(context:Context, videoFile:File, timestamp:Long) = ContentValues().apply {
        // Places the video under DCIM/<packageName> through the column named by
        // KotlinCompilerUtil.relativePathKey; all three date columns get the same timestamp.
        put(KotlinCompilerUtil.relativePathKey, Environment.DIRECTORY_DCIM + File.separator + context.packageName)
        put(MediaStore.Video.VideoColumns.TITLE, videoFile.name)
        put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.name)
        put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        put(MediaStore.Video.VideoColumns.DATE_TAKEN, timestamp)
        put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timestamp)
        put(MediaStore.Video.VideoColumns.DATE_ADDED, timestamp)
        // The size is read here, before copyFileToUri may delete the file.
        put(MediaStore.Video.VideoColumns.SIZE, videoFile.length())
    }

    private fun saveBitmapToFile(bitmap:Bitmap): String? {
        var path:String? = null
        // The folder sits at the external storage root and is named after the package; mkdir
        // creates only that one level.
        val appDir = File(Environment.getExternalStorageDirectory(), WowApp.getApplication().packageName)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // Names follow the current milliseconds, e.g. 1234567890123.png.
        val fileName = System.currentTimeMillis().toString() + ".png"
        try {
            val file = File(appDir, fileName)
            if (!file.exists()) {
                val parentFile = file.parentFile
                parentFile.mkdirs()
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()
            // The caller's bitmap is recycled after a successful write, so it must not be drawn or
            // reused afterwards.
            bitmap.recycle()
            path = file.absolutePath
            val values = ContentValues()
            // Registers the file by its absolute DATA path and asks the media scanner to index it,
            // besides returning that path.
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            WowApp.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.absolutePath))
            WowApp.getApplication().sendBroadcast(intent)
        } catch (e:IOException) {
            e.printStackTrace()
        }
        return path
    }

    /**
     * 保存一张Bitmap，将Bitmap插入到系统相册
     */
    @JvmStatic
    fun saveBitmap(bitmap:Bitmap): String? = insertBitmapToMediaStore(bitmap)

    private fun insertBitmapToMediaStore(bitmap:Bitmap): String? {
        // Returns null when there is no application, when the insert yields no URI, or when an
        // IOException occurs while writing.
        val context = WowApp.getApplication() ?: return null
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        return try {
            val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
            // use closes the stream even if compress throws; this method leaves the bitmap
            // unrecycled.
            context.contentResolver.openOutputStream(uri).use {
                // 压缩并写入为 PNG 格式
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // Copies the new gallery entry into cacheDir, so the returned path points at that
            // cache copy rather than at the MediaStore item.
            getFileFromUri(uri, context)?.absolutePath
        } catch (e:IOException) {
            null
        }
    }

    /**
     * Copies the file at imagePath into a new JPEG MediaStore row and returns the path of a cache
     * copy. It returns null when there is no application or the insert fails. A missing imagePath
     * raises FileNotFoundException, which is an IOException and also ends in null.
     */
    @JvmStatic
    fun saveImageToMediaStore(imagePath:String): String? {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val context = WowApp.getApplication() ?: return null
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        uri?.let {
            try {
                val outputStream = context.contentResolver.openOutputStream(uri)
                outputStream.use {
                    val inputStream = FileInputStream(imagePath)
                    val buffer = ByteArray(1024)
                    var bytesRead:Int
                    // Copies in 1024-byte chunks until read returns -1, e.g. a 2500-byte file
                    // takes reads of 1024, 1024 and 452 bytes.
                    while (inputStream.read(buffer).also{bytesRead = it} != -1) {
                        outputStream?.write(buffer, 0, bytesRead)
                    }
                    outputStream?.close()
                    inputStream.close()
                }
                return getFileFromUri(uri, context)?.absolutePath
            } catch (e:IOException) {
            }
        }
        return null
    }

    private fun insertVideoToMediaStore(context: Context, mExportVideoFile: String): Uri? {
        // Any exception, including a null URI from insert hitting the !! below, is printed and
        // leads to a null result.
        var mUri: Uri? = null
        try {
            val resolver = context.contentResolver
            val videoFile = File(mExportVideoFile)
            val timestamp = System.currentTimeMillis()
            val values = buildVideoValues(context, videoFile, timestamp)
            val videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            copyFileToUri(context, resolver, videoFile, videoUri)
            values.clear()
            // Clears the descriptive columns and writes 0 to the column named by
            // KotlinCompilerUtil.isPendingKey, so the update touches only that value on the row
            // just inserted.
            values.put(KotlinCompilerUtil.isPendingKey, 0)
            context.contentResolver.update(videoUri!!, values, null, null)
            // 通知媒体库扫描视频文件
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, videoUri)
            // The scan broadcast carries the content URI of the new row.
            context.sendBroadcast(intent)
            mUri = videoUri
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return mUri
    }

    /**
     * 将Video插入到媒体库
     * @param context Context
     * @param path 文件本地路径
     */
    @JvmStatic
    fun addVideoToGallery(context: Context, path: String, callBack: UpdateDateCallBack) {
        val file = File(path)
        // A missing file shows a toast and reports null to the callback without touching
        // MediaStore.
        if (!file.exists()) {
            ToastUtils.showToast("文件不存在")
            callBack.onUpdate(null)
            return
        }
        // The callback runs synchronously on the calling thread after the copy, receiving null if
        // insertion failed.
        callBack.onUpdate(insertVideoToMediaStore(context, path))
    }

    /**
     * Hands the callback the parsed uriString; the uri parameter is not read.
     */
    private fun deliverUri(callBack: UpdateDateCallBack, uriString: String, uri: Uri?) {
        callBack.onUpdate(Uri.parse(uriString))
    }

    /**
     * A file URI maps straight to its path, and a content URI is copied into cacheDir under a
     * fresh name; a null URI or any other scheme gives null.
     */
    private fun getFileFromUri(uri: Uri?, context: Context): File? {
        var file: File? = null
        if (uri == null) return file
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            file = File(uri.path)
        } else if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            // 把文件保存到沙盒
            val contentResolver = context.contentResolver
            // Adds a random 1000 to 2000 to the current milliseconds, e.g. 5000 + round(1.25 ×
            // 1000) = 6250, which gives 6250.png for an image/png URI.
            val displayName = (System.currentTimeMillis() + Math.round((Math.random() + 1) * 1000)).toString() + "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(contentResolver.getType(uri))
            try {
                val ios = contentResolver.openInputStream(uri)
                file = File(context.cacheDir.absolutePath, displayName)
                val fos = FileOutputStream(file)
                // android.os.FileUtils.copy is available from API 29, and a null input stream
                // throws at the !!.
                FileUtils.copy(ios!!, fos)
                try {
                    fos.close()
                    ios.close()
                } catch (e:IOException) {
                    TLog.loge("saveShareVideo", "uri2path", e.message)
                }
            } catch (e:IOException) {
                // An open, read or write failure makes the method return null.
                file = null
                TLog.loge("saveShareVideo", "uri2path", e.message)
            }
        }
        return file
    }
}
