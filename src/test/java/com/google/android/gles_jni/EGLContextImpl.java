package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for Android's EGL context handle, which EGL10.EGL_NO_CONTEXT builds: Android's own makes a native GL
 * binding (absent on this host); here no context has GL. See EGLImpl.
 */
public class EGLContextImpl extends EGLContext {
    final long mEGLContext;

    public EGLContextImpl(long context) { mEGLContext = context; }

    public GL getGL() { return null; }
}
