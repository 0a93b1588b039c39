package com.alibaba.wow.translate.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the QR scanner: opens it on a SurfaceHolder, picks the preview size
 * closest to the screen, hands single preview frames (NV21) to a decode handler and switches the
 * torch.
 */
@SuppressWarnings("deprecation")
public class CameraManagerTools {

    private static final String TAG = "CameraManagerTools";

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point cameraResolution;
    private Point screenResolution;

    public CameraManagerTools(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera, sets the preview size and shows the preview on the holder's surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("no back camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
            // Portrait screen: the sensor is landscape, so the preview is turned by 90 degrees.
            theCamera.setDisplayOrientation(90);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
            Camera.Parameters parameters = theCamera.getParameters();
            Camera.Size size = findBestPreviewSize(parameters.getSupportedPreviewSizes(),
                    Math.max(screenResolution.x, screenResolution.y), Math.min(screenResolution.x, screenResolution.y));
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            theCamera.setParameters(parameters);
            Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
            cameraResolution = new Point(previewSize.width, previewSize.height);
        } catch (IOException | RuntimeException e) {
            theCamera.release();
            throw e;
        }
        camera = theCamera;
        LogUtils.d(TAG, "openDriver camera=" + cameraResolution + " screen=" + screenResolution);
    }

    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int longSide, int shortSide) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        double targetRatio = (double) longSide / shortSide;
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // The aspect ratio counts first, then the distance in pixels from the screen.
            double score = Math.abs(ratio - targetRatio) * 10000 + Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what, with obj the NV21 bytes and
     * arg1/arg2 the frame width and height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Point resolution = cameraResolution;
                if (resolution != null) {
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                }
            }
        });
    }

    /**
     * @return whether the torch is now in the asked state
     */
    public synchronized boolean setTorch(boolean on) {
        if (camera == null) {
            return false;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes == null || !modes.contains(mode)) {
                return false;
            }
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
            return true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "setTorch failed: " + e.getMessage());
            return false;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public Point getScreenResolution() {
        return screenResolution;
    }
}
