/*
 * Keeps a process-wide registry of watchers keyed by each watcher interface they implement, and
 * hands out one cached dynamic proxy per interface that fans a call out to every live watcher
 * bound under it. bind and unbind first resolve every interface in the class hierarchy that is or
 * extends IAccountWatcher, caching the result per concrete class. They then add or remove a weakly
 * held entry in that interface's set. Each of the three static maps is guarded by locking on the
 * map itself, and these locks are never nested. A proxy reads the registry on every call, so
 * binding before or after creating it works.
 */
package com.uc.account.sdk.base.watcher;

import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 此类中所有方法均为线程安全，无需手动进行同步处理
 */
public class AccountWatchers {

    /**
     * When true, duplicate registrations and classes with many watcher interfaces are logged as
     * warnings.
     */
    public static final boolean DEBUG = true;

    /**
     * A watcher class that resolves to six or more watcher interfaces triggers the warning, since
     * the check is size() > 5.
     */
    private static final int MAX_INTERFACE_WARNING_COUNT = 5;

    /**
     * 存放所有的listener
     * 为了简化使用，所有用户均可将listener注册到对应的接口下。
     */
    private static final Map<Class, Set<AccountWatcherEntry>> sWatchers = new HashMap<>();

    /**
     * 缓存创建的代理类
     */
    private static final Map<Class, Object> sWatcherProxyCache = new HashMap<>();

    /**
     * 缓存每个类继承及实现的接口
     */
    private static final Map<Class, ArrayList<Class<? extends IAccountWatcher>>> sWatcherClassInterfaceCache = new HashMap<>();
    /**
     * 监听感兴趣的事件
     *
     * @param iWatcher 目前暂定为所有监听器是IAccountWatcher接口的子类
     * @param <T>      类型为IAccountWatcher的子类
     */
    public static <T extends IAccountWatcher> void bind(T iWatcher) {
        // 可以注册到多个list里面
        ArrayList<Class<? extends IAccountWatcher>> allInterfacesIWatcher = getAllInterfacesIWatcher(iWatcher);
        // 遍历所有的接口
        for (Class<? extends IAccountWatcher> aClass : allInterfacesIWatcher) {
            // Each interface gets its own entry, so the same watcher is reached through the proxy
            // of every watcher interface it implements.
            bindSpecifiedInterface(iWatcher, aClass);
        }
    }

    private static <T extends IAccountWatcher> void bindSpecifiedInterface(T iWatcher,
            Class<? extends IAccountWatcher> interfaceClass) {
        if (iWatcher == null) {
            throw new IllegalArgumentException("watcher is null..");
        }

        if (interfaceClass == null || !interfaceClass.isInterface()) {
            throw new IllegalArgumentException("interface class is illegal..");
        }

        synchronized (sWatchers) {
            Set<AccountWatcherEntry> listList = sWatchers.get(interfaceClass);
            // A fresh entry equals a stored one only if it wraps the same object, so contains
            // detects rebinding of that identical watcher.
            AccountWatcherEntry entry = new AccountWatcherEntry(iWatcher);
            if (listList == null) {
                // Sets are created lazily and are removed only by reset, even after unbind empties
                // them.
                listList = new HashSet<AccountWatcherEntry>();
                sWatchers.put(interfaceClass, listList);
            }
            if (!listList.contains(entry)) {
                listList.add(entry);
            } else if (AccountWatchers.DEBUG) {
                Log.w(TAG, "watcher has been registed already, please check..");
            }
        }
    }

    /**
     * 统计每个接口下仍存活的watcher数量
     */
    public static HashMap<String, Integer> dumpWatcherMap() {
        synchronized (sWatchers) {
            HashMap<String, Integer> watcherMap = new HashMap<String, Integer>();
            for (Map.Entry<Class, Set<AccountWatcherEntry>> classSetEntry : sWatchers.entrySet()) {
                Set<AccountWatcherEntry> accountWatchers = classSetEntry.getValue();
                if (accountWatchers == null) {
                    continue;
                }
                int index = 0;
                for (AccountWatcherEntry accountWatcherEntry : accountWatchers) {
                    // Entries whose watcher was garbage-collected stay in the set until reset, so
                    // they are skipped here rather than counted.
                    if (accountWatcherEntry.getWatcher() != null) {
                        index++;
                    }
                }
                watcherMap.put(classSetEntry.getKey().getSimpleName(), index);
            }
            return watcherMap;
        }
    }

