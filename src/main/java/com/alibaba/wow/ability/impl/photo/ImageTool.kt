/*
 * Groups the media helpers of the photo abilities: downloading bytes or bitmaps over HTTP,
 * decoding base64 images, and turning local images or videos into the JSON objects sent back to
 * callers. Album selections go through codeFromAlbum, which runs on GlobalToolScope's IO
 * dispatcher, calls encodeImage or encodeVideo per file, then switches to the main thread.
 * encodeImage scales, shrinks through compress and writes into the shared photo_ability cache
 * folder. A separate single-thread executor is exposed so that album saves run one after another.
 */
package com.alibaba.wow.ability.impl.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.util.Base64
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Created on first request; its one thread runs submitted tasks in order.
 */
private val schedulerExecutor: ExecutorService by lazy { Executors.newSingleThreadExecutor() }

/**
 * 相册能力的后台线程：保存到相册等耗时操作在此串行执行
 */
fun getPhotoAbilityScheduler(): ExecutorService = schedulerExecutor

/**
 * 图片工具：下载、解码、压缩、编码为回调结果
 */
object ImageTool {

    private const val CONNECT_TIMEOUT = 15_000
    private const val READ_TIMEOUT = 30_000
    private const val THUMB_SIZE = 200

    /**
     * 图片处理所在的协程作用域，能力销毁时取消
     */
    object GlobalToolScope : CoroutineScope {
        /**
         * SupervisorJob keeps one failed task from cancelling the others in the scope.
         */
        private val job = SupervisorJob()
        override val coroutineContext: CoroutineContext
            get() = job + Dispatchers.IO

        fun cancelScope() {
            // Cancels running children but not the job itself, so the scope can still launch
            // afterwards.
            job.cancelChildren()
        }
    }

