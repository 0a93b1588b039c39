/*
 * Wraps an OpenGL ES 2.0 framebuffer for off-screen rendering into a 2D texture, with or without a
 * 16-bit depth renderbuffer. Both init paths do the same steps: create the framebuffer, create or
 * adopt the color texture, attach it, check completeness, then unbind everything back to 0. bind()
 * sends drawing into the framebuffer and sets the viewport to its size; unbind() returns to the
 * default framebuffer. Ownership flags decide which objects release() and setTextureId() delete,
 * so ids supplied from outside are not freed here. GL calls here need a current context on the
 * calling thread.
 */
package com.sytara.algoprocessor.core.processor.screenshot.gl;

import android.opengl.GLES20;
import android.util.Log;
import android.util.Size;

/**
 * 离屏渲染帧缓冲，封装 OpenGL Framebuffer 的创建、绑定及纹理附着逻辑。
 */
public class FrameBuffer {
    private static final String TAG = "FrameBuffer";
    private String mName = "fbo-default";
    private int mFboId = 0;
    private int mRenderBufferId = 0;
    private int mTextureId = 0;
    /**
     * True when this object generated mFboId; setFrameBufferId clears it so release() leaves an
     * adopted framebuffer alone.
     */
    private boolean internalFBO = true;
    /**
     * Any externally supplied texture id clears this, and nothing sets it back to true afterwards.
     */
    private boolean internalTexture = true;
    private boolean mEnableDebugLog = false;
    /**
     * Set only after an init path gets past its size check; bind() does nothing while it is false.
     */
    private boolean hasInit = false;
    private Size mSize = new Size(0, 0);

    /**
     * Creates no GL objects; setFrameBufferId can supply the ids afterwards.
     */
    public FrameBuffer(String name) {
        mName = name;
    }

    /**
     * Passes -1 as texture id so initFBO generates and owns a new color texture.
     */
    public FrameBuffer(String name, int width, int height, int textureFormat, int renderFormat) {
        mName = name;
        initFBO(-1, width, height, textureFormat, renderFormat);
    }

    /**
     * A textureId of 0 or more is adopted as the color attachment and never deleted here; a
     * negative one makes the init path create its own.
     */
    public FrameBuffer(String name, int textureId, int width, int height, int textureFormat, int renderFormat, boolean needDepthBuffer) {
        mName = name;
        if (needDepthBuffer) {
            initFboWithDepth(textureId, width, height, textureFormat, renderFormat);
        } else {
            initFBO(textureId, width, height, textureFormat, renderFormat);
        }
    }

    /**
     * textureFormat is the internal format and renderFormat the pixel format of glTexImage2D; in
     * ES 2.0 these must match or the texture gets no storage.
     */
    private void initFBO(int textureId, int width, int height, int textureFormat, int renderFormat) {
        // A non-positive size returns before any GL call, leaving ids at 0, mSize at 0x0 and
        // hasInit false.
        if (width <= 0 || height <= 0) {
            Log.e(TAG, "initFBO invalid size (" + width + ", " + height + ")");
            return;
        }
        mSize = new Size(width, height);
        int[] tmp = new int[1];
        GLES20.glGenFramebuffers(1, tmp, 0);
        mFboId = tmp[0];
        GLUtil.checkGLError("initFBO glGenFramebuffers");

        // Bind frame buffer so subsequent operations apply to it
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);

        // Create new texture for the frame buffer
        if (textureId < 0) {
            // The texture gets width x height storage with undefined contents, which the
            // framebuffer then renders into.
            tmp = new int[1];
            GLES20.glGenTextures(1, tmp, 0);
            mTextureId = tmp[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            // Not allocating memory for the texture (last arg = null)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureFormat,
                    width, height, 0, renderFormat,
                    GLES20.GL_UNSIGNED_BYTE, null);
            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Set wrap mode to border doesn't repeat
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtil.checkGLError("initFBO createTexture");
        } else {
            // mSize still comes from width and height, so bind() sets the viewport from them, not
            // from the adopted texture.
            mTextureId = textureId;
            internalTexture = false;
        }