    final static String TAG = "WATCHERS";

    /**
     * 不知道回调的时候外面定义的IWatcher是哪一个接口，迭代所有父类，找到所有实现了IWatcher的interface
     */
    private static <T extends IAccountWatcher> ArrayList<Class<? extends IAccountWatcher>> getAllInterfacesIWatcher(
            T iWatcher) {
        if (iWatcher == null) {
            throw new IllegalArgumentException("watcher is null..");
        }

        // The whole look-up-or-compute step runs under the cache lock, so concurrent first binds
        // of one class compute the list only once.
        synchronized (sWatcherClassInterfaceCache) {
            Class<?> cls = iWatcher.getClass();
            ArrayList<Class<? extends IAccountWatcher>> fatherInterfaceList = sWatcherClassInterfaceCache.get(cls);
            if (fatherInterfaceList == null) {
                fatherInterfaceList = new ArrayList<Class<? extends IAccountWatcher>>();
                // Walks from the concrete class up to, but not including, Object, because
                // getInterfaces reports only the interfaces a class declares directly, not those
                // of its superclasses.
                while (cls != null && cls != Object.class) {
                    getIWatcherSubInterfaceFromClass(cls, fatherInterfaceList);
                    cls = cls.getSuperclass();
                }
                // The cached list is returned to every caller, so callers only iterate it and must
                // not modify it.
                sWatcherClassInterfaceCache.put(iWatcher.getClass(), fatherInterfaceList);
                if (AccountWatchers.DEBUG && fatherInterfaceList.size() > MAX_INTERFACE_WARNING_COUNT) {
                    Log.w(TAG,
                            "too many interface implement in this watcher class: " + iWatcher.getClass().getSimpleName()
                                    + "@" + iWatcher.hashCode() + ", the count is " + fatherInterfaceList.size());
                }
            }
            return sWatcherClassInterfaceCache.get(iWatcher.getClass());
        }
    }

    /**
     * 递归搜索realInterfaces中含有的接口实现的接口
     */
    private static <T extends IAccountWatcher> void getIWatcherSubInterfaceFromClass(Class<?> realInterface,
            ArrayList<Class<? extends IAccountWatcher>> retArrayList) {
        if (realInterface == null) {
            return;
        }
        Class<?>[] interfaces = realInterface.getInterfaces();
        if (interfaces != null && interfaces.length > 0) {
            for (int i = 0; i < interfaces.length; i++) {
                // 判断每一个接口是否是IWatcher，并添加到retArrayList里
                if (isClassIWatcher(interfaces[i])) {
                    // The unchecked cast holds because isClassIWatcher accepts only interfaces
                    // that are or extend IAccountWatcher.
                    retArrayList.add((Class<? extends IAccountWatcher>) interfaces[i]);
                }
                // Recursing gathers the interfaces each one extends. Example: for class C
                // implements A, where A extends B and B extends IAccountWatcher, the list becomes
                // A, B, IAccountWatcher.
                getIWatcherSubInterfaceFromClass(interfaces[i], retArrayList);
            }
        }
    }

    /**
     * 不返回null，获得一个listeners的set
     */
    static Set<AccountWatcherEntry> getWatchers(Class<?> iWatcherClazz) {
        // Returns a copy taken under the lock, so callers can invoke watchers without holding it,
        // and binds or unbinds made by a watcher during dispatch cannot disturb their loop.
        Set<AccountWatcherEntry> retSet = new HashSet<AccountWatcherEntry>();
        synchronized (sWatchers) {
            Set<AccountWatcherEntry> watcherSet = sWatchers.get(iWatcherClazz);
            if (watcherSet != null) {
                retSet.addAll(watcherSet);
            }
        }

        return retSet;
    }

