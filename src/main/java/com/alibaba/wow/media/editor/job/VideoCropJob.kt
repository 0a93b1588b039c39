/*
 * start runs the work on an IO-dispatcher coroutine under this scope's Main-plus-job context. The
 * result, success or failure, is handed once to onPostExecute on the main thread. cancel stops
 * that coroutine and ffmpeg, removes the temp file and drops the listener, so no result reaches
 * the caller afterwards. Scaling and even rounding turn the on-screen rectangle into ffmpeg crop
 * width, height and offsets.
 */
package com.alibaba.wow.media.editor.job

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import com.alibaba.wow.media.editor.ui.crop.callback.OnCropCompleteListener
import com.alibaba.wow.media.editor.ui.crop.custom.SaveModeChooseDialog
import com.alibaba.wow.media.editor.utils.EditUtils
import com.alibaba.wow.media.editor.utils.VideoUtils
import com.alibaba.wow.media.editor.utils.WowLog
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Crops a video to cropRect with ffmpeg's crop filter. cropRect is relative to the frame shown for
 * editing (frameWidth x frameHeight) and is scaled to the video's own size. The result is written
 * to a temp file next to the output and then moved over it, so the output may be the input
 * (overwrite mode); in overwrite mode the original creation time is written back.
 */
class VideoCropJob(
    private val context: Context,
    private var cropListener: OnCropCompleteListener<CropResult>?,
    private val videoUri: Uri?,
    private val cropRect: Rect,
    private val frameWidth: Float,
    private val frameHeight: Float,
    private val outputUri: Uri,
    private val timestamp: Long,
    private val saveMode: SaveModeChooseDialog.SaveMode
) : CoroutineScope {

    companion object {
        private const val TAG = "VideoCropJob"
        private const val METHOD = "ffmpeg"
    }

    data class CropResult(
        val uri: Uri?,
        val throwable: Throwable?,
        val method: String,
        val type: String
    )

    /**
     * Starts as a bare Job that parents the launch in start. start then keeps the launched child
     * here, which is what cancel cancels.
     */
    private var coroutineJob: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + coroutineJob

    /**
     * Same directory as the output with a ".crop_" prefix, so renameTo stays within one directory;
     * /x/out.mp4 gives /x/.crop_out.mp4.
     */
    private fun tempFile(output: File) = File(output.parentFile, ".crop_" + output.name)

    private suspend fun onPostExecute(result: CropResult) {
        withContext(Dispatchers.Main) {
            // isActive belongs to the calling coroutine; after cancel it is false, so a late
            // result is not delivered.
            if (isActive) {
                cropListener?.onCropComplete(result)
            }
        }
    }

    fun cancel() {
        WowLog.warn(TAG, "cancel video crop job")
        coroutineJob.cancel()
        FFmpegKit.cancel()
        outputUri.path?.let { tempFile(File(it)).delete() }
        cropListener = null
    }

    fun start() {
        coroutineJob = launch(Dispatchers.IO) {
            val inputPath = videoUri?.path
            val outputPath = outputUri.path
            // The mime type is empty when there is no input path, and it goes into every
            // CropResult, failures included.
            val mimeType = inputPath?.let { VideoUtils.instance.getMimeType(it) } ?: ""
            if (inputPath == null || outputPath == null) {
                onPostExecute(CropResult(null, IllegalArgumentException("video or output path is empty"), METHOD, mimeType))
                return@launch
            }
            val (videoWidth, videoHeight) = VideoUtils.instance.getVideoSize(inputPath)
            // Scales from frame pixels to video pixels. A zero size on either side keeps 1,
            // leaving that axis unscaled. A 360x640 frame showing a 1080x1920 video gives sx = sy
            // = 3.
            val sx = if (frameWidth > 0 && videoWidth > 0) videoWidth / frameWidth else 1f
            val sy = if (frameHeight > 0 && videoHeight > 0) videoHeight / frameHeight else 1f
            // Even sizes and offsets, as most encoders need them.
            val w = ((cropRect.width() * sx).toInt() / 2) * 2
            // With sx = 3, a crop 101 frame pixels wide becomes 303, and /2*2 rounds it down to
            // 302; offsets round down the same way.
            val h = ((cropRect.height() * sy).toInt() / 2) * 2
            val x = ((cropRect.left * sx).toInt() / 2) * 2
            val y = ((cropRect.top * sy).toInt() / 2) * 2
            val output = File(outputPath)
            val temp = tempFile(output)
            // Audio is copied as it is; only the video stream goes through the crop filter. -y
            // lets ffmpeg overwrite a temp file left by an earlier run.
            val command = "-y -i \"$inputPath\" -vf \"crop=$w:$h:$x:$y\" -c:a copy \"${temp.absolutePath}\""
            WowLog.debug(TAG, "start: $command mode:$saveMode")
            // Blocks this IO coroutine until ffmpeg ends.
            val session = FFmpegKit.execute(command)
            // After cancel the partial temp file is removed and no result is sent.
            if (!isActive) {
                temp.delete()
                return@launch
            }
            val returnCode = session.returnCode
            // Success needs a success return code, an existing temp file and a completed rename
            // onto the output. A failed rename also takes the failure branch.
            val result = if (ReturnCode.isSuccess(returnCode) && temp.exists() && temp.renameTo(output)) {
                if (saveMode == SaveModeChooseDialog.SaveMode.OVERWRITE) {
                    // The creation time is written back only in overwrite mode, where the output
                    // replaced the original file.
                    EditUtils.updateMp4MetaCreateTime(outputPath, timestamp)
                }
                CropResult(outputUri, null, METHOD, mimeType)
            } else {
                temp.delete()
                // ffmpeg's stack trace when it has one, otherwise a message carrying the return
                // code.
                val message = session.failStackTrace ?: "video crop failed, code:$returnCode"
                WowLog.error(TAG, "crop failed: $message")
                CropResult(null, Exception(message), METHOD, mimeType)
            }
            onPostExecute(result)
        }
    }
}
