/*
 * Takes one JPEG photo from the back camera with camera2. takePhoto starts a handler thread, picks
 * the back camera and the JPEG size nearest the requested pixel count, works out the image
 * rotation and opens the camera. When the device and a capture session on an ImageReader surface
 * are ready, a repeating preview request streams JPEG frames into the reader, with optional zoom.
 * The image listener counts frames, and once previewFrameCount reaches
 * PREVIEW_FRAMES_BEFORE_CAPTURE it hands one frame and the rotation to the caller's listener,
 * stops the stream and calls close. close releases the reader, the session, the device and the
 * background thread.
 */
package com.pelrilia.glasses.multimedia.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.multimedia.model.AGSCameraParams;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * Size target used when params give no positive width and height: 1024 * 768 = 786432 pixels.
     */
    private static final int DEFAULT_WIDTH = 1024;
    private static final int DEFAULT_HEIGHT = 768;

    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    private ImageReader imageReader;
    private String cameraId;
    private Context context;
    private OnPhotoCapturedListener listener;
    private HandlerThread backgroundThread;
    private Handler backgroundHandler;
    private CameraCaptureSession captureSession;
    /**
     * Shared by the preview capture callback and the image listener, and both increment it, so it
     * counts completed captures as well as received images rather than images alone.
     */
    private AtomicInteger previewFrameCount = new AtomicInteger(0);
    /**
     * Value previewFrameCount must reach before the image listener delivers a frame.
     */
    private static final int PREVIEW_FRAMES_BEFORE_CAPTURE = 15;
    /**
     * Set when the first frame at or past the threshold is delivered, so every later frame is only
     * closed.
     */
    private volatile boolean readyToCapture = false;


    public CameraHelper(Context context) {
        this.context = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /**
     * Sets zoom on the request. On Android R and above it uses CONTROL_ZOOM_RATIO clamped to the
     * device range; otherwise, or when that range is missing, it falls back to a centered crop
     * region. A ratio within 1e-6 of 1.0 leaves the request unchanged. Example: ratio 10 with
     * range [1, 8] sets 8.
     */
    private void applyZoomRatio(float zoomRatio, CaptureRequest.Builder builder) throws CameraAccessException {
        if (Math.abs(zoomRatio - 1.0f) < 1e-6f) {
            Logger.debug(TAG, "applyZoomRatio: zoomRatio is 1.0, skipping");
            return;
        }

        if (cameraId == null) {
            Logger.warn(TAG, "applyZoomRatio: cameraId is null, cannot apply zoom");
            return;
        }

        Logger.debug(TAG, "applyZoomRatio: requested zoom = " + zoomRatio + ", cameraId = " + cameraId);

        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Range<Float> zoomRange = characteristics.get(CameraCharacteristics.CONTROL_ZOOM_RATIO_RANGE);
            if (zoomRange != null) {
                float minZoom = zoomRange.getLower();
                float maxZoom = zoomRange.getUpper();
                float clampedZoom = Math.max(minZoom, Math.min(zoomRatio, maxZoom));
                
                Logger.debug(TAG, "applyZoomRatio: device supports CONTROL_ZOOM_RATIO, range = [" + minZoom + ", " + maxZoom + "], clamped zoom = " + clampedZoom);
                
                // A result of exactly 1.0 after clamping (for example ratio 0.5 with range [1, 8])
                // falls through to the crop path, which clamps to 1.0 again and sets nothing.
                if (clampedZoom != 1.0f) {
                    builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, clampedZoom);
                    Logger.debug(TAG, "Using CONTROL_ZOOM_RATIO: " + clampedZoom);
                    return;
                } else {
                    Logger.debug(TAG, "applyZoomRatio: clamped zoom is 1.0, no zoom applied");
                }
            } else {
                Logger.debug(TAG, "applyZoomRatio: CONTROL_ZOOM_RATIO_RANGE not available");
            }
        } else {
            Logger.debug(TAG, "applyZoomRatio: API level < R (" + Build.VERSION.SDK_INT + "), using fallback SCALER_CROP_REGION");
        }
        
        // Reached below Android R, when the zoom range is missing, or when clamping gave 1.0.
        applyZoomViaCropRegion(zoomRatio, builder, characteristics);
    }
    /**
     * Emulates zoom by cropping a centered rectangle of the sensor active array whose sides are
     * the array sides divided by the zoom, with the zoom clamped to [1, max digital zoom].
     */
    private void applyZoomViaCropRegion(float zoomRatio, CaptureRequest.Builder builder, CameraCharacteristics characteristics) {
        if (Math.abs(zoomRatio - 1.0f) < 1e-6f) {
            Logger.debug(TAG, "applyZoomViaCropRegion: zoomRatio is 1.0, skipping");
            return;
        }

        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArraySize == null) {
            Logger.warn(TAG, "applyZoomViaCropRegion: SENSOR_INFO_ACTIVE_ARRAY_SIZE not available");
            return;
        }

        Logger.debug(TAG, "applyZoomViaCropRegion: sensor active array = " +
                activeArraySize.width() + "x" + activeArraySize.height());

        Float maxDigitalZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        if (maxDigitalZoom == null) {
            // Cap of 4.0 used when the device does not report a max digital zoom.
            maxDigitalZoom = 4.0f;
            Logger.debug(TAG, "applyZoomViaCropRegion: SCALER_AVAILABLE_MAX_DIGITAL_ZOOM not available, using default max = " + maxDigitalZoom);
        } else {
            Logger.debug(TAG, "applyZoomViaCropRegion: device max digital zoom = " + maxDigitalZoom);
        }

        float clampedZoom = Math.max(1.0f, Math.min(zoomRatio, maxDigitalZoom));
        Logger.debug(TAG, "applyZoomViaCropRegion: zoom clamped to range [" + 1.0f + ", " + maxDigitalZoom + "] = " + clampedZoom);
        
        if (clampedZoom != 1.0f) {
            // Example: a 4000x3000 array at zoom 2 gives a 2000x1500 crop starting at (1000, 750)
            // and ending at (3000, 2250); the int casts truncate any fraction.
            int cropWidth = (int) (activeArraySize.width() / clampedZoom);
            int cropHeight = (int) (activeArraySize.height() / clampedZoom);
            
            int cropX = (activeArraySize.width() - cropWidth) / 2;
            int cropY = (activeArraySize.height() - cropHeight) / 2;

            Rect cropRegion = new Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight);

            Logger.debug(TAG, "applyZoomViaCropRegion: crop region = (" + cropX + ", " + cropY + ") - (" + 
                    (cropX + cropWidth) + ", " + (cropY + cropHeight) + "), size = " + 
                    cropWidth + "x" + cropHeight);

            builder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion);
            Logger.debug(TAG, "Using SCALER_CROP_REGION with zoom: " + clampedZoom);
        } else {
            Logger.debug(TAG, "applyZoomViaCropRegion: clamped zoom is 1.0, no crop region applied");
        }
    }
    /**
     * Returns sensor orientation minus display rotation, kept in [0, 360). Example: sensor 90 with
     * ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
     */
    private int calculateImageRotation(String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        // A device that reports no sensor orientation is treated as 0 degrees.
        if (sensorOrientation == null) {
            sensorOrientation = 0;
        }

        // 获取屏幕方向
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayRotation = windowManager.getDefaultDisplay().getRotation();

        // 转换屏幕方向为度数
        int degrees = 0;
        // Any rotation value not listed leaves degrees at 0.
        switch (displayRotation) {
            case Surface.ROTATION_0:  degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        // 计算最终旋转角度
        int finalRotation = (sensorOrientation - degrees + 360) % 360;

        Logger.debug(TAG, "Sensor: " + sensorOrientation + ", Display: " + degrees + ", Final: " + finalRotation);
        return finalRotation;
    }

    /**
     * Picks the JPEG output size whose pixel count is nearest width * height, ignoring aspect
     * ratio; on a tie the earlier size wins, since only a strictly smaller distance replaces it.
     * It returns null when the map is missing or no size is listed. Example: for 1024x768 =
     * 786432, 1280x720 (921600, distance 135168) beats 800x600 (480000, distance 306432).
     */
    private Size chooseOptimalSize(int width, int height) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (map == null) {
            return null;
        }

        Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
        Size targetSize = null;
        double minDist = Double.MAX_VALUE;

        for (Size size : sizes) {
            double dist = Math.abs(size.getWidth() * size.getHeight() - width * height);
            if (dist < minDist) {
                targetSize = size;
                minDist = dist;
            }
        }

        return targetSize;
    }


    /**
     * Encodes the bitmap as JPEG at the given quality into an in-memory stream and returns the
     * resulting bytes.
     */
    public static byte[] compressBitmapToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        return outputStream.toByteArray();
    }


    // 获取后置摄像头 ID
    private String getBackCameraId() throws CameraAccessException {
        // Returns the first id in the manager's list whose lens faces back; if there is none it
        // throws, and takePhoto reports the message through listener.onError.
        String[] cameraIds = cameraManager.getCameraIdList();
        for (String id : cameraIds) {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "No back camera found");
    }

    // 启动后台线程
    private void startBackgroundThread() {
        // Each takePhoto call creates a new thread; close quits it by posting quitSafely to its
        // own handler.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }


    // 开始预览流
    private void startPreviewStream(CameraCaptureSession session, float zoomRatio) throws CameraAccessException {
        // Targets only the ImageReader surface, so every repeated frame arrives as a JPEG at the
        // image listener set in takePhoto.
        CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE);
        builder.addTarget(imageReader.getSurface());

        // Zoom must be set before build(), because the built request does not change afterward.
        applyZoomRatio(zoomRatio, builder);

        CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
                super.onCaptureCompleted(session, request, result);
                // The image listener reads this same counter against its threshold.
                int count = previewFrameCount.incrementAndGet();
                if (count % 10 == 0) {
                    Logger.debug(TAG, "Preview frame: " + count);
                }
            }
        };

        Logger.debug(TAG, "Setting repeating request for preview");
        // Callbacks for the repeating request run on the background handler thread.
        session.setRepeatingRequest(builder.build(), captureCallback, backgroundHandler);
        Logger.debug(TAG, "Preview stream started");
    }

    // 关闭相机
    public void close() {
        if(imageReader != null) {
            try {
                imageReader.close();
            } catch(Exception e) {
                Logger.warn(TAG, "Error closing imageReader:" + e.getMessage());
            }
            imageReader = null;
        }
        if(captureSession != null) {
            try {
                captureSession.stopRepeating();
            } catch(Exception ignored) {
            }
            try {
                captureSession.close();
            } catch(Exception e) {
                Logger.warn(TAG, "Error closing capture session:" + e.getMessage());
            }
            captureSession = null;
        }
        if(cameraDevice != null) {
            try {
                cameraDevice.close();
            } catch(Exception e) {
                Logger.warn(TAG, "Error closing camera device" + e.getMessage());
            }
            cameraDevice = null;
        }

        if(backgroundThread != null && backgroundHandler != null) {
            // The field is cleared below, so the posted task quits this captured thread
            final HandlerThread threadToQuit = backgroundThread;
            try {
                // The quit runs as a task on the background thread itself, after the messages
                // queued before it.
                backgroundHandler.post(() -> {
                    try {
                        if(threadToQuit != null) {
                            threadToQuit.quitSafely();
                        }
                    } catch(Exception e) {
                        Logger.warn(TAG, "Error quitting background thread: " + e.getMessage());
                    }
                });
            } catch(Exception e) {
                Logger.warn(TAG, "Failed to post quit to background handler: " + e.getMessage());
            }
            backgroundHandler = null;
            backgroundThread = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void takePhoto(final AGSCameraParams params, final OnPhotoCapturedListener listener) {
        final long start = new Date().getTime();
        this.listener = listener;

        // The handler thread must exist before backgroundHandler is passed to the reader listener
        // and to openCamera.
        startBackgroundThread();

        try {
            // Use the selected back camera id
            this.cameraId = getBackCameraId();
            // Computed once here and captured by the image listener for every frame.
            int rotationDegrees = calculateImageRotation(cameraId);

            Logger.debug(TAG, "Final rotation degrees: " + rotationDegrees);

            Size size;
            // Zero or negative dimensions fall back to the 1024x768 default.
            if (params.width > 0 && params.height > 0) {
                size = chooseOptimalSize(params.width, params.height);
            } else {
                size = chooseOptimalSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
            }
            if (size == null) {
                listener.onError("cannot find available size");
                return;
            }

            Logger.debug(TAG, "cost #1: " + (new Date().getTime() - start));

            // A single buffer; acquireLatestImage and the close at the end of the listener free it
            // for the next frame.
            imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(reader -> {
                // close sets imageReader to null, so frames that arrive after teardown are
                // dropped.
                if (imageReader == null) {
                    return;
                }

                Logger.debug(TAG, "cost #5: " + (new Date().getTime() - start));
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    int frameNum = previewFrameCount.incrementAndGet();
                    Logger.debug(TAG, "Frame received: " + frameNum);

                    // Only the first frame to reach the threshold is delivered; readyToCapture
                    // blocks the rest.
                    if (frameNum >= PREVIEW_FRAMES_BEFORE_CAPTURE && !readyToCapture) {
                        readyToCapture = true;
                        
                        // The image is closed right after this returns, so the listener must read
                        // its data before returning.
                        listener.onPhotoCaptured(image, rotationDegrees);

                        if (captureSession != null) {
                            try {
                                captureSession.stopRepeating();
                            } catch (CameraAccessException ignored) {}
                        }

                        // Runs on this background thread; the thread quit that close posts runs
                        // only after this listener returns.
                        close();
                    }

                    image.close(); // Always close image to release ImageReader buffer
                }
            }, backgroundHandler);


            if (cameraManager != null) {
                Logger.debug(TAG, "cost #2: " + (new Date().getTime() - start));
                cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                    @Override
                    public void onOpened(@NonNull CameraDevice camera) {
                        Logger.debug(TAG, "cost #3: " + (new Date().getTime() - start));
                        cameraDevice = camera;

                        try {
                            CaptureRequest.Builder requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                            requestBuilder.addTarget(imageReader.getSurface());
                            requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE);

                            // The reader surface is the only output of the session, so the preview
                            // request in startPreviewStream may target only that surface.
                            cameraDevice.createCaptureSession(Arrays.asList(imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigured(@NonNull CameraCaptureSession session) {
                                    try {
                                        // Stored so the image listener and close can stop and
                                        // close the session.
                                        captureSession = session;
                                        startPreviewStream(session, params.zoomRatio);
                                    } catch(CameraAccessException e) {
                                        listener.onError(e.getMessage());
                                    }
                                }

                                @Override
                                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                                    listener.onError("Camera configuration failed");
                                }
                            }, backgroundHandler);

                        } catch (CameraAccessException e) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onDisconnected(@NonNull CameraDevice camera) {
                        // The device is closed here and the failure goes to the listener.
                        camera.close();
                        listener.onError("Camera disconnected");
                    }

                    @Override
                    public void onError(@NonNull CameraDevice camera, int error) {
                        camera.close();
                        listener.onError("Camera error: " + error);
                    }
                }, backgroundHandler);
            }
        } catch (CameraAccessException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Callbacks for takePhoto; onPhotoCaptured gets a JPEG Image that is closed once the call
     * returns, plus the rotation in degrees from calculateImageRotation.
     */
    public interface OnPhotoCapturedListener {
        void onPhotoCaptured(Image image, int rotationDegrees);

        void onError(String message);
    }
}
