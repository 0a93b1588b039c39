package evnotec.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface.
 * <p>
 * It's good practice to explicitly releaseSurface() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
    private Surface surface;
    private boolean releaseSurfaceOnClose;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurfaceOnClose to true if you want the Surface to be released when releaseSurface()
     * is called.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurfaceOnClose) {
        super(eglCore);
        createWindowSurface(surface);

        this.surface = surface;
        this.releaseSurfaceOnClose = releaseSurfaceOnClose;
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        // Leaves surface null, so replaceCore throws for this instance and releaseSurface frees
        // only the EGL surface.
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    /**
     * Recreates the EGL surface for the same Surface using a new EglCore.
     * Only supported for surfaces created from a Surface.
     */
    public void replaceCore(EglCore eglCore) {
        // surface is null both for SurfaceTexture-backed instances and after releaseSurface, so
        // either case throws here.
        if (surface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        this.eglCore = eglCore;
        createWindowSurface(surface);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so,
     * with the Surface as well).
     */
    public void releaseSurface() {
        releaseEglSurface();

        if (surface != null) {
            if (releaseSurfaceOnClose) {
                surface.release();
            }
            // Clearing the reference makes a repeated releaseSurface skip Surface.release, and
            // makes a later replaceCore throw.
            surface = null;
        }
    }
}
