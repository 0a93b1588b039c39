/*
 * Wraps the legacy android.hardware.Camera API to open a camera with the facing given by a
 * CameraMode, pick a preview size close to the configured video dimensions, and send preview
 * frames into a SurfaceTexture. open() runs initCamera() and then setParameters(), which picks the
 * size through selectPreviewSize(), chooses a focus mode and sets the display orientation;
 * startPreview() then attaches a texture. The open camera, the mode, the chosen preview size and
 * the last texture are instance state that these steps share. switchCamera() uses that state to
 * release the camera, flip the mode and run the same sequence again.
 */
package evnotec.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evnotec.common.MediaConfig;

public class CameraClient {
    private static final String TAG = "Publisher_CameraClient";
    /**
     * Targets for preview-size selection, and the preview dimensions reported until setParameters
     * records a chosen size.
     */
    public static final int targetWidth = MediaConfig.videoWidth;
    public static final int targetHeight = MediaConfig.videoHeight;
    /**
     * Held weakly so this client does not keep the Context alive; each use calls get() again and
     * skips the rotation work once the Context is gone.
     */
    private WeakReference<Context> contextRef;
    private CameraMode mode;

    /**
     * These keep the target values when setParameters finds neither a matching size nor a
     * preferred video size, even though the camera's preview size is left unchanged in that case.
     */
    private int previewWidth = targetWidth;
    private int previewHeight = targetHeight;
    private Camera camera;
    /**
     * Stored by startPreview so switchCamera can attach the reopened camera to the same texture.
     */
    private SurfaceTexture surfaceTexture;

    public CameraClient(Context context, CameraMode mode) {
        this.contextRef = new WeakReference<>(context);
        this.mode = mode;
    }

    /**
     * Returns null only for a null or empty list; otherwise it returns an exact match, else the
     * nearest size with a similar aspect ratio, else the size closest in area.
     */
    private Camera.Size selectPreviewSize(List<Camera.Size> supportedSizes, int targetWidth, int targetHeight) {
        if (supportedSizes == null || supportedSizes.isEmpty()) {
            return null;
        }

        Camera.Size bestSize = null;
        int minDiff = Integer.MAX_VALUE;

        // Using max over min makes the target's orientation irrelevant, while camera sizes are
        // compared as width over height.
        float targetAspectRatio = (float) Math.max(targetWidth, targetHeight) / Math.min(targetWidth, targetHeight);

        LogUtils.d(TAG, "Target aspect ratio: " + String.format("%.2f", targetAspectRatio) + " (from " + targetWidth + "x" + targetHeight + ")");

        // Largest sizes first
        List<Camera.Size> sortedSizes = new ArrayList<>(supportedSizes);
        Collections.sort(sortedSizes, (size1, size2) -> compareSizesByArea(size1, size2));

        for (Camera.Size size : sortedSizes) {
            float aspectRatio = (float) size.width / size.height;

            // Sizes pass when their ratio is within 0.05 of the target. For a 1280x720 target
            // (1.78), 1920x1080 passes and 1280x960 (1.33) does not.
            if (Math.abs(aspectRatio - targetAspectRatio) <= 0.05f) {

                // Sum of the width and height distances from the landscape target. For 1920x1080
                // against 1280x720 this is 640 + 360 = 1000.
                int diff = Math.abs(size.width - Math.max(targetWidth, targetHeight)) + 
                          Math.abs(size.height - Math.min(targetWidth, targetHeight));
                
                if (diff < minDiff) {
                    minDiff = diff;
                    bestSize = size;
                }

                if (size.width == Math.max(targetWidth, targetHeight) && 
                    size.height == Math.min(targetWidth, targetHeight)) {
                    LogUtils.i(TAG, "Found exact match: " + size.width + "x" + size.height);
                    return size;
                }
            }
        }

        if (bestSize != null) {
            LogUtils.i(TAG, "Found aspect ratio match: " + bestSize.width + "x" + bestSize.height + 
                    ", ratio diff: " + String.format("%.3f", Math.abs((float)bestSize.width/bestSize.height - targetAspectRatio)));
            return bestSize;
        }

        // Fallback when no ratio matched: pick the size whose pixel area is nearest the target
        // area. For example, a 640x480 target (307200) prefers 800x600 (480000, diff 172800) over
        // 1280x720 (921600).
        LogUtils.w(TAG, "No aspect ratio match found, selecting closest resolution");
        minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sortedSizes) {
            int area = size.width * size.height;
            int targetArea = targetWidth * targetHeight;
            int diff = Math.abs(area - targetArea);
            
            if (diff < minDiff) {
                minDiff = diff;
                bestSize = size;
            }
        }