    /**
     * 判断一个类是否实现了IWatcher 或者自身是IWatcher
     *
     * @param iInterface 接口
     * @return 如果自身是或实现了IWatcher，return true
     */
    private static boolean isClassIWatcher(Class<?> iInterface) {
        if (iInterface == null) {
            return false;
        }

        if (iInterface != Object.class && iInterface.isInterface()) {
            if (iInterface == IAccountWatcher.class) {
                return true;
            } else {
                // Recurses up the extends chain, so an interface qualifies if any ancestor is
                // IAccountWatcher; classes never qualify, even when they implement it.
                Class<?>[] superInterfaces = iInterface.getInterfaces();
                if (superInterfaces == null) {
                    return false;
                }
                for (int j = 0; j < superInterfaces.length; j++) {
                    if (isClassIWatcher(superInterfaces[j])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 生成一个动态代理
     * 当调用of(AWatcher.class).bookstoreEvent();的时候，会执行对应类 AWatcher.class 中注册的所有的listener的bookstoreEvent函数。
     *
     * @param watcher 目前暂定为所有监听器是IAccountWatcher接口的子类
     */
    @SuppressWarnings("unchecked")
    public static <T extends IAccountWatcher> T of(final Class<T> watcher) {
        synchronized (sWatcherProxyCache) {
            // One proxy per interface is reused. It keeps no watcher list of its own, so watchers
            // bound after it was created are still reached.
            Object object = sWatcherProxyCache.get(watcher);
            if (object == null) {
                // Proxy.newProxyInstance requires watcher to be an interface visible to this
                // class's loader, otherwise it throws IllegalArgumentException.
                object = Proxy.newProxyInstance(AccountWatchers.class.getClassLoader(), new Class[]{watcher},
                        new WatcherInvocationHandler(watcher));
                sWatcherProxyCache.put(watcher, object);
            }
            return (T) object;
        }
    }

    /**
     * 去除监听感兴趣的某个事件
     *
     * @param iWatcher 要解除注册的监听器
     * @param <T>      类型为IAccountWatcher的子类
     */
    public static <T extends IAccountWatcher> void unbind(T iWatcher) {
        // 可以注册到多个list里面
        ArrayList<Class<? extends IAccountWatcher>> allInterfacesIWatcher = getAllInterfacesIWatcher(iWatcher);
        // 遍历所有的接口
        for (Class<? extends IAccountWatcher> aClass : allInterfacesIWatcher) {
            removeSpecifyInterface(iWatcher, aClass);
        }
    }

    /**
     * @param interfaceClass 为解注册方便，要求用户以接口形式传入。
     */
    private static <T extends IAccountWatcher> void removeSpecifyInterface(T iWatcher,
            Class<? extends IAccountWatcher> interfaceClass) {
        if (iWatcher == null) {
            throw new IllegalArgumentException("watcher is null..");
        }

        if (interfaceClass == null || !interfaceClass.isInterface()) {
            throw new IllegalArgumentException("interface class is illegal..");
        }

        synchronized (sWatchers) {
            // The temporary entry equals the stored one only when it wraps the same object, so
            // remove drops exactly that registration and does nothing for a watcher never bound.
            AccountWatcherEntry entry = new AccountWatcherEntry(iWatcher);
            Set<AccountWatcherEntry> listList = sWatchers.get(interfaceClass);
            if (listList == null) {
                return;
            }
            listList.remove(entry);
        }
    }

    /**
     * 释放所有监听事件及缓存的代理类
     */
    public static void reset() {
        // The two maps are cleared under separate locks, one after the other. Proxies already
        // handed out keep working, because their handler reads sWatchers on each call; they find
        // no watchers until new binds arrive. The per-class interface cache is kept.
        synchronized (sWatcherProxyCache) {
            sWatcherProxyCache.clear();
        }
        synchronized (sWatchers) {
            sWatchers.clear();
        }
    }

}
