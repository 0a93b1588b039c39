package com.alibaba.wow.media.editor.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.alibaba.fastjson2.JSON
import com.alibaba.wow.media.editor.utils.VideoUtils
import com.alibaba.wow.media.editor.utils.WowLog
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.io.FileOutputStream

/**
 * The first video watermark: the device model (VideoWaterMarkParams) written in white at the bottom
 * centre of every frame, drawn to a PNG and laid over the video with ffmpeg.
 */
class VideoWaterMarkGenerator : WaterMarkGenerator {

    companion object {
        private const val TAG = "VideoWaterMarkGenerator"
    }

    private var markFile: File? = null

    override fun getName(): String = "ffmpeg"

    private fun renderMark(text: String, videoHeight: Int): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = (videoHeight / 30f).coerceAtLeast(16f)
            setShadowLayer(2f, 1f, 1f, Color.BLACK)
        }
        val width = paint.measureText(text).toInt() + 8
        val height = (paint.fontMetrics.bottom - paint.fontMetrics.top).toInt() + 8
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            Canvas(it).drawText(text, 4f, 4f - paint.fontMetrics.top, paint)
        }
    }

    override fun generate(srcPath: String, destPath: String, params: String?, callback: WaterMarkGenerator.Callback) {
        val model = try {
            params?.let { JSON.parseObject(it, VideoWaterMarkParams::class.java) }?.deviceModel
        } catch (e: Exception) {
            null
        }
        if (model.isNullOrEmpty()) {
            callback.onError("2", "video watermark params is empty", "")
            return
        }
        val (_, videoHeight) = VideoUtils.instance.getVideoSize(srcPath)
        val mark = File(File(destPath).parentFile, ".watermark_" + System.currentTimeMillis() + ".png")
        try {
            FileOutputStream(mark).use { renderMark(model, videoHeight).compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            callback.onError("3", "write watermark bitmap failed: ${e.message}", "")
            return
        }
        markFile = mark
        val command = "-y -i \"$srcPath\" -i \"${mark.absolutePath}\" " +
            "-filter_complex \"overlay=(main_w-overlay_w)/2:main_h-overlay_h-main_h/20\" -c:a copy \"$destPath\""
        WowLog.debug(TAG, "generate: $command")
        FFmpegKit.executeAsync(command) { session ->
            mark.delete()
            when {
                ReturnCode.isSuccess(session.returnCode) -> callback.onSuccess()
                ReturnCode.isCancel(session.returnCode) ->
                    callback.onError("6", session.failStackTrace ?: "generate video watermark cancel", "generate video watermark cancel")
                else ->
                    callback.onError("6", session.failStackTrace ?: "generate video watermark error", "generate video watermark error")
            }
        }
    }

    override fun cancel() {
        FFmpegKit.cancel()
    }

    override fun release() {
        markFile?.delete()
        markFile = null
    }
}
