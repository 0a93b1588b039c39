/*
 * Holds the description of a method call: a process id, a return type name, and sync, void and
 * one-way flags, with the method name kept by the base class. Most setters return the same
 * instance so callers can chain them, while setPid returns nothing and must be called as its own
 * statement. Instances come from obtain, which builds a new object on each call.
 */
package com.taobao.aranger.core.entity.wrapper;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.pool.Recycler;

@Keep
public class MethodWrapper extends BaseWrapper {
    private int mPid;
    private String mReturnType;
    private boolean mSync;
    private boolean mVoid;
    private final Recycler.Handle<MethodWrapper> handle;
    private boolean oneway;

    private MethodWrapper(Recycler.Handle<MethodWrapper> handle) {
        this.handle = handle;
    }

    public void recycle() {
    }

    /**
     * Each call allocates a fresh wrapper with a null recycler handle, so no instance is shared
     * between callers.
     */
    public static MethodWrapper obtain() {
        return new MethodWrapper(null);
    }

    public int getPid() {
        return mPid;
    }

    public String getReturnType() {
        return mReturnType;
    }

    public boolean isOneway() {
        return oneway;
    }

    public boolean isSync() {
        return mSync;
    }

    public boolean isVoid() {
        return mVoid;
    }

    public MethodWrapper setMethodName(String name) {
        super.setName(name);
        return this;
    }

    public MethodWrapper setOneway(boolean oneway) {
        this.oneway = oneway;
        return this;
    }

    public void setPid(int mPid) {
        this.mPid = mPid;
    }

    public MethodWrapper setReturnType(String mReturnType) {
        this.mReturnType = mReturnType;
        return this;
    }

    public MethodWrapper setSync(boolean mSync) {
        this.mSync = mSync;
        return this;
    }

    public MethodWrapper setVoid(boolean mVoid) {
        this.mVoid = mVoid;
        return this;
    }
}
