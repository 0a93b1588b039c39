/*
 * Implements the photo ability's camera capture, gallery picking, screen capture and album saving
 * by adapting host activities, pickers and services to the ability's event callbacks. Each public
 * entry point first resolves an Android Context from the ability environment and reports code
 * "500" when there is none. Camera and screen capture hand an anonymous ImageService to
 * WowTransParentActivity, and gallery picking hands a WrapperAction to ImageMultipleWrapper; those
 * handlers then call back into the request's callback. Camera and gallery result arrays are turned
 * into a PhotoSuccessResult by getPhotoSuccessResult. The two save operations run on the ability
 * scheduler and report every item's outcome in a single onFinish.
 */
package com.alibaba.wow.ability.impl.photo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.URLUtil

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.PermissionChecker

import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.impl.file.FileUtils
import com.alibaba.ability.impl.file.PathUtils
import com.alibaba.ability.result.ErrorResult
import com.alibaba.android.schedule.schedule
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.ability.impl.photo.media.wrapper.ImageMultipleWrapper
import com.alibaba.wow.ability.impl.photo.media.wrapper.WrapperAction
import com.taobao.android.abilityidl.ability.AbsPhotoAbility
import com.taobao.android.abilityidl.ability.IPhotoCompeletedEvents
import com.taobao.android.abilityidl.ability.IPhotoSaveMediaToAlbumEvents
import com.taobao.android.abilityidl.ability.IPhotoSaveToAlbumFinishEvents
import com.taobao.android.abilityidl.ability.IPhotoTakeFromScreenCompeletedEvents
import com.taobao.android.abilityidl.ability.PhotoMediaFiles
import com.taobao.android.abilityidl.ability.PhotoParams
import com.taobao.android.abilityidl.ability.PhotoSaveMediaToAlbumFinishResult
import com.taobao.android.abilityidl.ability.PhotoSaveMediaToAlbumParams
import com.taobao.android.abilityidl.ability.PhotoSaveToAlbumFinishResult
import com.taobao.android.abilityidl.ability.PhotoSaveToAlbumMedia
import com.taobao.android.abilityidl.ability.PhotoSaveToAlbumMediaResult
import com.taobao.android.abilityidl.ability.PhotoSaveToAlbumParams
import com.taobao.android.abilityidl.ability.PhotoSuccessResult
import com.taobao.android.abilityidl.ability.PhotoTakeFromScreenParams
import com.taobao.tao.log.TLog

import java.io.File
import java.io.IOException

/**
 * Holds no fields of its own, so each request's state lives only in the closures and anonymous
 * handlers built for that call.
 */
class PhotoAbility : AbsPhotoAbility() {

    /**
     * Cancels ImageTool.GlobalToolScope, so work launched in that shared scope ends together with
     * this ability instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        ImageTool.GlobalToolScope.cancelScope()
    }

    /**
     * 拍照
     *
     * @param abilityContext
     * @param params 入参
     * @param callback 回调
     */
    override fun takeFromCamera(
        abilityContext: IAbilityContext,
        params: PhotoParams,
        callback: IPhotoCompeletedEvents
    ) {
        // A missing Context ends the call with error "500" before any permission check or activity
        // launch.
        val context: Context? = abilityContext.getOrCreateEnv().getContext()
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            TLog.logi(TAG, "takeFromCamera", "Error: env.getContext is null")
            return
        }

