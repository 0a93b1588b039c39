/*
 * Media loads images into ImageView instances with Glide and also holds the shared gallery action
 * strings, the 2G size limit, a timeout value and an error-log helper. loadImage and
 * loadImageWithThumb both pass their arguments straight to loadImageWithOptions, which builds one
 * main request and, when a thumbnail path is given, a thumbnail request shown while the main image
 * loads.
 */
package com.alibaba.wow.ability.impl.photo.media

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import com.alibaba.wow.ability.impl.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.taobao.tao.log.TLog
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 多媒体工具类(图片、视频)
 */
object Media {

    /**
     * 3 * 60 * 1000 gives 180000 ms, which is three minutes; callers read it through
     * getTimeoutMillis.
     */
    private val timeoutMillis = 3 * 60 * 1000L
    const val RETRY_LIMIT = 3L
    const val TAG = "Media"

    // 媒体限制2G
    const val MAX_FILE_SIZE: Long = 1024L * 1024 * 1024 * 2

    // ======================================================
    // == 相册相关 start ==
    // ======================================================
    // 选择
    const val ACTION_SELECT = "com.alibaba.ailabs.tg.media.gallery.select"

    // 完成选择 - 照片
    const val ACTION_SELECT_COMPLETE_IMAGE = "com.alibaba.ailabs.tg.media.gallery.select.complete_image"

    // 完成选择 - 视频
    const val ACTION_SELECT_COMPLETE_VIDEO = "com.alibaba.ailabs.tg.media.gallery.select.complete_video"

    // == 相册相关 end ==
    // ======================================================


    @JvmStatic
    fun loadImage(context: Context, url: String?, view: ImageView) {
        // The empty thumb path makes loadImageWithOptions skip building a thumbnail request.
        loadImageWithOptions(context, url, "", view)
    }

    @JvmOverloads
    fun loadImageWithThumb(context: Context, url: String?, thumbPath: String?, view: ImageView) {
        loadImageWithOptions(context, url, thumbPath, view)
    }

    @JvmOverloads
    fun loadImageWithOptions(
        context: Context, url: String?, thumbPath: String?, view: ImageView,
        requestOptions: RequestOptions? = null
    ) {
        // 构造缩略图
        val thumbnailOptions = if (!TextUtils.isEmpty(thumbPath)) {
            // The thumbnail is only read from Glide's cache, so a thumbnail that is not cached is
            // never fetched from its source.
            Glide.with(context)
                .load(thumbPath)
                .apply(
                    RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565)
                        .onlyRetrieveFromCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                )
        } else {
            // A null thumbnail request means the view shows nothing extra before the main image
            // arrives.
            null
        }
        // 加载图片
        val options = (requestOptions ?: RequestOptions()) // 参数定制
            .format(DecodeFormat.PREFER_RGB_565) // 压缩色彩格式
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .error(R.drawable.bg_loading_dialog)
        // The format, disk-cache, memory-cache and error settings are applied after the caller's
        // options, so they take precedence for those fields; memory cache is skipped on every
        // load.
        Glide.with(context)
            .load(url)
            .apply(options)
            .thumbnail(thumbnailOptions) // 缩略图
            .into(view)
    }

    // ======================Log======================
    fun logError(tag: String?, msg: String?) {
        // The fixed TAG is the first argument, and the caller's tag is passed as the second.
        TLog.loge(TAG, tag, msg)
    }

    fun getTimeoutMillis(): Long {
        return timeoutMillis
    }

}