    /**
     * 下载数据，返回 (数据, Content-Type)
     */
    @JvmStatic
    fun getByteDataFromUrl(url: String?): Pair<ByteArray, String?>? {
        // A null or empty URL, a non-2xx status and any exception all give null.
        if (url.isNullOrEmpty()) return null
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.connectTimeout = CONNECT_TIMEOUT
            conn.readTimeout = READ_TIMEOUT
            // Returning here still runs the finally block, so the connection is disconnected on
            // this path too.
            if (conn.responseCode !in 200..299) return null
            val bytes = conn.inputStream.use { it.readBytes() }
            Pair(bytes, conn.contentType)
        } catch (e: Exception) {
            null
        } finally {
            conn?.disconnect()
        }
    }

    @JvmStatic
    fun getBitmapFromUrl(url: String?): Bitmap? {
        // A failed download gives null, and bytes BitmapFactory cannot decode give null as well.
        val bytes = getByteDataFromUrl(url)?.first ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * 解码 data URL（data:image/png;base64,...）或纯 base64
     */
    @JvmStatic
    fun getBitmapFromBase64(source: String?): Bitmap? {
        if (source.isNullOrEmpty()) return null
        return try {
            // Everything up to the first comma is dropped, so a data-URL header such as
            // data:image/png;base64, is stripped and a bare base64 string is used whole.
            val pure = if (source.contains(",")) source.substring(source.indexOf(",") + 1) else source
            val bytes = Base64.decode(pure, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 存入相册
     */
    @JvmStatic
    fun saveImage(context: Context, bitmap: Bitmap): Boolean {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        // Encoded as JPEG at quality 100; only the success flag of the album save is returned.
        return PhotoTool.saveBytesToAlbum(context, out.toByteArray(), "image/jpeg", PhotoTool.PhotoType.IMAGE).first
    }

    /**
     * 把选中的相册文件编码为回调数据（在后台处理，主线程回调；失败回调 null）
     */
    @JvmStatic
    fun codeFromAlbum(
        type: String,
        files: List<AlbumFile?>?,
        needThumbBase64: Boolean,
        resizeWidth: Int? = null,
        resizeHeight: Int? = null,
        maxSize: Int? = null,
        context: Context,
        callback: (JSONArray?) -> Unit
    ) {
        GlobalToolScope.launch {
            val result = try {
                JSONArray().apply {
                    // A null list gives an empty array; null entries and files without a path are
                    // skipped.
                    files?.filterNotNull()?.forEach { file ->
                        val path = file.path ?: return@forEach
                        // type "video" picks encodeVideo; any other value is treated as an image.
                        add(
                            if (type == "video") encodeVideo(context, path, needThumbBase64)
                            else encodeImage(context, path, resizeWidth, resizeHeight, maxSize, needThumbBase64)
                        )
                    }
                }
            } catch (e: Exception) {
                // One failing file makes the whole result null rather than a partial list.
                null
            }
            withContext(Dispatchers.Main) { callback(result) }
        }
    }

    /**
     * 图片：按 resize 宽高缩放、按 maxSize 压缩后写入缓存目录
     */
    @JvmStatic
    fun encodeImage(
        context: Context,
        path: String,
        resizeWidth: Int?,
        resizeHeight: Int?,
        maxSize: Int?,
        needThumbBase64: Boolean
    ): JSONObject {
        // An unreadable file throws, which codeFromAlbum turns into a null result.
        var bitmap = BitmapFactory.decodeFile(path) ?: throw IllegalArgumentException("decode failed: $path")
        // Zero or negative resize values count as absent.
        val w = resizeWidth?.takeIf { it > 0 }
        val h = resizeHeight?.takeIf { it > 0 }
        if (w != null || h != null) {
            // The smaller ratio wins so the image fits both limits: a 4000x3000 bitmap with
            // resizeWidth 1000 and no height gives scale 0.25 and becomes 1000x750.
            val scale = minOf(
                w?.let { it.toFloat() / bitmap.width } ?: Float.MAX_VALUE,
                h?.let { it.toFloat() / bitmap.height } ?: Float.MAX_VALUE
            )
            // Only shrinks; a target larger than the bitmap leaves it unchanged.
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(
                    bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1), true
                )
            }
        }
        val bytes = compress(bitmap, maxSize)
        // Time plus path hash keeps names apart for files encoded in the same millisecond, unless
        // their path hashes collide.
        val out = File(cacheDir(context), "IMG_${System.currentTimeMillis()}_${path.hashCode()}.jpg")
        FileOutputStream(out).use { it.write(bytes) }
        return JSONObject().apply {
            put("localPath", out.absolutePath)
            put("size", bytes.size.toString())
            // Width and height describe the scaled bitmap, not the source file.
            put("width", bitmap.width.toString())
            put("height", bitmap.height.toString())
            put("mediaType", "image")
            if (needThumbBase64) {
                put("thumbBase64", thumbBase64(bitmap))
            }
        }
    }

    /**
     * 视频：读取时长与尺寸，取首帧作为缩略图
     */
    @JvmStatic
    fun encodeVideo(context: Context, path: String, needThumbBase64: Boolean): JSONObject {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // Missing metadata is reported as "0".
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: "0"
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: "0"
            // frameAtTime may be null, and then neither thumbPath nor thumbBase64 is added.
            val frame = retriever.frameAtTime
            JSONObject().apply {
                // The video is not copied; localPath is the source path.
                put("localPath", path)
                put("size", File(path).length().toString())
                put("width", width)
                put("height", height)
                put("duration", duration)
                put("mediaType", "video")
                frame?.let {
                    val thumb = File(cacheDir(context), "THUMB_${System.currentTimeMillis()}_${path.hashCode()}.jpg")
                    FileOutputStream(thumb).use { out -> it.compress(Bitmap.CompressFormat.JPEG, 80, out) }
                    put("thumbPath", thumb.absolutePath)
                    if (needThumbBase64) {
                        put("thumbBase64", thumbBase64(it))
                    }
                }
            }
        } finally {
            // Released even when reading fails; the exception then reaches the caller.
            retriever.release()
        }
    }

    /**
     * JPEG 压缩，质量逐步降低直到不超过 maxSize 字节（最低质量 10）
     */
    @JvmStatic
    fun compress(bitmap: Bitmap, maxSize: Int?): ByteArray {
        // Tries quality 100, 90 and so on down to 10, keeping the first result within maxSize:
        // with maxSize 1,000,000 and sizes of 3 MB at 100, 1.5 MB at 90 and 0.9 MB at 80, it stops
        // at 80. After the try at 10 quality becomes 0 and the loop ends, so the result can still
        // exceed maxSize.
        var quality = 100
        var bytes: ByteArray
        do {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            bytes = out.toByteArray()
            quality -= 10
        } while (maxSize != null && maxSize > 0 && bytes.size > maxSize && quality >= 10)
        return bytes
    }

    private fun thumbBase64(bitmap: Bitmap): String {
        // The longest side is cut to 200 pixels: 4000x3000 gives scale 0.05 and a 200x150
        // thumbnail, while smaller bitmaps are kept as they are.
        val scale = minOf(1f, THUMB_SIZE.toFloat() / maxOf(bitmap.width, bitmap.height))
        val thumb = if (scale < 1f) {
            Bitmap.createScaledBitmap(
                bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true
            )
        } else bitmap
        val out = ByteArrayOutputStream()
        thumb.compress(Bitmap.CompressFormat.JPEG, 70, out)
        // NO_WRAP keeps the data URL on a single line.
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    private fun cacheDir(context: Context): File {
        // mkdirs runs on every call and does nothing when the folder already exists.
        return File(context.cacheDir, "photo_ability").apply { mkdirs() }
    }
}