        // Specify texture as color attachment
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureId, 0);
        GLUtil.checkGLError("initFBO glFramebufferTexture2D");
        // Check if frame buffer initialization was successful
        int checkError = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // Incompleteness is only logged; hasInit is still set, so a later bind() targets the
        // incomplete framebuffer.
        if (checkError != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "frame buffer not complete name=" + mName + " status=" + checkError);
        }

        // Unbind texture and frame buffer
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        hasInit = true;
    }

    /**
     * Same steps as initFBO, plus a renderbuffer that is given depth storage and attached as the
     * depth buffer.
     */
    private void initFboWithDepth(int textureId, int width, int height, int textureFormat, int renderFormat) {
        if (width <= 0 || height <= 0) {
            Log.e(TAG, "initFboWithDepth invalid size (" + width + ", " + height + ")");
            return;
        }
        mSize = new Size(width, height);
        int[] tmp = new int[1];
        GLES20.glGenFramebuffers(1, tmp, 0);
        mFboId = tmp[0];
        // generate a render buffer
        tmp = new int[1];
        // The renderbuffer is generated even when it will get no storage, so release() still has
        // an id to delete.
        GLES20.glGenRenderbuffers(1, tmp, 0);
        mRenderBufferId = tmp[0];
        GLUtil.checkGLError("initFboWithDepth glGen");

        // Bind frame buffer so subsequent operations apply to it
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);

        // Create new texture for the frame buffer
        if (textureId < 0) {
            tmp = new int[1];
            GLES20.glGenTextures(1, tmp, 0);
            mTextureId = tmp[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            // Not allocating memory for the texture (last arg = null)
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, textureFormat,
                    width, height, 0, renderFormat,
                    GLES20.GL_UNSIGNED_BYTE, null);
            // Set filtering
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            // Set wrap mode to border doesn't repeat
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtil.checkGLError("initFboWithDepth createTexture");
        } else {
            mTextureId = textureId;
            internalTexture = false;
        }

        // Specify texture as color attachment
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mTextureId, 0);
        GLUtil.checkGLError("initFboWithDepth glFramebufferTexture2D");

        // bind render buffer
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mRenderBufferId);
        // no depth attachment for GL_LUMINANCE textures
        if (textureFormat != GLES20.GL_LUMINANCE) {
            // config depth attachment
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            // Depth storage matches the color texture size; GL_LUMINANCE textures skip this branch
            // and get a color-only framebuffer.
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                    GLES20.GL_RENDERBUFFER, mRenderBufferId);
        }
        GLUtil.checkGLError("initFboWithDepth depthStorage");

        // Check if frame buffer initialization was successful
        int checkError = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (checkError != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "frame buffer not complete name=" + mName + " status=" + checkError);
        }

        // Unbind texture and frame buffer
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The renderbuffer binding is cleared as well, so no binding from this setup carries into
        // later GL calls.
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        hasInit = true;
    }

    /**
     * Draws go to this framebuffer until unbind() or another bind; unbind() does not restore the
     * previous viewport.
     */
    public void bind() {
        if (!hasInit) {
            return;
        }
        // Bind frame buffer so subsequent operations apply to it
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
        // Specify the region of the frame buffer we are going to render to
        GLES20.glViewport(0, 0, mSize.getWidth(), mSize.getHeight());
        GLUtil.checkGLError("FrameBuffer::bind");
    }

    public int getFrameBufferId() {
        return mFboId;
    }

    public Size getFrameSize() {
        return mSize;
    }

    public String getName() {
        return mName;
    }

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Deletes only what this object created: the framebuffer if internalFBO, the texture if
     * internalTexture, and the renderbuffer, which only the depth init path creates. Owned ids are
     * zeroed and external ones skipped, so a second call does nothing.
     */
    public void release() {
        if (mFboId > 0 && internalFBO) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFboId}, 0);
            mFboId = 0;
        }
        if (mRenderBufferId != 0) {
            GLES20.glDeleteRenderbuffers(1, new int[]{mRenderBufferId}, 0);
            mRenderBufferId = 0;
        }
        if (mTextureId > 0 && internalTexture) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
    }

    public void setDebugLogEnable(boolean enable) {
        mEnableDebugLog = enable;
    }

    /**
     * Adopts a framebuffer and texture created elsewhere; both are marked external, so release()
     * will not delete them.
     */
    public void setFrameBufferId(int frameBufferId, Size size, int textureId) {
        mFboId = frameBufferId;
        mSize = size;
        internalFBO = false;
        mTextureId = textureId;
        internalTexture = false;
    }

    /**
     * 将 FBO 的颜色附着替换为另一个纹理。
     */
    public void setTextureId(int textureId) {
        // Needs a framebuffer id, from an init path or setFrameBufferId.
        if (mFboId == 0) {
            Log.e(TAG, "setTextureId failed: FBO not initialized");
            return;
        }
        // An owned texture is deleted before being replaced; the new one is always treated as
        // external.
        if (mTextureId > 0 && internalTexture) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = textureId;
        internalTexture = false;
        // An id of 0 or less is only stored, without touching the framebuffer's attachment.
        if (mTextureId > 0) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mTextureId, 0);
            int checkError = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if (checkError != GLES20.GL_FRAMEBUFFER_COMPLETE) {
                Log.e(TAG, "setTextureId framebuffer not complete name=" + mName + " status=" + checkError);
            }
            // Leaves the default framebuffer bound, even if this one was bound before the call.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Binds framebuffer 0 whether or not bind() ran.
     */
    public void unbind() {
        // Unbind frame buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
