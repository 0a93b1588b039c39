/*
 * Drives one native playback engine through a long handle and relays its events to an
 * LVEditPlayerListener on the main thread. A player is built only through create, which loads the
 * library and creates the native instance. The caller then passes in init, a composition, video
 * and audio root layers and a surface as native handles, and uses start, pause and the seek
 * setters to control playback. Every public instance method is synchronized on the player and
 * first checks that the library is loaded and the handle is non-zero. Otherwise it returns -1,
 * false or 0, or does nothing. Native code calls the private on* hooks, which post to the main
 * looper.
 */
package com.uc.llvo2.api.player;

import android.os.Handler;
import android.os.Looper;

import com.uc.llvo2.LibraryLoader;
import com.uc.llvo2.api.audio.LVAudioLayerGroup;
import com.uc.llvo2.api.composition.LVComposition;
import com.uc.llvo2.api.rendering.LVLayerGroup;
import com.uc.llvo2.api.rendering.LVRenderSurface;

/**
 * 统一播放器
 */
public class LVEditPlayer {

    /**
     * 0 means there is no native engine: either creation was skipped or release has run.
     */
    private long mNativeHandle = 0;
    private LVEditPlayerListener mListener = null;
    /**
     * Bound to the main looper, so listener calls always run on the main thread, whichever thread
     * calls the native hooks.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 私有构造函数，通过静态工厂方法创建
    private LVEditPlayer() {
        LibraryLoader.tryLoadResources();
    }

    /**
     * 创建统一播放器实例
     */
    public static LVEditPlayer create(LVEditPlayerListener listener) {
        LVEditPlayer player = new LVEditPlayer();
        // No other code in the class assigns mListener, so this listener receives every event for
        // the player's whole lifetime.
        player.mListener = listener;
        
        // If the library failed to load, a player is still returned, but with handle 0 every call
        // on it is a no-op that returns its default.
        if (LibraryLoader.isValid()) {
            player.mNativeHandle = player._nativeCreateInstance();
        }
        return player;
    }

    private boolean isValid() {
        // Checks the library as well as the handle, so calls are refused whenever the loader
        // reports the library as invalid, even after a handle was created.
        return LibraryLoader.isValid() && mNativeHandle != 0;
    }

    /**
     * 初始化执行播放引擎。
     */
    public int init() {
        synchronized (this) {
            // -1 marks an unusable player; any other value is whatever the native init returns.
            if (!isValid()) return -1;
            return _nativeInit(mNativeHandle);
        }
    }

    /**
     * 设置统一合成信息。
     */
    public synchronized void setComposition(LVComposition composition) {
        if (!isValid()) return;
        if (composition == null) return;
        // A released composition passes handle 0 here; only a null composition is filtered out.
        _nativeSetComposition(mNativeHandle, composition.getNativeHandle());
    }

    /**
     * 设置画面根图层。
     */
    public synchronized void setRootLayer(LVLayerGroup root) {
        if (!isValid()) return;
        if (root == null) return;
        _nativeSetRootLayer(mNativeHandle, root.getNativeHandle());
    }

    /**
     * 设置音频根图层。
     */
    public synchronized void setAudioRootLayer(LVAudioLayerGroup root) {
        if (!isValid()) return;
        if (root == null) return;
        _nativeSetAudioRootLayer(mNativeHandle, root.getNativeHandle());
    }

    /**
     * 设置渲染表面，传入 null 时解除绑定。
     */
    public synchronized void setSurface(LVRenderSurface surface) {
        if (!isValid()) return;
        if (surface == null) {
            // Passing 0 is how a null surface unbinds the current one.
            _nativeSetSurface(mNativeHandle, 0);
        } else {
            _nativeSetSurface(mNativeHandle, surface.getNativeHandle());
        }
    }

    /**
     * 启动播放。
     */
    public boolean start() {
        synchronized (this) {
            if (!isValid()) return false;
            return _nativeStart(mNativeHandle);
        }
    }

    /**
     * 暂停播放。
     */
    public boolean pause() {
        synchronized (this) {
            if (!isValid()) return false;
            return _nativePause(mNativeHandle);
        }
    }

    /**
     * 判断播放状态。
     */
    public boolean isRunning() {
        synchronized (this) {
            if (!isValid()) return false;
            return _nativeIsRunning(mNativeHandle);
        }
    }

    /**
     * 获取总时长。
     */
    public synchronized long duration() {
        // 0 is also the result for an unusable player, so it cannot be told apart from a real zero
        // duration; progress and progressTime below behave the same way.
        if (!isValid()) return 0;
        return _nativeGetDuration(mNativeHandle);
    }

