package evnotec.source;

import android.content.Context;
import android.graphics.SurfaceTexture;

/**
 * A picture source drawn by the renderer: it owns an external texture and its SurfaceTexture, which
 * are created on the GL thread (createTexture) and fed while the source is started.
 */
public interface VideoSource {
    void initialize3(Context context, int width, int height);

    void createTexture();

    void setFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener);

    SurfaceTexture getSurfaceTexture();

    int getTextureId();

    void start();

    void stop();

    void release();
}