        // The camera permission is only checked here, never requested; without it the caller gets
        // NO_PERMISSION and no activity is started.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
            callback.onError(ErrorResult("NO_PERMISSION", "NoPermission"))
            TLog.logi(TAG, "takeFromCamera", "Error: NoPermission")
            return
        }
        // Only the exact string "true" enables saving; null, "TRUE" or "1" all give false.
        val saveToAlbum = params.saveToAlbum == "true"
        // When maxSize is absent the limit defaults to 1048576 (1024 * 1024).
        val maxSize = params.maxSize?.toInt() ?: (1024 * 1024)
        var resizeWidth = null as Int?
        var resizeHeight = null as Int?
        params.options?.let {
            // Option values are used only if they are already Int; a string such as "200" or a
            // non-Int number leaves the size null.
            resizeWidth = it["resizeWidth"] as? Int
            resizeHeight = it["resizeHeight"] as? Int
        }
        // If creating the temp file throws IOException, the error is only logged and the flow goes
        // on with photoFile and photoURI left null.
        var photoFile: File? = null
        try {
            photoFile = createTempImageFile(context)
        } catch (ex: IOException) {
            TLog.logi(TAG, "takeFromCamera", ("takeFromCamera IOException ex = $ex"))
        }
        var photoURI: Uri? = null
        photoFile?.let {
            // The authority must match a FileProvider configured for the app, otherwise
            // getUriForFile throws instead of returning a content URI.
            photoURI = FileProvider.getUriForFile(context,"com.alibaba.wow.provider",it)
        }
        // With EXTRA_OUTPUT set, the camera app writes the full-size image to photoURI rather than
        // returning only a thumbnail.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
            putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        }
        // The ImageService, with request code 1001, carries the output URI, capture intent and
        // size options into the transparent activity; its onSuccess and onError overrides are the
        // only way results reach the callback.
        val transparentIntent = WowTransParentActivity.initIntent(
            Intent(context, WowTransParentActivity::class.java),
            object : ImageService(photoURI, 1001, intent, context, saveToAlbum, maxSize, resizeWidth, resizeHeight) {
                override fun onSuccess(results: JSONArray?) {
                    // A null result array is reported as USER_CANCELED, which is distinct from the
                    // errors forwarded by onError.
                    if (results == null) {
                        callback.onError(ErrorResult("USER_CANCELED", "user canceled"))
                        TLog.logi(TAG, "takeFromCamera", "Error: user canceled")
                        return
                    }
                    callback.onCompleted(getPhotoSuccessResult(results))
                    TLog.logi(TAG, "takeFromCamera", "Success: getPhotoSuccessResult")
                }

                override fun onError(result: ErrorResult) {
                    callback.onError(result)
                    TLog.logi(TAG, "takeFromCamera", "Error: result = ${result.toFormattedData()}")
                }
            }
        )
        // Launching the transparent activity returns at once; the result arrives later through the
        // ImageService callbacks above.
        context.startActivity(transparentIntent)
    }

    /**
     * Fails with IOException when the temp file cannot be created, which takeFromCamera catches.
     */
    @Throws(IOException::class)
    private fun createTempImageFile(context: Context): File {
        // App-specific external Pictures directory; if it is unavailable and this returns null,
        // File.createTempFile falls back to the system temp directory.
        val storageDir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile inserts random digits between prefix and suffix, giving names like
        // JPEG_<millis>_<digits>.jpg, so two calls in the same millisecond still get distinct
        // files.
        return File.createTempFile(
            "JPEG_${System.currentTimeMillis()}_",
            ".jpg",
            storageDir
        )
    }

    /**
     * 从相册读取图片或视频
     *
     * @param abilityContext
     * @param params 入参
     * @param callback 回调
     */
    override fun takeFromPhotoLibrary(
        abilityContext: IAbilityContext,
        params: PhotoParams,
        callback: IPhotoCompeletedEvents
    ) {
        val context: Context? = abilityContext.getOrCreateEnv().getContext()
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            TLog.logi(TAG, "takeFromPhotoLibrary", "Error: env.getContext is null")
            return
        }
        // Only READ_EXTERNAL_STORAGE is checked; if it is missing, the picker is not launched and
        // NO_PERMISSION is reported.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            callback.onError(ErrorResult("NO_PERMISSION", "NoPermission"))
            TLog.logi(TAG, "takeFromPhotoLibrary", "Error: NoPermission")
            return
        }
        // The default limit is 1048576 bytes, the same as for camera capture.
        val maxSize = params.maxSize?.toInt() ?: (1024 * 1024)
        // The picker's type code is 1 for "video" and 0 for "photo"; any other value, including
        // null, maps to 2, meaning both.
        val type = when (params.mediaType) {
            "video" -> 1
            "photo" -> 0
            else -> 2//all
        }
        // When count is absent the picker allows a single selection.
        val count = params.count?.toInt() ?: 1
        val saveToAlbum = params.saveToAlbum == "true"
        var resizeWidth = null as Int?
        var resizeHeight = null as Int?
        params.options?.let {
            resizeWidth = it["resizeWidth"] as? Int
            resizeHeight = it["resizeHeight"] as? Int
        }
        // The picker receives the type, count, album flag, resize bounds and size limit; its
        // WrapperAction delivers either the selected media array or null.
        ImageMultipleWrapper.launch(
            context,
            type,
            count,
            saveToAlbum,
            resizeWidth,
            resizeHeight,
            maxSize,
            object : WrapperAction<JSONArray> {
                override fun onResult(data: JSONArray?) {
                    // A null array means the picker returned nothing and is reported as
                    // USER_CANCELED.
                    if (data == null) {
                        callback.onError(ErrorResult("USER_CANCELED", "user canceled"))
                        TLog.logi(TAG, "takeFromPhotoLibrary", "Error: user canceled")
                        return
                    }
                    callback.onCompleted(getPhotoSuccessResult(data))
                    TLog.logi(TAG, "takeFromPhotoLibrary", "Success: getPhotoSuccessResult")
                }
            }
        )
    }

    /**
     * Converts each JSONObject in the array into a PhotoMediaFiles. Non-object elements are
     * dropped by mapNotNull, so the output can be shorter than the input. A null array leaves
     * mediaFiles null rather than empty.
     */
    private fun getPhotoSuccessResult(data: JSONArray?): PhotoSuccessResult {
        val result = PhotoSuccessResult()
        var list = null as MutableList<PhotoMediaFiles>?
        data?.let { array ->
            list = array.mapNotNull { ele ->
                (ele as? JSONObject)?.let { obj ->
                    PhotoMediaFiles().also {
                        // A missing key becomes "", while a key present with a null value stays
                        // null. fastjson's getString stringifies other values, so a width of 1080
                        // becomes "1080".
                        it.localPath = if (obj.containsKey("localPath")) obj.getString("localPath") else ""
                        it.size = if (obj.containsKey("size")) obj.getString("size") else ""
                        it.height = if (obj.containsKey("height")) obj.getString("height") else ""
                        it.width = if (obj.containsKey("width")) obj.getString("width") else ""
                        it.mediaType = if (obj.containsKey("mediaType")) obj.getString("mediaType") else ""
                        it.thumbPath = if (obj.containsKey("thumbPath")) obj.getString("thumbPath") else ""
                        it.cdnUrl = if (obj.containsKey("cdnUrl")) obj.getString("cdnUrl") else ""
                        it.duration = if (obj.containsKey("duration")) obj.getString("duration") else ""
                        it.thumbBase64 = if (obj.containsKey("thumbBase64")) obj.getString("thumbBase64") else ""
                        it.cdnFileId = if (obj.containsKey("cdnFileId")) obj.getString("cdnFileId") else ""
                    }
                }
            }.toMutableList()
        }
        // The list keeps the input order of the array elements that survive the filter.
        result.mediaFiles = list
        return result
    }

    /**
     * 从屏幕采集
     *
     * @param abilityContext
     * @param params 入参
     * @param callback 回调
     */
    override fun takeFromScreen(
        abilityContext: IAbilityContext,
        params: PhotoTakeFromScreenParams,
        callback: IPhotoTakeFromScreenCompeletedEvents
    ) {
        // A missing Context ends the call with "500" before the projection service is requested.
        val context: Context? = abilityContext.getOrCreateEnv().getContext()
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            TLog.logi(TAG, "takeFromScreen", "Error: env.getContext is null")
            return
        }
        val intent = Intent(context, WowTransParentActivity::class.java)
        // createScreenCaptureIntent opens the system consent dialog that must be accepted before
        // the screen can be captured.
        val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // Request code 1003 with no URI; this handler overrides onActivityResult to receive the
        // raw consent result rather than a parsed array.
        val fromCapture = object : ImageService(null, 1003, mediaProjectionManager.createScreenCaptureIntent()) {
                override fun onActivityResult(data: Intent?, resultCode: Int?) {
                    // A null data intent is reported as USER_CANCELED regardless of the result
                    // code.
                    if (data == null) {
                        callback.onError(ErrorResult("USER_CANCELED", "screen capture failed"))
                        TLog.logi(TAG, "takeFromScreen", "Error: fromCapture screen capture failed")
                        return
                    }
                    val service = Intent(context, CaptureService::class.java)
                    when (resultCode) {
                        // On consent, the consent intent and the album flag are passed to
                        // CaptureService, and the callback is handed to CaptureService.start, so
                        // the capture result comes from there.
                        Activity.RESULT_OK -> {
                            service.putExtra("data", data)
                            // A null saveToAlbum defaults to false.
                            service.putExtra("saveToAlbum", params.saveToAlbum ?: false)
                            CaptureService.start(service, context, callback)
                            TLog.logi(TAG, "takeFromScreen", "Success: Activity.RESULT_OK startForegroundService")
                        }

                        else -> {
                            callback.onError(ErrorResult("USER_CANCELED", "user canceled"))
                            TLog.logi(TAG, "takeFromScreen", "Error: user canceled")
                        }
                    }
                    return
                }

                override fun onError(result: ErrorResult) {
                    callback.onError(result)
                    TLog.logi(TAG, "takeFromScreen", "Error: result = ${result.toFormattedData()}")
                }
            }
        // Starts the transparent activity, which launches the consent intent and routes its result
        // to fromCapture.
        WowTransParentActivity.start(intent, context, fromCapture)
    }

    override fun saveToAlbum(
        abilityContext: IAbilityContext,
        params: PhotoSaveToAlbumParams,
        callback: IPhotoSaveToAlbumFinishEvents
    ) {
        val context: Context? = abilityContext.getOrCreateEnv().getContext()
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            TLog.logi(TAG, "saveToAlbum", "Error: env.getContext is null")
            return
        }
        // A null or empty source list is turned into null, so both cases take the error branch
        // below.
        params.sources?.let {sources ->
            if (sources.isEmpty()) {
                null
            } else {
                sources
            }
        }?.let {
            // Saving downloads and writes images, so it is deferred to the ability scheduler; the
            // callback is invoked from there.
            getPhotoAbilityScheduler().schedule({ saveSourcesToAlbum(it, context, callback) })
        } ?: apply {
            // Empty input is reported with code USER_CANCELED and the message "sources empty".
            callback.onError(ErrorResult("USER_CANCELED", "sources empty"))
            TLog.logi(TAG, "saveToAlbum", "Error: sources empty")
        }
    }

    /**
     * Saves each source in order and records only the failures, each as a one-entry map from the
     * item's index string to a reason. An empty failSrcs therefore means every source was saved.
     * For example, a saved https source followed by an ftp source yields a single entry with key
     * "1".
     */
    private fun saveSourcesToAlbum(
        sources: List<String>,
        context: Context,
        callback: IPhotoSaveToAlbumFinishEvents
    ) {
        val map = mutableListOf<Map<String, String>>()
        for (i in sources.indices) {
            var indexStr = i.toString()
            val source = sources[i]
            var bitmap: Bitmap? = null
            bitmap = when {
                // Only https URLs are downloaded here; plain http sources fall to the invalid-data
                // branch, as do file paths.
                URLUtil.isHttpsUrl(source) -> ImageTool.getBitmapFromUrl(source)
                URLUtil.isDataUrl(source) -> ImageTool.getBitmapFromBase64(source)
                else -> {
                    TLog.logi(TAG, "saveToAlbum", ("saveToAlbum indexStr " + indexStr + " : 非法数据"))
                    map.add(mapOf(indexStr to "非法数据"))
                    // An unsupported source is recorded and skipped without any download or save
                    // attempt.
                    continue
                }
            }
            // A null bitmap covers both a failed download and an undecodable data URL, and both
            // are reported with the download-failure message.
            if (bitmap == null) {
                TLog.logi(TAG, "saveToAlbum", ("saveToAlbum bitmap = null : failed source = $source"))
                map.add(mapOf(indexStr to "图片下载失败"))
            } else {
                // saveImage returns false on failure, which adds the save-failure message for this
                // index.
                val result = ImageTool.saveImage(context, bitmap)
                if (!result) {
                    map.add(mapOf(indexStr to "图片保存失败"))
                }
                TLog.logi(TAG, "saveToAlbum", ("saveToAlbum result = $result : failed source = $source"))
            }
        }
        // onFinish is called once, even when every source failed; this path never calls onError.
        callback.onFinish(PhotoSaveToAlbumFinishResult().apply { failSrcs = map })
        TLog.logi(TAG, "saveToAlbum", "Success: onFinish")
    }

    override fun saveMediaToAlbum(
        abilityContext: IAbilityContext,
        params: PhotoSaveMediaToAlbumParams,
        callback: IPhotoSaveMediaToAlbumEvents
    ) {
        // A missing Context ends the call with "500" before the media list is examined.
        val context: Context? = abilityContext.getOrCreateEnv().getContext()
        if (context == null) {
            callback.onError(ErrorResult("500", "env.getContext is null"))
            TLog.logi(TAG, "saveMediaToAlbum", "Error : env.getContext is null")
            return
        }

        // A null or empty media list becomes null, so both cases reach the "400" error.
        params.medias?.let {
            if (it.isEmpty()) {
                null
            } else {
                it
            }
        }?.let {
            // The whole per-item loop runs on the ability scheduler, and the callback is invoked
            // from that scheduled work.
            getPhotoAbilityScheduler().schedule({ saveMediaItemsToAlbum(it, callback, this@PhotoAbility, abilityContext, context) })
        } ?: callback.onError(ErrorResult("400", "medias is empty"))
                .also {
                    TLog.logi(TAG, "saveMediaToAlbum", "Error : medias is empty")
                }
    }

    companion object {

        private const val TAG = "PhotoAbilityLogTAG"

        /**
         * Builds one PhotoSaveToAlbumMediaResult per media item, in input order. Every item gets
         * an entry, and success stays false unless a save confirms it, in which case msg stays
         * unset. The type must be exactly "IMAGE" or "VIDEO". The source branches are tried in
         * order: network URL, data URL (images only), virtual path, existing file. The first match
         * wins.
         */
        private fun saveMediaItemsToAlbum(
            it: List<PhotoSaveToAlbumMedia>,
            callback: IPhotoSaveMediaToAlbumEvents,
            photoAbility: PhotoAbility,
            abilityContext: IAbilityContext,
            context: Context
        ) {
            val results = mutableListOf<PhotoSaveToAlbumMediaResult>()
            it.forEach {item ->
                val result = PhotoSaveToAlbumMediaResult().apply { this.success = false }
                results.add(result)
                when (item.type) {
                    "IMAGE" -> {
                        when {
                            // isNetworkUrl accepts both http and https, unlike saveSourcesToAlbum,
                            // which accepts only https.
                            URLUtil.isNetworkUrl(item.source) -> {
                                ImageTool.getBitmapFromUrl(item.source)?.let {
                                    val saved = ImageTool.saveImage(context, it)
                                    if (saved) {
                                        result.apply { this.success = true }
                                    } else {
                                        result.apply { this.msg = "save image from url failed" }
                                    }
                                    TLog.logi(
                                        TAG,
                                        "IMAGE saveMediaToAlbum",
                                        "isNetworkUrl : saveImage success = $saved --- msg = ${result.msg} --- media.source = ${item.source}"
                                    )
                                }
                                    ?: apply {
                                        result.apply { msg = "get bitmap from url failed, url: ${item.source}" }
                                        TLog.logi(TAG, "IMAGE saveMediaToAlbum", "isNetworkUrl : saveImage --- msg = ${result.msg}")
                                    }
                            }
                            URLUtil.isDataUrl(item.source) -> {
                                ImageTool.getBitmapFromBase64(item.source)?.let {
                                    val saved = ImageTool.saveImage(context, it)
                                    if (saved) {
                                        result.apply { success = true }
                                    } else {
                                        result.apply { msg = "save image from base64 failed" }
                                    }
                                    TLog.logi(
                                        TAG,
                                        "IMAGE saveMediaToAlbum",
                                        "isDataUrl : saveImage ---success = $saved  msg = ${result.msg} --- media.source = ${item.source}"
                                    )
                                }
                                    ?: apply {
                                        // The base64 decode produced no bitmap, so no save is
                                        // attempted.
                                        result.msg = "get bitmap from base64 failed"
                                        TLog.logi(TAG, "IMAGE saveMediaToAlbum", "isDataUrl : saveImage ---msg =  ${result.msg} --- media.source = ${item.source}")
                                    }
                            }
                            FileUtils.isVirtualPath(item.source) -> {
                                // A virtual path can be resolved only with a non-empty businessId;
                                // it is mapped to a real file path through PathUtils before
                                // saving.
                                abilityContext.getOrCreateEnv().businessId.takeIf { it.isNotEmpty() }?.let { bizId ->
                                    val realPath = PathUtils.INSTANCE.getRealPath(context, bizId, item.source)
                                    // The Pair carries success in first and a failure message in
                                    // second, which is copied into msg.
                                    val pair = PhotoTool.saveFileToAlbum(context, realPath, PhotoTool.PhotoType.IMAGE)
                                    if (pair.first) {
                                        result.success = true
                                    } else {
                                        result.msg = pair.second
                                    }
                                    TLog.logi(
                                        TAG, "IMAGE saveMediaToAlbum",
                                        "isVirtualPathValid : saveImage ---first = ${pair.first}, msg =  ${result.msg} --- media.source = ${item.source}"
                                    )
                                } ?: apply {
                                    // An empty businessId fails this item without trying the
                                    // existing-file branch.
                                    result.msg = "source is virtual path, but businessId is null or empty"
                                    TLog.logi(
                                        TAG, "IMAGE saveMediaToAlbum",
                                        "isVirtualPathValid : saveImage --- msg =  ${result.msg} --- media.source = ${item.source}"
                                    )
                                }
                            }

                            // A plain path that exists on disk is saved directly, without
                            // resolution.
                            FileUtils.isFileExists(item.source) -> {
                                val pair = PhotoTool.saveFileToAlbum(context, item.source, PhotoTool.PhotoType.IMAGE)
                                if (pair.first) {
                                    result.success = true
                                } else {
                                    result.msg = pair.second
                                }
                                TLog.logi(TAG, "IMAGE saveMediaToAlbum", "isFileExists : saveImage ---first = ${pair.first}, msg =  ${result.msg} --- media.source = ${item.source}")
                            }
                            else -> {
                                //未定义逻辑
                                result.msg = "unknown image media source: ${item.source}"
                                // Any other source, such as an http URL already consumed above or
                                // a missing file, ends here with an unknown-source message.
                                TLog.logi(TAG, "IMAGE saveMediaToAlbum", "isFileExists : saveImage --- msg =  ${result.msg} --- media.source = ${item.source}")
                            }
                        }
                    }
                    "VIDEO" -> {
                        // Video sources have no data-URL branch, so a data URL reaches the
                        // unknown-source branch unless it also passes a later check.
                        when {
                            URLUtil.isNetworkUrl(item.source) -> {
                                // The download result is used as a Pair: first holds the bytes and
                                // second an optional MIME type reported by the download.
                                ImageTool.getByteDataFromUrl(item.source)?.let {
                                    // 优先使用 URL 推断的类型，其次是下载返回的类型
                                    val mimeType =
                                        PhotoTool.getMimeType(item.source)?.let {
                                            if (it.isEmpty()) {
                                                null
                                            } else it
                                        } ?: it.second ?: "video/*"
                                    // The bytes are written straight into the album as a video
                                    // entry with the chosen MIME type.
                                    val pair = PhotoTool.saveBytesToAlbum(context, it.first, mimeType, PhotoTool.PhotoType.VIDEO)
                                    if (pair.first) {
                                        result.success = true
                                    } else {
                                        result.msg = pair.second
                                    }
                                    TLog.logi(
                                        TAG,
                                        "VIDEO saveMediaToAlbum",
                                        "isNetworkUrl : saveImage ---first = ${pair.first}, msg =  ${result.msg} --- media.source = ${item.source}"
                                    )
                                }
                                    ?: apply {
                                        // A failed download leaves success false and records the
                                        // URL in msg.
                                        result.msg = "get byte data from url failed, url: ${item.source}"
                                        TLog.logi(TAG, "VIDEO saveMediaToAlbum", "isNetworkUrl : saveImage ---msg =  ${result.msg} --- media.source = ${item.source}")
                                    }
                            }
                            FileUtils.isVirtualPath(item.source) -> {
                                // Same resolution as for images: without a businessId the virtual
                                // path cannot be mapped, and the item fails.
                                abilityContext.getOrCreateEnv().businessId.takeIf { it.isNotEmpty() }?.let { bizId ->
                                    val realPath = PathUtils.INSTANCE.getRealPath(context, bizId, item.source)
                                    val pair = PhotoTool.saveFileToAlbum(context, realPath, PhotoTool.PhotoType.VIDEO)
                                    if (pair.first) {
                                        result.success = true
                                    } else {
                                        result.msg = pair.second
                                    }
                                    TLog.logi(
                                        TAG, "VIDEO saveMediaToAlbum",
                                        "isVirtualPathValid : saveImage ---first = ${pair.first}, msg =  ${result.msg} --- media.source = ${item.source}"
                                    )
                                }
                                    ?: apply {
                                        result.msg = "source is virtual path, but businessId is null or empty"
                                        TLog.logi(TAG, "VIDEO saveMediaToAlbum", "isVirtualPathValid : saveImage ---msg =  ${result.msg} --- media.source = ${item.source}")
                                    }
                            }
                            FileUtils.isFileExists(item.source) -> {
                                // An existing local file is saved as a video without any MIME
                                // inference here.
                                val pair = PhotoTool.saveFileToAlbum(context, item.source, PhotoTool.PhotoType.VIDEO)
                                if (pair.first) {
                                    result.success = true
                                } else {
                                    result.msg = pair.second
                                }
                                TLog.logi(TAG, "VIDEO saveMediaToAlbum", "isFileExists : saveImage ---first = ${pair.first}, msg =  ${result.msg} --- media.source = ${item.source}")
                            }
                            else -> {
                                //未定义逻辑
                                result.msg = "unknown video media source: ${item.source}"
                                TLog.logi(TAG, "VIDEO saveMediaToAlbum", "isVirtualPathValid : saveImage ---msg =  ${result.msg} --- media.source = ${item.source}")
                            }
                        }
                    }
                    else -> {
                        // Types are matched case-sensitively, so "image" or "video" land here and
                        // fail without a save attempt.
                        result.msg = "unknown media type: ${item.type}"
                        TLog.logi(TAG, "saveMediaToAlbum", "else : saveImage ---msg =  ${result.msg} --- media.source = ${item.source}")
                    }
                }
            }

            // onFinish is delivered once with every item's result; per-item failures never go
            // through onError.
            callback.onFinish(
                PhotoSaveMediaToAlbumFinishResult().apply {
                    saveResults = results
                }
            )
        }
    }
}
