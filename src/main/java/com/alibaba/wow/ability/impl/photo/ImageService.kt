/*
 * Lets the activity it is attached to run one activity-for-result request and turns the answer
 * into callbacks. onActivityCreated launches the intent from that activity; the matching
 * onActivityResult finishes the host and hands data and result code to the overridable handler.
 * The default handler copies the photo at uri into the cache, encodes it with ImageTool on the
 * tool scope, optionally saves it to the album, and reports onSuccess or onError on the main
 * thread. Subclasses override onSuccess and onError to receive them.
 */
package com.alibaba.wow.ability.impl.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.alibaba.ability.result.ErrorResult
import com.alibaba.fastjson.JSONArray
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 在透明 Activity 中以 requestCode 启动 intent 并接收结果。
 * 默认处理拍照结果：读取 uri 指向的照片，按 resize / maxSize 处理后回调 onSuccess，
 * saveToAlbum 为 true 时同时存入相册；取消时回调 onSuccess(null)。
 */
open class ImageService @JvmOverloads constructor(
    private val uri: Uri?,
    private val requestCode: Int,
    private val intent: Intent,
    private val context: Context? = null,
    private val saveToAlbum: Boolean = false,
    private val maxSize: Int = 1024 * 1024,
    private val resizeWidth: Int? = null,
    private val resizeHeight: Int? = null
) : WowActivityCallBacks() {

    /**
     * The activity that launched the intent, finished once its result arrives.
     */
    private var host: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        host = activity
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            // When launching fails the host is closed at once and the error is reported, so no
            // result follows.
            activity.finish()
            onError(ErrorResult("500", "start activity failed: ${e.message}"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored.
        if (requestCode != this.requestCode) return
        host?.finish()
        host = null
        onActivityResult(data, resultCode)
    }

    /**
     * 结果处理，默认处理拍照结果
     */
    open fun onActivityResult(data: Intent?, resultCode: Int?) {
        // A cancelled or failed request and a missing target uri both count as no result, reported
        // as onSuccess(null) rather than an error.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            onSuccess(null)
            return
        }
        val ctx = context ?: run {
            onError(ErrorResult("500", "env.getContext is null"))
            return
        }
        ImageTool.GlobalToolScope.launch {
            try {
                val photo = File(ctx.cacheDir, "CAPTURE_${System.currentTimeMillis()}.jpg")
                val input = ctx.contentResolver.openInputStream(uri)
                    ?: throw IllegalStateException("photo not found: $uri")
                // The content uri is copied to a cache file first because encodeImage and
                // saveFileToAlbum take file paths.
                input.use { ins -> FileOutputStream(photo).use { ins.copyTo(it) } }
                // No thumbnail is requested; the default maxSize of 1024 * 1024 bytes bounds the
                // JPEG as far as quality 10 allows.
                val imageJson = ImageTool.encodeImage(ctx, photo.absolutePath, resizeWidth, resizeHeight, maxSize, false)
                if (saveToAlbum) {
                    // The album gets the unscaled copy, not the compressed output.
                    PhotoTool.saveFileToAlbum(ctx, photo.absolutePath, PhotoTool.PhotoType.IMAGE)
                }
                val results = JSONArray().apply { add(imageJson) }
                withContext(Dispatchers.Main) { onSuccess(results) }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { onError(ErrorResult("500", "photo process failed: ${e.message}")) }
            }
        }
    }

    open fun onSuccess(results: JSONArray?) {}

    open fun onError(result: ErrorResult) {}
}
