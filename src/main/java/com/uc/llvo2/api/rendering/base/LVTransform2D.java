/*
 * Java proxy for a native 2D layer transform, addressed through a long handle: anchor point,
 * position, scale, rotation and opacity. create builds a new native object after loading the
 * library, while fromNativeHandle wraps a handle obtained elsewhere. Each getter and setter checks
 * the handle under the object's lock and forwards to a native call. Point values come back through
 * a two-element float array filled by native code and are repacked as PointF. After release sets
 * the handle to 0, getters return defaults and setters do nothing.
 */
package com.uc.llvo2.api.rendering.base;

import android.graphics.PointF;

import com.uc.llvo2.LibraryLoader;

public class LVTransform2D {
    protected LVTransform2D(long nativeObject) {
        mNativeHandle = nativeObject;
    }

    // 创建一个2D图层几何形变类实例
    public static LVTransform2D create() {
        // Returns null if the library isn't usable or native creation returns 0.
        LVTransform2D proxy = null;
        LibraryLoader.tryLoadResources();
        if (!LibraryLoader.isValid()) {
            return proxy;
        }

        long nativeObject = _nativeCreate();
        if (nativeObject != 0) {
            proxy = new LVTransform2D(nativeObject);
        }
        return proxy;
    }

    /**
     * Wraps the given handle without loading the library, and 0 yields null. Calling release on
     * this wrapper frees that same native object.
     */
    public static LVTransform2D fromNativeHandle(long nativeObject) {
        if (nativeObject == 0) {
            return null;
        }
        return new LVTransform2D(nativeObject);
    }

    // native pointer, 仅供传递使用
    protected long mNativeHandle;

    // 获取锚点位置
    public synchronized PointF getAnchorPoint() {
        if (!isValid()) {
            return new PointF(0f, 0f);
        }

        // Native code writes x into vals[0] and y into vals[1].
        float[] vals = new float[2];
        _nativeGetAnchorPoint(mNativeHandle, vals);
        return new PointF(vals[0], vals[1]);
    }

    // 获取不透明度
    public float getOpacity() {
        // Full opacity, 1, is returned once the handle has been released.
        float opacity = 1f;
        synchronized (this) {
            if (isValid()) {
                opacity = _nativeGetOpacity(mNativeHandle);
            }
        }
        return opacity;
    }

    // 获取位置坐标
    public synchronized PointF getPosition() {
        if (!isValid()) {
            return new PointF(0f, 0f);
        }

        float[] vals = new float[2];
        _nativeGetPosition(mNativeHandle, vals);
        return new PointF(vals[0], vals[1]);
    }

    // 获取旋转角度
    public float getRotation() {
        float angle = 0f;
        synchronized (this) {
            if (isValid()) {
                angle = _nativeGetRotation(mNativeHandle);
            }
        }
        return angle;
    }

    // 获取缩放比例
    public synchronized PointF getScale() {
        if (!isValid()) {
            // Identity scale (1, 1) is the default for a released transform, unlike the zero
            // defaults of position and anchor.
            return new PointF(1f, 1f);
        }

        float[] vals = new float[2];
        _nativeGetScale(mNativeHandle, vals);
        return new PointF(vals[0], vals[1]);
    }

    // 获取横向位置
    public float getXPosition() {
        float value = 0f;
        synchronized (this) {
            if (isValid()) {
                value = _nativeGetXPosition(mNativeHandle);
            }
        }
        return value;
    }

    // 获取纵向位置
    public float getYPosition() {
        float value = 0f;
        synchronized (this) {
            if (isValid()) {
                value = _nativeGetYPosition(mNativeHandle);
            }
        }
        return value;
    }

    // 判断有没有创建底层数据
    public boolean isValid() {
        return mNativeHandle != 0L;
    }

    // 移除底层数据
    public synchronized void release() {
        // Zeroing the handle inside the lock makes later calls see the object as released and
        // keeps native release from running twice.
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            mNativeHandle = 0;
        }
    }

    // 设置锚点位置
    public synchronized void setAnchorPoint(PointF pos) {
        if (!isValid()) {
            return;
        }

        // pos must be non-null, since its fields are read directly.
        _nativeSetAnchorPoint(mNativeHandle, pos.x, pos.y);
    }

    // 设置不透明度
    public synchronized void setOpacity(float opacity) {
        if (!isValid()) {
            return;
        }

        _nativeSetOpacity(mNativeHandle, opacity);
    }

    // 设置位置坐标
    public synchronized void setPosition(PointF pos) {
        if (!isValid()) {
            return;
        }

        _nativeSetPosition(mNativeHandle, pos.x, pos.y);
    }

    // 设置旋转角度
    public synchronized void setRotation(float angle) {
        if (!isValid()) {
            return;
        }

        _nativeSetRotation(mNativeHandle, angle);
    }

    // 设置旋转角度动画属性
    public synchronized void setRotationProperty(LVFloatAnimatableProperty property) {
        if (!isValid()) {
            return;
        }

        // A null property is ignored. Otherwise its current handle is passed, which is 0 if that
        // property was already released.
        if (property == null) {
            return;
        }

        // Only the handle crosses to native code; the property object itself is not stored here.
        _nativeSetRotationProperty(mNativeHandle, property.getNativeHandle());
    }

    // 设置缩放比例
    public synchronized void setScale(PointF scale) {
        if (!isValid()) {
            return;
        }

        // scale.x and scale.y go to native code as separate horizontal and vertical factors, and
        // scale must be non-null.
        _nativeSetScale(mNativeHandle, scale.x, scale.y);
    }

    // 设置横向位置
    public synchronized void setXPosition(float value) {
        if (!isValid()) {
            return;
        }

        _nativeSetXPosition(mNativeHandle, value);
    }

    // 设置纵向位置
    public synchronized void setYPosition(float value) {
        if (!isValid()) {
            return;
        }

        _nativeSetYPosition(mNativeHandle, value);
    }


    //
    // native methods
    //
    private static native long _nativeCreate();

    private native void _nativeGetAnchorPoint(long handle, float[] vals);

    private native float _nativeGetOpacity(long handle);

    private native void _nativeGetPosition(long handle, float[] vals);

    private native float _nativeGetRotation(long handle);

    private native void _nativeGetScale(long handle, float[] vals);

    private native float _nativeGetXPosition(long handle);

    private native float _nativeGetYPosition(long handle);

    private native void _nativeRelease(long handle);

    private native void _nativeSetAnchorPoint(long handle, float x, float y);

    private native void _nativeSetOpacity(long handle, float opacity);

    private native void _nativeSetPosition(long handle, float x, float y);

    private native void _nativeSetRotation(long handle, float degree);

    private native void _nativeSetRotationProperty(long handle, long property);

    private native void _nativeSetScale(long handle, float scalex, float scaley);

    private native void _nativeSetXPosition(long handle, float xPos);

    private native void _nativeSetYPosition(long handle, float yPos);
}
