/*
 * Serves album requests that arrive as JSON parameters with a OneServiceCallback. Each method
 * checks its input and reports failures through OneServiceCore's failBadParams, failNotFound or
 * failPluginError; on success it passes a JSONObject to the callback. Starting processing, and
 * reading, editing and deleting media records, are handed to the ProcessStateService singleton.
 * The thumbnail and size methods work directly on files: image thumbnails are decoded with a
 * power-of-two sample size and saved by saveJpeg, and video thumbnails go through VideoUtil.
 */
package com.alibaba.wow.album.oneservice

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.alibaba.wow.album.VideoUtil
import com.alibaba.wow.album.process.ProcessStateService
import com.alibaba.wow.album.process.model.MediaModel
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.OneServiceCore
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.service.album.AlbumCloudEntity
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * The album plugin's work: hands files to the processing pipeline and reads or edits the media
 * records that [ProcessStateService] keeps.
 */
class AlbumAlgoOneServiceProxy : IAlbumAlgoOneService {

    /**
     * This is a getter, not a stored field, so every use reads ProcessStateService.getInstance()
     * at that moment.
     */
    private val service: ProcessStateService
        get() = ProcessStateService.getInstance()

    fun process(filePath: String?, callback: OneServiceCallback?) {
        if (filePath.isNullOrBlank()) {
            // A null callback is allowed, and a bad path is then dropped without any answer.
            callback?.let { OneServiceCore.failBadParams(it, "filePath is empty") }
            return
        }
        LogUtils.d("ALBUM_PROCESS", "process: $filePath")
        service.startProcessing(filePath)
        // Success only reports that processing was started and echoes the path; it does not wait
        // for the result.
        callback?.success(JSONObject().put("filePath", filePath))
    }

    fun updateBackUpStatus(entity: AlbumCloudEntity) {
        service.updateBackUpStatus(entity)
    }

    /** The processed media whose upload state shares a bit with [state]. */
    fun getBackUpFileInfos(state: Int): List<AlbumCloudEntity> = service.getCloudEntities(state)

