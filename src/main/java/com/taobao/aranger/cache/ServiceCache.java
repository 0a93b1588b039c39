package com.taobao.aranger.cache;

import android.os.IBinder;
import android.os.RemoteException;

import com.taobao.aranger.log.IPCLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The service objects this process serves, keyed by the caller's pid and a key: the service name
 * for singletons (pid -1), the time stamp of the caller's proxy for objects made per caller. An
 * entry made for a caller goes away when the caller recycles it or its proxy binder dies.
 */
public class ServiceCache {
    private static final String TAG = "ServiceCache";
    private static final ServiceCache INSTANCE = new ServiceCache();

    private final ConcurrentHashMap<String, ServiceContext> contexts = new ConcurrentHashMap<>();

    public static ServiceCache i() {
        return INSTANCE;
    }

    private static String key(int pid, String key) {
        return pid + "#" + key;
    }

    /** The context kept for that pid and key, or null. */
    public ServiceContext j(int pid, String key) {
        return contexts.get(key(pid, key));
    }

    /** Keeps the context; when it has a proxy binder, the entry is dropped once that binder dies. */
    public void p(int pid, String key, ServiceContext context) {
        final String k = key(pid, key);
        contexts.put(k, context);
        IBinder binder = context.i();
        if (binder != null && pid != -1) {
            try {
                binder.linkToDeath(() -> contexts.remove(k), 0);
            } catch (RemoteException e) {
                IPCLog.w(TAG, "[put][linkToDeath]", "exception", e);
            }
        }
    }

    /** Drops what a caller made under these time stamps. */
    public void a(int pid, long[] timeStamps) {
        if (timeStamps == null) {
            return;
        }
        for (long timeStamp : timeStamps) {
            contexts.remove(key(pid, String.valueOf(timeStamp)));
        }
    }

    /**
     * One served object: its class, the object once made, the caller's proxy binder, whether it is
     * the service singleton, and the caller's package and process.
     */
    public static class ServiceContext {
        private Class<?> serviceClass;
        private Object service;
        private IBinder binder;
        private boolean singleton;
        private String packageName;
        private String processName;

        public static ServiceContext m() {
            return new ServiceContext();
        }

        public ServiceContext s(Class<?> serviceClass) {
            this.serviceClass = serviceClass;
            return this;
        }

        public ServiceContext r(Object service) {
            this.service = service;
            return this;
        }

        public ServiceContext q(IBinder binder) {
            this.binder = binder;
            return this;
        }

        public ServiceContext t(boolean singleton) {
            this.singleton = singleton;
            return this;
        }

        public ServiceContext n(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public ServiceContext o(String processName) {
            this.processName = processName;
            return this;
        }

        public String f() {
            return packageName;
        }

        public String g() {
            return processName;
        }

        public IBinder i() {
            return binder;
        }

        public Object j() {
            return service;
        }

        public Class<?> k() {
            return serviceClass;
        }

        /** The context a rule of one method is checked against: this same object, named by the method. */
        public ServiceContext p(String methodId) {
            return this;
        }
    }
}
