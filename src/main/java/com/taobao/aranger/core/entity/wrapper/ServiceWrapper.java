/*
 * Describes a service request: the interface class, a service name held by the base class, a type
 * code, caller package and process names, a proxy-state binder, a timestamp, and same-process and
 * cross-app flags. Fields keep Java defaults (null, zero, false) until set, and most setters
 * return this for chaining. Both create and obtain construct a new instance through the
 * no-argument constructor with a null handle, so every wrapper is independent of the others.
 */
package com.taobao.aranger.core.entity.wrapper;

import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;

import com.taobao.aranger.core.entity.pool.Recycler;

@Keep
public class ServiceWrapper extends BaseWrapper {
    /**
     * A single Binder shared by the whole process, created when the class initializes and not tied
     * to any one wrapper.
     */
    public static final IBinder sBinder = new Binder();

    private Class<?> serviceInterfaceClass;
    private final Recycler.Handle<ServiceWrapper> handle;
    private int mType;
    private String mCallerPackageName;
    private String mCallerProcessName;
    private IBinder mProxyStateBinder;
    private boolean sameProcess;
    private long mTimeStamp;
    private boolean isCrossApp;


    private ServiceWrapper() {
        handle = null;
    }

    private ServiceWrapper(Recycler.Handle<ServiceWrapper> handle) {
        this.handle = handle;
    }

    public static ServiceWrapper create() {
        return new ServiceWrapper();
    }

    public static ServiceWrapper obtain() {
        return new ServiceWrapper();
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public String getCallerProcessName() {
        return mCallerProcessName;
    }

    public IBinder getProxyStateBinder() {
        return mProxyStateBinder;
    }

    public Class<?> getServiceInterfaceClass() {
        return serviceInterfaceClass;
    }

    /**
     * Returns 0 if setTimeStamp was never called, since the field keeps its default.
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * Returns 0 until setType is called.
     */
    public int getType() {
        return mType;
    }

    public boolean isCrossApp() {
        return isCrossApp;
    }

    public boolean isSameProcess() {
        return sameProcess;
    }

    public void recycle() {
    }

    public ServiceWrapper setCallerPackageName(String mCallerPackageName) {
        this.mCallerPackageName = mCallerPackageName;
        return this;
    }

    public ServiceWrapper setCallerProcessName(String mCallerProcessName) {
        this.mCallerProcessName = mCallerProcessName;
        return this;
    }

    public ServiceWrapper setCrossApp(boolean crossApp) {
        isCrossApp = crossApp;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be placed inside a setter chain.
     */
    public void setProxyStateBinder(IBinder mProxyStateBinder) {
        this.mProxyStateBinder = mProxyStateBinder;
    }

    public ServiceWrapper setSameProcess(boolean sameProcess) {
        this.sameProcess = sameProcess;
        return this;
    }

    public ServiceWrapper setServiceInterfaceClass(Class<?> serviceInterfaceClass) {
        this.serviceInterfaceClass = serviceInterfaceClass;
        return this;
    }

    public ServiceWrapper setServiceName(String serviceName) {
        super.setName(serviceName);
        return this;
    }

    public ServiceWrapper setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
        return this;
    }

    public ServiceWrapper setType(int mType) {
        this.mType = mType;
        return this;
    }
}