    /**
     * 获取当前播放进度比例。
     */
    public synchronized double progress() {
        if (!isValid()) return 0;
        return _nativeGetProgress(mNativeHandle);
    }

    /**
     * 获取当前播放时长进度。
     */
    public synchronized long progressTime() {
        if (!isValid()) return 0;
        return _nativeGetProgressTime(mNativeHandle);
    }

    /**
     * 按比例设置播放进度（Seek）
     */
    public synchronized void setProgress(double progress) {
        if (!isValid()) return;
        // Seeks by ratio; setProgressTime below seeks by milliseconds instead.
        _nativeSetProgress(mNativeHandle, progress);
    }

    /**
     * 按时间设置播放进度（Seek）
     */
    public synchronized void setProgressTime(long milliseconds) {
        if (!isValid()) return;
        _nativeSetProgressTime(mNativeHandle, milliseconds);
    }

    /**
     * 设置重新循环播放的标志位（播放结束后是否重头循环）
     */
    public synchronized void setRepeat(boolean repeat) {
        if (!isValid()) return;
        _nativeSetRepeat(mNativeHandle, repeat);
    }

    /**
     * 检查是否为循环播放状态。
     */
    public boolean isRepeat() {
        synchronized (this) {
            if (!isValid()) return false;
            return _nativeIsRepeat(mNativeHandle);
        }
    }

    /**
     * 启动作品编辑控制模式。
     */
    public synchronized void beginEditing() {
        if (!isValid()) return;
        _nativeBeginEditing(mNativeHandle);
    }

    /**
     * 终止作品编辑控制模式。
     */
    public synchronized void finishEditing() {
        if (!isValid()) return;
        _nativeFinishEditing(mNativeHandle);
    }

    /**
     * 刷新播放器。
     */
    public synchronized void flush() {
        if (!isValid()) return;
        _nativeFlush(mNativeHandle);
    }

    /**
     * 完全释放底层引擎。
     */
    public synchronized void release() {
        // pause runs first, while the handle is still set, so the engine is asked to pause before
        // it is freed. The monitor is re-entrant, so calling pause from this synchronized method
        // does not block.
        pause();
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            // Zeroing the handle turns every later call, including a second release, into a no-op.
            mNativeHandle = 0;
        }
    }

    // ================= 供 native 回调的钩子 ================= 

    private void onPlayUpdate(final boolean manual, final boolean flushed) {
        // Only the flags are captured; the listener is read when the runnable runs. release does
        // not clear it, so events that were already posted still arrive after release.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayUpdate(LVEditPlayer.this, manual, flushed);
                }
            }
        });
    }

    private void onPlayEnd() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayEnd(LVEditPlayer.this);
                }
            }
        });
    }

    /**
     * The error code is passed through unchanged from native code.
     */
    private void onPlayError(final int errorCode) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayError(LVEditPlayer.this, errorCode);
                }
            }
        });
    }

    private void onPlayStart() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayStart(LVEditPlayer.this);
                }
            }
        });
    }

    private void onPlayPause() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPlayPause(LVEditPlayer.this);
                }
            }
        });
    }

    // ================= Native JNI =================
    private native long _nativeCreateInstance();
    /**
     * Each native method takes the engine handle first; the setters receive other objects' native
     * handles, not the Java objects themselves.
     */
    private native int _nativeInit(long nativeHandle);
    private native void _nativeSetComposition(long nativeHandle, long compositionHandle);
    private native void _nativeSetRootLayer(long nativeHandle, long rootLayerHandle);
    private native void _nativeSetAudioRootLayer(long nativeHandle, long audioLayerGroupHandle);
    private native void _nativeSetSurface(long nativeHandle, long surfaceHandle);
    private native boolean _nativeStart(long nativeHandle);
    private native boolean _nativePause(long nativeHandle);
    private native boolean _nativeIsRunning(long nativeHandle);
    private native long _nativeGetDuration(long nativeHandle);
    private native double _nativeGetProgress(long nativeHandle);
    private native long _nativeGetProgressTime(long nativeHandle);
    private native void _nativeSetProgress(long nativeHandle, double progress);
    private native void _nativeSetProgressTime(long nativeHandle, long milliseconds);
    private native void _nativeSetRepeat(long nativeHandle, boolean repeat);
    private native boolean _nativeIsRepeat(long nativeHandle);
    private native void _nativeBeginEditing(long nativeHandle);
    private native void _nativeFinishEditing(long nativeHandle);
    private native void _nativeFlush(long nativeHandle);
    private native void _nativeRelease(long nativeHandle);
}