    override fun getFileInfo(params: JSONObject?, callback: OneServiceCallback) {
        val id = params?.optString("id")
        // optString gives an empty string for a missing key, so a null params and a missing id
        // both end here.
        if (id.isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "id is empty")
            return
        }
        val media = service.getMediaById(id)
        if (media == null) {
            OneServiceCore.failNotFound(callback, "media $id not found")
            return
        }
        callback.success(JSONObject(media.toMap()))
    }

    override fun getAllFileInfo(callback: OneServiceCallback) {
        val list = JSONArray()
        service.getAllMedias().forEach { list.put(JSONObject(it.toMap())) }
        callback.success(JSONObject().put("fileInfoList", list))
    }

    override fun updateFileInfo(params: JSONObject?, callback: OneServiceCallback) {
        // Only the id is checked; the whole params object is then parsed as a MediaModel, so every
        // field it carries reaches updateMedia.
        if (params == null || params.optString("id").isNullOrEmpty()) {
            OneServiceCore.failBadParams(callback, "id is empty")
            return
        }
        service.updateMedia(MediaModel.fromJson(params.toString()))
        callback.success()
    }

    override fun deleteFileInfo(params: JSONObject?, callback: OneServiceCallback) {
        val ids = mutableListOf<String>()
        // Ids are gathered from an "ids" array and from a single "id", and empty entries are
        // skipped. {"ids":["a"],"id":"b"} deletes both a and b.
        params?.optJSONArray("ids")?.let { array ->
            for (i in 0 until array.length()) array.optString(i).takeIf { it.isNotEmpty() }?.let(ids::add)
        }
        params?.optString("id")?.takeIf { it.isNotEmpty() }?.let(ids::add)
        if (ids.isEmpty()) {
            OneServiceCore.failBadParams(callback, "id is empty")
            return
        }
        service.deleteMedias(ids)
        callback.success()
    }

    /** Scales the image at "path" down to at most "size" pixels a side and writes it to "thumbnailPath". */
    override fun createImageThumbnail(params: JSONObject?, callback: OneServiceCallback) {
        val path = params?.optString("path").orEmpty()
        val source = File(path)
        if (path.isEmpty() || !source.exists()) {
            OneServiceCore.failBadParams(callback, "path not found: $path")
            return
        }
        // Without a thumbnailPath the thumbnail goes beside the source, so /d/pic.png gives
        // /d/thumb_pic.jpg.
        val target = params?.optString("thumbnailPath").takeUnless { it.isNullOrEmpty() }
            ?: File(source.parentFile, "thumb_" + source.nameWithoutExtension + ".jpg").absolutePath
        // A missing, zero or negative size falls back to THUMBNAIL_SIZE.
        val size = params?.optInt("size", THUMBNAIL_SIZE)?.takeIf { it > 0 } ?: THUMBNAIL_SIZE
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only the dimensions are read into bounds and no pixels are
        // decoded.
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample while halving once more still leaves both sides at least size. For a
        // 4000x3000 image and size 256 this gives sample 8 (500x375), because 16 would bring the
        // width to 250. If the bounds could not be read, the loop never runs and sample stays 1.
        while (bounds.outWidth / (sample * 2) >= size && bounds.outHeight / (sample * 2) >= size) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        // decodeFile returns null for an unreadable image, and saveJpeg returns null when writing
        // throws; both end as a plugin error.
        if (bitmap == null || saveJpeg(bitmap, target) == null) {
            OneServiceCore.failPluginError(callback, "createImageThumbnail failed: $path")
            return
        }
        callback.success(JSONObject().put("thumbnailPath", target))
    }

    /** Writes the first frame of the video at "path" to "thumbnailPath". */
    override fun generateThumbnailFile(params: JSONObject?, callback: OneServiceCallback) {
        val path = params?.optString("path").orEmpty()
        if (path.isEmpty() || !File(path).exists()) {
            OneServiceCore.failBadParams(callback, "path not found: $path")
            return
        }
        val target = params?.optString("thumbnailPath").takeUnless { it.isNullOrEmpty() }
            ?: File(File(path).parentFile, File(path).nameWithoutExtension + "_thumbnail.jpg").absolutePath
        val bitmap = VideoUtil.getVideoThumbnailFromPath(path)
        // A null frame skips saving, so an unreadable frame and a failed write both leave saved
        // null.
        val saved = bitmap?.let { VideoUtil.saveBitmapToStorage(it, target) }
        if (saved == null) {
            OneServiceCore.failPluginError(callback, "generateThumbnailFile failed: $path")
            return
        }
        callback.success(JSONObject().put("thumbnailPath", saved))
    }

    override fun getFileSize(params: JSONObject?, callback: OneServiceCallback) {
        val path = params?.optString("path").orEmpty()
        val file = File(path)
        if (path.isEmpty() || !file.exists()) {
            OneServiceCore.failBadParams(callback, "path not found: $path")
            return
        }
        // A directory's size is the sum of the lengths of all regular files below it at any depth;
        // a plain file gives its own length.
        val size = if (file.isDirectory) file.walkTopDown().filter { it.isFile }.sumOf { it.length() } else file.length()
        callback.success(JSONObject().put("fileSize", size))
    }

    private fun saveJpeg(bitmap: Bitmap, path: String): String? = try {
        File(path).parentFile?.mkdirs()
        // Writes JPEG at quality 85; use closes the stream even when compress throws.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        path
    } catch (e: Exception) {
        LogUtils.e("ALBUM_PROCESS", "save thumbnail error: $e")
        null
    }

    private companion object {
        /**
         * The default size for createImageThumbnail when the request gives none or a non-positive
         * one.
         */
        const val THUMBNAIL_SIZE = 256
    }
}