        if (bestSize != null) {
            LogUtils.w(TAG, "Selected fallback size: " + bestSize.width + "x" + bestSize.height + 
                    " (aspect ratio: " + String.format("%.2f", (float)bestSize.width/bestSize.height) + ")");
        }

        return bestSize;
    }

    /**
     * Leaves camera null if every attempt fails, and open() and switchCamera() check for that.
     */
    private void initCamera() {
        LogUtils.d(TAG, "initCamera: ");
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        
        LogUtils.i(TAG, "initCamera: numCameras=" + cameraCount + ", targetMode=" + mode.getId());

        // Compared directly with CameraInfo.facing, so CameraMode ids must equal the
        // Camera.CameraInfo facing constants.
        int targetFacing = mode.getId();

        // Only the first camera with the target facing is tried
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == targetFacing) {
                try {
                    camera = Camera.open(i);
                    setRotation(cameraInfo);
                    LogUtils.i(TAG, "initCamera: opened camera " + i + " facing " + cameraInfo.facing);
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, "initCamera: failed to open camera " + i + ", error: " + e.getMessage());
                    camera = null;
                }
                // The loop stops after the first camera with the matching facing even when opening
                // it failed, so that failure falls through to the default camera below.
                break;
            }
        }

        if (camera == null) {
            LogUtils.w(TAG, "initCamera: target camera not found, trying default camera");
            try {
                // With no argument, Camera.open() opens the first back-facing camera and returns
                // null if there is none. setRotation is not called on this path.
                camera = Camera.open();
            } catch (RuntimeException e) {
                LogUtils.e(TAG, "initCamera: failed to open default camera, error: " + e.getMessage());
                camera = null;
            }
        }
    }

    /**
     * Returns a negative value when lhs has the larger area, so sorting with it puts the largest
     * sizes first.
     */
    private static int compareSizesByArea(Camera.Size lhs, Camera.Size rhs) {
        return rhs.width * rhs.height - lhs.width * lhs.height;
    }

    private void logPreviewSizes(List<Camera.Size> supportedSizes) {
        if (supportedSizes == null || supportedSizes.isEmpty()) {
            LogUtils.w(TAG, "No supported preview sizes available");
            return;
        }

        StringBuilder sizesInfo = new StringBuilder("Supported preview sizes: ");
        for (Camera.Size size : supportedSizes) {
            float ratio = (float) size.width / size.height;
            sizesInfo.append(size.width).append("x").append(size.height)
                    .append(" (").append(String.format("%.2f", ratio)).append("), ");
        }
        LogUtils.i(TAG, sizesInfo.toString());
    }

    /**
     * Prefers continuous video focus, then continuous picture focus, then auto. If none of these
     * is supported, the focus mode is left unchanged.
     */
    private void setAppropriateFocusMode(Camera.Parameters cameraParams) {
        List<String> supportedModes = cameraParams.getSupportedFocusModes();
        if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            LogUtils.d(TAG, "setAppropriateFocusMode: FOCUS_MODE_CONTINUOUS_VIDEO");
        } else if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            LogUtils.d(TAG, "setAppropriateFocusMode:FOCUS_MODE_CONTINUOUS_PICTURE ");
        } else if (supportedModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            LogUtils.d(TAG, "setAppropriateFocusMode: FOCUS_MODE_AUTO");
        }
    }

    private void setParameters(Camera.Parameters cameraParams) {
        LogUtils.d(TAG, "setParameters: " + cameraParams);

        List<Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();

        logPreviewSizes(supportedPreviewSizes);

        final int targetWidth = CameraClient.targetWidth;
        final int targetHeight = CameraClient.targetHeight;

        Camera.Size previewSize = selectPreviewSize(supportedPreviewSizes, targetWidth, targetHeight);
        
        if (previewSize != null) {
            cameraParams.setPreviewSize(previewSize.width, previewSize.height);
            this.previewWidth = previewSize.width;
            this.previewHeight = previewSize.height;
            LogUtils.i(TAG, "Selected preview size: " + previewSize.width + "x" + previewSize.height +
                    ", target was: " + targetWidth + "x" + targetHeight);
        } else {
            // Fallback for when selectPreviewSize returns null. This call can also return null,
            // and then nothing is changed.
            Camera.Size recommendedSize = cameraParams.getPreferredPreviewSizeForVideo();
            if (recommendedSize != null) {
                cameraParams.setPreviewSize(recommendedSize.width, recommendedSize.height);
                this.previewWidth = recommendedSize.width;
                this.previewHeight = recommendedSize.height;
                LogUtils.w(TAG, "No matching aspect ratio found, using preferred size: " + 
                        recommendedSize.width + "x" + recommendedSize.height);
            }
        }

        setAppropriateFocusMode(cameraParams);

        // Hints that the camera is used for recording, which can shorten the time to start
        // recording.
        cameraParams.setRecordingHint(true);

        // Every change made to cameraParams above takes effect here in one call. Edits made after
        // this line would need another setParameters.
        camera.setParameters(cameraParams);

        int[] fpsRange = new int[2];
        // Read from the local Parameters object, so this logs what the object holds and does not
        // query the camera again.
        cameraParams.getPreviewFpsRange(fpsRange);
        LogUtils.i(TAG, "Preview FPS range: " + fpsRange[0] + " - " + fpsRange[1]);

        // This can override setRotation: ROTATION_0 forces 90 and ROTATION_270 forces 180, while
        // other rotations keep the earlier value.
        if (contextRef.get() != null) {
            WindowManager windowManager = ((WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE));
            Display display = windowManager.getDefaultDisplay();
            if (display.getRotation() == Surface.ROTATION_0) {
                camera.setDisplayOrientation(90);
            } else if (display.getRotation() == Surface.ROTATION_270) {
                camera.setDisplayOrientation(180);
            }
        }
    }

    private void setRotation(Camera.CameraInfo info) {
        LogUtils.d(TAG, "setRotation() called with: info = [" + info + "]");
        if(contextRef.get() == null || contextRef.get() == null)
            return;

        WindowManager wm = (WindowManager) contextRef.get().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Example: a back camera with orientation 90 on a display at ROTATION_0 gives (90 - 0 +
        // 360) % 360 = 90. A front camera with orientation 270 gives 270, and then 360 - 270 = 90.
        int result;
        if (mode == CameraMode.FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * The preview is stopped before the camera is released. Clearing the field makes repeated
     * calls do nothing and lets the null checks in getParameters, open and switchCamera see that
     * no camera is open.
     */
    public void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The open camera's current parameters, or null when no camera is open. */
    public Camera.Parameters getParameters() {
        return camera != null ? camera.getParameters() : null;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    /**
     * Returns the same Parameters object that setParameters configured and applied, so callers can
     * read the chosen preview size and focus mode from it.
     */
    public Camera.Parameters open() {
        LogUtils.d(TAG, "open: ");
        initCamera();

        if (camera != null) {
            Camera.Parameters cameraParams = camera.getParameters();
            setParameters(cameraParams);
            return cameraParams;
        }

        throw new IllegalStateException("camera not found");
    }

    /**
     * Needs a camera opened by open() first. An IOException is only printed, so the preview is not
     * started and the caller is not told.
     */
    public void startPreview(SurfaceTexture texture) {
        surfaceTexture = texture;
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the current camera before opening the other one. It then reapplies the parameters
     * and resumes the preview on the texture stored by startPreview. If that texture was never
     * set, setPreviewTexture receives null.
     */
    public void switchCamera() {
        release();
        mode = mode.swap();
        initCamera();

        if (camera != null) {
            Camera.Parameters param = camera.getParameters();
            setParameters(param);
            startPreview(surfaceTexture);
        } else {
            // At this point the old camera is already released and mode stays swapped, so a later
            // call tries the original facing again.
            throw new IllegalStateException("camera not found");
        }

    }
}
