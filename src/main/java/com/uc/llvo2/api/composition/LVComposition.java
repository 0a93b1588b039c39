/*
 * Wraps one native composition instance behind a long handle, where 0 means there is no instance:
 * either the library could not be loaded or release has run. Each method checks the handle first.
 * When it is 0, the method does nothing, or returns an empty string in the case of getConfig.
 * Every native call runs inside a synchronized method, so release cannot clear the handle partway
 * through one.
 */
package com.uc.llvo2.api.composition;

import com.uc.llvo2.LibraryLoader;

import java.util.HashMap;

/**
 * 合成作品类
 * 统一管理合成数据
 */
public class LVComposition {
    /** 原生句柄 */
    protected long mNativeHandle = 0;

    /**
     * 构造函数，仅分配原生句柄
     */
    public LVComposition() {
        LibraryLoader.tryLoadResources();
        if (LibraryLoader.isValid()) {
            mNativeHandle = _nativeCreateInstance();
        }
    }

    /**
     * 获取业务层维护的nativeHandle
     * @return nativeHandle
     */
    public long getNativeHandle() {
        // Returns 0 before a successful create or after release; LVEditPlayer.setComposition
        // passes this value straight to native code.
        return mNativeHandle;
    }

    /**
     * 释放原生资源
     */
    public synchronized void release() {
        if (isValid()) {
            _nativeRelease(mNativeHandle);
            // Zeroing the handle turns a second release, and every later call, into a no-op.
            mNativeHandle = 0;
        }
    }

    /**
     * 检查合成作品是否有效
     * @return 是否有效
     */
    public boolean isValid() {
        return mNativeHandle != 0;
    }

    /**
     * 设置统计信息
     * @param extras 统计信息键值对
     */
    public synchronized void setStatHashMap(HashMap<String, String> extras) {
        if (isValid() && extras != null) {
            _nativeSetStatHashMap(mNativeHandle, extras);
        }
    }

    /**
     * 设置业务类型
     * @param type 业务类型
     */
    public synchronized void setBusinessType(String type) {
        if (isValid() && type != null) {
            _nativeSetBusinessType(mNativeHandle, type);
        }
    }

    /**
     * 设置配置项
     * @param key 配置键
     * @param value 配置值
     */
    public synchronized void setConfig(String key, String value) {
        if (isValid() && key != null && value != null) {
            _nativeSetConfig(mNativeHandle, key, value);
        }
    }

    /**
     * 获取配置项
     * @param key 配置键
     * @return 配置值
     */
    public synchronized String getConfig(String key) {
        if (isValid() && key != null) {
            return _nativeGetConfig(mNativeHandle, key);
        }
        // An empty result can also mean the composition is not valid or that the key was null.
        return "";
    }

    /**
     * 释放内部缓存资源。
     */
    public synchronized void freeCache() {
        if (isValid()) {
            _nativeFreeCache(mNativeHandle);
        }
    }

    private native long _nativeCreateInstance();

    private native void _nativeRelease(long nativeHandle);

    private native void _nativeSetStatHashMap(long nativeHandle, HashMap<String, String> extras);

    private native void _nativeSetBusinessType(long nativeHandle, String type);

    private native void _nativeSetConfig(long nativeHandle, String key, String value);

    private native String _nativeGetConfig(long nativeHandle, String key);

    private native void _nativeFreeCache(long nativeHandle);
}
