/*
 * Holds the media editor's screen state and runs its image and video jobs. Crop calls build a job,
 * remember it and start it, so the matching cancel call can reach it. Image loads and video frame
 * loads both write into one UiState flow that the screen observes. Video frames are driven by an
 * internal progress value: loadVideoFrame starts collecting it, and each later setVideoProgress
 * call reloads the frame at the new progress.
 */
package com.alibaba.wow.media.editor.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri

import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.media.editor.job.ImageCropJob
import com.alibaba.wow.media.editor.job.ImageLoadJob
import com.alibaba.wow.media.editor.job.VideoCropJob
import com.alibaba.wow.media.editor.job.VideoLoadJob
import com.alibaba.wow.media.editor.ui.UiStateData.ImageUiState
import com.alibaba.wow.media.editor.ui.UiStateData.VideoUiState
import com.alibaba.wow.media.editor.ui.crop.callback.OnCropCompleteListener
import com.alibaba.wow.media.editor.ui.crop.callback.OnLoadCompleteListener
import com.alibaba.wow.media.editor.ui.crop.custom.SaveModeChooseDialog
import com.alibaba.wow.media.editor.utils.WowLog

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.update
import kotlin.time.Duration.Companion.milliseconds

class MediaEditorViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "MediaEditorViewModel"
    }

    private var videoLoadJob: VideoLoadJob? = null

    private var videoCropJob: VideoCropJob? = null

    /**
     * Only the most recently started crop job of each kind is kept, so the cancel methods act on
     * that one job alone.
     */
    private var imageCropJob: ImageCropJob? = null

    /**
     * Progress starts at 0. Because it is a StateFlow, setting the same value twice emits nothing
     * and triggers no extra frame load.
     */
    private val videoProgress = MutableStateFlow(0)

    private val videoProgressFlow get() = videoProgress.asStateFlow()

    /**
     * This only changes the frame once loadVideoFrame has started collecting the progress.
     */
    fun setVideoProgress(progress: Int) {
        videoProgress.value = progress
    }

    /**
     * Single source of the screen state. Image and video results each replace both the type tag
     * and the payload.
     */
    private val mutableUiState = MutableStateFlow(UiState())

    val uiState: StateFlow<UiState> = mutableUiState.asStateFlow()

    fun cropImage(
        context: Context,
        cropRect: Rect,
        originImageUri: Uri?,
        originBitmap: Bitmap?,
        outputUri: Uri,
        saveCompressFormat: Bitmap.CompressFormat,
        saveCompressQuality: Int,
        listener: OnCropCompleteListener<ImageCropJob.CropResult>
    ) {
        // At least one source is required. With neither, the call is logged and no job is created,
        // so the listener is never called.
        if (originImageUri == null && originBitmap == null) {
            WowLog.error(TAG, "cropImage: originImageUri and originBitmap is null")
            return
        }
        ImageCropJob(
            context,
            listener,
            originBitmap,
            originImageUri,
            cropRect,
            outputUri,
            saveCompressFormat,
            saveCompressQuality
        ).also {
            // The job is stored before it starts, so a cancel call arriving during start still
            // finds it.
            imageCropJob = it
            it.start()
        }
    }

    fun cancelCropImage() {
        imageCropJob?.cancel()
    }

    fun cropVideo(
        context: Context,
        cropRect: Rect,
        frameWidth: Float,
        frameHeight: Float,
        originVideoUri: Uri?,
        outputUri: Uri,
        timestamp: Long,
        model: SaveModeChooseDialog.SaveMode,
        listener: OnCropCompleteListener<VideoCropJob.CropResult>
    ) {
        if (originVideoUri == null) {
            WowLog.error(TAG, "cropVideo: originVideoUri is null")
        }
        WowLog.debug(TAG, "cropVideo: cropRect:$cropRect   cropWidth:${cropRect.width()}  cropHeight:${cropRect.height()}  frameWidth:$frameWidth  frameHeight:$frameHeight")
        VideoCropJob(
            context,
            listener,
            originVideoUri,
            cropRect,
            frameWidth,
            frameHeight,
            outputUri,
            timestamp,
            model
        ).also {
            videoCropJob = it
            it.start()
        }
    }

    fun cancelCropVideo() {
        videoCropJob?.cancel()
    }

    /**
     * A null uri is ignored without logging, and the UI state stays as it was.
     */
    fun loadImage(context: Context, uri: Uri?) {
        if (uri == null) {
            return
        }
        ImageLoadJob(context, imageLoadCompleteListener, uri).apply {
            start()
        }
    }

    fun loadVideoFrame(videoUri: Uri?) {
        if (videoUri == null) {
            WowLog.error(TAG, "loadVideoFrame: videoUri is null")
            return
        }
        // Reloads the frame every time the progress changes; the collection never completes.
        launchIO({
            // A StateFlow hands its current value to a new collector, so the first frame, at
            // progress 0 unless it was set earlier, loads right away.
            videoProgressFlow.collect { progress ->
                WowLog.debug(TAG, "videoProgress changed, start load progress $progress videoUri:${videoUri}")
                loadVideoFrameImage(videoUri.path, progress)
            }
        }, { it.printStackTrace() })
    }

    /**
     * Builds a new VideoLoadJob for each progress value. conflate lets a slow collector skip
     * straight to the newest result instead of handling every intermediate one.
     */
    private suspend fun loadVideoFrameImage(videoPath: String?, progress: Int) {
        if (videoPath == null) {
            WowLog.error(TAG, "loadVideoFrameImage: videoPath is null")
            return
        }
        VideoLoadJob(videoPath).apply {
            videoLoadJob = this
        }.loadFrame(progress).conflate().collect { result ->
            WowLog.debug(TAG, "onProgressChanged: $progress result:$result")
            // Position and duration must be non-null here. Milliseconds become total minutes and
            // seconds, so 75000 gives "01:15" and 3725000 gives "62:05", because hours are folded
            // into minutes.
            val position = result.position!!.milliseconds.toComponents { minutes, seconds, _ ->
                String.format("%02d:%02d", minutes, seconds)
            }
            val duration = result.duration!!.milliseconds.toComponents { minutes, seconds, _ ->
                String.format("%02d:%02d", minutes, seconds)
            }
            // update applies the change atomically, so a concurrent image result cannot be lost
            // between reading and writing the state.
            mutableUiState.update {
                it.copy(
                    type = "video",
                    uiStateData = VideoUiState(
                        videoProgress = progress,
                        videoDuration = duration,
                        videoPosition = position,
                        frameBitmap = result.frameBitmap
                    )
                )
            }
        }
    }

    private val imageLoadCompleteListener = object : OnLoadCompleteListener<ImageLoadJob.Result> {
        override fun onLoadComplete(loadResult: ImageLoadJob.Result) {
            WowLog.debug(TAG, "onImageLoadComplete: $loadResult")
            // A result with an error or without a bitmap leaves the state unchanged and is only
            // logged.
            if (loadResult.error != null || loadResult.bitmap == null) {
                return
            }
            mutableUiState.update {
                it.copy(
                    uiStateData = ImageUiState(imageBitmap = loadResult.bitmap),
                    type = "image"
                )
            }
        }
    }
}
