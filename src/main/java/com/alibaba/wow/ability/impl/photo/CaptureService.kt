/*
 * Runs as a foreground service to grab a single screen frame through media projection. A caller
 * passes its completion callback through the static start method, which parks it in
 * pendingCallback before starting the service; onStartCommand takes it once. capture mirrors the
 * screen into an ImageReader, and the first image received is cropped, written as PNG to the cache
 * directory and optionally copied into the album. Results and errors go through finish, which
 * reports them and stops the service.
 */
package com.alibaba.wow.ability.impl.photo

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.ability.IPhotoTakeFromScreenCompeletedEvents
import com.taobao.android.abilityidl.ability.PhotoTakeFromScreenSuccessResult
import java.io.File
import java.io.FileOutputStream

/**
 * 屏幕截图前台服务：用授权得到的 MediaProjection 截取一帧屏幕，写入缓存文件
 * （saveToAlbum 时同时存入相册），回调 onCompleted 后结束自身。
 */
class CaptureService : Service() {

    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Foreground state is entered before any check, because a service started with
     * startForegroundService must call startForeground promptly even when it ends at once.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startAsForeground()
        val callback = pendingCallback
        // Clearing the handoff means a callback is used by one start only; a later start with no
        // new request runs with a null callback.
        pendingCallback = null
        // The permission result Intent that getMediaProjection is given below.
        val data: Intent? = intent?.getParcelableExtra("data")
        val saveToAlbum = intent?.getBooleanExtra("saveToAlbum", false) ?: false
        if (data == null) {
            finish(callback, null, ErrorResult("500", "screen capture data is null"))
            return START_NOT_STICKY
        }
        capture(data, saveToAlbum, callback)
        return START_NOT_STICKY
    }

    private fun startAsForeground() {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
            )
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_camera)
            .setContentTitle(CHANNEL_ID)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the media-projection foreground type is passed; older versions have
            // no type parameter.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    private fun capture(data: Intent, saveToAlbum: Boolean, callback: IPhotoTakeFromScreenCompeletedEvents?) {
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // A rejected or failing permission result becomes null here and is reported as projection
        // unavailable.
        val projection = try {
            manager.getMediaProjection(Activity.RESULT_OK, data)
        } catch (e: Exception) {
            null
        }
        if (projection == null) {
            finish(callback, null, ErrorResult("500", "media projection unavailable"))
            return
        }
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // The reader matches the full screen size in RGBA_8888 and holds up to two images.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // The virtual display mirrors the screen into the reader's surface, with callbacks on the
        // main handler.
        val display = projection.createVirtualDisplay(
            "wow_capture", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler
        )
        reader.setOnImageAvailableListener({ r ->
            val image = r.acquireLatestImage() ?: return@setOnImageAvailableListener
            // Detaching the listener first makes only the first frame count.
            r.setOnImageAvailableListener(null, null)
            val plane = image.planes[0]
            // Rows may be wider than the image: width 1080, pixelStride 4 and rowStride 4352 give
            // rowPadding 32 bytes, so the bitmap is 1080 + 32 / 4 = 1088 pixels wide to take the
            // raw buffer.
            val rowPadding = plane.rowStride - plane.pixelStride * width
            val padded = Bitmap.createBitmap(width + rowPadding / plane.pixelStride, height, Bitmap.Config.ARGB_8888)
            padded.copyPixelsFromBuffer(plane.buffer)
            // The buffer belongs to the image, so pixels are copied before closing it; display,
            // projection and reader are then released since no more frames are needed.
            image.close()
            display?.release()
            projection.stop()
            r.close()
            // Crops the padding columns off, back to the screen width.
            val bitmap = Bitmap.createBitmap(padded, 0, 0, width, height)
            val file = File(cacheDir, "SCREEN_${System.currentTimeMillis()}.png")
            try {
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                if (saveToAlbum) {
                    PhotoTool.saveFileToAlbum(this, file.absolutePath, PhotoTool.PhotoType.IMAGE)
                }
                finish(callback, PhotoTakeFromScreenSuccessResult().apply {
                    localPath = file.absolutePath
                    // Width and height are the screen pixel size, as strings.
                    this.width = width.toString()
                    this.height = height.toString()
                    size = file.length().toString()
                }, null)
            } catch (e: Exception) {
                finish(callback, null, ErrorResult("500", "save screen capture failed: ${e.message}"))
            }
        }, handler)
    }

    private fun finish(
        callback: IPhotoTakeFromScreenCompeletedEvents?,
        result: PhotoTakeFromScreenSuccessResult?,
        error: ErrorResult?
    ) {
        // With both result and error null nothing is reported, and with a null callback the
        // service only stops.
        if (result != null) {
            callback?.onCompleted(result)
        } else if (error != null) {
            callback?.onError(error)
        }
        // true also removes the foreground notification.
        stopForeground(true)
        stopSelf()
    }

    companion object {
        private const val CHANNEL_ID = "screen_capture"
        private const val NOTIFICATION_ID = 0x3C01

        /**
         * 等待服务启动后回调的截图请求
         */
        @Volatile
        private var pendingCallback: IPhotoTakeFromScreenCompeletedEvents? = null

        @JvmStatic
        fun start(service: Intent, context: Context, callback: IPhotoTakeFromScreenCompeletedEvents) {
            // Stored before starting so the callback is in place when onStartCommand reads it.
            pendingCallback = callback
            ContextCompat.startForegroundService(context, service)
        }
    }
}
