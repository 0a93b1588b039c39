package com.alibaba.wow.ability.impl.photo

import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import com.alibaba.wow.baseutil.utils.LogUtils
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileInputStream

/**
 * 视频文件缓存助手类
 *
 * 负责将视频文件或视频URI复制到应用程序的私有目录中，并提供文件缓存管理功能。
 */
internal class VideoFileCacheHelper private constructor() {

    /**
     * 复制文件到私有目录
     *
     * @param context 应用上下文
     * @param uriOrPath 视频文件的URI或路径
     * @return 复制后的沙盒文件路径，失败返回null
     */
    fun copyFileToPrivateDir(context: Context, uriOrPath: Any?): String? {
        try {
            LogUtils.i(TAG, "copyFileToPrivateDir uriOrPath: $uriOrPath")
            
            // 查询缓存路径
            val cachedPath = getCachedPath(context, uriOrPath)
            
            // 检查缓存命中
            if (cachedPath != null && File(cachedPath).exists() && File(cachedPath).length() > 0) {
                LogUtils.i(TAG, "使用缓存文件: $cachedPath")
                return cachedPath
            }
            
            // 获取输入流
            val inputStream = when (uriOrPath) {
                is Uri -> {
                    context.contentResolver.openInputStream(uriOrPath)
                }
                is String -> {
                    // Strings are told apart only by this prefix; everything else is opened as a
                    // file, so a missing file throws and the catch below returns null.
                    if (uriOrPath.startsWith("content://")) {
                        // URI字符串形式
                        context.contentResolver.openInputStream(Uri.parse(uriOrPath))
                    } else {
                        // 本地文件路径
                        FileInputStream(File(uriOrPath))
                    }
                }
                else -> null
            } ?: return null

            // 获取存储目录
            val movieDir = getCacheDir(context)
            // 生成唯一文件名
            val timestamp = System.currentTimeMillis()
            // The extension is derived from the same input again. For example,
            // "/sdcard/a/clip.MOV" gives "MOV", and a content Uri of type "video/quicktime" gives
            // "mp4"; when nothing is found, "mp4" is used.
            val fileExtension = when (uriOrPath) {
                is Uri -> getFileExtensionFromUri(context, uriOrPath)
                is String -> {
                    if (uriOrPath.startsWith("content://")) {
                        getFileExtensionFromUri(context, Uri.parse(uriOrPath))
                    } else {
                        getFileExtensionFromPath(uriOrPath)
                    }
                }
                else -> null
            } ?: VIDEO_EXTENSION

            // 创建目标文件
            val outputFile = File(movieDir, "temp_$timestamp.$fileExtension")
            
            // 复制文件
            outputFile.outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
            }
            inputStream.close()
            
            LogUtils.i(TAG, "文件复制完成: ${outputFile.absolutePath}")
            val resultPath = outputFile.absolutePath
            
            // 保存到MMKV缓存
            saveCachedPath(context, uriOrPath, resultPath)
            
            return outputFile.absolutePath
        } catch (e: Exception) {
            // Failures from opening, copying or the store are logged and swallowed, and the caller
            // just gets null.
            LogUtils.e(TAG, "copyFileToPrivateDir Exception: ${e.message}")
        }
        return null
    }

    /**
     * 从路径复制文件到私有目录
     *
     * @param context 应用上下文
     * @param uri 视频文件的URI或路径
     * @return 复制后的沙盒文件路径，失败返回null
     */
    fun copyFileToPrivateDirFromPath(context: Context, uri: String?): String? {
        return copyFileToPrivateDir(context, uri)
    }

    /**
     * 从文件路径获取扩展名
     *
     * @param filePath 文件路径
     * @return 文件扩展名，如果无法获取则返回null
     */
    private fun getFileExtensionFromPath(filePath: String): String? {
        return try {
            val file = File(filePath)
            val fileName = file.name
            // "clip.mp4" gives "mp4", "a.tar.gz" gives "gz", "video" gives null (the caller then
            // uses "mp4"), and "name." gives an empty, non-null extension.
            if (fileName.contains(".")) {
                fileName.substringAfterLast(".", "")
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getFileExtensionFromPath error: ${e.message}")
            null
        }
    }

    /**
     * 从URI获取文件扩展名
     *
     * @param context 应用上下文
     * @param uri 文件URI
     * @return 文件扩展名，如果无法获取则返回null
     */
    private fun getFileExtensionFromUri(context: Context, uri: Uri): String? {
        return try {
            val mimeType = context.contentResolver.getType(uri)
            when {
                // Each broad family maps to one fixed extension whatever its subtype, so
                // "image/png" becomes "jpg"; other types use the text after the last slash, e.g.
                // "application/octet-stream" gives "octet-stream".
                mimeType?.contains("video/") == true -> VIDEO_EXTENSION
                mimeType?.contains("image/") == true -> IMAGE_EXTENSION
                mimeType?.contains("audio/") == true -> AUDIO_EXTENSION
                mimeType != null -> {
                    // 从mime类型提取扩展名
                    mimeType.substringAfterLast("/")
                }
                else -> null
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "getFileExtensionFromUri Exception: ${e.message}")
            null
        }
    }

    /**
     * 保存缓存路径映射关系
     *
     * @param context 应用上下文
     * @param uriOrPath 原始URI或路径
     * @param cachedPath 缓存后的本地路径
     */
    private fun saveCachedPath(context: Context, uriOrPath: Any?, cachedPath: String) {
        // A Uri and the same text passed as a String produce one key, so they share a single cache
        // entry.
        val cacheKey = when (uriOrPath) {
            is Uri -> uriOrPath.toString()
            is String -> uriOrPath
            else -> return
        }
        mmkv.putString(cacheKey, cachedPath)
    }

    /**
     * 获取缓存文件路径
     *
     * @param context 应用上下文
     * @param uriOrPath 原始URI或路径
     * @return 缓存的本地路径，如果不存在则返回null
     */
    private fun getCachedPath(context: Context, uriOrPath: Any?): String? {
        val cacheKey = when (uriOrPath) {
            is Uri -> uriOrPath.toString()
            is String -> uriOrPath
            else -> return null
        }
        return mmkv.getString(cacheKey, null)
    }

    /**
     * The store is opened under a fixed ID on first lookup and persists across restarts, which is
     * why the copied file's existence is rechecked on every read.
     */
    private val mmkv: MMKV by lazy { MMKV.mmkvWithID(MMKV_ID) }

    companion object {
        private const val TAG = "VideoFileCacheHelper"
        
        // MMKV ID
        private const val MMKV_ID = "video_file_cache_helper"
        
        // 文件扩展名
        private const val VIDEO_EXTENSION = "mp4"
        private const val IMAGE_EXTENSION = "jpg"
        private const val AUDIO_EXTENSION = "mp3"

        @Volatile
        private var instance: VideoFileCacheHelper? = null

        /**
         * 获取视频文件缓存助手单例实例
         *
         * @return VideoFileCacheHelper实例
         */
        fun getOrCreateInstance(): VideoFileCacheHelper {
            // Double-checked locking: the volatile field lets the unlocked read see a fully built
            // instance, and the second check under the lock stops two threads from each creating
            // one.
            return instance ?: synchronized(this) {
                return instance ?: VideoFileCacheHelper().also { instance = it }
            }
        }
    }

    /**
     * 获取视频目录
     * @param context 上下文参数
     * @return File 视频目录对象
     */
    private fun getCacheDir(context: Context): File {
        // 优先使用外部存储中应用专属的Movies目录
        val moviesDirs = ContextCompat.getExternalFilesDirs(context, Environment.DIRECTORY_MOVIES)
        // getExternalFilesDirs can contain null entries for unavailable volumes, so the first
        // non-null one is used; if all are null, the internal directory from getDir("videos") is
        // used instead.
        var moviesDir: File? = null
        
        // 查找第一个可用的视频目录
        for (dir in moviesDirs) {
            if (dir != null) {
                moviesDir = dir
                break
            }
        }
        
        // 回退方案：使用应用私有目录
        return moviesDir ?: context.getDir("videos", Context.MODE_PRIVATE)
    }
}
