package evnotec.source;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.alibaba.wow.baseutil.utils.LogUtils;

import evnotec.camera.CameraClient;
import evnotec.camera.CameraMode;

/**
 * The phone camera as a video source: the camera previews into this source's SurfaceTexture.
 */
public class CameraVideoSource implements VideoSource {
    private static final String TAG = "PublisherCameraVideoSource";
    private final CameraClient cameraClient;
    private SurfaceTexture surfaceTexture;
    private SurfaceTexture.OnFrameAvailableListener frameListener;
    private int textureId;
    private boolean started;

    public CameraVideoSource(Context context, CameraMode mode) {
        cameraClient = new CameraClient(context, mode);
    }

    public CameraClient getCameraClient() {
        return cameraClient;
    }

    @Override
    public void initialize3(Context context, int width, int height) {
        LogUtils.d(TAG, "initialize: " + width + "x" + height);
    }

    @Override
    public void createTexture() {
        textureId = createExternalTexture();
        surfaceTexture = new SurfaceTexture(textureId);
        bindFrameListener();
    }

    /** Attaches the frame listener to the current SurfaceTexture again. */
    public void bindFrameListener() {
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(frameListener);
        }
    }

    @Override
    public void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener) {
        frameListener = listener;
        bindFrameListener();
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public int getTextureId() {
        return textureId;
    }

    @Override
    public void start() {
        if (started || surfaceTexture == null) {
            return;
        }
        boolean opened = false;
        try {
            cameraClient.open();
            opened = true;
            cameraClient.startPreview(surfaceTexture);
            started = true;
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "start camera failed: " + e.getMessage());
            if (opened) {
                cameraClient.release();
            }
        }
    }

    @Override
    public void stop() {
        if (started) {
            cameraClient.release();
            started = false;
        }
    }

    @Override
    public void release() {
        stop();
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        textureId = 0;
    }

    static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }
}
