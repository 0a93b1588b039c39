/*
 * Answers the EGL10 calls for one display object, held in a field and matched by reference:
 * lookup, initialize, terminate and the config queries succeed only for that exact instance. The
 * config queries always report zero matches, and every create, destroy, bind and query call
 * answers with a NO_ sentinel, false or null, so a caller stops at its first attempt to pick a
 * config or build a context.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Stand-in for Android's EGL driver binding (native, absent on this host), which EGLContext.getEGL() hands out: a
 * default display that initializes (EGL 1.4) and terminates, with no configs, so nothing can be created or made
 * current and callers take their own no-GPU path. Ahead of android-all on the test class path, as javax.microedition
 * classes load outside Robolectric's sandbox.
 */
public class EGLImpl implements EGL10 {
    private final EGLDisplay display = new EGLDisplayImpl(1);

    /**
     * Only the EGL_DEFAULT_DISPLAY token, compared by reference, yields the display; any other
     * native display gets EGL_NO_DISPLAY.
     */
    public EGLDisplay eglGetDisplay(Object nativeDisplay) { return nativeDisplay == EGL_DEFAULT_DISPLAY ? display : EGL_NO_DISPLAY; }
    public boolean eglInitialize(EGLDisplay d, int[] version) {
        if (d != display) return false;
        // A non-null version array needs at least two slots; it receives major 1 and minor 4,
        // while a null array is allowed and skipped.
        if (version != null) { version[0] = 1; version[1] = 4; }
        return true;
    }
    public boolean eglTerminate(EGLDisplay d) { return d == display; }
    /**
     * Delegates with null attributes, so listing all configs and choosing by attributes give the
     * same zero-count answer.
     */
    public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] configs, int size, int[] count) { return eglChooseConfig(d, null, configs, size, count); }
    public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        // The count is zeroed before the display check, so even a call with an unknown display
        // leaves 0 there while returning false.
        if (count != null) count[0] = 0;
        return d == display;
    }
    public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) { return false; }
    public EGLContext eglCreateContext(EGLDisplay d, EGLConfig config, EGLContext share, int[] attribs) { return EGL_NO_CONTEXT; }
    public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig config, int[] attribs) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig config, Object pixmap, int[] attribs) { return EGL_NO_SURFACE; }
    public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig config, Object window, int[] attribs) { return EGL_NO_SURFACE; }
    public boolean eglDestroyContext(EGLDisplay d, EGLContext context) { return false; }
    public boolean eglDestroySurface(EGLDisplay d, EGLSurface surface) { return false; }
    public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext context) { return false; }
    public boolean eglQueryContext(EGLDisplay d, EGLContext context, int attribute, int[] value) { return false; }
    public boolean eglQuerySurface(EGLDisplay d, EGLSurface surface, int attribute, int[] value) { return false; }
    public String eglQueryString(EGLDisplay d, int name) { return null; }
    public boolean eglCopyBuffers(EGLDisplay d, EGLSurface surface, Object pixmap) { return false; }
    public boolean eglSwapBuffers(EGLDisplay d, EGLSurface surface) { return false; }
    public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
    /**
     * Reports success even after the calls above return false or a NO_ sentinel, so callers must
     * check return values rather than the error code.
     */
    public int eglGetError() { return EGL_SUCCESS; }
    public boolean eglReleaseThread() { return true; }
    public boolean eglWaitGL() { return true; }
    public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
