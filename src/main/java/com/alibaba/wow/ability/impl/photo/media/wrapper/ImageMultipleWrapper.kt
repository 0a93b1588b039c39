/*
 * Configures and launches a multi-image pick. Chained with-calls collect the settings, and start
 * copies them into Intent extras for MediaPickupActivity under the keys that
 * MediaPickupViewModel.updateConfiguration reads. The result callback is passed through the
 * activity's static sResult field rather than through the Intent. launch is a one-call shortcut
 * that fixes the grid at three columns.
 */
package com.alibaba.wow.ability.impl.photo.media.wrapper

import android.content.Context
import android.content.Intent
import androidx.annotation.IntRange
import com.alibaba.fastjson.JSONArray
import com.alibaba.wow.ability.impl.photo.media.activity.MediaPickupActivity
import com.alibaba.wow.ability.impl.photo.media.event.AlbumFile
import com.alibaba.wow.ability.impl.photo.media.utils.Album

class ImageMultipleWrapper(context: Context?) :
        BasicChoiceWrapper<ImageMultipleWrapper, java.util.ArrayList<AlbumFile>, String, java.util.ArrayList<AlbumFile>>(context) {

    /**
     * 限定用户可以选择的数量。
     */
    private var limitCount = Int.MAX_VALUE

    /**
     * 视频大小限制
     */
    private var videoSizeLimit = 0

    /**
     * 限定用户可以选择的数量。
     */
    fun withLimitCount(@IntRange(from = 1, to = Integer.MAX_VALUE.toLong()) limitCount: Int): ImageMultipleWrapper {
        this.limitCount = limitCount
        return this
    }

    /**
     * The video size limit is sent as an extra, but launch never sets it, so that path always
     * sends 0.
     */
    fun withVideoSizeLimit(limitSize: Int) = apply {
        this.videoSizeLimit = limitSize
    }

    override fun start() {
        // This is a static slot set before starting, so a later start replaces the previous
        // callback.
        MediaPickupActivity.sResult = resultAction
        val intent = Intent(context, MediaPickupActivity::class.java)
        intent.putExtra("KEY_INPUT_FUNCTION", function)
        // choice mode: 2 when at most one item may be picked, else 1
        intent.putExtra("KEY_INPUT_CHOICE_MODE", if (limitCount <= 1) 2 else 1)
        intent.putExtra("KEY_INPUT_COLUMN_COUNT", count)
        // If withLimitCount was never called, Int.MAX_VALUE is sent, and the choice mode above
        // becomes 1.
        intent.putExtra("KEY_INPUT_LIMIT_COUNT", limitCount)
        intent.putExtra("KEY_VIDEO_SIZE_LIMIT", videoSizeLimit)
        intent.putExtra("KEY_INPUT_NEED_THUMB_BASE_64", needThumbBase64)
        intent.putExtra("KEY_INPUT_RESIZE_WIDTH", resizeWidth)
        intent.putExtra("KEY_INPUT_RESIZE_HEIGHT", resizeHeight)
        intent.putExtra("KEY_INPUT_IMAGE_MAX_SIZE", imageMaxSize)
        // With a null context nothing starts, although sResult has already been replaced.
        context?.startActivity(intent)
    }

    companion object {
        fun launch(context: Context?, type: Int, maxSelection: Int, needThumbBase64: Boolean, resizeWidth: Int?, resizeHeight: Int?, imageMaxSize: Int?, action: WrapperAction<JSONArray>?) {
            // If create returns null, apply is skipped and nothing is configured or started.
            Album.newImageChoice(context).create()?.apply {
                withFunction(type)
                        .withCount(3)
                        .withLimitCount(maxSelection)
                        .withNeedThumbBase64(needThumbBase64)
                        .withResizeWidth(resizeWidth)
                        .withResizeHeight(resizeHeight)
                        .withImageMaxSize(imageMaxSize)
                        .withResultAction(action)
                        .start()
            }
        }
    }
}
